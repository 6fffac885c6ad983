/*
 * Full-screen popup with two choice buttons and a cancel button, drawn over a dimmed background.
 * The caller passes one click listener, which both choice buttons share, so it must tell them
 * apart by the clicked view. The popup closes on cancel, or when a touch ends above the banner
 * view in the layout. setTitle can relabel the two choice buttons after construction.
 */
package com.fenbevex.huiyuntong.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fenbevex.huiyuntong.R;

import java.util.List;

public class UserTypeChoosePopWindow extends PopupWindow {

    private View view;
    private Context context;
    private Button first_btn;
    private Button second_btn;

    public UserTypeChoosePopWindow(Context context, View.OnClickListener listener) {
        view = LayoutInflater.from(context).inflate(R.layout.user_type_choose, null);
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a release above the banner's top edge dismisses: with a top of 1200,
                // lifting at y 900 closes the popup, while lifting at y 1300 leaves it open.
                int height = v.findViewById(R.id.pop_view_banner).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including down and move
                // events, which never dismiss.
                return true;
            }
        });
        first_btn = view.findViewById(R.id.user_type_first_btn);
        second_btn = view.findViewById(R.id.user_type_second_btn);
        first_btn.setOnClickListener(listener);
        second_btn.setOnClickListener(listener);
        Button cancel_btn = view.findViewById(R.id.cancel_choose_btn);
        cancel_btn.setOnClickListener(v -> {
            dismiss();
        });
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // ARGB black with alpha 0xb0 (176 of 255), shown behind the content as a dim overlay.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        this.setAnimationStyle(R.style.pop_choose);
    }

    public void setTitle(List<String> titles) {
        // Labels change only when exactly two titles are given; null or any other count leaves
        // both buttons as they were.
        if (titles != null && titles.size() == 2) {
            first_btn.setText(titles.get(0));
            second_btn.setText(titles.get(1));
        }
    }
}
