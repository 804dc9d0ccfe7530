/*
 * A ListView that watches its own scrolling and asks a registered listener for more items when
 * scrolling comes to rest with the last row in view. onScroll records where the visible window
 * ends and how many items exist, and onScrollStateChanged compares the two once the state turns
 * idle. On a match it sets the loading flag, switches the footer to its loading state and calls
 * onLoadMore. Nothing in this class sets loading back to false, so no further request fires until
 * the owner resets it.
 */
package com.seldenix.ssp.ad.impl.expressfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.seldenix.ssp.ad.widget.LoadMoreFooterView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * One past the last visible position, so it equals totalItemCount exactly when the final row
     * is on screen; the footer added in init is part of that count.
     */
    public int lastVisibleItem;
    public int totalItemCount;
    /**
     * Blocks repeated onLoadMore calls while a request is pending.
     */
    public boolean loading = false;
    public LoadMoreListener loadMoreListener;
    public LoadMoreFooterView footerView;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The list acts as its own scroll listener, so calling setOnScrollListener later would replace
     * it and stop load-more from triggering.
     */
    public final void init() {
        setOnScrollListener(this);

        footerView = new LoadMoreFooterView(getContext());
        addFooterView(footerView);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Request more items once scrolling stops at the end of the list
        if (lastVisibleItem == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
            if (loadMoreListener != null && !loading) {
                loading = true;
                footerView.showLoading();
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 7, visible 3 and total 10 give 10, which matches the total and makes
        // the next idle state request more.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
