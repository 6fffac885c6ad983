/*
 * Shows a message as a long-duration Toast on the given context.
 */
package com.fenbevex.huiyuntong.Helper;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showMessageOn(Context context,String message){
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }
}
