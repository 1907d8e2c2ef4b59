/*
 * Shows a paged four-column grid of games, each with a boost switch the user can toggle. loadData
 * requests 40 games at a time, starting after a given gameIndex (0 for the first page), and
 * appends them to datas. getGameIcons then fetches icon URLs for the new ids before updateUI
 * redraws. Scrolling to the footer triggers the next page through startLoadMore. isLoading blocks
 * the scroll listener while a request is in flight, and updateUI is the only place that clears it.
 * Toggling a switch calls changeSpeedStatus, which sends the new state and reverts the item on
 * failure codes other than the two that switch to the error state.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.gboost;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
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
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.GBoostListInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChinaGBoostListActivity extends BaseActivity {

    /**
     * Page size sent with each list request; a full page fills ten rows of the four-column grid.
     */
    private static final int ONCE_REQUEST_COUNT = 40;

    /**
     * Display states passed to updateUI; the current one is also stored as emptyView's tag, so its
     * click handler knows whether a retry is allowed.
     */
    private static final int UI_NORMAL = 0;
    private static final int UI_EMPTY = 1;
    private static final int UI_ERROR = 2;

    @FindViewById(id = R.id.gboost_recycler)
    RecyclerView recyclerView;
    @FindViewById(id = R.id.gboost_empty)
    ImageView emptyView;

    private ChinaGBoostListAdapter adapter;
    /**
     * Items handed to the adapter; this list is cleared and appended to here and then redrawn
     * through notifyDataSetChanged in updateUI.
     */
    private List<GBoostBean> datas = new ArrayList<>();
    private WaitDialog waitDialog;

    private View loadMoreView;

    /**
     * gameListVer of the first page; later pages reporting a different version are rejected, so
     * pages from two list versions are not mixed.
     */
    private String gameListVersion;

    /**
     * Starts true, so the scroll listener does nothing until the first page has been handled;
     * loadData sets it again and only updateUI clears it.
     */
    private boolean isLoading = true;
    /**
     * Last visible adapter position seen while scrolling down, or -1 after an upward scroll or a
     * reset; compared with the item count when scrolling stops.
     */
    private int lastVisiablePos = -1;

    /**
     * Ten-second fallback posted by getGameIcons: if the icon request is still open, the list is
     * shown with the data it has and the loading flag is released.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isLoading) {
                updateUI(UI_NORMAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gboost_china_list);
        initView();
        loadData(0);
    }

    private void initView() {
        waitDialog = new WaitDialog(this);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set by updateUI; before any update it is null and counts as
                // UI_NORMAL, so only a tap on the error image reloads the first page.
                int tag = v.getTag() != null ? (int) v.getTag() : 0;
                if (tag == UI_ERROR) {
                    loadData(0);
                }
            }
        });
        adapter = new ChinaGBoostListAdapter(datas);
        // GridLayoutManager extends LinearLayoutManager, so the instanceof check in onScrolled
        // holds for this grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickLs);
        initLoadMore();
    }

    private void initLoadMore() {
        // The footer row stays in the adapter and counts in getItemCount; only its inner view is
        // shown or hidden.
        View v = LayoutInflater.from(this).inflate(R.layout.view_footer_view, null);
        loadMoreView = v.findViewById(R.id.footer_view);
        loadMoreView.setVisibility(View.INVISIBLE);
        adapter.addFooterView(v);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!isLoading) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The footer is the last adapter item. With 40 games plus the footer there
                        // are 41 items, so the end is reached when the last visible position is 40
                        // (40 + 1 == 41).
                        if (lastVisiablePos != -1 && lastVisiablePos + 1 == adapter.getItemCount()) {
                            startLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!isLoading) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager != null) {
                        // Only downward scrolls record a position; an upward or zero dy clears it,
                        // so stopping after scrolling back up does not load more.
                        if (dy > 0) {
                            if (manager instanceof LinearLayoutManager) {
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                                lastVisiablePos = linearLayoutManager.findLastVisibleItemPosition();
                            }
                        } else {
                            lastVisiablePos = -1;
                        }
                    }
                }
            }
        });
    }

    /**
     * Continues from the gameIndex of the last loaded game; does nothing when the list is empty.
     */
    private void startLoadMore() {
        if (datas.size() > 0) {
            GBoostBean lastItem = datas.get(datas.size() - 1);
            loadMoreView.setVisibility(View.VISIBLE);
            loadData(lastItem.game.gameIndex);
        }
    }

    private void loadData(final int gameIndex) {
        // Only the first page shows the blocking wait dialog; later pages show the footer view
        // instead.
        if (gameIndex == 0) {
            waitDialog.show();
        }
        isLoading = true;
        WifiBo.getGBoostCNList(1, gameIndex, ONCE_REQUEST_COUNT, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                //判断当前页面是否已经被销毁了
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (result.isSuccess()) {
                    // The first page replaces the list, which also covers a retry from the error
                    // state.
                    if (gameIndex == 0) {
                        datas.clear();
                    }
                    String attributes = result.getMap().get("attributeStatus");
                    GBoostListInfo info = JSONUtil.getObj(attributes, GBoostListInfo.class);
                    if (gameIndex == 0) {
                        // A first page without parseable info leaves the version null, which turns
                        // off the version check for later pages.
                        gameListVersion = info != null ? info.gameListVer : null;
                    } else {
                        if (info != null && gameListVersion != null) {
                            // A changed list version on a later page stops paging: UI_ERROR clears
                            // the list and the user must tap to reload from the start.
                            if (!gameListVersion.equals(info.gameListVer)) {
                                waitDialog.dismiss();
                                PrintUtil.toastMakeText(getString(R.string.diff_game_list_version));
                                updateUI(UI_ERROR);
                                return;
                            }
                        }
                    }
                    // Null games are skipped and ids are collected in list order for the icon
                    // request; the wait dialog stays open until that request answers.
                    if (info != null && info.gameList != null && info.gameList.size() > 0) {
                        List<Integer> gameIds = new ArrayList<>();
                        for (int index = 0; index < info.gameList.size(); index++) {
                            GBoostListInfo.Game game = info.gameList.get(index);
                            if (game != null) {
                                gameIds.add(game.id);
                                GBoostBean bean = new GBoostBean();
                                bean.game = game;
                                datas.add(bean);
                            }
                        }
                        getGameIcons(gameIds);
                    } else {
                        // No games: an empty first page shows UI_EMPTY, while an empty later page
                        // only means the end was reached.
                        waitDialog.dismiss();
                        if (gameIndex == 0) {
                            updateUI(UI_EMPTY);
                        } else {
                            PrintUtil.toastMakeText(getString(R.string.no_more_data));
                            updateUI(UI_NORMAL);
                        }
                    }
                } else {
                    result.printError();
                    waitDialog.dismiss();
                    // Return code 205 always ends in the error state; other failures do so only on
                    // the first page, leaving already loaded items on screen for later pages.
                    if ("205".equals(result.getRetCode())) {
                        updateUI(UI_ERROR);
                    } else {
                        updateUI(gameIndex == 0 ? UI_ERROR : UI_NORMAL);
                    }
                }
            }
        });
    }

    private void getGameIcons(List<Integer> gameIds) {
        // Arms the ten-second fallback; the first updateUI call cancels it. If it fires first, the
        // list shows without new icons until the reply arrives and redraws it.
        emptyView.postDelayed(runnable, 10000);

        UserBo.getGboostIcons(gameIds, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                //判断当前页面是否已经被销毁了
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // Icon URLs are read from the urlMap field and matched by game id against
                    // every item in datas, not only the new page; games with no entry keep their
                    // current imgUrl.
                    String maps = JSONUtil.getMapStr(result.getJson()).get("urlMap");
                    Map<Integer, String> iconObj = JSONUtil.getMap(maps);

                    if (iconObj != null && iconObj.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            int gameId = datas.get(i).game.id;
                            if (iconObj.containsKey(gameId)) {
                                datas.get(i).imgUrl = iconObj.get(gameId);
                            }
                        }
                    }
                    updateUI(UI_NORMAL);
                } else {
                    // A failed icon request still shows the games, with the adapter's placeholder
                    // images.
                    updateUI(UI_NORMAL);
                }
            }
        });
    }

    private void updateUI(int type) {
        // Every update cancels the pending fallback, ends the loading state and hides the footer
        // before applying the chosen state.
        emptyView.removeCallbacks(runnable);
        isLoading = false;
        resetLoadMore();
        emptyView.setTag(type);
        switch (type) {
            case UI_NORMAL:
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            case UI_EMPTY:
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Clears the list but keeps the grid visible, leaving only the footer row.
                datas.clear();
                adapter.notifyDataSetChanged();
                break;
            case UI_ERROR:
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setImageResource(R.drawable.ic_load_more);
                datas.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Sets the footer GONE now and INVISIBLE on the next pass of the message queue, so it ends
     * hidden but keeps its space, as set in initLoadMore.
     */
    private void resetLoadMore() {
        lastVisiablePos = -1;
        loadMoreView.setVisibility(View.GONE);
        loadMoreView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Sends the new boost state for the item at position; the adapter has already written the new
     * value into that item before this call.
     */
    private void changeSpeedStatus(final boolean gameSpeedUp, final int position) {
        waitDialog.show();
        WifiBo.setGBoostCNStatus(datas.get(position).game.id, gameSpeedUp, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                //判断当前页面是否已经被销毁了
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    adapter.notifyDataSetChanged();
                } else if ("205".equals(result.getRetCode())) {
                    result.printError();
                    updateUI(UI_ERROR);
                } else if ("207".equals(result.getRetCode())) {
                    PrintUtil.toastMakeText(getString(R.string.diff_game_list_version));
                    updateUI(UI_ERROR);
                } else {
                    // Other failures restore the value from before the toggle (1 if the switch was
                    // turned on, 2 if turned off), since 2 means checked in the adapter, and
                    // redraw.
                    datas.get(position).game.gameSpeedUp = gameSpeedUp ? 1 : 2;
                    adapter.notifyDataSetChanged();
                    result.printError();
                }
            }
        });
    }

    private ChinaGBoostListAdapter.OnItemClickListener onItemClickLs = new ChinaGBoostListAdapter.OnItemClickListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
            // Ignores changes not made by a touch, such as setChecked while a recycled row is
            // rebound, which also fires the listener.
            if (!buttonView.isPressed()) {
                return;
            }
            changeSpeedStatus(isChecked, position);
        }

        @Override
        public void onItemClick(View v, int position) {

        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the pending fallback so it cannot update views after the activity is gone.
        emptyView.removeCallbacks(runnable);
        super.onDestroy();
    }
}
