/*
 * A vertical picker that draws the adapter's labels as rows around a highlighted middle row. Drags
 * and flings move scrollingOffset through doScroll, which turns every full row of offset into a
 * change of currentItem. When motion stops, justify animates the remaining offset to the nearest
 * row and finishScrolling resets it. The animator Runnable drives both the fling and the snap from
 * one Scroller at roughly 16ms per frame. Listeners are told once when scrolling starts and once
 * when it finishes.
 */
package com.iflytek.housekeep.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.iflytek.housekeep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，中间一行为当前项
 */
public class AbWheelView extends View {

    /**
     * 滚动开始与结束的监听
     */
    public interface AbOnWheelScrollListener {
        void onScrollingStarted(AbWheelView wheel);

        void onScrollingFinished(AbWheelView wheel);
    }

    // 动画每帧间隔（毫秒）
    private static final int FRAME_DELAY = 16;
    // 对齐到整行的时长（毫秒）
    private static final int JUSTIFY_DURATION = 300;
    // 默认字号，按 xhdpi 设计稿的像素
    private static final int DEFAULT_TEXT_SIZE = 36;

    /**
     * Nothing is drawn or scrolled until an adapter with at least one item is set.
     */
    private AbStringWheelAdapter2 adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private Drawable centerSelectDrawable;
    private List<AbOnWheelScrollListener> scrollingListeners = new ArrayList<AbOnWheelScrollListener>();

    private TextPaint valuePaint;
    private int itemHeight;
    private int selectColor;
    private int normalColor;

