/*
 * Feeds a list view with area options, one text row per item, and reuses recycled rows.
 */
package com.iflytek.housekeep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.AreaComboboxBean;

import java.util.ArrayList;

/**
 * 区域（区县、街道、社区）选项列表，每行显示名称
 */
public class AddressCityAdapter extends BaseAdapter {

    private ArrayList<AreaComboboxBean> mDatas;
    private LayoutInflater mInflater;

    public AddressCityAdapter(ArrayList<AreaComboboxBean> datas, Context context) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is nothing to recycle; the text is set every time
        // because a recycled row still holds the old name.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.appoint_area_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.appoint_area_name);
        name.setText(mDatas.get(position).text);
        return convertView;
    }
}
