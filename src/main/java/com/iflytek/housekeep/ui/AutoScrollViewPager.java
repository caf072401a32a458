/*
 * Advances the pager one page per interval on the main thread, because scrollTask posts itself
 * again every time it runs. startAutoScroll starts that chain and stopAutoScroll removes it.
 */
package com.iflytek.housekeep.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的 ViewPager：startAutoScroll 后每隔 interval 毫秒翻到下一页（adapter 无限循环，不用回到第一页）。
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Reposted even when no page changed, so scrolling begins on its own once an adapter
            // with more than one page is set.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The interval is read at each post, so a new value applies from the next post.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** 开始自动翻页（没有 adapter 时先等着，有了再翻） */
    public void startAutoScroll() {
        // Removing any pending post first keeps repeated calls from running two chains at once.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }
}
