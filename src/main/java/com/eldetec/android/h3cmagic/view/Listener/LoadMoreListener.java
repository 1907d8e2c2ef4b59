/*
 * Shows a footer view and asks a callback for more rows when a list stops scrolling on its last
 * row. onScroll keeps isLastRow current, onScrollStateChanged acts on it when scrolling goes idle,
 * and isMore blocks a second trigger during the 2000 ms wait before the callback runs. The
 * constructor adds the footer to the list but does not attach itself as the list's scroll
 * listener.
 */
package com.eldetec.android.h3cmagic.view.Listener;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.h3c.android.h3cmagic.R;

/**
 *@explain:ListView加载更多监听类
 */

public class LoadMoreListener implements AbsListView.OnScrollListener {

    private boolean isLastRow = false; //记录是否滚动到了最后一行
    private boolean isMore = true; //加载等待期间避免重复触发加载更多
    private View footerView;
    private LoadMoreCallBack callBack;
    private boolean isListenerEnable = true;//是否开启监听

    //构造方法中生成过渡页面
    public LoadMoreListener(ListView listView,LayoutInflater inflater,LoadMoreCallBack callBack) {
        View footer = inflater.inflate(R.layout.view_footer_view, null);
        footerView = footer.findViewById(R.id.footer_view);
        listView.addFooterView(footer);
        this.callBack = callBack;
    }

    /**
     * Only the idle trigger is blocked; onScroll keeps tracking the last row, so addListener takes
     * effect at the next idle stop.
     */
    public void removeListener(){
        isListenerEnable = false;
    }

    public void addListener(){
        isListenerEnable = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        //滚动停止在最后一行时显示过渡页面，延时后回调加载更多
        if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isListenerEnable) {
            // Cleared so onScroll reports false until the delayed task sets it back, which stops a
            // repeat load while the footer shows.
            isMore = false;
            footerView.setVisibility(View.VISIBLE);
            // The Handler binds to the looper of the thread that calls this, which is the UI
            // thread for scroll events.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isMore = true;
                    callBack.loadMore(footerView);
                }
            }, 2000);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //当滚动到最后一行显示过渡效果
        isLastRow = isMore && ((firstVisibleItem + visibleItemCount) == totalItemCount);
    }

    public interface LoadMoreCallBack {
        void loadMore(View footerView);
    }

    public View getFooterView() {
        return footerView;
    }
}
