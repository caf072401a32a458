/*
 * Lists service staff as rows with avatar, name, a one-line summary and star rating. getView
 * recycles rows through a ViewHolder tag and builds the summary with personInfo, which is public
 * and static so the same text can be produced outside the list from just an Activity and a
 * PersonerDetailObj. The avatar is loaded through the shared ImageLoader singleton.
 */
package com.iflytek.housekeep.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.near.PersonerDetailObj;
import com.iflytek.housekeep.ui.StarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 服务人员列表：头像、姓名、性别年龄籍贯工龄、评分
 */
public class NearPersonerAdapter extends BaseAdapter {
    private ArrayList<PersonerDetailObj> mDatas;
    /**
     * Kept both for inflating rows and for the string resources personInfo reads.
     */
    private Activity mAct;

    public NearPersonerAdapter(ArrayList<PersonerDetailObj> datas, Activity act) {
        mDatas = datas;
        mAct = act;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mAct).inflate(R.layout.near_personer_item, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.near_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.near_item_name);
            holder.info = (TextView) convertView.findViewById(R.id.near_item_info);
            holder.star = (StarView) convertView.findViewById(R.id.near_item_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonerDetailObj obj = mDatas.get(position);
        holder.name.setText(obj.getName());
        holder.info.setText(personInfo(mAct, obj));
        holder.star.setRating(obj.getScore());
        ImageLoader.getInstance().displayImage(obj.getImgUrl(), holder.img);
        return convertView;
    }

    /**
     * 如“女 45岁 安徽淮北 工龄8年”
     */
    public static String personInfo(Activity act, PersonerDetailObj obj) {
        // Sex code "1" maps to the male string and "2" to the female string; anything else,
        // including null, maps to an empty string, so the summary still formats with a blank first
        // field.
        String sex = "1".equals(obj.getSex()) ? act.getString(R.string.near_sex_man)
                : "2".equals(obj.getSex()) ? act.getString(R.string.near_sex_woman) : "";
        // Arguments fill near_person_info in the order sex, age, native place, work years, so the
        // resource's placeholders must follow that order.
        return act.getString(R.string.near_person_info, sex, obj.getAge(), obj.getNativePlace(), obj.getWorkYears());
    }

    static class ViewHolder {
        ImageView img;
        TextView name;
        TextView info;
        StarView star;
    }
}
