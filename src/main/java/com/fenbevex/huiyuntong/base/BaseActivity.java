/*
 * Shared behaviour for the app's screens. onCreate adds the activity to ActivityHelper's list and
 * onDestroy removes it, so it is tracked only while alive. One loading dialog is held at a time:
 * showLoading replaces it, showSuccess and showfailure dismiss it before their toast, and
 * onDestroy dismisses it so it does not outlive the window. loginOut clears the user, opens the
 * splash screen and finishes this activity.
 */
package com.fenbevex.huiyuntong.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbevex.huiyuntong.Helper.ActivityHelper;
import com.fenbevex.huiyuntong.Helper.ToastHelper;
import com.fenbevex.huiyuntong.Helper.UserHelper;
import com.fenbevex.huiyuntong.ui.SplashActivity;

/**
 * Base of every screen: registers it with ActivityHelper, shows toasts and a loading dialog, and
 * signs the user out.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    public String stringFromResource(int id) {
        return getResources().getString(id);
    }

    public void showToast(String message) {
        ToastHelper.showMessageOn(this, message);
    }

    public void showToast(int id) {
        showToast(stringFromResource(id));
    }

    public void showLoading(String message) {
        // Dismisses the earlier dialog first, so repeated calls never stack dialogs.
        dismissLoading();
        loadingDialog = ProgressDialog.show(this, null, message);
    }

    public void showLoading(int id) {
        showLoading(stringFromResource(id));
    }

    public void showSuccess(String message) {
        dismissLoading();
        showToast(message);
    }

    public void showSuccess(int id) {
        showSuccess(stringFromResource(id));
    }

    public void showfailure(String message) {
        dismissLoading();
        showToast(message);
    }

    public void showfailure(int id) {
        showfailure(stringFromResource(id));
    }

    /**
     * Does nothing to a missing or already hidden dialog, and clears the field either way.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Clears the signed-in user and goes back to the splash screen, which routes to a login screen.
     */
    public void loginOut() {
        UserHelper.getInstance().loginOut();
        startActivity(new Intent(this, SplashActivity.class));
        // Only this screen is finished; ActivityHelper closes no other screen here.
        ActivityHelper.finishActivity(this);
    }
}
