/*
 * Drives the driver's phone-and-code sign-in screen. After ButterKnife binds the views, onCreate
 * wires a register link, a send-code button, a login button and a switch button whose dialog
 * confirmView builds. Sending a code checks the number, calls MyNet and starts a 60-second
 * countdown that keeps the button disabled. Logging in checks both fields and calls MyNet; when
 * the reply carries a user, it is stored as a driver before MainActivity opens. onDestroy releases
 * the bindings, the dialog and the timer.
 */
package com.fenbevex.huiyuntong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * 司机登录
 */
public class CodeLoginActivity extends BaseActivity {
    @BindView(R.id.switch_user_btn)
    public Button switch_user_btn;
    @BindView(R.id.code_btn)
    public Button sendCodeBtn;//验证码点击按钮
    @BindView(R.id.driver_mobile_et)
    public EditText mMobileEt;//手机号
    @BindView(R.id.driver_login_btn)
    public Button driverLoginBtn;//登录按钮
    @BindView(R.id.code_et)
    public EditText codeET;//验证码

    @BindView(R.id.regist_tv)
    public TextView registTV;//注册

    private Unbinder unbinder;
    /**
     * Built by confirmView at the end of onCreate; the switch button's listener reads it only when
     * clicked, so it is set by then.
     */
    private BottomDialog bottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_code_login);
        // Must run after setContentView and before the listeners below are attached, since they
        // are set on the bound fields, which are null until this call.
        unbinder = ButterKnife.bind(this);
        registTV.setOnClickListener(p -> {
            startActivity(new Intent(this, RegistActivity.class));
        });
        sendCodeBtn.setOnClickListener(p -> {
            // Checks only that the text is exactly 11 characters long, so a 10-digit number such
            // as "1380013800" is rejected with wrong_mobile; the login button applies
            // StringUtil.isMobile instead.
            if (StringUtil.isEmpty(mMobileEt.getText().toString()) || mMobileEt.getText().toString().length() != 11) {
                showToast(R.string.wrong_mobile);
                return;
            }

            showLoading(R.string.logining_waiting);
            // The countdown starts as soon as the request goes out, whatever its outcome, so the
            // button stays locked for 60 seconds even if sending fails.
            mTimer.start();
            MyNet.getInstance().driverSendMessage(mMobileEt.getText().toString(), "login","1",
                    new ResponseCallBack<Result<String>>() {
                        @Override
                        public void onSucceed(Response<Result<String>> response) {
                            showSuccess(R.string.send_code_success);
                        }

                        @Override
                        public void onFailed(String msg, String code) {
                            showfailure(msg);
                        }

                        @Override
                        public void onNetworkError(String errMsg) {
                            showfailure(errMsg);
                        }

                        @Override
                        public void onFailure(Call<Result<String>> call, Throwable t) {
                            showfailure("请求验证码失败");
                        }
                    });
        });
        driverLoginBtn.setOnClickListener(p -> {
            if (!StringUtil.isMobile(mMobileEt.getText().toString())) {
                showToast(R.string.wrong_mobile);
                return;
            }
            if (StringUtil.isEmpty(codeET.getText().toString())) {
                showToast(R.string.null_code);
                return;
            }
            // Read now: the views are unbound if the screen is left before the answer.
            String mobile = mMobileEt.getText().toString();
            showLoading(R.string.logining_waiting);
            MyNet.getInstance().driverLogin(mMobileEt.getText().toString(), codeET.getText().toString(),
                    new ResponseCallBack<Result<UserBean>>() {
                        @Override
                        public void onSucceed(Response<Result<UserBean>> response) {
                            Result<UserBean> result = response.body();
                            // A reply whose data is null counts as a failed login; otherwise the
                            // user is tagged as a driver with the mobile read at click time, then
                            // stored in UserHelper.
                            if (result.getData() != null) {
                                result.getData().setType(UserType.DRIVER.getValue());
                                result.getData().setMobile(mobile);
                                UserHelper.getInstance().setUserBean(result.getData());
                                // Records the driver type as the last used user type in shared
                                // preferences.
                                SharePerfencesHelper.setLastUserType(CodeLoginActivity.this, UserType.DRIVER.getValue());
                                Intent intent = new Intent(CodeLoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                UserHelper.getInstance().setUserBean(response.body().getData());
                                showSuccess(R.string.login_success);
                                // After MainActivity has been started, this screen and the
                                // UserTypeChoose screen are closed through ActivityHelper.
                                ActivityHelper.finishActivity(CodeLoginActivity.this);
                                ActivityHelper.finishActivity(UserTypeChoose.class);
                            } else {
                                showfailure("登录失败");
                            }
                        }

                        @Override
                        public void onFailed(String msg, String code) {
                            showfailure(msg);
                        }

                        @Override
                        public void onNetworkError(String errMsg) {
                            showfailure(errMsg);
                        }

                        @Override
                        public void onFailure(Call<Result<UserBean>> call, Throwable t) {
                            showfailure(R.string.login_failure);
                        }
                    });
        });
        switch_user_btn.setOnClickListener(p -> bottomDialog.show());
        confirmView();
    }

    /**
     * Builds the switch dialog with two entries. A click on user_type_first_btn opens
     * PasswordLoginActivity, and any other view id opens BusinessCodeLoginActivity. In both cases
     * this screen is closed and the dialog dismissed.
     */
    public void confirmView() {
        //确认选择框
        bottomDialog = new BottomDialog(this, v -> {
            if (v.getId() == R.id.user_type_first_btn) {
                startActivity(new Intent(this, PasswordLoginActivity.class));
                ActivityHelper.finishActivity(this);
            } else {
                startActivity(new Intent(this, BusinessCodeLoginActivity.class));
                ActivityHelper.finishActivity(this);
            }
            bottomDialog.dismiss();
        });
        List<String> list = new LinkedList<>();
        list.add("货主");
        list.add("商户");
        bottomDialog.setTitle(list);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        mTimer.cancel();
        mTimer = null;
    }

    /**
     * Runs 60000 ms with a tick every 1000 ms. Each tick shows the whole seconds left by integer
     * division, so 45500 ms gives "45s". The ticks keep the button disabled, so start is not
     * called again before onFinish re-enables it with its original text and colour.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The null checks skip the update once unbind has cleared the button field.
            if (sendCodeBtn != null) {
                sendCodeBtn.setEnabled(false);
                sendCodeBtn.setText(millisUntilFinished / 1000 + "s");
                sendCodeBtn.setBackgroundColor(getResources().getColor(R.color.none_acount));
            }
        }

        @Override
        public void onFinish() {
            if (sendCodeBtn != null) {
                sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText("获取验证码");
                sendCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    };
}
