/*
 * Shows filter options as nearby_select_item rows with a name, a highlight and a check mark, both
 * driven by each bean's isSelected flag. getDatas hands back the adapter's own list, so callers
 * can flip flags on the same objects the rows are drawn from and then refresh.
 */
package com.iflytek.housekeep.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.near.select.NearRightSelectItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选弹窗的选项列表（两级弹窗的右侧）：名称，选中项打勾并高亮
 */
public class NearRightSelectAdapter extends BaseAdapter {
    private ArrayList<NearRightSelectItemBean> mDatas;
    private LayoutInflater mInflater;

    public NearRightSelectAdapter(ArrayList<NearRightSelectItemBean> datas, Activity act) {
        mDatas = datas;
        mInflater = LayoutInflater.from(act);
    }

    /** 列表顺序与显示的一致 */
    public List<NearRightSelectItemBean> getDatas() {
        // Returns the stored list itself, not a copy; changing it changes what the adapter draws.
        return mDatas;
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nearby_select_item, parent, false);
        }
        NearRightSelectItemBean bean = mDatas.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(bean.getName());
        // 弹窗只清除上次选中项的数据标记，所以每行都按数据画
        title.setSelected(bean.isSelected());
        // INVISIBLE rather than GONE keeps the check mark's space, so a row keeps the same layout
        // whether or not it is selected.
        convertView.findViewById(R.id.selected).setVisibility(bean.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
