/*
 * Driver registration screen. The code button asks the server for an SMS code and runs a 60-second
 * countdown on itself; the register button checks name, mobile and code, validates the code with
 * the server, then registers the driver and opens MainActivity as that driver. The timer is shared
 * by the code button's callbacks and onDestroy, which cancels it and sets it to null, so callbacks
 * arriving later check it for null. onCreate binds views before backBtn is looked up inside the
 * bound navigation bar.
 */
package com.fenbevex.huiyuntong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import retrofit2.Call;
import retrofit2.Response;

public class RegistActivity extends BaseActivity {
    @BindView(R.id.navi_bar)
    public View navigation_bar;//导航栏
    @BindView(R.id.user_name_et)
    public EditText usernameET;
    @BindView(R.id.code_et)
    public EditText codeET;
    @BindView(R.id.mobile_et)
    public EditText mobileET;
    /**
     * Not bound by annotation; onCreate looks it up inside navigation_bar.
     */
    public ImageButton backBtn;
    @BindView(R.id.service_tv)
    public TextView serviceTV;
    @BindView(R.id.regist_btn)
    public Button registBtn;
    @BindView(R.id.regist_code_btn)
    public Button codeBtn;
    //定时发送验证码60s
    CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows the whole seconds left, e.g. 59000 ms
            // remaining shows "59s"; the null check skips the update when codeBtn is null.
            if (codeBtn != null) {
                codeBtn.setEnabled(false);
                codeBtn.setText((millisUntilFinished / 1000) + "s");
                codeBtn.setBackgroundColor(getResources().getColor(R.color.none_acount));

            }
        }

        @Override
        public void onFinish() {
            // Restores the button's text, color and enabled state; the failure callbacks below
            // also call this directly right after cancel.
            if (codeBtn != null) {
                codeBtn.setEnabled(true);
                codeBtn.setText("获取验证码");
                codeBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
        // The back button lives inside the navigation bar view, so it can only be found after
        // binding has filled navigation_bar.
        backBtn = navigation_bar.findViewById(R.id.regist_back_im_btn);
        registBtn.setOnClickListener(v -> {
            // Checks run in the order name, mobile, code; the first failure shows its toast and
            // nothing is sent.
            if (StringUtil.isEmpty(usernameET.getText().toString())) {
                showToast("请输入真实姓名");
                return;
            }
            if (!StringUtil.isMobile(mobileET.getText().toString())) {
                showToast(R.string.wrong_mobile);
                return;
            }
            if (StringUtil.isEmpty(codeET.getText().toString())) {
                showToast(R.string.null_code);
                return;
            }
            showLoading("正在注册...");
            //注册先验证验证码
            MyNet.getInstance().driverValidCode(mobileET.getText().toString(), codeET.getText().toString(), new ResponseCallBack<Result<UserBean>>() {
                @Override
                public void onSucceed(Response<Result<UserBean>> response) {
                    // Registration starts only after the code has been validated, and sends the
                    // mobile and name but not the code.
                    MyNet.getInstance().driverRegist(mobileET.getText().toString(),usernameET.getText().toString(), new ResponseCallBack<Result<UserBean>>() {
                        @Override
                        public void onSucceed(Response<Result<UserBean>> response) {
                            Result<UserBean> result = response.body();
                            // The returned user is marked as a driver and given the mobile typed
                            // here before it is stored.
                            result.getData().setType(UserType.DRIVER.getValue());
                            result.getData().setMobile(mobileET.getText().toString());
                            //注册后台的登录
                            UserHelper.getInstance().setUserBean(result.getData());
                            // Persisted so SplashActivity routes a later start without a logged-in
                            // user to the driver code login.
                            SharePerfencesHelper.setLastUserType(RegistActivity.this,UserType.DRIVER.getValue());
                            Intent intent = new Intent(RegistActivity.this, MainActivity.class);
                            RegistActivity.this.startActivity(intent);
                            // response.body().getData() is the same object as result.getData(), so
                            // this stores the same bean a second time.
                            UserHelper.getInstance().setUserBean(response.body().getData());
                            showSuccess("注册成功");
                            // Finishes this screen, then the code login and role chooser screens
                            // by class.
                            ActivityHelper.finishActivity(RegistActivity.this);
                            ActivityHelper.finishActivity(CodeLoginActivity.class);
                            ActivityHelper.finishActivity(UserTypeChoose.class);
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
                        public void onFailure(Call<Result<UserBean>> call, Throwable t) {
                            showfailure("注册失败");
                        }
                    });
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
                public void onFailure(Call<Result<UserBean>> call, Throwable t) {
                    showfailure("注册失败");
                }
            });
        });
        codeBtn.setOnClickListener(v -> {
            if (!StringUtil.isMobile(mobileET.getText().toString())) {
                showToast(R.string.wrong_mobile);
                return;
            }
            // The timer starts before the request, so the button is disabled at once. Every
            // failure path below cancels it and gives the button back at once through onFinish,
            // unless the screen was left meanwhile and onDestroy dropped the timer.
            mTimer.start();
            showLoading("正在请求验证码...");
            // Sends the mobile with the "regist" and "1" parameters; success only shows a toast
            // and leaves the countdown running.
            MyNet.getInstance().driverSendMessage(mobileET.getText().toString(), "regist", "1", new ResponseCallBack<Result<String>>() {
                @Override
                public void onSucceed(Response<Result<String>> response) {
                    showSuccess(R.string.send_code_success);
                }

                @Override
                public void onFailed(String msg, String code) {
                    showfailure(msg);
                    // The null check covers a response that arrives after onDestroy has set mTimer
                    // to null. cancel stops further ticks, and the direct onFinish call re-enables
                    // the button at once instead of after the full minute.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.onFinish();
                    }
                }

                @Override
                public void onNetworkError(String errorMsg) {
                    showfailure(errorMsg);
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<Result<String>> call, Throwable t) {
                    showfailure("请求验证码失败");
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.onFinish();
                    }
                }
            });
        });
        serviceTV.setOnClickListener(v -> {
            Intent intent = new Intent(RegistActivity.this, WebViewActivity.class);
            // Opens the service terms in WebViewActivity, passing the address under the "url"
            // extra.
            intent.putExtra("url", "https://www.baidu.com");
            startActivity(intent);
        });
        backBtn.setOnClickListener(v -> {
            ActivityHelper.finishActivity(RegistActivity.this);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick runs on the destroyed screen, and set to null so late request
        // callbacks skip it.
        mTimer.cancel();
        mTimer = null;

    }
}
