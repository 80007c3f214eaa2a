/*
 * Stand-in for the pull-to-refresh library, which no registry serves: a layout around a scrolling
 * view. Dragging down by PULL_DP while the view is at its start calls onPullDownToRefresh, dragging
 * up while it is at its end calls onPullUpToRefresh (in Mode.BOTH); a line of text shows until
 * onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_DP = 48;

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    private final TextView indicator;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new TextView(context);
        indicator.setVisibility(GONE);
        addView(indicator, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isAtStart();

    protected abstract boolean isAtEnd();

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        indicator.setVisibility(GONE);
    }

    /** 1 for a pull down at the start, -1 for a pull up at the end, 0 for neither. */
    private int pull(float dy, float distance) {
        if (dy > distance && isAtStart()) {
            return 1;
        }
        return dy < -distance && mode == Mode.BOTH && isAtEnd() ? -1 : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // Any move toward an edge the list is already at is taken from it here, with none of the
        // real library's touch-slop threshold; PULL_DP is checked only on release.
        return !refreshing && event.getActionMasked() == MotionEvent.ACTION_MOVE && pull(event.getY() - downY, 0) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
            int pull = pull(event.getY() - downY, PULL_DP * getResources().getDisplayMetrics().density);
            if (pull != 0) {
                refreshing = true;
                // Unlike the real library, no header follows the finger while dragging; only this
                // line of text appears, and only after release.
                indicator.setText(pull > 0 ? "正在刷新..." : "正在加载...");
                indicator.setVisibility(VISIBLE);
                if (pull > 0) {
                    listener.onPullDownToRefresh(this);
                } else {
                    listener.onPullUpToRefresh(this);
                }
            }
        }
        return true;
    }
}
