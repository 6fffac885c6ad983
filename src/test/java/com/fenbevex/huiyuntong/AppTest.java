/*
 * Base class for Robolectric tests that run screens against a BackendServer. startSignedOut runs
 * before each test. It creates the server on first use and points hyt.base.url at it, resets it,
 * signs out through UserHelper and deletes every AppInfoBean row, so each test starts from the
 * same state. start and launch record their controllers, and destroyActivities tears these down
 * after each test. The idle, waitFor and click helpers run posted main-thread work only when a
 * test asks for it.
 */
package com.fenbevex.huiyuntong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.fenbevex.huiyuntong.Helper.UserHelper;
import com.fenbevex.huiyuntong.bean.AppInfoBean;
import com.fenbevex.huiyuntong.bean.UserBean;
import com.fenbevex.huiyuntong.enums.UserType;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, which starts once and serves every
 * test; each test starts signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so later tests reuse the server instead of each opening a new one.
     */
    protected static BackendServer backend;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startSignedOut() throws Exception {
        // Only the first test creates the server and sets the property; later tests keep both.
        if (backend == null) {
            backend = new BackendServer();
            System.setProperty("hyt.base.url", backend.baseUrl());
        }
        // Reset before every test so server state left by one test does not reach the next.
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        UserHelper.getInstance().loginOut();
        // Removes stored app info, such as the last login type, so nothing carries over from an
        // earlier test.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(AppInfoBean.class).findAll().deleteAllFromRealm());
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                // Each activity goes through pause, stop and destroy. One a test already
                // destroyed, as DriverTest does, throws, and that is ignored.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app, activityClass));
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return start(activityClass, intent).get();
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // on screen.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller;
    }

    /**
     * Stores a user directly through UserHelper without passing the login screens; username stays
     * null.
     */
    protected static UserBean signIn(UserType type, Integer id, String mobile, String token) {
        UserBean user = new UserBean();
        user.setId(id);
        user.setType(type.getValue());
        user.setMobile(mobile);
        user.setToken(token);
        UserHelper.getInstance().setUserBean(user);
        return user;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds, while network answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second wall-clock limit. The 10 ms sleeps give other threads time to deliver network
        // answers before the looper runs again.
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            sleep(10);
            idle();
        }
        // Checked once more at the end, so a condition met on the last pass still succeeds, and a
        // timeout fails with a clear message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /**
     * Pops the next activity the application started, so repeated calls return later ones and then
     * null.
     */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so the work the click posted runs before the test checks.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * String.valueOf turns a missing message into "null" instead of throwing.
     */
    protected static String alertMessage() {
        return String.valueOf(shadowOf(alert()).getMessage());
    }
}
