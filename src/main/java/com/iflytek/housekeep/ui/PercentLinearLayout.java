/*
 * A LinearLayout that only adds the constructor used for inflation from layout XML, with no
 * behaviour of its own.
 */
package com.iflytek.housekeep.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 布局中使用的 LinearLayout，排列方式同 LinearLayout
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
