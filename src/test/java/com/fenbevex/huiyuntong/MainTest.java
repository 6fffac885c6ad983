/*
 * Covers what follows sign-in: the main screen per role, logout, the location start-up toast,
 * WeChat mini program callbacks, the web page screen, location permission dialogs and the
 * two-choice popup. Most tests call signIn with a role, id, mobile and token before launching
 * MainActivity, then read its public view fields directly. Dialogs are inspected through alert and
 * alertMessage, and started screens through nextStarted.
 */
package com.fenbevex.huiyuntong;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenbevex.huiyuntong.Helper.SharePerfencesHelper;
import com.fenbevex.huiyuntong.Helper.UserHelper;
import com.fenbevex.huiyuntong.bean.Location;
import com.fenbevex.huiyuntong.bean.UserBean;
import com.fenbevex.huiyuntong.bean.WeChatBean;
import com.fenbevex.huiyuntong.enums.UserType;
import com.fenbevex.huiyuntong.ui.MainActivity;
import com.fenbevex.huiyuntong.ui.PasswordLoginActivity;
import com.fenbevex.huiyuntong.ui.SplashActivity;
import com.fenbevex.huiyuntong.ui.UserTypeChoosePopWindow;
import com.fenbevex.huiyuntong.ui.WebViewActivity;
import com.fenbevex.huiyuntong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {

    @Test
    public void mainScreenShowsOneMiniProgramEntryPerRoleAndOpensTheDrawer() {
        // The cargo owner has no id here; its mini program path carries the token instead, giving
        // token=cargo-token.
        signIn(UserType.CARGOER, null, "13900000002", "cargo-token");
        MainActivity main = launch(MainActivity.class);
        assertEquals("1.0.0", main.versionTV.getText().toString());
        assertEquals("13900000002", main.userMobileTV.getText().toString());
        assertEquals(1, main.listView.getAdapter().getCount());
        assertEntry(main, "去结算", "pages/first/main?os=ANDROID&token=cargo-token");
        // Clicking the entry with no WeChat installed shows the not-installed toast instead of
        // launching anything.
        shadowOf(main.listView).performItemClick(0);
        assertEquals("未安装微信，请安装", ShadowToast.getTextOfLatestToast());

        // The drawer opens through an animation: idleFor lets it run, and computeScroll plus idle
        // settle the final position before isDrawerOpen is checked.
        main.drawer_button.performClick();
        idleFor(1000);
        main.drawerLayout.computeScroll(); // what the next frame's draw does
        idle();
        assertTrue(main.drawerLayout.isDrawerOpen(main.linearLayout));

        signIn(UserType.DRIVER, 101, "13800000001", "driver-token");
        // The path differs per role: the driver's uses the id as token (101) plus type=1, and the
        // business user's points at pages/index with its token.
        assertEntry(launch(MainActivity.class), "司机服务", "pages/first/main?os=ANDROID&token=101&type=1");
        signIn(UserType.BUSSNIESS, 301, "13700000007", "biz-token");
        assertEntry(launch(MainActivity.class), "去收银", "pages/index/main?os=ANDROID&token=biz-token");
    }

    /**
     * Reads entry 0 from the adapter and inflates its row with no recycled view to check the
     * title.
     */
    private static void assertEntry(MainActivity main, String title, String path) {
        WeChatBean entry = (WeChatBean) main.listView.getAdapter().getItem(0);
        assertEquals(path, entry.getPath());
        View row = main.listView.getAdapter().getView(0, null, main.listView);
        assertEquals(title, ((TextView) row.findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void logoutAsksThenClearsTheUserAndStoredLocations() {
        signIn(UserType.DRIVER, 101, "13800000001", "driver-token");
        // One stored Location and a last-upload date are put in place so the logout below can be
        // shown to remove both.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(new Location()));
        SharePerfencesHelper.setLastUploadLocation(app, new Date());
        MainActivity main = launch(MainActivity.class);
        main.login_out_button.performClick();
        assertEquals(app.getString(R.string.driver_login_out_notice), alertMessage());
        // Confirming clears the user from UserHelper and Realm, the stored locations and the
        // upload date, then returns to the splash screen.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(UserHelper.getInstance().isLogin());
        assertEquals(0, Realm.getDefaultInstance().where(UserBean.class).findAll().size());
        assertEquals(0, Realm.getDefaultInstance().where(Location.class).findAll().size());
        assertNull(SharePerfencesHelper.getLastUploadLocation(app));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());

        signIn(UserType.CARGOER, null, "13900000002", "cargo-token");
        launch(MainActivity.class).login_out_button.performClick();
        // The cargo owner's confirmation text is a literal, unlike the driver's string resource.
        assertEquals("确定退出? ", alertMessage());
    }

    @Test
    public void locationPlatformInitToastsSuccessForDrivers() {
        signIn(UserType.DRIVER, 101, "13800000001", "driver-token");
        launch(MainActivity.class);
        // Launching the main screen as a driver is enough to show this toast.
        assertTrue(ShadowToast.showedToast("开启成功"));
    }

    @Test
    public void weChatCallbacksShowTheMessageAndReturnToTheMainScreen() {
        // Registers a package under WeChat's package name with a one-byte signature, so the login
        // below finds WeChat installed and does not show the not-installed toast.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The cargo owner's login launches the mini program itself, then opens the main screen.
        Activity login = launch(PasswordLoginActivity.class);
        type(login, R.id.pwd_mobile_et, "13900000002");
        type(login, R.id.pwd_et, "cargo123");
        click(login, R.id.pwd_login);
        waitFor(login::isFinishing);
        assertFalse(ShadowToast.showedToast("未安装微信，请安装"));
        // The main screen is created from the very intent the login started.
        ActivityController<MainActivity> controller = start(MainActivity.class, nextStarted());

        WXEntryActivity entry = launch(WXEntryActivity.class);
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "支付完成";
        // The callback entry shows the response's extMsg, then starts MainActivity and finishes.
        entry.onResp(resp);
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(entry.isFinishing());
        controller.newIntent(back); // MainActivity is singleTask
        assertSame(back, controller.get().getIntent());
        assertFalse(controller.get().isFinishing());
        // With extMsg still set, the main screen's own onResp shows errStr.
        resp.errStr = "用户取消";
        controller.get().onResp(resp);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageScreenLoadsTheUrlAndBackCloses() {
        WebViewActivity web = launch(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "https://www.baidu.com"));
        assertEquals("https://www.baidu.com", shadowOf(web.webView).getLastLoadedUrl());
        web.backBtn.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void deniedPermissionsOfferSettingsOrLeaveAndBackCloses() {
        signIn(UserType.DRIVER, 101, "13800000001", "driver-token");
        MainActivity main = launch(MainActivity.class);
        // The driver's main screen first asks for location; confirming requests permissions with
        // request code 0, fine location among them.
        assertEquals("需要开启定位服务", alertMessage());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Answers the request with every permission denied, which brings up a dialog that cannot
        // be cancelled.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(0, request.requestedPermissions, denied);
        assertEquals("需要定位授权", alertMessage());
        assertFalse(shadowOf(alert()).isCancelable());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Its positive button opens this app's details page in system settings; after a second
        // denial the negative button finishes the screen.
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        main.onRequestPermissionsResult(0, request.requestedPermissions, denied);
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());

        MainActivity other = launch(MainActivity.class);
        // Back is consumed by onKeyDown, which returns true and finishes the screen.
        assertTrue(other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(other.isFinishing());
    }

    @Test
    public void choicePopupShowsTwoTitledChoicesAndClosesOnCancelOrTouchAbove() {
        Activity screen = launch(SplashActivity.class);
        AtomicInteger chosen = new AtomicInteger();
        // The click listener records the id of the clicked view, so the test can tell which choice
        // was made.
        UserTypeChoosePopWindow popup = new UserTypeChoosePopWindow(screen, v -> chosen.set(v.getId()));
        popup.setTitle(Arrays.asList("货主", "商户"));
        popup.showAtLocation(screen.getWindow().getDecorView(), 0, 0, 0);
        View content = popup.getContentView();
        assertEquals(0xb0000000, ((ColorDrawable) popup.getBackground()).getColor());
        // The first title goes to the first button and the second to the second.
        assertEquals("货主", ((Button) content.findViewById(R.id.user_type_first_btn)).getText().toString());
        assertEquals("商户", ((Button) content.findViewById(R.id.user_type_second_btn)).getText().toString());
        content.findViewById(R.id.user_type_second_btn).performClick();
        assertEquals(R.id.user_type_second_btn, chosen.get());
        // Cancel dismisses the popup; it is shown again below for the touch checks.
        content.findViewById(R.id.cancel_choose_btn).performClick();
        assertFalse(popup.isShowing());

        popup.showAtLocation(screen.getWindow().getDecorView(), 0, 0, 0);
        // Measures and lays out the content at 1080 by 1920 so getTop returns a real position;
        // views that were never laid out report 0, which would leave no area above the banner.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        int bannerTop = content.findViewById(R.id.pop_view_banner).getTop();
        assertTrue(bannerTop > 0);
        // A touch 5 pixels below the banner's top keeps the popup open and one 5 pixels above
        // closes it; with a top of 600, y 605 keeps it and y 595 closes it.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, bannerTop + 5, 0));
        assertTrue(popup.isShowing());
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, bannerTop - 5, 0));
        assertFalse(popup.isShowing());
    }
}
