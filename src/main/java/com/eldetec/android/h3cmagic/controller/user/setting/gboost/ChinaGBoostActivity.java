/*
 * Shows the games that currently have boost turned on, fetched from the router in pages, and lets
 * the user stop boosting one of them. loadData requests a page and, when it holds games, hands
 * their ids to getGameIcons, whose reply fills in icon URLs and ends in updateUI. updateUI is the
 * single place that clears isLoading, cancels the 10-second fallback runnable and resets the
 * footer, so every load path must end there before scrolling can trigger another page. Stopping a
 * game goes from a row's click, through deleteDialog, to turnOffSpeedStatus, which removes the row
 * once the router confirms.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.gboost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.GboostFirstDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.GBoostListInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChinaGBoostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen states passed to updateUI and stored as the tag of emptyView, so that onClick can
     * tell an error screen, which retries on tap, from an empty one.
     */
    private static final int UI_NORMAL = 0;//正常状态
    private static final int UI_EMPTY = 1;//空状态
    private static final int UI_ERROR = 2;//异常状态
    /**
     * Page size asked of the router on each loadData call.
     */
    private static final int ONCE_REQUEST_COUNT = 20;

    @FindViewById(id = R.id.iv_gboost_config)
    ImageView mIvConfig;
    @FindViewById(id = R.id.iv_gboost_add)
    ImageView addBtn;
    @FindViewById(id = R.id.gboost_empty)
    ImageView emptyView;
    @FindViewById(id = R.id.gboost_recycler)
    RecyclerView recycler;
    /**
     * Stays on screen from the first-page request, or from the stop request, until the matching
     * reply is handled or the fallback runnable fires.
     */
    private WaitDialog waitDialog;
    private YesOrNoDialog deleteDialog;
    private View loadMoreView;

    private List<GBoostBean> datas = new ArrayList<>();
    private ChinaGBoostAdapter adapter;
    /**
     * Row picked for stopping; the dialog callback checks it against the current list size before
     * using it, since the list can change while the dialog is open.
     */
    private int delPosition = -1;
    /**
     * Game-list version from the first page; later pages are rejected when the router reports a
     * different version.
     */
    private String gameListVersion;
    /**
     * Last visible adapter position while scrolling down, or -1 after an upward scroll or a reset,
     * which blocks paging.
     */
    private int lastVisiablePos = -1;
    /**
     * Starts true so scroll paging stays off until the first page has finished in updateUI.
     */
    private boolean isLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gboost_china);
        initView();
        // Fetches the first page, starting at index 0.
        loadData(0);

        boolean first = BooleanCache.isDefTrue("chinaGameBoostFirstUse");
        if (first) {
            GboostFirstDialog dialog = new GboostFirstDialog(mActivity);
            dialog.show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches the first page when the user comes back from the add or config screens.
        loadData(0);
    }

    private void initView() {
        waitDialog = new WaitDialog(this);
        deleteDialog = new YesOrNoDialog(this);
        deleteDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                // Acts only on the confirming answer, and only while the stored index is still
                // inside the list.
                if (flag && delPosition >= 0 && delPosition < datas.size()) {
                    turnOffSpeedStatus(delPosition);
                }

            }
        });
        addBtn.setOnClickListener(this);
        mIvConfig.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        adapter = new ChinaGBoostAdapter(datas);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);

        initLoadMore();
    }

    private void initLoadMore() {
        // The footer is set INVISIBLE rather than GONE, so its row keeps its height and can still
        // be the last visible position that starts paging.
        View v = LayoutInflater.from(this).inflate(R.layout.view_footer_view, null);
        loadMoreView = v.findViewById(R.id.footer_view);
        loadMoreView.setVisibility(View.INVISIBLE);
        adapter.addFooterView(v);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isLoading) return;
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager == null)
                    return;
                // Only downward scrolls record a position, so scrolling up cancels a pending
                // load-more.
                if (dy > 0) {
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                        lastVisiablePos = linearLayoutManager.findLastVisibleItemPosition();
                    }
                } else {
                    lastVisiablePos = -1;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (isLoading) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiablePos != -1) {
                    // Pages only when the footer is the last visible row; with 20 games plus the
                    // footer, getItemCount is 21, so a recorded position of 20 gives 20 + 1 == 21
                    // and loads more.
                    if ((lastVisiablePos + 1) == adapter.getItemCount()) {
                        startLoadMore();
                    }


                }
            }
        });
    }

    private void startLoadMore() {
        if (datas.size() > 0) {
            GBoostBean lastItem = datas.get(datas.size() - 1);
            loadMoreView.setVisibility(View.VISIBLE);
            // The last game's gameIndex is used as the start index of the next request.
            loadData(lastItem.game.gameIndex);
        }
    }

    /**
     * 拉取gameIndex 到 gameIndex+ONCE_REQUEST_COUNT区间内的加速数据
     */
    private void loadData(final int gameIndex) {
        // Only the first page shows the wait dialog; later pages show the footer instead.
        if (gameIndex == 0) {
            waitDialog.show();
        }
        isLoading = true;
        WifiBo.getGBoostCNList(2, gameIndex, ONCE_REQUEST_COUNT, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // Drops replies that arrive after the activity has ended, so no view is touched
                // after destroy.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (!result.isSuccess()) {
                    result.printError();
                    waitDialog.dismiss();
                    // Return code "205" always shows the error screen; other failures show it only
                    // on the first page and otherwise keep the rows already loaded.
                    if ("205".equals(result.getRetCode())) {
                        updateUI(UI_ERROR);
                    } else {
                        updateUI((gameIndex == 0) ? UI_ERROR : UI_NORMAL);
                    }
                    return;
                }

                if (gameIndex == 0) {
                    // Clears the old rows only after a successful first-page reply, so a failed
                    // refresh does not blank the list before updateUI decides what to show.
                    datas.clear();
                }
                String attributes = result.getMap().get("attributeStatus");
                GBoostListInfo info = JSONUtil.getObj(attributes, GBoostListInfo.class);


                if (gameIndex == 0) {//首次加载
                    gameListVersion = (info != null) ? info.gameListVer : null;
                } else {//加载更多
                    // A changed list version between pages would make the index-based paging
                    // inconsistent, so the list is dropped and the error screen offers a full
                    // retry; a page with no version info is accepted.
                    if (info != null && gameListVersion != null && !gameListVersion.equals(info.gameListVer)) {
                        waitDialog.dismiss();
                        PrintUtil.toastMakeText(getString(R.string.diff_game_list_version));
                        updateUI(UI_ERROR);
                        return;
                    }
                }


                if (info != null && info.gameList != null && info.gameList.size() > 0) {
                    List<Integer> gameIds = new ArrayList<>();
                    for (int i = 0; i < info.gameList.size(); i++) {
                        GBoostListInfo.Game game = info.gameList.get(i);
                        // Skips null entries, so a page can add fewer rows than the router listed.
                        if (game == null) continue;
                        gameIds.add(game.id);
                        GBoostBean bean = new GBoostBean();
                        bean.game = game;
                        datas.add(bean);
                    }
                    // isLoading stays true and the dialog stays up until the icon reply or the
                    // fallback runnable calls updateUI.
                    getGameIcons(gameIds);
                } else {
                    waitDialog.dismiss();
                    if (gameIndex == 0) {//从第1个开始获取，说明当前后台数据为空
                        updateUI(UI_EMPTY);
                    } else {

                        // An empty later page means the end of the list; the toast is shown and
                        // the loaded rows stay.
                        PrintUtil.toastMakeText(getString(R.string.no_more_data));

                        updateUI(UI_NORMAL);
                    }
                }
            }
        });
    }

    private void getGameIcons(List<Integer> gameIds) {
        // Arms a 10-second fallback that shows the list without icons if the icon reply never
        // comes; updateUI cancels it.
        addBtn.postDelayed(runnable, 10000L);

        UserBo.getGboostIcons(gameIds, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    String maps = JSONUtil.getMapStr(result.getJson()).get("urlMap");
                    Map<Integer, String> iconUrls = JSONUtil.getMap(maps);
                    if (iconUrls != null && iconUrls.size() > 0) {
                        // Scans every row, not just the new page, so rows from earlier pages whose
                        // ids are in the map also get updated.
                        for (int i = 0; i < datas.size(); i++) {
                            int gameId = datas.get(i).game.id;
                            if (iconUrls.containsKey(gameId)) {
                                datas.get(i).imgUrl = iconUrls.get(gameId);
                            }
                        }
                    }
                    updateUI(UI_NORMAL);
                } else {
                    // Icon failure still shows the list; rows simply keep the loading placeholder.
                    updateUI(UI_NORMAL);
                }
            }
        });
    }

    /**
     * position is the index chosen in the dialog. The row with the same game id is removed when the
     * reply arrives.
     */
    private void turnOffSpeedStatus(final int position) {
        waitDialog.show();
        // The game id is taken before the request because the list can be reloaded or reordered
        // before the reply, for example by onRestart.
        final int gameId = datas.get(position).game.id;
        WifiBo.setGBoostCNStatus(gameId, false, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    int index = -1;
                    // Finds the row by id when the reply comes; if it is no longer present,
                    // nothing is removed.
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).game.id == gameId) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        datas.remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                    if (datas.size() == 0) {
                        // Removing the last row switches to the empty screen.
                        updateUI(UI_EMPTY);
                    }
                } else if ("205".equals(result.getRetCode())) {
                    result.printError();
                    updateUI(UI_ERROR);
                } else if ("207".equals(result.getRetCode())) {
                    PrintUtil.toastMakeText(getString(R.string.diff_game_list_version));
                    updateUI(UI_ERROR);
                } else {
                    result.printError();
                }
            }
        });
    }


    /**
     * Plain row clicks do nothing; delete-button clicks and long-presses both open the stop
     * confirmation with the game's name filled into the message.
     */
    private ChinaGBoostAdapter.OnItemClickListener onItemClickListener = new ChinaGBoostAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {

        }

        @Override
        public void onDeleteItemClick(View v, int position) {
            delPosition = position;
            deleteDialog.show(String.format(getString(R.string.gboost_stop_confirm), datas.get(position).game.gameName), "");
        }

        @Override
        public void onItemLongClick(View v, int position) {
            delPosition = position;
            deleteDialog.show();
            deleteDialog.show(String.format(getString(R.string.gboost_stop_confirm), datas.get(position).game.gameName), "");
        }
    };

    /**
     * Fallback armed in getGameIcons; it acts only if no updateUI has run since, which leaves
     * isLoading still true.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isLoading) {
                updateUI(UI_NORMAL);
            }
        }
    };

    private void updateUI(int type) {
        // Cancels the fallback so it cannot redraw the screen after this state is set.
        addBtn.removeCallbacks(runnable);
        isLoading = false;
        resetLoadMore();
        emptyView.setTag(type);
        switch (type) {
            case UI_NORMAL:
                recycler.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            case UI_EMPTY:
                recycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setImageResource(R.drawable.ic_gboost_empty);
                // Empty and error states both drop the loaded rows, so the next load must start
                // again from index 0.
                datas.clear();
                adapter.notifyDataSetChanged();
                break;
            case UI_ERROR:
                recycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setImageResource(R.drawable.ic_load_more);
                datas.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void resetLoadMore() {
        lastVisiablePos = -1;
        // Hides the footer at once, then puts it back to INVISIBLE on the next pass of the message
        // loop, so the footer row keeps its space for later paging.
        loadMoreView.setVisibility(View.GONE);
        loadMoreView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gboost_config:
                startActivity(new Intent(this, BandwidthComboSetAty.class));
                break;
            case R.id.gboost_empty:
                // With no tag set, 0 is UI_NORMAL, so a tap does nothing before the first
                // updateUI.
                int uiType = 0;
                if (v.getTag() != null) {
                    uiType = (int) v.getTag();
                }
                if (uiType == UI_ERROR) {
                    //出现错误点击后重试
                    loadData(0);
                }
                break;
            case R.id.iv_gboost_add:
                startActivity(new Intent(this, ChinaGBoostListActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending fallback so it cannot run against a destroyed activity.
        addBtn.removeCallbacks(runnable);
        super.onDestroy();
    }
}
