/*
 * Drives SplashActivity through Robolectric to check its privacy-agreement gate and where it sends
 * the user. The first test declines the agreement and then accepts it on a fresh launch. The
 * second keeps the agreement stored and uses route() to check which activity opens after the
 * two-second delay as first-launch, last-user-type and sign-in state change. Launching, clock
 * control, started intents, sign-in and the app context come from AppTest.
 */
package com.fenbevex.huiyuntong;

import android.app.Activity;
import android.content.Intent;

import com.fenbevex.huiyuntong.Helper.SharePerfencesHelper;
import com.fenbevex.huiyuntong.enums.UserType;
import com.fenbevex.huiyuntong.ui.AgreementDialog;
import com.fenbevex.huiyuntong.ui.BusinessCodeLoginActivity;
import com.fenbevex.huiyuntong.ui.CodeLoginActivity;
import com.fenbevex.huiyuntong.ui.MainActivity;
import com.fenbevex.huiyuntong.ui.PasswordLoginActivity;
import com.fenbevex.huiyuntong.ui.SplashActivity;
import com.fenbevex.huiyuntong.ui.UserTypeChoose;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    @Test
    public void privacyAgreementDeclineStaysAndAcceptRoutesAtOnce() {
        Activity splash = launch(SplashActivity.class);
        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://statics.example/privacy_policy.html", shadowOf(dialog.webView).getLastLoadedUrl());

        dialog.cancelBtn.performClick();
        // Five seconds is well past the two-second routing delay that route() pins down, so
        // nothing having started shows that declining stops routing rather than postponing it.
        idleFor(5000);
        assertEquals("不同意隐私政策无法使用APP", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(nextStarted());
        // Declining stores no agreement, which is why the next launch shows the dialog again.
        assertFalse(SharePerfencesHelper.getAgree(app));

        launch(SplashActivity.class);
        ((AgreementDialog) ShadowDialog.getLatestDialog()).positiveBtn.performClick();
        // Only idle() runs here, with no clock advance, so the next activity must start on
        // acceptance itself, without the splash delay.
        idle();
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(SharePerfencesHelper.getAgree(app));
        assertEquals(UserTypeChoose.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashRoutesAfterTwoSecondsByFirstLaunchLoginAndLastUserType() {
        SharePerfencesHelper.setAgree(app);
        assertEquals(UserTypeChoose.class, route());
        assertFalse(SharePerfencesHelper.getIsFirst(app));

        assertEquals(UserTypeChoose.class, route());
        // Each stored last user type picks its own login screen: driver to code login, cargo owner
        // to password login, business to business code login.
        SharePerfencesHelper.setLastUserType(app, UserType.DRIVER.getValue());
        assertEquals(CodeLoginActivity.class, route());
        SharePerfencesHelper.setLastUserType(app, UserType.CARGOER.getValue());
        assertEquals(PasswordLoginActivity.class, route());
        SharePerfencesHelper.setLastUserType(app, UserType.BUSSNIESS.getValue());
        assertEquals(BusinessCodeLoginActivity.class, route());

        // Once a cargo owner is signed in, the splash skips every login screen for MainActivity.
        signIn(UserType.CARGOER, null, "13900000002", "token");
        assertEquals(MainActivity.class, route());
    }

    /**
     * Launches a fresh splash and pins the delay between 1900 and 2000 ms: nothing may start by
     * 1900 ms, and 100 ms more must start the next activity and finish the splash.
     */
    private Class<?> route() {
        Activity splash = launch(SplashActivity.class);
        idleFor(1900);
        assertNull(nextStarted());
        idleFor(100);
        Intent next = nextStarted();
        assertTrue(splash.isFinishing());
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that does not load fails the test as an AssertionError instead of forcing a
            // throws clause on callers.
            throw new AssertionError(e);
        }
    }
}
