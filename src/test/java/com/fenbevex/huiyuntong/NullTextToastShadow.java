/*
 * Stands in for Robolectric's Toast.makeText when registered as the Toast shadow, swapping null
 * text for an empty string before handing over to ShadowToast, so a toast of a null message still
 * gets made.
 */
package com.fenbevex.huiyuntong;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android's Toast.makeText accepts null text (setText follows); Robolectric's shadow does not.
 */
@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
