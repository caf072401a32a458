/*
 * A RelativeLayout subclass that adds nothing beyond the inflation constructor and a LayoutParams
 * type built from a width and a height.
 */
package com.iflytek.housekeep.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 布局中使用的 RelativeLayout，排列方式同 RelativeLayout
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        /**
         * Adds no fields; both sizes go straight to RelativeLayout.LayoutParams.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
