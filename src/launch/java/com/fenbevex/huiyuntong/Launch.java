/*
 * Drives the app screen by screen under Robolectric and prints what each one shows. launch()
 * starts a BackendServer and sets the hyt.base.url property to its URL before any activity is
 * built. It then builds SplashActivity and follows each activity the current one starts, for up to
 * five screens. Each screen gets three seconds of main-looper time, then its visible texts and any
 * showing dialog are printed. texts() walks a view tree depth first and collects the text of
 * visible TextViews.
 */
package com.fenbevex.huiyuntong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.fenbevex.huiyuntong.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric: the backend stand-in on a loopback port, the
 * application, then SplashActivity and each screen it routes to, printing what every screen shows.
 * Run with: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        BackendServer backend = new BackendServer();
        System.setProperty("hyt.base.url", backend.baseUrl());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The walk ends after five screens or when a screen starts no activity, so screens that
        // route to each other cannot loop forever.
        for (int screen = 0; screen < 5 && activity != null; screen++) {
            // Three seconds of virtual time let delayed main-thread work run before the screen is
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
            // The latest dialog may belong to an earlier screen or be dismissed already, so only
            // one still showing is printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog " + dialog.getClass().getSimpleName() + ": "
                        + texts(dialog.getWindow().getDecorView()));
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The started intent is passed on so its extras reach the new activity; a screen that
            // started nothing ends the walk.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Backend stand-in log:");
        backend.log().forEach(line -> System.out.println("  " + line));
        backend.stop();
    }

    private static String texts(View view) {
        // A hidden or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        // Empty TextViews add nothing; each text is written as "[text] ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
