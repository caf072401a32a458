/*
 * Lists saved addresses for a list view, one row per address text, and reuses recycled rows.
 */
package com.iflytek.housekeep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.AddressInfoBean;

import java.util.ArrayList;

/**
 * 历史地址列表，每行显示完整地址
 */
public class AddressHistoryAdapter extends BaseAdapter {

    private ArrayList<AddressInfoBean> mDatas;
    private LayoutInflater mInflater;

    public AddressHistoryAdapter(ArrayList<AddressInfoBean> datas, Context context) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With no list, the view shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row's place rather than the address.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only for a new row and then always overwrites the text, since a reused row
        // keeps the previous address.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.appoint_address_item, parent, false);
        }
        TextView detail = (TextView) convertView.findViewById(R.id.appoint_addr_detail);
        detail.setText(mDatas.get(position).getDetailAddr());
        return convertView;
    }
}
