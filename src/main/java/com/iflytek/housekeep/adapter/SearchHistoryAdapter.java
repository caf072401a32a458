/*
 * Shows saved search terms, one ServiceHistoryBean name per near_search_history_item row. Rows are
 * recycled through a ViewHolder tag; that holder class is public and exposes getName, which reads
 * back the text currently displayed, so a click handler given only the row view can recover the
 * term from its tag.
 */
package com.iflytek.housekeep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.ServiceHistoryBean;
import com.iflytek.housekeep.dao.ServiceHistoryDao;

import java.util.List;

/**
 * 搜索历史列表，每行的 tag 为 ViewHolder（取搜索词用 getName）
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private List<ServiceHistoryBean> mDatas;
    private LayoutInflater mInflater;

    public SearchHistoryAdapter(List<ServiceHistoryBean> datas, Context context, ServiceHistoryDao dao) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.near_search_history_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.near_history_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mDatas.get(position).getName());
        return convertView;
    }

    /**
     * Public, unlike the other adapters' holders, so code outside this adapter can cast a row's
     * tag to it.
     */
    public static class ViewHolder {
        TextView name;

        public String getName() {
            // Reads the TextView rather than the bean, so it returns whatever text the row last
            // displayed.
            return name.getText().toString();
        }
    }
}
