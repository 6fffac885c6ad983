/*
 * A screen that loads the intent's "url" extra in a WebView and closes when its back button is
 * pressed.
 */
package com.fenbevex.huiyuntong.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.base.BaseActivity;

/**
 * Shows the page given as extra "url"; the back button closes it.
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.web_back_btn)
    public ImageButton backBtn;
    @BindView(R.id.web_view)
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Must come after setContentView, because ButterKnife finds the bound views in the layout
        // just set; before it, both fields are null.
        ButterKnife.bind(this);
        webView.loadUrl(getIntent().getStringExtra("url"));
        backBtn.setOnClickListener(v -> finish());
    }
}
