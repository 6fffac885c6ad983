/*
 * Drives the login and registration screens with Robolectric against the `backend` field inherited
 * from AppTest, checking toasts, the next started intent and the state left in UserHelper,
 * CurrentLoginUserTypeHelper and SharePerfencesHelper. A test that needs a verification code first
 * requests one, reads it back with backend.lastCode and types it in. Backend-bound steps are
 * awaited with waitFor or waitForToast, while local form checks read the latest toast at once. Two
 * tests destroy the screen through an ActivityController before the answer arrives, to show that
 * the answer is still handled.
 */
package com.fenbevex.huiyuntong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import com.fenbevex.huiyuntong.Helper.CurrentLoginUserTypeHelper;
import com.fenbevex.huiyuntong.Helper.SharePerfencesHelper;
import com.fenbevex.huiyuntong.Helper.UserHelper;
import com.fenbevex.huiyuntong.bean.UserBean;
import com.fenbevex.huiyuntong.enums.LoginType;
import com.fenbevex.huiyuntong.enums.UserType;
import com.fenbevex.huiyuntong.ui.BottomDialog;
import com.fenbevex.huiyuntong.ui.BusinessCodeLoginActivity;
import com.fenbevex.huiyuntong.ui.CodeLoginActivity;
import com.fenbevex.huiyuntong.ui.MainActivity;
import com.fenbevex.huiyuntong.ui.PasswordLoginActivity;
import com.fenbevex.huiyuntong.ui.RegistActivity;
import com.fenbevex.huiyuntong.ui.UserTypeChoose;
import com.fenbevex.huiyuntong.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    /**
     * Mobiles reused across tests; backend.lastCode is read with them to get the code that was
     * sent, so a test can type the real code back.
     */
    private static final String DRIVER = "13800000001";
    private static final String OPERATOR = "13700000007";

    @Test
    public void roleChooserOpensEachLoginScreenAndRecordsTheType() {
        // One chooser stays open through three clicks, and each click overwrites the role held in
        // CurrentLoginUserTypeHelper, so the asserts for a role have to follow its click before
        // the next one.
        Activity chooser = launch(UserTypeChoose.class);
        click(chooser, R.id.choose_driver);
        assertEquals(CodeLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(UserType.DRIVER, CurrentLoginUserTypeHelper.getInstance().userType);
        assertEquals(LoginType.CODE_LOGIN, CurrentLoginUserTypeHelper.getInstance().loginType);
        click(chooser, R.id.choose_cargo);
        assertEquals(PasswordLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(UserType.CARGOER, CurrentLoginUserTypeHelper.getInstance().userType);
        click(chooser, R.id.choose_bussiness);
        assertEquals(BusinessCodeLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(UserType.BUSSNIESS, CurrentLoginUserTypeHelper.getInstance().userType);
    }

    @Test
    public void codeRequestsAskTheBackendAndCountDown() {
        Activity login = launch(CodeLoginActivity.class);
        type(login, R.id.driver_mobile_et, DRIVER);
        click(login, R.id.code_btn);
        Button codeButton = login.findViewById(R.id.code_btn);
        // Right after the click the button is disabled and shows 60s; after idleFor(1000) one tick
        // has passed and it reads 59s.
        assertFalse(codeButton.isEnabled());
        assertEquals("60s", codeButton.getText().toString());
        waitForToast("验证码已发送");
        // The code the backend sent to this mobile is expected to be six characters long.
        assertEquals(6, backend.lastCode(DRIVER).length());
        idleFor(1000);
        assertEquals("59s", codeButton.getText().toString());

        Activity business = launch(BusinessCodeLoginActivity.class);
        type(business, R.id.mobile_et, OPERATOR);
        click(business, R.id.code_btn);
        waitForToast("请求验证码成功");
        assertEquals(6, backend.lastCode(OPERATOR).length());

        // Registration refuses a mobile already registered, stops its countdown and gives the
        // button back at once.
        Activity regist = launch(RegistActivity.class);
        type(regist, R.id.mobile_et, DRIVER);
        click(regist, R.id.regist_code_btn);
        waitForToast("该手机号已注册");
        Button registCode = regist.findViewById(R.id.regist_code_btn);
        // After the refusal the button is enabled again with the primary colour, and three idle
        // seconds later it still shows its initial label rather than a countdown value such as
        // 57s.
        assertTrue(registCode.isEnabled());
        assertEquals(app.getColor(R.color.colorPrimary), ((ColorDrawable) registCode.getBackground()).getColor());
        idleFor(3000);
        assertEquals("获取验证码", registCode.getText().toString());

        // The refusal may come after the user left the screen.
        ActivityController<RegistActivity> left = start(RegistActivity.class, new Intent(app, RegistActivity.class));
        type(left.get(), R.id.mobile_et, DRIVER);
        left.get().findViewById(R.id.regist_code_btn).performClick();
        left.pause().stop().destroy();
        // Clears Robolectric's recorded toasts, dropping those shown before the screen was
        // destroyed.
        ShadowToast.reset();
        waitForToast("该手机号已注册");
    }

    @Test
    public void formsCheckMobileAndEmptyFields() {
        Activity login = launch(CodeLoginActivity.class);
        // Each call builds on the field values left by the one before: a ten-digit mobile and an
        // eleven-digit one starting with 12 are both refused, then a well-formed mobile with an
        // empty code field gets the code prompt.
        assertRefused(login, R.id.driver_mobile_et, "1380000000", R.id.code_btn, "请输入正确的手机号");
        assertRefused(login, R.id.driver_mobile_et, "12800000001", R.id.driver_login_btn, "请输入正确的手机号");
        assertRefused(login, R.id.driver_mobile_et, DRIVER, R.id.driver_login_btn, "请输入验证码");

        Activity password = launch(PasswordLoginActivity.class);
        assertRefused(password, R.id.pwd_mobile_et, "abc", R.id.pwd_login, "请输入正确的手机号");
        assertRefused(password, R.id.pwd_mobile_et, "13900000002", R.id.pwd_login, "请输入密码");

        Activity business = launch(BusinessCodeLoginActivity.class);
        assertRefused(business, R.id.mobile_et, "", R.id.code_btn, "请输入正确的手机号");
        assertRefused(business, R.id.mobile_et, OPERATOR, R.id.login_btn, "请输入验证码");

        Activity regist = launch(RegistActivity.class);
        // The steps fill the form in order, so each message names the first empty or bad field: no
        // name, then a name with no mobile, then both with no code.
        assertRefused(regist, R.id.user_name_et, "", R.id.regist_btn, "请输入真实姓名");
        assertRefused(regist, R.id.user_name_et, "王师傅", R.id.regist_btn, "请输入正确的手机号");
        assertRefused(regist, R.id.mobile_et, "13811112222", R.id.regist_btn, "请输入验证码");
        // None of the refused submissions may leave a user logged in.
        assertFalse(UserHelper.getInstance().isLogin());
    }

    /** Types the text into the field, clicks the button, and expects the form's message. */
    private static void assertRefused(Activity form, int field, String text, int button, String message) {
        type(form, field, text);
        click(form, button);
        // The latest toast is read right after the click with no waiting, unlike the waitForToast
        // calls in the backend-bound tests.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void driverCodeLoginStoresTheDriverAndOpensTheMainScreen() {
        // Launching the chooser first lets the test check at the end that a successful login
        // finishes it as well.
        Activity chooser = launch(UserTypeChoose.class);
        Activity login = launch(CodeLoginActivity.class);
        type(login, R.id.driver_mobile_et, DRIVER);
        click(login, R.id.code_btn);
        waitForToast("验证码已发送");
        // Picks a code that differs from the one sent: if the backend sent 000000 the test types
        // 000001, otherwise 000000, so the wrong-code toast is certain.
        type(login, R.id.code_et, "000000".equals(backend.lastCode(DRIVER)) ? "000001" : "000000");
        click(login, R.id.driver_login_btn);
        waitForToast("验证码错误");
        assertFalse(UserHelper.getInstance().isLogin());

        // The real code replaces the wrong one in the same field, and the test waits for isLogin
        // before reading the stored user.
        type(login, R.id.code_et, backend.lastCode(DRIVER));
        click(login, R.id.driver_login_btn);
        waitFor(() -> UserHelper.getInstance().isLogin());
        UserBean user = UserHelper.getInstance().getUserBean();
        assertTrue(UserHelper.getInstance().isDriver());
        assertEquals(DRIVER, user.getMobile());
        assertEquals(Integer.valueOf(101), user.getId());
        // Besides the in-memory user, the last user type is persisted in shared preferences as the
        // driver's value.
        assertEquals(UserType.DRIVER.getValue(), SharePerfencesHelper.getLastUserType(app));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void switchButtonsOpenTheOtherTwoLoginScreens() {
        // Covers all six pairs: each screen's two dialog buttons lead to the other two screens,
        // and which button leads where depends on the screen, e.g. the second button opens
        // business login from the code screen but code login from the password screen.
        switchTo(CodeLoginActivity.class, R.id.user_type_first_btn, PasswordLoginActivity.class);
        switchTo(CodeLoginActivity.class, R.id.user_type_second_btn, BusinessCodeLoginActivity.class);
        switchTo(PasswordLoginActivity.class, R.id.user_type_first_btn, BusinessCodeLoginActivity.class);
        switchTo(PasswordLoginActivity.class, R.id.user_type_second_btn, CodeLoginActivity.class);
        switchTo(BusinessCodeLoginActivity.class, R.id.user_type_first_btn, PasswordLoginActivity.class);
        switchTo(BusinessCodeLoginActivity.class, R.id.user_type_second_btn, CodeLoginActivity.class);
    }

    private void switchTo(Class<? extends Activity> from, int button, Class<? extends Activity> to) {
        Activity login = launch(from);
        click(login, R.id.switch_user_btn);
        // The switch button shows a BottomDialog, taken here as the most recently shown dialog.
        BottomDialog chooser = (BottomDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(button).performClick();
        assertEquals(to.getName(), nextStarted().getComponent().getClassName());
        // Choosing a target closes both the dialog and the screen it was opened from.
        assertTrue(login.isFinishing());
        assertFalse(chooser.isShowing());
    }

    @Test
    public void driverRegistrationVerifiesTheCodeThenRegisters() {
        Activity login = launch(CodeLoginActivity.class);
        // The registration link on the code-login screen and the service link on the registration
        // screen each start another activity.
        click(login, R.id.regist_tv);
        assertEquals(RegistActivity.class.getName(), nextStarted().getComponent().getClassName());

        String mobile = "13811112222";
        Activity regist = launch(RegistActivity.class);
        click(regist, R.id.service_tv);
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        type(regist, R.id.user_name_et, "王师傅");
        type(regist, R.id.mobile_et, mobile);
        // Registration needs a sent code for the new mobile; the code read back from the backend
        // is typed before submitting.
        click(regist, R.id.regist_code_btn);
        waitForToast("验证码已发送");
        type(regist, R.id.code_et, backend.lastCode(mobile));
        click(regist, R.id.regist_btn);
        waitForToast("注册成功");
        // A successful registration signs the user in as a driver with the typed name and mobile,
        // and closes both registration and the code-login screen beneath it.
        assertTrue(UserHelper.getInstance().isDriver());
        assertEquals(mobile, UserHelper.getInstance().getUserBean().getMobile());
        assertEquals("王师傅", UserHelper.getInstance().getUserBean().getUsername());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(regist.isFinishing());
        assertTrue(login.isFinishing());

        Activity again = launch(RegistActivity.class);
        click(again, R.id.regist_back_im_btn);
        assertTrue(again.isFinishing());
    }

    @Test
    public void cargoOwnerPasswordLoginStoresTheOwnerAndLaunchesTheMiniProgram() {
        Activity login = launch(PasswordLoginActivity.class);
        type(login, R.id.pwd_mobile_et, "13900000002");
        type(login, R.id.pwd_et, "cargo123");
        click(login, R.id.pwd_login);
        // No WeChat package is installed in this test, so the mini program cannot be launched and
        // this toast appears, while the owner is still stored and the main screen still opens.
        waitForToast("未安装微信，请安装");
        assertTrue(UserHelper.getInstance().isCargoer());
        assertNotEquals("", UserHelper.getInstance().getUserBean().getToken());
        assertEquals(UserType.CARGOER.getValue(), SharePerfencesHelper.getLastUserType(app));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void cargoOwnerRulesRefuseOtherUserTypesAndTransportStatuses() {
        // Each pair gets a distinct refusal: a wrong password, then mobiles whose backend answers
        // lead to the other messages; in these cases no user is stored and the screen stays open.
        assertCargoLoginRefused("13900000002", "wrong", "用户名或密码错误");
        assertCargoLoginRefused("13900000004", "cargo123", "只有货主才能登陆");
        assertCargoLoginRefused("13900000005", "cargo123", "服务无法使用");
        assertCargoLoginRefused("13900000006", "cargo123", "无法确定是否开启服务");
        assertCargoLoginRefused("13900000008", "cargo123", "登陆失败");

        // This owner is accepted, even after leaving the screen before the answer.
        ActivityController<PasswordLoginActivity> login = start(PasswordLoginActivity.class, new Intent(app, PasswordLoginActivity.class));
        type(login.get(), R.id.pwd_mobile_et, "13900000003");
        type(login.get(), R.id.pwd_et, "cargo123");
        login.get().findViewById(R.id.pwd_login).performClick();
        // Destroying the screen before the answer arrives must not stop the owner from being
        // stored.
        login.pause().stop().destroy();
        waitFor(() -> UserHelper.getInstance().isCargoer());
        assertEquals("13900000003", UserHelper.getInstance().getUserBean().getMobile());
    }

    private void assertCargoLoginRefused(String mobile, String password, String message) {
        Activity login = launch(PasswordLoginActivity.class);
        type(login, R.id.pwd_mobile_et, mobile);
        type(login, R.id.pwd_et, password);
        click(login, R.id.pwd_login);
        waitForToast(message);
        assertFalse(UserHelper.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void businessCodeLoginStoresTheBusinessUser() {
        Activity chooser = launch(UserTypeChoose.class);
        // Same flow as the driver code login, but with the operator mobile and the business
        // screen's own field and button ids.
        Activity login = launch(BusinessCodeLoginActivity.class);
        type(login, R.id.mobile_et, OPERATOR);
        click(login, R.id.code_btn);
        waitForToast("请求验证码成功");
        type(login, R.id.code_et, backend.lastCode(OPERATOR));
        click(login, R.id.login_btn);
        waitFor(() -> UserHelper.getInstance().isLogin());
        assertTrue(UserHelper.getInstance().isBussniess());
        assertEquals(OPERATOR, UserHelper.getInstance().getUserBean().getMobile());
        assertEquals(UserType.BUSSNIESS.getValue(), SharePerfencesHelper.getLastUserType(app));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(chooser.isFinishing());
    }
}
