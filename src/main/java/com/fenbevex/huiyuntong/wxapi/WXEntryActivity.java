/*
 * Receives callbacks from the WeChat Open SDK. On creation and on each new intent it builds an API
 * object, registers the app and passes the current intent to the SDK, which calls back onReq or
 * onResp. A response shows its extra message as a toast, then opens MainActivity and closes this
 * screen.
 */
package com.fenbevex.huiyuntong.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbevex.huiyuntong.Helper.ToastHelper;
import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.ui.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData reads getIntent(), so the new intent must be stored first; otherwise the SDK
        // would parse the intent that first created the activity.
        this.setIntent(intent);
        initData();
    }

    public void initData()
    {
        api= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The SDK parses the intent and calls onReq or onResp on this activity.
        api.handleIntent(getIntent(),this);
    }
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * The cast has no type check, so every response delivered here is expected to be a
     * WXLaunchMiniProgram.Resp.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Result of launching the mini program: show its message, then return to the main screen
        WXLaunchMiniProgram.Resp res = (WXLaunchMiniProgram.Resp) baseResp;
        String extraData =res.extMsg;
        ToastHelper.showMessageOn(getApplicationContext(),extraData);
        startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
        // Finishing after starting MainActivity removes this entry screen from the back stack.
        WXEntryActivity.this.finish();

    }
}
