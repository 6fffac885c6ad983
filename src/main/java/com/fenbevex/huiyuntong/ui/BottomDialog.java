/*
 * Shows a bottom dialog with two choices and a cancel button. The two-argument constructor gives
 * the same listener to both choice buttons, so that listener tells them apart by view id. Cancel
 * only dismisses the dialog.
 */
package com.fenbevex.huiyuntong.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.base.BottomDialogBase;

import java.util.List;

public class BottomDialog extends BottomDialogBase {
    @BindView(R.id.user_type_first_btn)
    public Button first_btn;
    @BindView(R.id.user_type_second_btn)
    public Button second_btn;
    @BindView(R.id.cancel_choose_btn)
    public Button cancelBtn;
    private View.OnClickListener onClickListener;
    public BottomDialog(Context context) {
        super(context);
    }
    public BottomDialog(Context context, View.OnClickListener onClickListener){
        // first_btn and second_btn are used right after super(context) returns, so they must
        // already be bound by then.
        super(context);
        this.onClickListener = onClickListener;
        this.first_btn.setOnClickListener(onClickListener);
        this.second_btn.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.user_type_choose);
        ButterKnife.bind(this);
        this.cancelBtn.setOnClickListener(view-> this.dismiss());
    }

    public void setTitle(List<String> options){
        // Labels change only for a list of exactly two entries; null or any other size leaves them
        // as they are.
        if(options != null && options.size() == 2){
            this.first_btn.setText(options.get(0));
            this.second_btn.setText(options.get(1));
        }
    }
}
