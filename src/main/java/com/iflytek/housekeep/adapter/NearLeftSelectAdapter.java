/*
 * Feeds the first-level names of a two-level filter popup into nearby_left_item rows. No
 * ViewHolder is used, so the title view is looked up on every call. The highlight comes only from
 * each bean's isSelected flag, so changing the selection means updating the beans and then
 * refreshing the adapter.
 */
package com.iflytek.housekeep.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.near.select.NearLeftSelectItemBean;

import java.util.ArrayList;

/**
 * 两级筛选弹窗的左侧列表：一级名称，选中项高亮
 */
public class NearLeftSelectAdapter extends BaseAdapter {
    private ArrayList<NearLeftSelectItemBean> mDatas;
    private LayoutInflater mInflater;

    public NearLeftSelectAdapter(ArrayList<NearLeftSelectItemBean> datas, Activity act) {
        mDatas = datas;
        mInflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only the text and the selected state below are
        // rewritten.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nearby_left_item, parent, false);
        }
        NearLeftSelectItemBean bean = mDatas.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(bean.getName());
        // 高亮由数据决定，复用的行不会留着上次的状态
        title.setSelected(bean.isSelected());
        return convertView;
    }
}
