/*
 * A title bar for the top of a page, built entirely in code: a white "back" text pinned to the
 * left edge and a single-line white title centred in the bar. Tapping the back text calls the
 * hosting Activity's onBackPressed, so it behaves like the system back key. The initial title
 * comes from the layout's android:text attribute, and setTitleText replaces it later.
 */
package com.iflytek.housekeep.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.utils.DensityUtil;

/**
 * 页面顶部标题栏：左边“返回”（按返回键的效果），中间标题。
 * 布局里可用 android:text 给出标题，代码里用 setTitleText 修改。
 */
public class TopBarView extends RelativeLayout {

    /**
     * Namespace used to read standard android: attributes straight from the AttributeSet, because
     * this view declares no styleable of its own.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private TextView mTitleView;

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default colour is applied only when the layout gave no background, so a background
        // set in XML always wins.
        if (getBackground() == null) {
            setBackgroundResource(R.color.app_bar_bg);
        }
        // A minimum height of 48dp rather than a fixed height, so a layout may still make the bar
        // taller.
        setMinimumHeight(DensityUtil.dip2px(context, 48));

        TextView backView = new TextView(context);
        backView.setText("返回");
        backView.setTextColor(Color.WHITE);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        backView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(context, 12);
        backView.setPadding(padding, 0, padding, 0);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backView, backParams);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context is not always an Activity (for example, a ContextWrapper); in
                // that case the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);

        // 布局中的 android:text 作为初始标题（字符串或 @string 引用）
        if (attrs != null) {
            // A value of 0 means android:text is not a resource reference. The literal text is
            // then used, and if the attribute is absent that text is null and the title starts
            // empty.
            int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (textRes != 0) {
                mTitleView.setText(textRes);
            } else {
                mTitleView.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
        }
    }

    /**
     * Sets the title from code. It can be called at any time after construction, because
     * mTitleView is created in the constructor.
     */
    public void setTitleText(String text) {
        mTitleView.setText(text);
    }
}
