/*
 * Shows a full-screen two-level picker: a left list of entries and a right list holding the
 * children of the chosen left entry. The constructor stores the title view, the data and the
 * activity, then builds the views and adapters, with the first entry's children preloaded on the
 * right. Tapping a left entry that has children swaps the right list and keeps the popup open.
 * Tapping a leaf entry, or any right entry, writes its name into the title view, reports its id,
 * name and position to the single listener, and dismisses. The last selected view and beans are
 * kept in fields so the previous highlight can be cleared on the next tap.
 */
package com.iflytek.housekeep.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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
import com.iflytek.housekeep.adapter.NearLeftSelectAdapter;
import com.iflytek.housekeep.adapter.NearRightSelectAdapter;
import com.iflytek.housekeep.bean.near.select.NearLeftSelectItemBean;
import com.iflytek.housekeep.bean.near.select.NearRightSelectItemBean;
import com.iflytek.housekeep.ui.PercentRelativeLayout;

import java.util.ArrayList;

public class NearTwoListPopupWindow extends PopupWindow{
    private Activity mAct;
    /**
     * Title view inside the last tapped left row, kept so its selected state can be turned off
     * when another row is tapped.
     */
    private View mLeftLastSelectedView;
    private NearLeftSelectItemBean mLeftLastSelectedData;
    /**
     * Last tapped right bean; it may belong to an earlier left entry's child list and is unflagged
     * on the next right tap.
     */
    private NearRightSelectItemBean mRightLastSelectedData;
    private ListView mLeftListView;
    private ListView mRightListView;
    private ArrayList<NearLeftSelectItemBean> mDatas ;
    private NearRightSelectAdapter mRightAdapter ;
    private NearLeftSelectAdapter mLeftAdapter;
    private TextView mTitle;
    private LinearLayout mListLayout;
    private View mBgView;
    private OnItemSelectedListener mListener;

    /**
     * Builds no views and sets no fields; only the three-argument constructor runs initPopup.
     */
    public NearTwoListPopupWindow(){
        super();
    }

