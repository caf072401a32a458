/*
 * Binds CommentInfoBean items to near_comment_item rows with user name, star rating, comment time
 * and text. Rows are recycled through a ViewHolder kept in the view tag, and each call rewrites
 * all four views from the bean at the position. The comment time is shown exactly as the bean
 * gives it; nothing here formats it.
 */
package com.iflytek.housekeep.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.near.CommentInfoBean;
import com.iflytek.housekeep.ui.StarView;

import java.util.ArrayList;

/**
 * 评论列表：用户、评分、时间、内容
 */
public class NearCommentAdapter extends BaseAdapter {
    private ArrayList<CommentInfoBean> mDatas;
    private Activity mAct;

    public NearCommentAdapter(ArrayList<CommentInfoBean> datas, Activity act) {
        mDatas = datas;
        mAct = act;
    }

    @Override
    public int getCount() {
        // A null list is treated as no comments, so the list shows empty instead of failing.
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
            // Inflating into parent with attachToRoot false applies the parent's layout params
            // without adding the row; the ListView attaches the returned view itself.
            convertView = LayoutInflater.from(mAct).inflate(R.layout.near_comment_item, parent, false);
            holder = new ViewHolder();
            holder.user = (TextView) convertView.findViewById(R.id.near_comment_user);
            holder.star = (StarView) convertView.findViewById(R.id.near_comment_star);
            holder.time = (TextView) convertView.findViewById(R.id.near_comment_time);
            holder.content = (TextView) convertView.findViewById(R.id.near_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentInfoBean bean = mDatas.get(position);
        holder.user.setText(bean.getUserName());
        holder.star.setRating(bean.getScore());
        holder.time.setText(bean.getCommentTime());
        holder.content.setText(bean.getComments());
        return convertView;
    }

    static class ViewHolder {
        TextView user;
        StarView star;
        TextView time;
        TextView content;
    }
}
