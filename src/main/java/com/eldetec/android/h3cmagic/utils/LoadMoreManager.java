/*
 * Adds a hidden footer to a BaseQuickAdapter and calls OnLoadMoreListener.onLoadMore when the user
 * reaches the last row. A scroll listener covers lists long enough to scroll. A touch listener
 * covers lists that fit on screen, where an upward drag moves nothing. Both record
 * lastVisiablePos, and the scroll-idle event decides whether to load. isLoading then blocks
 * further triggers until resetLoadMore or setLoading(false), so init must run first and the owner
 * must reset after each load.
 */
package com.eldetec.android.h3cmagic.utils;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.h3c.android.h3cmagic.R;

/**
 * RecyclerView 加载更多管理器
 * @see OnLoadMoreListener 加载更多监听器
 */
public class LoadMoreManager {
    private RecyclerView recycler;
    private BaseQuickAdapter adapter;
    private boolean isLoading = false;
    /**
     * Set while real scrolling happens and cleared at idle; the touch path stays out of the way in
     * the meantime.
     */
    private boolean isOnScrolled = false;
    private boolean loadMoreIfNotFullPage = true;
    private View loadMoreView;
    /**
     * -1 means no trigger is pending; otherwise it is the last visible adapter position recorded
     * after a drag or a downward scroll.
     */
    private int lastVisiablePos = -1;
    /**
     * The last two Y samples of the current drag; null means not yet sampled.
     */
    private Float lastY = null;
    private Float nextY = null;
    private OnLoadMoreListener listener;

    public LoadMoreManager() {
    }

    public void init(RecyclerView recyclerView, BaseQuickAdapter adapter) {
        this.recycler = recyclerView;
        this.adapter = adapter;
        if (recycler != null && adapter != null) {
            initLoadMore();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initLoadMore() {
        @SuppressLint("InflateParams") View v = LayoutInflater.from(recycler.getContext()).inflate(R.layout.view_footer_view, null);
        loadMoreView = v.findViewById(R.id.footer_view);
        // INVISIBLE rather than GONE, so the footer row keeps its height while hidden.
        loadMoreView.setVisibility(View.INVISIBLE);
        adapter.addFooterView(v);
        recycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isLoading && !isOnScrolled && loadMoreIfNotFullPage) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The finger ended above where it was one sample earlier, an upward
                            // drag toward the end of the list, so the last visible row is recorded
                            // for the idle check.
                            if (lastY != null && nextY != null && nextY < lastY) {
                                if (recycler.getLayoutManager() != null) {
                                    if (recycler.getLayoutManager() instanceof LinearLayoutManager) {
                                        LinearLayoutManager manager = (LinearLayoutManager) recycler.getLayoutManager();
                                        lastVisiablePos = manager.findLastVisibleItemPosition();
                                    }
                                }
                            }
                            // Samples are cleared at the end of every gesture so the next drag
                            // starts fresh.
                            lastY = nextY = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (lastY == null) {
                                lastY = event.getY();
                            } else if (nextY == null) {
                                nextY = event.getY();
                            } else {
                                lastY = nextY;
                                nextY = event.getY();
                            }
                            break;
                    }
                } else {
                    lastY = nextY = null;
                }
                // Returning false leaves the event to the RecyclerView, so normal scrolling is
                // untouched.
                return false;
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!isLoading) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isOnScrolled = false;
                    }
                    // Only the last adapter position triggers, and the adapter's count includes
                    // the footer. Example: 20 rows plus the footer give a count of 21, so
                    // lastVisiablePos 20 starts loading and 19 does not.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiablePos != -1) {
                        if (lastVisiablePos + 1 == adapter.getItemCount()) {
                            startLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also reports zero deltas after layout passes; those are not user
                // scrolling and are ignored.
                if (isLoading || (dx == 0 && dy == 0)) {
                    return;
                }
                isOnScrolled = true;
                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                if (mLayoutManager == null) {
                    return;
                }
                if (dy > 0) {
                    if (mLayoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) mLayoutManager;
                        lastVisiablePos = manager.findLastVisibleItemPosition();
                    }
                } else {
                    // Scrolling back up drops any pending trigger, so the idle event after it does
                    // not load.
                    lastVisiablePos = -1;
                }
            }
        });
    }

    /**
     * Without a listener nothing happens and isLoading stays false.
     */
    private void startLoadMore() {
        if (listener != null) {
            loadMoreView.setVisibility(View.VISIBLE);
            isLoading = true;
            listener.onLoadMore();
        }
    }

    /**
     * Needs init to have run, since loadMoreView is set there. The footer is set GONE, then
     * INVISIBLE via post on a later pass of the view's message queue, so it collapses for that
     * layout and afterwards keeps its space while hidden.
     */
    public void resetLoadMore() {
        isLoading = false;
        isOnScrolled = false;
        lastVisiablePos = -1;
        loadMoreView.setVisibility(View.GONE);
        loadMoreView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreView.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * false switches off the touch path, so only real scrolling can trigger a load.
     */
    public void setLoadMoreIfNotFullPage(boolean loadMoreIfNotFullPage) {
        this.loadMoreIfNotFullPage = loadMoreIfNotFullPage;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Setting true blocks both listeners from triggering, just as startLoadMore does.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