    public NearTwoListPopupWindow(TextView tv, ArrayList<NearLeftSelectItemBean> datas, Activity act){
        super();
        mTitle = tv;
        mDatas = datas;
        // All three fields must be set before initPopup, which reads mAct and mDatas; the data
        // list must be non-null because its size is read there.
        mAct = act;
        initPopup();
    }
    protected void initPopup() {
        View view = LayoutInflater.from(mAct).inflate(R.layout.near_popup1, null);
        mBgView = view.findViewById(R.id.pop_bg);
        // Tapping the backdrop area of the inflated layout dismisses the popup.
        mBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mListLayout = (LinearLayout)view.findViewById(R.id.list_layout);
        mLeftListView = (ListView)view.findViewById(R.id.select_left_listView);
        mLeftListView.setOnItemClickListener(new LeftOnItemClickListener());
        mRightListView = (ListView)view.findViewById(R.id.select_right_listView);
        mRightListView.setOnItemClickListener(new RightOnItemClickListener());

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x96333333));
        mLeftAdapter = new NearLeftSelectAdapter(mDatas, mAct);
        mLeftListView.setAdapter(mLeftAdapter);
        Log.d("NearPopupWindow", "initPopup mDatas size=" + mDatas.size());
        // With an empty list, adjustSize is skipped and the right list gets no adapter, so
        // mRightAdapter stays null until a left tap creates one.
        if(mDatas.size() != 0){
            adjustSize();
            NearLeftSelectItemBean nsb = mDatas.get(0);
            // If the first entry has no children, the right list is left without an adapter.
            if(nsb.hasChild()){
                mRightAdapter = new NearRightSelectAdapter(nsb.getChild(), mAct);
                mRightListView.setAdapter(mRightAdapter);
            }
        }
    }
    /**
     * Sizes the list container by entry count. Above eight entries the height is fixed to 92% of
     * the display width, cast down to an int: a 720-pixel-wide display gives 662 pixels. Eight or
     * fewer entries replace the params with full width and content height.
     */
    public void adjustSize(){
        if(mDatas.size() > 8){
            WindowManager mWindowManager = mAct.getWindowManager();
            Display display = mWindowManager.getDefaultDisplay();
            int height = (int)(display.getWidth() * 0.92f);
            // Changes the existing params object in place, so the container must already have
            // layout params.
            mListLayout.getLayoutParams().height = height;
        }
        else{
            mListLayout.setLayoutParams(new PercentRelativeLayout.LayoutParams(PercentRelativeLayout.LayoutParams.MATCH_PARENT, PercentRelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }
    class LeftOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Clearing is skipped when the same row is tapped again, since that row is marked
            // selected again below.
            if(mLeftLastSelectedView != null && mLeftLastSelectedView != view){
                mLeftLastSelectedView.setSelected(false);
            }
            if(mLeftLastSelectedData != null){
                mLeftLastSelectedData.setIsSelected(false);
            }
            // Only the row's title child is remembered and highlighted, not the whole row.
            mLeftLastSelectedView = view.findViewById(R.id.title);
            mLeftLastSelectedData = mDatas.get(position);
            // An entry with children keeps the popup open and shows them on the right; this tap is
            // not reported to the listener.
            if(mLeftLastSelectedData != null && mLeftLastSelectedData.hasChild()){
                mRightAdapter = new NearRightSelectAdapter(mLeftLastSelectedData.getChild(), mAct);
                mRightListView.setAdapter(mRightAdapter);
            }
            else{
                // The right list gets an empty list; clearing the shown one would delete the
                // children of the left entry it belongs to.
                if(mRightAdapter!= null){
                    mRightAdapter = new NearRightSelectAdapter(new ArrayList<NearRightSelectItemBean>(), mAct);
                    mRightListView.setAdapter(mRightAdapter);
                }
                // A leaf entry is a final choice: the title shows its name and the listener gets
                // the left list position.
                mTitle.setText(mLeftLastSelectedData.getName());
                if(mListener != null) mListener.onSelected(mLeftLastSelectedData.getId(), mLeftLastSelectedData.getName(), position);
                dismiss();
            }
            // These steps run even after dismiss, so the chosen entry stays flagged when the popup
            // is shown again with the same data.
            mLeftLastSelectedData.setIsSelected(true);
            mLeftLastSelectedView.setSelected(true);
            if(mRightAdapter != null){
                mRightAdapter.notifyDataSetChanged();
            }
        }
    }
    class RightOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only the previous bean's flag is cleared here; the popup dismisses after every right
            // tap, so no earlier row view is reset.
            if(mRightLastSelectedData != null){
                mRightLastSelectedData.setIsSelected(false);
            }
            // Marks the tapped row's indicator and title directly on the view.
            view.findViewById(R.id.selected).setVisibility(View.VISIBLE);
            view.findViewById(R.id.title).setSelected(true);
            TextView selectedItem = (TextView)view.findViewById(R.id.title);
            mTitle.setText(selectedItem.getText());

            // The position indexes whatever child list mRightAdapter holds; it matches the right
            // list because the two are always set together.
            mRightLastSelectedData = mRightAdapter.getDatas().get(position);
            mRightLastSelectedData.setIsSelected(true);
            if(mListener != null){
                // Position here is within the right list, not the index of the left entry.
                mListener.onSelected(mRightLastSelectedData.getId(), mRightLastSelectedData.getName(), position);
            }
            dismiss();
        }
    }


    /**
     * Refreshes both lists after the caller changes the bean data or selected flags; either
     * adapter may still be null.
     */
    public void notifyDataChanged(){
        Log.v("NearTwo", "---notifyDataChanged---");
        if(mRightAdapter != null) {
            mRightAdapter.notifyDataSetChanged();
        }
        if(mLeftAdapter != null) {
            mLeftAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Holds one listener; a later call replaces the earlier one, and null stops the reporting.
     */
    public void setOnItemSelectedListener(NearTwoListPopupWindow.OnItemSelectedListener listener){
        mListener = listener;
    }
    public static interface OnItemSelectedListener {
        /**
         * value receives the chosen bean's id and text its name; postion is the index within the
         * list that was tapped.
         */
        public void onSelected(String value, String text, int postion);
    }
}
