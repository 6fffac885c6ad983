/*
 * Password login screen for cargo owners. The login button checks the mobile number and password
 * locally, sends them to the server and, only when the returned account passes the user-type and
 * service-status checks, stores the session and moves on to MainActivity. A bottom dialog built in
 * confirmView lets the user switch to the merchant or driver login screens instead. onCreate binds
 * views before wiring listeners, and fills the dialog field through confirmView at its end, before
 * any click can reach the switch button.
 */
package com.fenbevex.huiyuntong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenbevex.huiyuntong.Helper.ActivityHelper;
import com.fenbevex.huiyuntong.Helper.SharePerfencesHelper;
import com.fenbevex.huiyuntong.Helper.UserHelper;
import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.base.BaseActivity;
import com.fenbevex.huiyuntong.bean.CargoBean;
import com.fenbevex.huiyuntong.bean.UserBean;
import com.fenbevex.huiyuntong.enums.UserType;
import com.fenbevex.huiyuntong.http.MyNet;
import com.fenbevex.huiyuntong.http.ResponseCallBack;
import com.fenbevex.huiyuntong.http.Result;
import com.fenbevex.huiyuntong.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PasswordLoginActivity extends BaseActivity {
    @BindView(R.id.pwd_title_tv)
    public TextView pwdTitleTV;
    @BindView(R.id.pwd_mobile_et)
    public EditText pwdMobileET;
    @BindView(R.id.pwd_et)
    public EditText pwdET;
    @BindView(R.id.pwd_login)
    public Button pwdLoginBtn;
    @BindView(R.id.switch_user_btn)
    public Button pwdSwitchBtn;
    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Created in confirmView; the switch button's listener relies on it being set by then.
     */
    private BottomDialog bottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        unbinder = ButterKnife.bind(this);
        pwdSwitchBtn.setOnClickListener(v -> {
            bottomDialog.show();
        });
        pwdLoginBtn.setOnClickListener(v -> {
            // Local checks run first, so no request is sent for a malformed number or an empty
            // password.
            String mobileNum = pwdMobileET.getText().toString();
            if (!StringUtil.isMobile(mobileNum)) {
                showToast(R.string.wrong_mobile);
                return;
            }
            String pwd = pwdET.getText().toString();
            if (StringUtil.isEmpty(pwd)) {
                showToast(R.string.null_pwd);
                return;
            }
            showLoading(R.string.logining_waiting);
            MyNet.getInstance().cargoLogin(pwdMobileET.getText().toString(), pwdET.getText().toString(), new ResponseCallBack<Result<CargoBean>>() {
                @Override
                public void onSucceed(Response<Result<CargoBean>> response) {
                    // Null data or an empty user type ends the handling at once with a failure
                    // message.
                    CargoBean bean = response.body().getData();
                    boolean originalFlag = true;
                    if (bean == null) {
                        showfailure("登陆失败");
                        return;
                    }
                    if (StringUtil.isEmpty(bean.getUserType())) {
                        showfailure("登陆失败");
                        return;
                    }
                    // Only types "2", "3" and "5" are accepted. A rejected type clears
                    // originalFlag but does not return, so the status checks below still run and
                    // may show a second message.
                    if (!(bean.getUserType().equals("2") || bean.getUserType().equals("3") || bean.getUserType().equals("5"))) {
                        showfailure("只有货主才能登陆");
                        originalFlag = false;
                    }
                    if (StringUtil.isEmpty(bean.getTransportStatus())) {
                        showfailure("无法确定是否开启服务");
                        return;
                    }
                    // Status must be "1" or "3"; for example type "3" with status "2" shows
                    // "服务无法使用" and no session is stored.
                    if (!(bean.getTransportStatus().equals("1") || bean.getTransportStatus().equals("3"))) {
                        showfailure("服务无法使用");
                        originalFlag = false;
                    }
                    if (originalFlag) {
                        // The stored user is typed as cargo owner whatever type the server sent,
                        // and carries the server's token and the mobile typed on this screen.
                        UserBean userBean = new UserBean();
                        userBean.setType(UserType.CARGOER.getValue());
                        userBean.setToken(bean.getToken());
                        userBean.setMobile(mobileNum);
                        UserHelper.getInstance().setUserBean(userBean);
                        // Persisted so SplashActivity routes a later start without a logged-in
                        // user back to this screen.
                        SharePerfencesHelper.setLastUserType(PasswordLoginActivity.this,UserHelper.getInstance().getUserBean().getType());
                        showSuccess(R.string.login_success);
                        Intent intent = new Intent(PasswordLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Closes this screen and the role chooser screen, by class, after
                        // MainActivity has been started.
                        ActivityHelper.finishActivity(PasswordLoginActivity.this);
                        ActivityHelper.finishActivity(UserTypeChoose.class);
                        UserHelper.getInstance().goToWechat(PasswordLoginActivity.this);
                    }
                }

                @Override
                public void onFailed(String msg, String code) {
                    showfailure(msg);
                }

                @Override
                public void onNetworkError(String errorMsg) {
                    showfailure(errorMsg);
                }

                @Override
                public void onFailure(Call<Result<CargoBean>> call, Throwable t) {
                    // A transport-level failure shows a fixed message rather than the throwable's
                    // text.
                    showfailure(R.string.login_failure);
                }
            });
        });
        confirmView();
    }

    /**
     * Builds the role-switch dialog. The first button opens merchant login and any other id opens
     * driver code login; either way this screen is finished and the dialog dismissed.
     */
    public void confirmView() {
       bottomDialog = new BottomDialog(this, v -> {
            if(v.getId() == R.id.user_type_first_btn){
                startActivity(new Intent(this,BusinessCodeLoginActivity.class));
                ActivityHelper.finishActivity(this);
            }else {
                startActivity(new Intent(this,CodeLoginActivity.class));
                ActivityHelper.finishActivity(this);
            }
           bottomDialog.dismiss();
        });
        // The two labels, merchant then driver, are handed to the dialog in this order.
        List<String> list = new LinkedList<>();
        list.add("商户");
        list.add("司机");
        bottomDialog.setTitle(list);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields; a dialog still showing is dismissed so it does not
        // outlive the activity's window.
        super.onDestroy();
        unbinder.unbind();
        if (bottomDialog!=null&&bottomDialog.isShowing()){
            bottomDialog.dismiss();
        }
    }
}
