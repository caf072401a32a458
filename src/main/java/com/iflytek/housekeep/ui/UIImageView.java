/*
 * A plain ImageView subclass that adds no behaviour and offers only the layout-inflation
 * constructor.
 */
package com.iflytek.housekeep.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 布局中使用的图片按钮
 */
public class UIImageView extends ImageView {

    public UIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
