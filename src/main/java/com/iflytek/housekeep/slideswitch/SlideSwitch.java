/*
 * Draws an on/off switch whose state is the view's selected flag. A click flips the flag through
 * setState, which redraws, and then tells the listener which way it went.
 */
package com.iflytek.housekeep.slideswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.housekeep.R;

/**
 * 开关：点击切换开/关（开时为选中状态），并通知 SlideListener
 */
public class SlideSwitch extends View implements View.OnClickListener {

    public interface SlideListener {
        void open();

        void close();
    }

    private SlideListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Does not call the listener, so setting the state from code fires neither open nor close.
     */
    public void setState(boolean isOpen) {
        setSelected(isOpen);
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Flipped before the listener runs, so open or close sees the new state.
        setState(!isSelected());
        if (listener != null) {
            if (isSelected()) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        // 底色：开为主题色，关为灰色
        paint.setColor(getResources().getColor(isSelected() ? R.color.app_bar_bg : R.color.gray));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // 滑块：开在右，关在左
        paint.setColor(Color.WHITE);
        // The knob centre sits h/2 from the right edge when on and from the left edge when off,
        // with radius h/2 - 3, which leaves a 3 px rim. Example: h 40 and w 80 give centre x 60
        // when on, 20 when off, and radius 17.
        canvas.drawCircle(isSelected() ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
