// Stand-in for the XRecyclerView library (not served by any registry): a support RecyclerView
// whose refresh and load-more fire the LoadingListener.
// - Refresh: refresh(), or a downward pull of at least 60dp that starts while the list is at its
//   top (pull refresh enabled). It fires onRefresh unless a refresh is already running.
// - Load more: when the list scrolls (onScrolled with a forward move) or comes to rest
//   (onScrollStateChanged IDLE) and the last item of the adapter is on screen, onLoadMore fires,
//   unless load more is disabled, a refresh or load is running, or setNoMore(true) was called.
// - refreshComplete() ends both states and clears "no more" (the app calls it after every page
//   response, refresh or load-more); setNoMore(true) ends loading and stops further load-more
//   until the next refresh.
// Left out: the header/footer views with their arrow, progress animations and footer texts
// (the settings are kept but nothing is drawn); the adapter is set as given, not wrapped.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_DISTANCE_DP = 60f;

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;

    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private int arrowImageResId;
    private String loadingText;
    private String noMoreText;

    private boolean pullStartedAtTop;
    private float pullStartY;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        arrowImageResId = resId;
    }

    public void setFootViewText(String loading, String noMore) {
        loadingText = loading;
        noMoreText = noMore;
    }

    /** Starts a refresh as a finished pull would: onRefresh fires unless one is running. */
    public void refresh() {
        if (!pullRefreshEnabled || loadingListener == null || refreshing) {
            return;
        }
        refreshing = true;
        noMore = false;
        loadingListener.onRefresh();
    }

    /** Ends a refresh or a load-more; the list may load more again. */
    public void refreshComplete() {
        refreshing = false;
        loadingMore = false;
        noMore = false;
    }

    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = ev.getY();
                pullStartedAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - pullStartY;
                float needed = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pullStartedAtTop && !canScrollVertically(-1) && pulled >= needed) {
                    refresh();
                }
                pullStartedAtTop = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartedAtTop = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dx > 0 || dy > 0) {
            loadMoreIfAtEnd();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            loadMoreIfAtEnd();
        }
    }

    private void loadMoreIfAtEnd() {
        if (loadingListener == null || !loadingMoreEnabled || refreshing || loadingMore || noMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (layoutManager == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int lastShown = NO_POSITION;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child != null) {
                lastShown = Math.max(lastShown, getChildAdapterPosition(child));
            }
        }
        if (lastShown == adapter.getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
