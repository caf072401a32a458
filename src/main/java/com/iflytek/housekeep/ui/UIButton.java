/*
 * A plain Button subclass that adds no behaviour and offers only the layout-inflation constructor.
 */
package com.iflytek.housekeep.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 布局中使用的按钮
 */
public class UIButton extends Button {

    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
