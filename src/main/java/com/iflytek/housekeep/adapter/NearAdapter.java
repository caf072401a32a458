/*
 * Binds a list of NearCompanyItemBean to near_company_item rows showing image, name, star rating,
 * address and distance. getView inflates a row only when the ListView has none to recycle, caches
 * its child views in a ViewHolder stored as the row tag, and then refills every field from the
 * bean at that position. The list is kept by reference, not copied, so changes the caller makes to
 * it appear once the adapter is told the data changed.
 */
package com.iflytek.housekeep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.near.NearCompanyItemBean;
import com.iflytek.housekeep.ui.StarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 服务商列表：图片、名称、评分、地址、距离
 */
public class NearAdapter extends BaseAdapter {
    /**
     * Same list instance the caller passed in; it may be null, which getCount treats as empty.
     */
    private List<NearCompanyItemBean> mDatas;
    private LayoutInflater mInflater;

    public NearAdapter(List<NearCompanyItemBean> datas, Context context) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when no recycled row is available; otherwise its tag already
        // holds the ViewHolder built in this branch.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.near_company_item, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.near_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.near_item_name);
            holder.star = (StarView) convertView.findViewById(R.id.near_item_star);
            holder.address = (TextView) convertView.findViewById(R.id.near_item_address);
            holder.distance = (TextView) convertView.findViewById(R.id.near_item_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NearCompanyItemBean bean = mDatas.get(position);
        holder.name.setText(bean.getName());
        holder.star.setRating(bean.getScore());
        holder.address.setText(bean.getAddress());
        holder.distance.setText(bean.getDistance());
        // Every view, including the image, is reset for this position, so a recycled row shows
        // nothing left over from its previous item.
        ImageLoader.getInstance().displayImage(bean.getImgUrl(), holder.img);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView img;
        TextView name;
        StarView star;
        TextView address;
        TextView distance;
    }
}
