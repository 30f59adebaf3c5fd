// Stand-in for the XRefreshView library, which no registry serves: pull to refresh handed on to androidx SwipeRefreshLayout.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull down refreshes: the listener gets onRelease, then onRefresh, and stopRefresh ends it. There
 * is no load-more footer: the app keeps load-more off, so onLoadMore is never called.
 */
public class XRefreshView extends SwipeRefreshLayout {
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean moveHeadWhenDisablePullRefresh = true;
    private long lastRefreshTime = -1;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // with refresh off the head only moves, and springs back
                if (!pullRefreshEnable || listener == null) {
                    setRefreshing(false);
                    return;
                }
                listener.onRelease(1f);
                listener.onRefresh(true);
            }
        });
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        setEnabled(pullRefreshEnable || moveHeadWhenDisablePullRefresh);
    }

    /**
     * Whether the head still follows a pull while refresh is off.
     */
    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
        moveHeadWhenDisablePullRefresh = moveHead;
        setEnabled(pullRefreshEnable || moveHeadWhenDisablePullRefresh);
    }

    public void setPullLoadEnable(boolean enable) {
        // no footer here, so load-more stays off whatever is asked
    }

    public void setMoveFootWhenDisablePullLoadMore(boolean moveFoot) {
        // no footer here to move
    }

    public void stopRefresh() {
        setRefreshing(false);
        lastRefreshTime = System.currentTimeMillis();
    }

    public void stopLoadMore() {
        // no footer here, so no load is ever running
    }

    /**
     * Time of the last finished refresh in milliseconds, -1 before the first.
     */
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void restoreLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    /**
     * Sets the scroll listener of the list inside this view.
     */
    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener scrollListener) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                ((AbsListView) child).setOnScrollListener(scrollListener);
            }
        }
    }

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        /**
         * @param direction greater than 0 for a pull down
         */
        void onRelease(float direction);
    }

    /**
     * Does nothing on each call; override the ones needed.
     */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }
    }
}
