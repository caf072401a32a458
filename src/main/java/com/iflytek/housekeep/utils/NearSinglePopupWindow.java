/*
 * Full-screen popup showing one list of NearRightSelectItemBean entries over a tinted backdrop;
 * tapping the backdrop dismisses it. Tapping a row marks the item selected, writes its name into
 * the supplied TextView, tells the optional listener the id, name and position, then dismisses.
 * mLastSelectedData holds the current choice so that the next click or updateCurrentItem can clear
 * its flag first.
 */
package com.iflytek.housekeep.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.adapter.NearServiceSelectAdapter;
import com.iflytek.housekeep.bean.near.select.NearRightSelectItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列表选择弹窗，选中项的名称显示在传入的TextView上
 * <p>
 * 如需监听选择结果，调用{@link #setOnItemSelectedListener(NearTwoListPopupWindow.OnItemSelectedListener)}
 * </p>
 */
public class NearSinglePopupWindow extends PopupWindow {

    private ArrayList<NearRightSelectItemBean> mDatas;
    private TextView mTitle;
    private Activity mAct;
    private NearTwoListPopupWindow.OnItemSelectedListener mListener;
    private View mBgView;
    
    /**
     * Leaves the views, adapter and data unset; only the three-argument constructor builds the
     * content.
     */
    public NearSinglePopupWindow() {
    }

    public NearSinglePopupWindow(TextView title, ArrayList<NearRightSelectItemBean> data, Activity act) {
        this.mTitle = title;
        this.mDatas = data;
        this.mAct = act;
        // initPopup reads mAct and mDatas, so they must be assigned before it runs.
        initPopup();
    }

    private View mSelectedView;
    protected void initPopup() {
        
        View v = LayoutInflater.from(mAct).inflate(R.layout.near_popup2, null);
        mListLayout = (LinearLayout) v.findViewById(R.id.list_layout);
        mListView = (ListView) v.findViewById(R.id.listView);
        mListView.setOnItemClickListener(new RightOnItemClickListener());
        mBgView = v.findViewById(R.id.pop_bg);
        mBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x96333333));
        
        // 数据较多时限制列表高度
        if (mDatas.size()>8) {
            WindowManager mWindowManager = mAct.getWindowManager();  
            Display display = mWindowManager.getDefaultDisplay();
            float scale = 0.8f;
            int height = (int) (display.getWidth()*scale);
            ViewGroup.LayoutParams lp = mListLayout.getLayoutParams();
            lp.height = height;
        }

        mAdapter = new NearServiceSelectAdapter(mDatas, mAct);
        mListView.setAdapter(mAdapter);
        
    }
    
    
    public void setBgAlpha(float alpha) {
    }
    
    

    public void notifyDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Selects an item by its name from outside, for example to restore an earlier choice. If no
     * name matches, position stays 0 and the first item becomes selected. Only the item flags
     * change here, not the visible row of the new item.
     */
    public void updateCurrentItem(String title) {
        if (mLastSelectedData != null) {
            mLastSelectedData.setIsSelected(false);
        }
        View selcetView = mListView.getSelectedView();
        
        if (selcetView != null) {
            selcetView.findViewById(R.id.selected).setVisibility(View.INVISIBLE);
            selcetView.findViewById(R.id.title).setSelected(false);
        }
        
        int position = 0;
        List<NearRightSelectItemBean> datas = mAdapter.getDatas();
        if (datas != null) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                NearRightSelectItemBean item = datas.get(i);
                if (title.equals(item.getName())) {
                    position = i;
                    break;
                }
            }
            
            mLastSelectedData = mAdapter.getDatas().get(position);
            mLastSelectedData.setIsSelected(true);
        }
    }

    private NearServiceSelectAdapter mAdapter;
    private ListView mListView;
    private LinearLayout mListLayout;
    

    private NearRightSelectItemBean mLastSelectedData;

    /**
     * The listener is optional; row clicks still update the title and dismiss the popup without
     * one.
     */
    public void setOnItemSelectedListener(NearTwoListPopupWindow.OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * position indexes the adapter's list directly. The clicked row's view is updated at once, but
     * the previous selection only has its data flag cleared.
     */
    class RightOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mLastSelectedData != null) {
                mLastSelectedData.setIsSelected(false);
            }
            view.findViewById(R.id.selected).setVisibility(View.VISIBLE);
            view.findViewById(R.id.title).setSelected(true);
            
            mLastSelectedData = mAdapter.getDatas().get(position);
            mTitle.setText(mLastSelectedData.getName());
            mLastSelectedData.setIsSelected(true);
            if (mListener != null) {
                mListener.onSelected(mLastSelectedData.getId(), mLastSelectedData.getName(), position);
            }
            dismiss();
        }

    }
}
