/*
 * Backs a list of WeChatBean entries, filling each row's image and title from the bean at that
 * position.
 */
package com.fenbevex.huiyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.bean.WeChatBean;

import java.util.List;

/**
 * Rows of mini program entries, each with its image and title.
 */
public class WeChatAdapter extends ArrayAdapter<WeChatBean> {
    /**
     * Layout inflated for each new row; it must contain item_image and item_title.
     */
    private final int resource;

    public WeChatAdapter(Context context, int resource, List<WeChatBean> beans) {
        super(context, resource, beans);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so only new rows are inflated; attachToRoot false gives the
        // row the parent's layout params without adding it twice.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        WeChatBean bean = getItem(position);
        ((ImageView) view.findViewById(R.id.item_image)).setImageResource(bean.getImage());
        ((TextView) view.findViewById(R.id.item_title)).setText(bean.getTitle());
        return view;
    }
}
