/*
 * Launch screen that decides where the app starts. If the privacy agreement was accepted on an
 * earlier launch, a message is posted after a delay; otherwise an agreement dialog is shown and
 * accepting it posts the message at once. The handler callback then routes by the first-launch
 * flag, a saved login and the last user type, starts that screen and finishes the splash.
 */
package com.fenbevex.huiyuntong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenbevex.huiyuntong.Helper.ActivityHelper;
import com.fenbevex.huiyuntong.Helper.SharePerfencesHelper;
import com.fenbevex.huiyuntong.Helper.ToastHelper;
import com.fenbevex.huiyuntong.Helper.UserHelper;
import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.base.BaseActivity;
import com.fenbevex.huiyuntong.callback.FeedBack;
import com.fenbevex.huiyuntong.enums.UserType;
import com.fenbevex.huiyuntong.util.ScreenUtils;
import com.fenbevex.huiyuntong.util.StringUtil;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends BaseActivity {
    private static final int DELAY_TIMEINTERVAL = 3000;//欢迎页延迟时间
    private static final String IS_FIRST_TIME = "isFirstTime";
    private static final String LAST_TIME_USER_TYPE ="LAST_TIME_USER_TYPE";
    private static final String isAgree ="isAgree";
    // 创建Handler对象，用来执行延迟操作
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            getSharedPreferences("sp_config", MODE_PRIVATE).getBoolean(IS_FIRST_TIME, true);
            Intent intent;
            //判断是否是第一次进入应用
            if (SharePerfencesHelper.getIsFirst(SplashActivity.this)) {
                //使用sharedPreferences 记录
                SharePerfencesHelper.setIsFirst(SplashActivity.this);//记录已经是第一次了

                //先去选角色，然后再去登陆界面
                intent = new Intent(SplashActivity.this, UserTypeChoose.class);
            } else {
                //查找用户的缓存
                if(UserHelper.getInstance().isLogin()){
                    // A cached logged-in user skips login entirely.
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }else {
                    //用户没有登录
                    String type  = SharePerfencesHelper.getLastUserType(SplashActivity.this);
                    // With no saved user type the user picks a role again.
                    if(StringUtil.isEmpty(type)){
                       //没有最后一场登录记录呀，重新选择用户的登录方式
                        intent = new Intent(SplashActivity.this, UserTypeChoose.class);
                    }else {
                        // The saved type picks the matching login screen: driver to code login,
                        // cargo owner to password login, business to business code login.
                        if(type.equals(UserType.DRIVER.getValue())){
                            intent = new Intent(SplashActivity.this, CodeLoginActivity.class);
                        }else if(type.equals(UserType.CARGOER.getValue())){
                            intent = new Intent(SplashActivity.this, PasswordLoginActivity.class);
                        }else if(type.equals(UserType.BUSSNIESS.getValue())){
                            intent = new Intent(SplashActivity.this,BusinessCodeLoginActivity.class);
                        }else {
                            intent = null;
                        }
                    }
                }
            }
            startActivity(intent);
            ActivityHelper.finishActivity(SplashActivity.this);
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here because the Handler is not subclassed.
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if(isAgree()){
            // Agreement was accepted before, so routing happens after 2000 ms.
            handler.sendMessageDelayed(Message.obtain(), 2000);
        }else {
            showDialog();
        }

    }

    /**
     * Reads the consent flag that setAgree stores when the dialog is accepted.
     */
    private boolean isAgree() {
       return SharePerfencesHelper.getAgree(this);
    }

    private void showDialog() {
        AgreementDialog dialog = new AgreementDialog(this);
        dialog.createView(this,R.layout.agreement_dialog);
        dialog.show();
        // The dialog is sized after show() to 80% of each screen dimension, e.g. a 1080 by 1920
        // pixel screen gives 864 by 1536.
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        int dialogWidth =((int) (width * 0.8));
        int dialogHeight = ((int) (height * 0.8));
        dialog.getWindow().setLayout(dialogWidth,dialogHeight);
        dialog.click(new FeedBack() {
            @Override
            public void onSuccess(Object data) {
                // Analytics are initialised only after consent, and the consent is then saved so
                // later launches skip the dialog.
                UMConfigure.init(SplashActivity.this, "YOUR_UMENG_APPKEY"
                        , "own", UMConfigure.DEVICE_TYPE_PHONE, "");
                SharePerfencesHelper.setAgree(SplashActivity.this);
                // Routed without delay, since the dialog has already held the user on this screen.
                handler.sendMessage(Message.obtain());
            }

            @Override
            public void onFailure(String msg) {
                // Refusing only shows a toast here; no message is posted, so no routing happens.
                ToastHelper.showMessageOn(SplashActivity.this,"不同意隐私政策无法使用APP");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A user who leaves during the delay is not routed afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
