/*
 * Lays out one button per hot search word from left to right and wraps to a new line when the next
 * button would pass the inner width. onMeasure and onLayout walk the children with the same rules,
 * so the measured height and the placement agree. initView rebuilds the children and forwards
 * clicks to the listener.
 */
package com.iflytek.housekeep.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.HotSearchBean;

import java.util.List;

/**
 * 热门搜索词：每个词一个按钮，一行放不下时换行
 */
public class HotSearchLayout extends ViewGroup {
    private OnHotItemClickListener mListener;
    private int mSpace;

    public interface OnHotItemClickListener {
        void onHotItemClicked(View itemView, int position, String text);
    }

    public HotSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp gap, in pixels, used both between buttons and between lines.
        mSpace = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setHotItemClickListener(OnHotItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 按列表重建全部搜索词
     */
    public void initView(List<HotSearchBean> datas) {
        // Every call replaces all existing buttons with the new list.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < datas.size(); i++) {
            // Copied into a final variable so each click handler reports its own index.
            final int position = i;
            final TextView item = (TextView) inflater.inflate(R.layout.near_hot_item, this, false);
            item.setText(datas.get(i).getSearchedName());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onHotItemClicked(v, position, item.getText().toString());
                    }
                }
            });
            addView(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Measuring AT_MOST the inner width caps a button at the width of one line.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 test keeps the first button on a line from wrapping, so a line is never
            // empty. Example: with inner width 300, gap 8 and button widths 100, 120 and 90, x
            // becomes 108 and then 236. Since 236 + 90 = 326 > 300, the third button starts a new
            // line.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpace;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The total is the lines above, plus the last line's height, plus padding; with no
        // children it is the padding alone.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same wrapping walk as onMeasure. A change to one must be matched in the other, or
        // buttons fall outside the measured height.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpace;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
