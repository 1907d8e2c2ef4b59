/*
 * Shows a drop-down of past search terms, newest first, kept in StringCache as a JSON list of
 * strings. Each showing reloads the list from the cache. The title and the clear-all footer appear
 * only when there is something to list. Tapping an entry moves it to the top, saves the list,
 * passes the term to the listener and closes the popup. addHistory records a term the same way but
 * neither calls the listener nor closes; the footer wipes both the cached key and the list.
 */
package com.eldetec.android.h3cmagic.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHisPopup extends GeekPopupWindow {

    /**
     * Cache key under which the history list is stored as a JSON string.
     */
    private static final String SEARCH_HISTORY="SEARCH_HISTORY";
    private List<String> mDatas=new ArrayList<>();
    private ListView listView;
    private View footView;
    private View titleLayout;

    public interface SearchHistoryListener{
        void search(String content);
    }
    /**
     * Receives the term when a history entry is tapped; may stay null.
     */
    public SearchHistoryListener listener;

    public SearchHisPopup(GeekActivity mActivity) {
        super(mActivity);
        View   view =mInflater.inflate(R.layout.popup_search_history,null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup is only as tall as its content.
        setHeight(-2);
        // Not focusable, so the popup does not take input focus from the window below, while
        // touches still reach the list.
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), (Bitmap) null));
        listView= (ListView) view.findViewById(R.id.listview);
        titleLayout=view.findViewById(R.id.history_title);

        // The footer is added before setAdapter, which ListView before API 19 requires for
        // footers.
        footView=mInflater.inflate(R.layout.foot_hostory,null);
        initFootView();
        listView.addFooterView(footView);
        listView.setAdapter(hisAdapter);
        listView.setOnItemClickListener(itemClickListener);

        initData();
    }


    /**
     * Replaces the in-memory list with the copy parsed from the cache, so the cached history
     * always wins when the popup is shown.
     */
    private void initData(){
        String data=StringCache.get(SEARCH_HISTORY);
        mDatas= JSONUtil.getListObj(data,String.class);
        if(mDatas!=null && mDatas.size()>0){
            footView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }else{
            footView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
        hisAdapter.notifyDataSetInvalidated();
    }

    private BaseAdapter hisAdapter=new BaseAdapter() {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // Returns the index rather than the term; click handling reads mDatas directly.
        @Override
        public Object getItem(int i) {
            return  i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null){
                view = mInflater.inflate(R.layout.item_hostory, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            // Positions map one-to-one onto mDatas because the footer comes after all entries.
            String content=mDatas.get(i);
            holder.contentTv.setText(content);
            return view;
        }

        class ViewHolder{
            TextView contentTv;
            public ViewHolder(View view) {
                contentTv = (TextView)view.findViewById(R.id.tv_tiem_hostory);

            }
        }
    };




    private void initFootView() {
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when the list is already empty.
                if(mDatas==null || mDatas.size()<1){
                    return;
                }
                StringCache.remove(SEARCH_HISTORY);
                mDatas.clear();
                hisAdapter.notifyDataSetChanged();
                footView.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Blank or null terms are ignored. A term already present is removed first, so it appears once
     * and moves to the front: history [b, a] becomes [a, b] after a is searched. The cache is
     * rewritten before the listener runs.
     */
    private void search(String content) {
        if(!TextUtils.isEmpty(content)){
            if(mDatas.contains(content)){
                mDatas.remove(content);
            }
            mDatas.add(0,content);
            hisAdapter.notifyDataSetChanged();
            StringCache.put(SEARCH_HISTORY,JSONUtil.toString(mDatas));
            if(listener!=null){
               listener.search(content);
            }
            dismiss();
        }
    }

    //点击回调
    public void setSearchHistoryListener(SearchHistoryListener searchHistoryListener) {
        this.listener = searchHistoryListener;

    }

    /**
     * Same move-to-front and save as search, but without the empty-text check, the listener call
     * or the dismiss.
     */
    public void addHistory(String content){
        if(mDatas.contains(content)){
            mDatas.remove(content);
        }
        mDatas.add(0,content);
        hisAdapter.notifyDataSetChanged();
        StringCache.put(SEARCH_HISTORY,JSONUtil.toString(mDatas));
    }


    @Override
    public void showAsDropDown(View anchor) {
        // Reloaded before every showing so the list and the header and footer visibility match the
        // cache.
        initData();
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        initData();
        super.showAtLocation(parent, gravity, x, y);
    }

    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The term is trimmed before search, so the trimmed form is what gets stored and
            // reported.
            String content=mDatas.get(position).toString().trim();
            search(content);
        }
    };
}
