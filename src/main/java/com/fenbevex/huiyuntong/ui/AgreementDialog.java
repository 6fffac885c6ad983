/*
 * Shows a dialog the user cannot cancel, holding a web page and two buttons, and reports the
 * user's choice through a FeedBack. A caller first inflates and binds the layout with createView,
 * then calls click to load the page and store the callback. Either button dismisses the dialog and
 * then calls the callback, so click must have run before a button is pressed.
 */
package com.fenbevex.huiyuntong.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.callback.FeedBack;

public class AgreementDialog extends Dialog{
    @BindView(R.id.agreement_view)
    public WebView webView;
    @BindView(R.id.positive)
    public Button positiveBtn;
    @BindView(R.id.negtive)
    public Button cancelBtn;

    private FeedBack feedBack;

    protected AgreementDialog(Context context){
        super(context, R.style.AgreementDialog);
        // The back key and outside taps cannot close the dialog, so only the two buttons end it.
        setCancelable(false);
    }

    public View createView(Context context, int resource){
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(resource, null);

        setContentView(view);

        // Binding must follow setContentView, because the views are looked up in the dialog
        // window's decor view.
        ButterKnife.bind(this);
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementDialog.this.dismiss();
                AgreementDialog.this.feedBack.onFailure("取消");
            }
        });

        this.positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementDialog.this.dismiss();
                AgreementDialog.this.feedBack.onSuccess(null);
            }
        });

        return view;
    }

    public void click(FeedBack feedBack){
        String url = "https://statics.example/privacy_policy.html";
        this.webView.loadUrl(url);
        this.feedBack = feedBack;
    }
}
