/*
 * Logs in a business user with a mobile number and a verification code. The code button checks the
 * number, locks itself for 60 seconds and requests a code. The login button checks both fields and
 * sends them; on success it stores the user, marked as business type, saves that type, opens the
 * main screen and closes both this screen and the user-type chooser. A bottom dialog built by
 * confirmView lets the user switch to the password or code login screens, and onDestroy stops the
 * timer and unbinds the views.
 */
package com.fenbevex.huiyuntong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenbevex.huiyuntong.Helper.ActivityHelper;
import com.fenbevex.huiyuntong.Helper.SharePerfencesHelper;
import com.fenbevex.huiyuntong.Helper.ToastHelper;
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

public class BusinessCodeLoginActivity extends BaseActivity {

    @BindView(R.id.mobile_et)
    public EditText mobileET;
    @BindView(R.id.code_et)
    public EditText codeET;
    @BindView(R.id.code_btn)
    public Button codeBtn;
    @BindView(R.id.login_btn)
    public Button loginBtn;
    @BindView(R.id.switch_user_btn)
    public Button switchBtn;
    @BindView(R.id.regist_tv)
    public TextView registTV;
    private Unbinder unbinder;
    private BottomDialog bottomDialog;
    /**
     * Declared before countDownTimer so that the timer's initializer reads 60000 rather than the
     * default 0.
     */
    private long timeInterval = 60 * 1000;


    /**
     * Counts 60 seconds in 1-second ticks, keeping the code button disabled and grey while it runs
     * and restoring it when it finishes.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(timeInterval, 1000) {//总时长+结束时回调对象、间隔时间
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left; for example, 42500 ms gives "42s".
            codeBtn.setText(millisUntilFinished / 1000 + "s");
            codeBtn.setBackgroundColor(getResources().getColor(R.color.none_acount));
            codeBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {//结束后回调此方法
            codeBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            codeBtn.setText("获取验证码");
            codeBtn.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_code_login);
        // Views are bound after setContentView, and the unbinder is kept for onDestroy.
        this.unbinder = ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        this.registTV.setVisibility(View.INVISIBLE);

        this.codeBtn.setOnClickListener(view -> {

            if (!StringUtil.isMobile(this.mobileET.getText().toString()) ) {
                showToast(R.string.wrong_mobile);
                return;
            }

            // The timer starts before the request is sent, so the button stays locked for the full
            // minute even if the request fails.
            this.countDownTimer.start();

            showLoading("正在请求验证码");
            MyNet.getInstance().businessSendMessage(mobileET.getText().toString(),
                    "login", "", new ResponseCallBack<Result<String>>() {
                        @Override
                        public void onSucceed(Response<Result<String>> response) {
                            showSuccess("请求验证码成功");
                        }

                        @Override
                        public void onFailed(String msg, String code) {
                            // A failure answer shows its message both as a toast and in the
                            // failure indicator.
                            ToastHelper.showMessageOn(BusinessCodeLoginActivity.this, msg);
                            showfailure(msg);

                        }

                        @Override
                        public void onNetworkError(String message) {
                            showfailure(message);
                        }

                        @Override
                        public void onFailure(Call<Result<String>> call, Throwable t) {
                            showfailure("请求验证码失败");

                        }
                    });
        });

        this.loginBtn.setOnClickListener(view -> {

            if (!StringUtil.isMobile(this.mobileET.getText().toString()) ) {
                showToast(R.string.wrong_mobile);
                return;
            }
            if (StringUtil.isEmpty(this.codeET.getText().toString()) ) {
                showToast(R.string.null_code);
                return;
            }

            // The button label also switches to the waiting text, and each of the four outcomes
            // below sets it back to 登录.
            showLoading(StringUtil.stringFromResource(R.string.logining_waiting, this));
            this.loginBtn.setText(StringUtil.stringFromResource(R.string.logining_waiting, this));
            // Kept here: the views are unbound if the screen is left before the answer.
            String mobile = this.mobileET.getText().toString();
            Button button = this.loginBtn;

            MyNet.getInstance().businessLogin(this.mobileET.getText().toString(),
                    this.codeET.getText().toString(), new ResponseCallBack<Result<UserBean>>() {
                        @Override
                        public void onSucceed(Response<Result<UserBean>> response) {
                            Result<UserBean> result = response.body();
                            // The returned user is tagged with the business type and given the
                            // number typed here before it is stored as the current user.
                            result.getData().setType(UserType.BUSSNIESS.getValue());
                            result.getData().setMobile(mobile);
                            UserHelper.getInstance().setUserBean(result.getData());

                            showSuccess(R.string.login_success);
                            button.setText("登录");

                            // The type saved here is the business type set just above.
                            SharePerfencesHelper.setLastUserType(BusinessCodeLoginActivity.this,UserHelper.getInstance().getUserBean().getType());

                            Intent intent = new Intent(BusinessCodeLoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Both the type chooser and this screen are finished, which leaves the
                            // main screen.
                            ActivityHelper.finishActivity(UserTypeChoose.class);
                            ActivityHelper.finishActivity(BusinessCodeLoginActivity.class);
                        }
                        @Override
                        public void onFailed(String msg, String code) {
                            showfailure(msg);
                            button.setText("登录");
                        }

                        @Override
                        public void onNetworkError(String message) {
                            showfailure(message);
                            button.setText("登录");
                        }

                        @Override
                        public void onFailure(Call<Result<UserBean>> call, Throwable t) {
                            showfailure("登录失败");
                            button.setText("登录");
                        }
                    });

        });

        this.switchBtn.setOnClickListener(view -> {

            // bottomDialog exists by then, since confirmView runs at the end of onCreate, before
            // any click can arrive.
            this.bottomDialog.show();
        });

        confirmView();
    }

    public void confirmView(){
        // One listener serves both choice buttons. The first opens password login and any other id
        // opens code login; both paths finish this screen before the dialog is dismissed.
        this.bottomDialog = new BottomDialog(this, view->{
            if(view.getId() == R.id.user_type_first_btn){
                Intent intent = new Intent(this, PasswordLoginActivity.class);
                startActivity(intent);
                ActivityHelper.finishActivity(this);
            }
            else{
                Intent intent = new Intent(this, CodeLoginActivity.class);
                startActivity(intent);
                ActivityHelper.finishActivity(this);
            }
            this.bottomDialog.dismiss();
        });
        List<String> options = new LinkedList<>();
        // Order matters: the first label goes on the first button, which leads to password login.
        options.add("货主");
        options.add("司机");
        this.bottomDialog.setTitle(options);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed so that it does not outlive its activity's
        // window.
        if(this.bottomDialog != null && bottomDialog.isShowing()){
            this.bottomDialog.dismiss();
        }
        // The timer is cancelled before unbinding, so no later tick writes to codeBtn after it has
        // been cleared.
        this.countDownTimer.cancel();
        this.countDownTimer = null;
        // Clears every bound view field.
        this.unbinder.unbind();
    }
}