    // 当前项相对中间一行的偏移，正数表示向下
    private int scrollingOffset;
    /**
     * True from the first drag or fling until finishScrolling, so each gesture sends exactly one
     * started and one finished notification.
     */
    private boolean isScrollingPerformed;
    /**
     * Tells the animator which phase is running: when the Scroller ends during a fling the rows
     * are snapped, and when it ends during the snap scrolling finishes.
     */
    private boolean justifying;
    /**
     * The finger position already turned into scroll, kept as a float so that sub-pixel movement
     * is not lost.
     */
    private float lastTouchedY;
    /**
     * The Scroller reports positions measured from 0, so the previous frame's value is kept and
     * only the difference is applied.
     */
    private int lastScrollY;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    public AbWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        selectColor = getResources().getColor(R.color.black);
        normalColor = getResources().getColor(R.color.darkgray);
        setValueTextSize(DEFAULT_TEXT_SIZE);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (getItemsCount() == 0) {
                    return false;
                }
                startScrolling();
                lastScrollY = 0;
                // Scroller offsets start at 0 and the bounds are roughly unlimited; the ends of a
                // non-cyclic list are enforced in doScroll, which stops the scroller.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                removeCallbacks(animator);
                postDelayed(animator, FRAME_DELAY);
                return true;
            }
        });
    }

    public void setAdapter(AbStringWheelAdapter2 adapter) {
        this.adapter = adapter;
        // 新数据比原来少时，当前项落在最后一项
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = count > 0 ? count - 1 : 0;
        }
        scrollingOffset = 0;
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            currentItem = 0;
        } else if (cyclic) {
            // The double modulo wraps negative indexes too: index -1 with 5 items gives (-1 % 5 +
            // 5) % 5 = 4.
            currentItem = (index % count + count) % count;
        } else {
            currentItem = Math.max(0, Math.min(index, count - 1));
        }
        scrollingOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * 显示的行数
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * 字号，按 xhdpi 设计稿的像素，随屏幕密度缩放
     */
    public void setValueTextSize(int size) {
        // Sizes are given as xhdpi pixels, so they are halved and then scaled by density: 36 at
        // density 3 gives a 54px font.
        valuePaint.setTextSize(size * getResources().getDisplayMetrics().density / 2);
        // A row is 2.2 text heights, for example (int)(54 * 2.2) = 118px. The floor of 1 keeps the
        // divisions in doScroll and onDraw from dividing by zero.
        itemHeight = Math.max(1, (int) (valuePaint.getTextSize() * 2.2f));
        requestLayout();
        invalidate();
    }

    /**
     * 中间选中行的背景
     */
    public void setCenterSelectDrawable(Drawable drawable) {
        centerSelectDrawable = drawable;
        invalidate();
    }

    public void addScrollingListener(AbOnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * 停止滚动并停在当前项上；滚动中则通知监听滚动结束
     */
    public void finishScrolling() {
        scroller.forceFinished(true);
        removeCallbacks(animator);
        justifying = false;
        // The offset is zeroed even if motion was interrupted part-way, so the view always stops
        // exactly on currentItem.
        scrollingOffset = 0;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            // The listeners are iterated over a copy, so a listener may add listeners during its
            // callback without breaking the loop.
            for (AbOnWheelScrollListener listener : new ArrayList<AbOnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (AbOnWheelScrollListener listener : new ArrayList<AbOnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * 滚动 delta 像素，每满一行换一次当前项
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only whole rows move the selection. A
        // positive delta (dragging down) moves to earlier items. Example with itemHeight 100 and
        // currentItem 3: an offset of 30 plus a delta of 150 gives 180, so steps is 1, the item
        // becomes 2 and the offset becomes 80.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (cyclic) {
            pos = (pos % count + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= steps * itemHeight;
        currentItem = pos;
        if (!cyclic) {
            // 两端最多拉出半行，快速滑动到头即停
            int half = itemHeight / 2;
            // Example with itemHeight 100 at item 0: a delta of 250 leaves an offset of 250, which
            // is clamped to 50. Stopping the scroller ends a fling there, and justify then pulls
            // the offset back to 0.
            if ((pos == 0 && scrollingOffset > half) || (pos == count - 1 && scrollingOffset < -half)) {
                scrollingOffset = scrollingOffset > 0 ? half : -half;
                scroller.forceFinished(true);
            }
        }
        invalidate();
    }

    /**
     * 对齐到最近的一行
     */
    private void justify() {
        int count = getItemsCount();
        int half = itemHeight / 2;
        int target = 0;
        // The snap goes to a neighbouring row only when more than half a row is showing and that
        // row exists. Example with itemHeight 100: an offset of 70 targets 100, a scroll of +30,
        // which doScroll turns into currentItem - 1 with offset 0. An offset of 30 scrolls -30
        // back to the current row.
        if (scrollingOffset > half && (cyclic || currentItem > 0)) {
            target = itemHeight;
        } else if (scrollingOffset < -half && (cyclic || currentItem < count - 1)) {
            target = -itemHeight;
        }
        int delta = target - scrollingOffset;
        // With nothing to move, the end of the gesture is reported immediately instead of running
        // an empty animation.
        if (count == 0 || delta == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // The snap runs through the same animator as a fling, so frames reach doScroll in the same
        // way and the item changes when the offset reaches a full row.
        scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        removeCallbacks(animator);
        postDelayed(animator, FRAME_DELAY);
    }

    /**
     * A fling ends by calling justify; the snap ends by calling finishScrolling. Pending posts are
     * always removed before a new one is posted, so only one frame chain runs at a time.
     */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // After a fling stops, any partial row is always snapped.
            if (more && !scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Events are consumed even when there is nothing to scroll, so the gesture does not
            // fall through to views behind the wheel.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                // Touching down halts any fling or snap that is running, so the finger takes over
                // from the current position.
                scroller.forceFinished(true);
                removeCallbacks(animator);
                justifying = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchedY);
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                    // The tracked position advances only by the whole pixels applied, so a
                    // fraction of a pixel carries into the next move.
                    lastTouchedY += delta;
                }
                break;
            default:
                break;
        }
        // Every event goes to the detector so that it can recognise a fling on the final event. If
        // it reports a fling, the animator runs it and snaps afterwards.
        boolean fling = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (!fling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        // The height shows exactly visibleItems rows, for example 5 × 118 = 590px plus padding,
        // unless the parent's constraints override it.
        int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int centerY = getHeight() / 2;
        if (centerSelectDrawable != null) {
            centerSelectDrawable.setBounds(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2);
            centerSelectDrawable.draw(canvas);
        }
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // Places the text baseline so that the glyphs are centred vertically on each row's y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Labels are ellipsized to the inner width minus half a row.
        float textWidth = width - getPaddingLeft() - getPaddingRight() - itemHeight / 2;
        // One extra row is drawn on each side so that rows sliding in at the edges appear during
        // scrolling. With 5 visible rows, k runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Each row's centre follows the live scroll offset, so rows move smoothly between item
            // changes.
            int y = centerY + k * itemHeight + scrollingOffset;
            int distance = Math.abs(y - centerY);
            // 离中间一行越远越淡，中间一行为选中色
            if (distance < itemHeight / 2 || (distance == itemHeight / 2 && y > centerY)) {
                valuePaint.setColor(selectColor);
            } else {
                valuePaint.setColor(normalColor);
                // Alpha fades linearly from 255 at the centre to 60 at the view's edge. Example
                // with centerY 295 and distance 118: 255 - 195 × 118 / 295 = 177.
                valuePaint.setAlpha(Math.max(60, 255 - 195 * distance / Math.max(1, centerY)));
            }
            CharSequence text = TextUtils.ellipsize(adapter.getItem(index), valuePaint, Math.max(0, textWidth),
                    TextUtils.TruncateAt.END);
            canvas.drawText(text.toString(), getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f,
                    y + baseline, valuePaint);
        }
    }
}
