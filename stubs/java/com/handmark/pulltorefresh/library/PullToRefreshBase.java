// Stand-in for the pull-to-refresh library fork: wraps a refreshable view; a drag of PULL_DISTANCE px from its top (down) or bottom (up) calls OnRefreshListener2 on release.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** 松手时至少拖动的距离（像素） */
    public static final int PULL_DISTANCE = 60;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final int mTouchSlop;
    /**
     * The mode starts as PULL_FROM_START whatever the layout says, whereas the library reads the
     * starting mode from its ptrMode layout attribute.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mDownY;
    /** 0 未拖动，1 下拉，-1 上拉 */
    private int mDragDirection;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内部视图是否已在顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 内部视图是否已在底部 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** 布局中写在本控件里的子视图放进内部视图 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** 本替身刷新中内部视图总可滚动，设置不起作用 */
    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Only the flag is cleared here, whereas the library also scrolls its refresh header back out
     * of sight.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event);
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragDirection = 0;
                return mMode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event);
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - mDownY;
                int direction = mDragDirection;
                mDragDirection = 0;
                // A refresh fires on release past a fixed 60 px, so a 59 px pull does nothing and
                // no header is shown. The library instead compares the pull with its header's
                // height and shows that header while pulling.
                if (direction == 1 && dy >= PULL_DISTANCE || direction == -1 && -dy >= PULL_DISTANCE) {
                    callRefreshListener(direction);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    /** 刷新中不再响应拉动 */
    private void checkDrag(MotionEvent event) {
        if (mDragDirection != 0 || mRefreshing) {
            return;
        }
        float dy = event.getY() - mDownY;
        if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
            mDragDirection = 1;
        } else if (-dy > mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
            mDragDirection = -1;
        }
    }

    private void callRefreshListener(int direction) {
        mRefreshing = true;
        if (mOnRefreshListener2 == null) {
            return;
        }
        if (direction == 1) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        } else {
            mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }
}
