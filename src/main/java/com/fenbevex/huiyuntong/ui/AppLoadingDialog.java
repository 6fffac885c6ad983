/*
 * Shows a full-width, centered loading dialog with a wave progress view. startAnim shows it and
 * starts the wave, and stopAnim stops the wave and dismisses it. setDegree updates the shown
 * percentage in between.
 */
package com.fenbevex.huiyuntong.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fenbevex.huiyuntong.R;

import me.itangqi.waveloadingview.WaveLoadingView;

public class AppLoadingDialog extends Dialog{

    private WaveLoadingView waveLoadingView;

    public AppLoadingDialog(Context context) {
        super(context);
        init();
    }

    protected void init(){
        Window window = getWindow();
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_loading_view);
        setCanceledOnTouchOutside(false);

        waveLoadingView = findViewById(R.id.wave_loading_view);

        // Zero padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();

        //设置window的宽高和属性
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.BottomInAndOutStyle;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void startAnim(){
        this.show();
        waveLoadingView.startAnimation();
    }

    public void stopAnim(){
        waveLoadingView.cancelAnimation();
        this.dismiss();
    }

    public void setDegree(int degree){
        // For 40, the center shows "40%" and the wave level is set to 40.
        waveLoadingView.setCenterTitle(degree + "%");
        waveLoadingView.setProgressValue(degree);
    }
}
