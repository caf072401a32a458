/*
 * Draws five stars in a row. Every star is painted grey first, and then its lit share is painted
 * orange through a clip rectangle, so a rating of 3.5 lights three and a half stars. setRating
 * clamps the value and redraws, and makeStar rebuilds the single shared path for each star.
 */
package com.iflytek.housekeep.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.housekeep.R;

/**
 * 评分星星：五颗星，按分数（0-5）点亮
 */
public class StarView extends View {

    private static final int STAR_COUNT = 5;

    private float rating;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path star = new Path();
    private int onColor;
    private int offColor;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = getResources().getColor(R.color.orange);
        offColor = getResources().getColor(R.color.gray);
    }

    public void setRating(float rating) {
        // Clamped to the range 0 to 5; for example, 7 becomes 5 and -1 becomes 0.
        this.rating = Math.max(0, Math.min(rating, STAR_COUNT));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认每颗星 16dp，间隔 4dp
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (16 * density);
        int width = STAR_COUNT * size + (STAR_COUNT - 1) * (int) (4 * density) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Five stars plus four gaps of a quarter star make six star widths, so size is w / 6
        // unless the height is smaller. Example: w 120 and h 30 give size 20 and gap 5.
        float size = Math.min(h, w / (STAR_COUNT + (STAR_COUNT - 1) / 4f));
        float gap = size / 4;
        float top = getPaddingTop() + (h - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            makeStar(left, top, size);
            paint.setColor(offColor);
            canvas.drawPath(star, paint);
            // 分数落在这颗星上的部分点亮
            float part = Math.max(0, Math.min(1, rating - i));
            if (part > 0) {
                // Saving and restoring the canvas undoes the clip, so the next star is not cut.
                canvas.save();
                canvas.clipRect(left, top, left + size * part, top + size);
                paint.setColor(onColor);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void makeStar(float left, float top, float size) {
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;
        star.reset();
        // Ten points 36 degrees apart, starting straight up, alternate between outer tips and
        // inner corners at 0.4 of the radius. Every point is moved down by a tenth of the radius.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle) + outer * 0.1f);
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
