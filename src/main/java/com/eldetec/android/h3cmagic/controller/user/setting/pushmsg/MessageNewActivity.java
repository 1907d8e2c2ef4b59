/*
 * Shows the system messages for the current device's gateway serial in pages, and lets the user
 * delete one message or all of them. onStart and a swipe refresh both reload from messageId 0,
 * which replaces the list. Scrolling to the end asks for the next page by passing the id of the
 * last loaded message, and the results are appended. A long press, a swipe delete or the header
 * icon stores a target in delPosition and opens one shared confirmation dialog. Its callback calls
 * deleteMsg, and when the server reports success the list is updated by looking the message up by
 * id again.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.pushmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.IntegerCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.SystemMessage;
import com.eldetec.android.h3cmagic.utils.LoadMoreManager;

import java.util.ArrayList;
import java.util.List;

public class MessageNewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * This sentinel is kept in delPosition for delete-all. It is negative, so it can never equal a
     * valid list index.
     */
    private static final int DELETE_ALL = -100;

    private RecyclerView recycler;
    private List<SystemMessage> datas = new ArrayList<>();
    private MessageAdapter adapter;
    private ImageView ivDelete;

    private WaitDialog waitDialog;
    private YesOrNoDialog deleteDialog;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreManager loadMoreManager;

    /**
     * Page size passed with every query.
     */
    private static final int ONCE_REQUEST_COUNT = 20;//单次获取消息数量
    /**
     * -1 means nothing is chosen. The item gestures set it to a row index, or the header icon sets
     * it to DELETE_ALL, and the dialog callback reads it later.
     */
    private int delPosition = -1;//将删除的消息位置

    public static void actionStart(Context context){
        Intent intent = new Intent(context,MessageNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_msg_delete:
                delPosition = DELETE_ALL;
                // This uses the same dialog as a single delete. The callback tells the two apart
                // only by delPosition.
                deleteDialog.show(getString(R.string.delete_all_msg_confirm),"");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_new);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so returning to the screen reloads the
        // first page and replaces what was shown.
        loadData(0);
    }

    private void initView(){
        waitDialog = new WaitDialog(this);
        ivDelete =  findViewById(R.id.iv_msg_delete);
        refreshLayout = findViewById(R.id.msg_refresh);
        recycler = findViewById(R.id.msg_recycler);
        ivDelete.setOnClickListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The delete-all icon stays hidden until a non-empty page arrives.
        ivDelete.setVisibility(View.GONE);
        datas = new ArrayList<>();
        // The adapter is built on this same list instance, so changes made to datas appear after
        // the notify calls that follow them.
        adapter = new MessageAdapter(datas);
        recycler.setAdapter(adapter);
        initLoadMore();
        refreshLayout.setColorSchemeResources(R.color.theme_color);
        adapter.setOnItemClickListener(onItemCLickListener);
        refreshLayout.setOnRefreshListener(onRefreshListener);

        deleteDialog = new YesOrNoDialog(this);
        deleteDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                // The delete goes ahead only if the user confirmed and the target is either still
                // a valid index or DELETE_ALL. For example, if delPosition is 5 but a refresh left
                // 3 messages, nothing is sent.
                if(flag && (delPosition >= 0 && delPosition < datas.size() || delPosition == DELETE_ALL)){
                    deleteMsg(delPosition);
                }
            }
        });
    }

    private MessageAdapter.OnItemClickListener onItemCLickListener = new MessageAdapter.OnItemClickListener() {
        @Override
        public void onItemLongClick(View v, int position) {
            // The adapter position is stored and used directly as an index into datas.
            delPosition = position;
            deleteDialog.show(getString(R.string.delete_msg_confirm),"");
        }

        @Override
        public void onDeleteItemClick(View v, int position) {
            delPosition = position;
            deleteDialog.show(getString(R.string.delete_msg_confirm),"");
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(0);
        }
    };


    private void initLoadMore(){
        loadMoreManager = new LoadMoreManager();
        loadMoreManager.init(recycler,adapter);
        loadMoreManager.setOnLoadMoreListener(new LoadMoreManager.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With an empty list there is no last id to page from, so the load-more state is
                // just reset.
                if(datas.size() > 0){
                    SystemMessage systemMessage = datas.get(datas.size() - 1);
                    loadData(systemMessage.getId());
                } else {
                    loadMoreManager.resetLoadMore();
                }
            }
        });
    }

    private void loadData(final int messageId){
        // The wait dialog is shown only for a first-page load that the swipe gesture did not
        // start, since the swipe spinner already shows progress. Load-more requests show neither.
        if(messageId == 0 &&  !refreshLayout.isRefreshing()){
            waitDialog.show();
        }
        UserBo.querySystemMessageNew(DeviceCache.getDevice().getGwSn(), messageId, ONCE_REQUEST_COUNT, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                // The response can arrive after the activity is closing, so it returns before
                // touching any views.
                if(isDestroyed() || isFinishing()) {
                    return;
                }
                waitDialog.dismiss();
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                if(result.isSuccess()){
                    // A first page replaces the list, while any other page is appended to it.
                    if(messageId == 0){//刷新数据
                        datas.clear();
                    }
                    List<SystemMessage> moreDatas = result.getListObj(SystemMessage.class);
                    if(moreDatas != null && moreDatas.size() > 0){
                        datas.addAll(moreDatas);
                        adapter.notifyDataSetChanged();
                        ivDelete.setVisibility(View.VISIBLE);
                        if(messageId == 0){
                            // After a fresh first page, the id of its first message is cached
                            // under LAST_SYSTEM_MSG.
                            int lastMsgId = moreDatas.get(0).getId();
                            IntegerCache.put(Key.LAST_SYSTEM_MSG(),lastMsgId);
                        }
                    } else {
                        // An empty page means "no more data" for a load-more request. For a first
                        // page, the list is emptied and an empty-list toast is shown.
                        updateNoData(messageId != 0);
                    }
                } else if (!"10002".equals(result.getRetCode())) {
                    result.printError();
                }
                // Reset on every response, success or failure, so that another page can be
                // requested.
                if(loadMoreManager != null){
                    loadMoreManager.resetLoadMore();
                }
            }
        });
    }

    private void updateNoData(boolean isLoadMore){
        if(isLoadMore){
            PrintUtil.toastMakeText(getString(R.string.no_more_data));
        } else {
            datas.clear();
            PrintUtil.toastMakeText(getString(R.string.push_msg_empty));
        }
        // The delete-all icon is visible only while there is something to delete.
        ivDelete.setVisibility(datas.size() == 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void deleteMsg(final int pos){
        // An id of 0 asks the server to delete everything. Otherwise the id of the message at pos
        // is sent, as a string.
        final int deleteId = pos == DELETE_ALL ? 0 : datas.get(pos).getId();
        String deleteMessageId = deleteId + "";
        waitDialog.show();
        UserBo.deleteSystemMessage(DeviceCache.getDevice().getGwSn(), deleteMessageId, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if(isDestroyed() || isFinishing()){
                    return;
                }
                waitDialog.dismiss();
                if(result.isSuccess()){
                    // The index is looked up by id again because the list may have been refreshed
                    // or shortened while the request ran. If the message is gone, -1 is passed and
                    // the list is left alone.
                    updateDelData(pos == DELETE_ALL ? DELETE_ALL : indexOfMessage(deleteId));
                } else if (!"10002".equals(result.getRetCode())) {
                    result.printError();
                }
            }
        });
    }

    private void updateDelData(int pos){
        if(pos == DELETE_ALL){
            datas.clear();
            adapter.notifyDataSetChanged();
        } else if(pos >= 0) {
            datas.remove(pos);
            // Removing a single row animates only that item instead of rebinding the whole list.
            adapter.notifyItemRemoved(pos);
        }
        ivDelete.setVisibility(datas.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Linear scan that returns the first index whose id matches, or -1 if none does.
     */
    private int indexOfMessage(int id){
        for(int i = 0; i < datas.size(); i++){
            if(datas.get(i).getId() == id){
                return i;
            }
        }
        return -1;
    }

}
