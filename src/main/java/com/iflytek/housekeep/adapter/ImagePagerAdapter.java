/*
 * Supplies a ViewPager with banner images and keeps a caption in step with the current page. Every
 * page position folds into the list through getPosition. instantiateItem builds a fresh ImageView
 * with a placeholder and lets the activity's image loader fill it, destroyItem removes it, and
 * setPrimaryItem updates the caption.
 */
package com.iflytek.housekeep.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.bean.HomeImageDataBean;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

/**
 * 首页轮播图：显示前 count 张图片，当前页的标题写到 titleView。
 * 总是无限循环：页数取很大的值，第 position 页显示第 position % count 张。
 */
public class ImagePagerAdapter extends PagerAdapter {

    private BaseActivity context;
    private ArrayList<HomeImageDataBean> list;
    private int count;
    private TextView titleView;

    public ImagePagerAdapter(BaseActivity context, ArrayList<HomeImageDataBean> list, int count, TextView titleView) {
        this.context = context;
        this.list = list;
        // Never shows more banners than the list holds; for example, count 5 with 3 items gives 3.
        this.count = Math.min(count, list.size());
        this.titleView = titleView;
    }

    /** 首页只传 true，轮播总是无限循环 */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        return this;
    }

    private int getPosition(int position) {
        // For example, with count 3, page 7 shows item 1 and page 9 shows item 0.
        return position % count;
    }

    @Override
    public int getCount() {
        // With count 0 the pager has no pages, so getPosition's modulo is reached only when count
        // is positive.
        return count == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomeImageDataBean item = list.get(getPosition(position));
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder is visible until the loader delivers the banner image.
        imageView.setImageResource(R.drawable.home_banner);
        context.mImageLoader.displayImage2(item.imgUrl, new ImageViewAware(imageView), context.mOption);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The caption view is optional; without it, page changes only swap images.
        if (titleView != null) {
            titleView.setText(list.get(getPosition(position)).title);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, which is also why
        // isViewFromObject compares identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
