/*
 * Entry screen where the user picks one of three roles. Each tap writes the role and its login
 * method onto the shared CurrentLoginUserTypeHelper singleton, then opens the matching login
 * screen. ButterKnife must bind the three panel fields before any listener is attached, so binding
 * runs right after setContentView. A private routine can also request version details through
 * UpdaterHelper, showing a loading message first and a result message from its callback.
 */
package com.fenbevex.huiyuntong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbevex.huiyuntong.Helper.CurrentLoginUserTypeHelper;
import com.fenbevex.huiyuntong.Helper.UpdaterHelper;
import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.base.BaseActivity;
import com.fenbevex.huiyuntong.callback.CallBack;
import com.fenbevex.huiyuntong.enums.LoginType;
import com.fenbevex.huiyuntong.enums.UserType;

//用户类型选择页面
public class UserTypeChoose extends BaseActivity {

    @BindView(R.id.choose_driver)
    public LinearLayout choose_driver_ll;

    @BindView(R.id.choose_cargo)
    public LinearLayout choose_cargo_ll;

    @BindView(R.id.choose_bussiness)
    public LinearLayout choose_bussiness_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_type_choose);
        // Fills the @BindView fields from the inflated layout; without it all three fields stay
        // null and the setOnClickListener calls below throw NullPointerException.
        ButterKnife.bind(this);

        choose_bussiness_ll.setOnClickListener(v -> {
            // Role and login method are set before startActivity, so the helper already holds them
            // when the next screen is launched; business uses password login.
            CurrentLoginUserTypeHelper.getInstance().userType = UserType.BUSSNIESS;
            CurrentLoginUserTypeHelper.getInstance().loginType = LoginType.PWD_LOGIN;
            startActivity(new Intent(UserTypeChoose.this, BusinessCodeLoginActivity.class));
        });

        choose_cargo_ll.setOnClickListener(v -> {
            CurrentLoginUserTypeHelper.getInstance().userType = UserType.CARGOER;
            CurrentLoginUserTypeHelper.getInstance().loginType = LoginType.PWD_LOGIN;
            startActivity(new Intent(UserTypeChoose.this, PasswordLoginActivity.class));
        });

        choose_driver_ll.setOnClickListener(v -> {
            CurrentLoginUserTypeHelper.getInstance().userType = UserType.DRIVER;
            // Driver is the only role sent to code login; the other two set PWD_LOGIN.
            CurrentLoginUserTypeHelper.getInstance().loginType = LoginType.CODE_LOGIN;
            startActivity(new Intent(UserTypeChoose.this, CodeLoginActivity.class));
        });
    }

    private void updateVersion() {
        // The loading message goes up before the request starts, and one of the two callback
        // methods below then shows a message for the outcome.
        showLoading("正在获取最新版本信息");
        UpdaterHelper.getInstance().getAppVersion(UserTypeChoose.this, new CallBack() {
            @Override
            public void onSuccess() {
                showSuccess("获取版本信息成功");
            }

            @Override
            public void onFailure() {
                showSuccess("获取版本信息失败");
            }
        });
    }
}
