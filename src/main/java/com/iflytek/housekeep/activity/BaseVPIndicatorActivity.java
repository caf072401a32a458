/*
 * Base screen with a title bar, a row of page titles, a sliding indicator bar and a ViewPager.
 * onCreate first calls the subclass hooks initFragment and fillDatas, then builds one equal-width
 * title per fragment, sets a FragmentPagerAdapter over mFragmentList and listens to paging.
 * Scrolling moves the indicator continuously by the fractional page, and settling on a page
 * recolors the titles. The title count comes from the fragment list, so mTitles must follow the
 * same order.
 */
package com.iflytek.housekeep.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标题栏 + 页标题 + 指示条 + ViewPager 的页面基类。
 * 子类在 initFragment 里往 mFragmentList 放页面，在 fillDatas 里给出同样顺序的 mTitles。
 */
public class BaseVPIndicatorActivity extends BaseActivity {

    /** 标题栏文字 */
    protected TextView mTopbarTitleView;
    /**
     * The adapter reads this list live in getCount and getItem, so the pages are exactly what
     * initFragment adds.
     */
    protected List<Fragment> mFragmentList = new ArrayList<Fragment>();
    protected String[] mTitles;
    protected ViewPager mViewPager;

    private LinearLayout mTitleLayout;
    private View mIndicator;
    private TextView[] mTitleViews;
    /** 指示条宽度：每页标题宽度的 1/percent（1 为同宽） */
    private int mIndicatorWidthPercent = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home2_indicator_activity);
        mTopbarTitleView = (TextView) findViewById(R.id.home2_title);
        mTitleLayout = (LinearLayout) findViewById(R.id.home2_titles);
        mIndicator = findViewById(R.id.home2_indicator);
        mViewPager = (ViewPager) findViewById(R.id.home2_pager);

        // Order matters: the hooks must fill both lists before initTitles sizes its views from
        // mFragmentList and before the adapter is set.
        initFragment();
        fillDatas();
        initTitles();
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position plus positionOffset is a fractional page, e.g. halfway from page 1 to
                // page 2 gives 1.5, so the indicator follows the finger.
                moveIndicator(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }
        });
        // ViewPager does not report the initial page as selected, so the first title is
        // highlighted here by hand.
        selectTitle(0);
        updateIndicator();
    }

    /** 子类把页面加入 mFragmentList */
    protected void initFragment() {
    }

    /** 子类给出 mTitles，第 i 个标题对应第 i 个页面 */
    protected void fillDatas() {
    }

    /**
     * Sets the indicator to a fraction of one tab, e.g. percent 2 gives half a tab; zero or below
     * gives width 0. The bar is resized and repositioned at once.
     */
    protected void setIndicatorWidthPercent(int percent) {
        mIndicatorWidthPercent = percent;
        updateIndicator();
    }

    private void initTitles() {
        // One title per fragment; mTitles is only indexed, so a missing title gives blank text and
        // extra titles are ignored.
        mTitleViews = new TextView[mFragmentList.size()];
        for (int i = 0; i < mTitleViews.length; i++) {
            TextView tv = new TextView(this);
            tv.setText(mTitles != null && i < mTitles.length ? mTitles[i] : "");
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row equally among the titles.
            mTitleLayout.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mTitleViews[i] = tv;
        }
    }

    private void selectTitle(int position) {
        for (int i = 0; i < mTitleViews.length; i++) {
            // The selected title uses tab_text_color and all others use black.
            mTitleViews[i].setTextColor(getResources().getColor(i == position ? R.color.tab_text_color : R.color.black));
        }
    }

    private int tabWidth() {
        // Each tab gets an equal share of diaplayWidth, e.g. 1080 over 3 pages gives 360; an empty
        // list returns 0 and so avoids dividing by zero.
        return mFragmentList.isEmpty() ? 0 : diaplayWidth / mFragmentList.size();
    }

    private void updateIndicator() {
        if (mIndicator == null) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIndicator.getLayoutParams();
        // Integer division: a 360-pixel tab with percent 3 gives 120.
        lp.width = mIndicatorWidthPercent > 0 ? tabWidth() / mIndicatorWidthPercent : 0;
        mIndicator.setLayoutParams(lp);
        moveIndicator(mViewPager.getCurrentItem());
    }

    /** 指示条停在第 page 页标题的正下方（page 可带小数，跟随滑动） */
    private void moveIndicator(float page) {
        int width = mIndicator.getLayoutParams().width;
        // The left edge of the page's tab plus half the leftover space centers the bar, e.g. page
        // 1, tab 360, width 120 gives 360 + 120 = 480.
        mIndicator.setTranslationX(page * tabWidth() + (tabWidth() - width) / 2);
    }
}
