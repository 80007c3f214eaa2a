/*
 * Stand-in for the pull-to-refresh library's list (see PullToRefreshBase): a ListView that can be
 * pulled at either end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        // The real library passes the layout's XML attributes to its inner list; this one gets
        // none of them.
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    @Override
    protected boolean isAtStart() {
        return refreshableView.getChildCount() == 0 || refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    protected boolean isAtEnd() {
        int last = refreshableView.getChildCount() - 1;
        return last < 0 || refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
                && refreshableView.getChildAt(last).getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }
}
