package com.fenbevex.huiyuntong.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fenbevex.huiyuntong.R;

/**
 * A full-width dialog at the bottom of the screen. The constructor calls onCreate(), so a subclass's
 * views are set and bound before the subclass's own constructor goes on.
 */
public abstract class BottomDialogBase extends Dialog {

    public BottomDialogBase(Context context) {
        super(context);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        onCreate();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomInAndOutStyle);
    }

    protected abstract void onCreate();
}
