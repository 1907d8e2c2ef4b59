/*
 * Shows and edits a router's timed on/off settings: a Wi-Fi shutoff schedule, an LED-off period
 * and a night sleep period. The Wi-Fi schedule is a single range, or up to three ranges in a swipe
 * list when the router reports WIFI_MULTI_TIMING. onCreate hides rows by product type, builds the
 * list and the delete dialog, then initView wires listeners and getInfo loads each setting through
 * WifiBo, with a shared counter closing the wait dialog after three results. Checkbox toggles go
 * through upInfo, and row taps go through timeSelectPop and TimeStartEndPopup. In both cases local
 * fields and timeRanges change only after the router reports success.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.popup.TimeStartEndPopup;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.view.SwipeMenuDeleteCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定时开关相关界面
 */
@Deprecated
public class TimeingSetActivity extends BaseActivity {

    @FindViewById(id = R.id.cb_timing_wifi)
    private CheckBox wifiCb;
    @FindViewById(id = R.id.cb_timing_offline)
    private CheckBox offlineCb;
    @FindViewById(id = R.id.cb_timing_disk)
    private CheckBox diskCb;
    @FindViewById(id = R.id.cb_timeing_led)
    private CheckBox ledCb;
    @FindViewById(id = R.id.cb_timing_sleep)
    private CheckBox sleepCb;

    @FindViewById(id = R.id.timingset_ll_led)
    private View ledLayout;
    @FindViewById(id = R.id.timingset_ll_wifi)
    private View wifiLayout;
    @FindViewById(id = R.id.timingset_ll_sleep)
    private View sleepLayout;
    /**
     * Full-screen overlay shown while a time popup is open. initView stretches it to the screen
     * height, and the popup's cancel callback hides it again.
     */
    @FindViewById(id = R.id.timingset_iv_coverage)
    private View mIvCoverage;

    @FindViewById(id = R.id.timing_tv_sleep)
    private TextView mTvSleep;
    @FindViewById(id = R.id.timing_tv_led)
    private TextView mTvLed;
    @FindViewById(id = R.id.timing_item_sleep)
    private LinearLayout mItemSleep;//夜睡时间
    @FindViewById(id = R.id.timing_item_ledclose)
    private LinearLayout mItemLedClose;//指示灯关闭时间
    /**
     * Equals the number of queries getInfo makes (sleep, Wi-Fi, LED). Each query bumps resultCount
     * either in its callback or at once when the product skips it, so the wait dialog closes only
     * after the third count.
     */
    private static final int CLOSE_DIALOG_COUNT = 3;
    /**
     * Starts at zero and is only incremented in getInfo, which onCreate calls once per activity
     * instance.
     */
    private int resultCount = 0;//当前返回结果次数
    private WaitDialog myLoading;//加载条

    private YesOrNoDialog delDialog;//提示对话框


    @FindViewById(id = R.id.timing_iv_wifiadd)
    private ImageView mIvWifiAdd;//wifi 添加
    @FindViewById(id = R.id.timing_smlv_wificlose)
    private SwipeMenuListView mSmlvWificlose;//wifi 侧滑item
    private SwipeLvAdapter adapter;//适配器
    /**
     * Each map holds the keys startHour, startMin, endHour and endMin. In single-range mode
     * (element 1007) only index 0 is used. The adapter shares this same list object, so changes
     * show up after notifyDataSetChanged.
     */
    private List<Map<String, Integer>> timeRanges;//wifi 时间段数据源
    /**
     * Set by a row tap, a swipe-menu click or a long press. The delete dialog and the edit
     * callbacks read it later to pick which range to replace or remove.
     */
    private int wifiTimeCurrent = 0;//点击的时间段index
    /**
     * Chooses between element 1020 (list of ranges) and 1007 (one range) for every Wi-Fi read and
     * write. It also gates the add and delete controls.
     */
    private boolean isWifiTimeMore = false;//是否支持多时间定时开关

    private int diskCtrlMod;//磁盘状态
    /**
     * Last Wi-Fi mode confirmed by the router, using the checkbox mapping 2 = on and 1 = off.
     * upInfo uses it to restore the checkbox when a write fails.
     */
    private int wifiCtrlMode;//wifi的状态
    private int offlineDownCtrlMode;//断网状态
    /**
     * The sleep times are what the sleep popup opens with and what a sleep toggle resends. They
     * are updated only after a successful write.
     */
    private int sleepCtrlMode, sleepStartHour, sleepStartMin, sleepEndHour, sleepEndMin;//夜睡开关状态,以及时间
    private int diskStartHour, diskStartMin, diskEndHour, diskEndMin;//磁盘开始、结束时间，小时、分钟
    private int offlineDownStartHour, offlineDownStartMin, offlineDownEndHour, offlineDownEndMin;//断网开始结束时间
    /**
     * Same role as the sleep fields, but for the LED-off period (element 1008).
     */
    private int ledCtrlMode, ledStartHour, ledStartMin, ledEndHour, ledEndMin;//Led开关状态,以及时间


    /**
     * setWifiCanDelete attaches this listener only when deleting is allowed, and detaches it
     * otherwise.
     */
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public void onMenuItem(int position, SwipeMenu menu) {
            PrintUtil.log("onMenuItem  position = " + position + "  menu=" + menu);
        }

        @SuppressWarnings("unchecked")
		@Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Only remembers the row and asks for confirmation; the actual removal happens in the
            // delDialog callback set up in onCreate.
            wifiTimeCurrent = position;
            delDialog.show();
            return true;
        }
    };

    /**
     * Besides swipe events, this listener receives plain row taps, which open the editor for that
     * range.
     */
    private SwipeMenuListView.OnSwipeListener swipeListener = new SwipeMenuListView.OnSwipeListener() {
        @Override
        public void onSwipeStart(int position) {

        }

        @Override
        public void onSwipeEnd(int position) {

        }

        @Override
        public void onItemClick(int position) {
            // Ignores taps on positions that no longer exist in timeRanges, such as a stale
            // position after a delete.
            if (timeRanges == null || timeRanges.size() <= position || timeRanges.get(position) == null) {
                return;
            }

            try {
                Map<String, Integer> map = timeRanges.get(position);
                TimeingSetActivity.this.wifiTimeCurrent = position;
                // Uses the multi-range element when supported, otherwise the single one. The false
                // flag means edit, so on success the range at wifiTimeCurrent is replaced rather
                // than appended.
                timeSelectPop((TimeingSetActivity.this.isWifiTimeMore ? 1020 : 1007),
                        map.get("startHour"), map.get("startMin"), map.get("endHour"), map.get("endMin"),
                        false);
            } catch (Exception nfe) {
                // Catches failures here, so a bad tapped row is only logged.
                PrintUtil.log("[TimeingSetActivity][menuItemClickListener]" + nfe.getMessage());
            }
        }

    };
    /**
     * 处理长按事件
     */
    private SwipeMenuListView.OnItemLongClickListener mLongClickListener = new SwipeMenuListView.OnItemLongClickListener() {
        // Long press is a second way to delete, attached and detached together with the swipe menu
        // in setWifiCanDelete.
        @Override
        public void onItemLongClick(int position) {
            wifiTimeCurrent = position;
            delDialog.show();
            // Refreshes the list so the row that was long-pressed is redrawn.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 改变开关监听
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Programmatic setChecked calls are skipped: getInfo filling in router state and the
            // rollback after a failed write. Without this, those calls would send the same mode
            // back to the router.
            if (!buttonView.isPressed()) {
                return;
            }

            // Maps the checkbox to the router's mode value. Example: unchecking Wi-Fi gives
            // ctrlMode 1, and upInfo(1020 or 1007, 1) sends it.
            int ctrlMode = isChecked ? 2 : 1;

            // Only the Wi-Fi, LED and sleep checkboxes get this listener in initView, so no other
            // ids reach this switch.
            switch (buttonView.getId()) {
                case R.id.cb_timing_wifi://Wi-Fi定时关
                    upInfo(isWifiTimeMore ? 1020 : 1007, ctrlMode);
                    break;
                case R.id.cb_timeing_led:
                    upInfo(1008, ctrlMode);
                    break;
                case R.id.cb_timing_sleep:
                    upInfo(1121, ctrlMode);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing);
        // initDeviceDifference below applies the same product checks again and also sets the Wi-Fi
        // row's visibility.
        sleepLayout.setVisibility((ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_M0.getProductTypeId()) ? View.GONE : View.VISIBLE);
        ledLayout.setVisibility((ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_H100.getProductTypeId()) ? View.VISIBLE : View.GONE);
        initDeviceDifference();

        myLoading = new WaitDialog(mActivity);
        // Must be known before initView and getInfo, because both the add/delete rules and the
        // choice of Wi-Fi element depend on it.
        isWifiTimeMore = CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING);

        // The adapter keeps this exact list. Code that replaces timeRanges instead of mutating it
        // would leave the list view showing stale data.
        timeRanges = new ArrayList<>();
        adapter = new SwipeLvAdapter(mActivity, timeRanges, R.layout.item_time_set);
        mSmlvWificlose.setAdapter(adapter);

        // Builds the swipe-out delete button for each row. Whether tapping it does anything
        // depends on the listener setWifiCanDelete attaches.
        mSmlvWificlose.setMenuCreator(new SwipeMenuDeleteCreator(mActivity));
        mSmlvWificlose.setDivider(getResources().getDrawable(R.color.listview_divider));
        mSmlvWificlose.setDividerHeight(1);
        mSmlvWificlose.setFooterDividersEnabled(false);
        mSmlvWificlose.setOnSwipeListener(swipeListener);//处理左右滑事件和点击事件


        // The deletion itself happens in this callback, after the user confirms a swipe-menu click
        // or a long press.
        delDialog = new YesOrNoDialog(mActivity, "确定删除该时间段?", "");
        delDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                if (flag) {
                    // Works on a copy, so the shown list is unchanged unless the router accepts
                    // the shorter list. Example: with ranges [A, B, C] and wifiTimeCurrent 1, [A,
                    // C] is sent with mode 2.
                    List<Map<String, Integer>> temp = new ArrayList<Map<String, Integer>>();
                    temp.addAll(timeRanges);
                    if (wifiTimeCurrent < temp.size()) {
                        temp.remove(wifiTimeCurrent);
                        myLoading.show();
                        WifiBo.setWifiTimeMore(2, temp, new WifiResultCallBack() {
                            @Override
                            public void onSuccess(WifiResult result) {
                                if (result.isSuccess()) {
                                    PrintUtil.ToastMakeText("配置下发成功");
                                    // Removes by wifiTimeCurrent as it stands when the reply
                                    // arrives. It then re-evaluates the add/delete controls and
                                    // shrinks the list height to the new row count.
                                    timeRanges.remove(wifiTimeCurrent);
                                    setWifiCanAdd();
                                    setWifiCanDelete();
                                    setListViewHeight();
                                } else {
                                    result.printError();
                                }
                                adapter.notifyDataSetChanged();
                                myLoading.dismiss();
                            }
                        });
                    }
                }
                // Refreshes the list on both confirm and cancel.
                adapter.notifyDataSetChanged();
            }
        });

        // Listeners are attached before the data arrives. Because of the isPressed check, the
        // setChecked calls in getInfo's callbacks do not trigger writes.
        initView();
        getInfo();
    }


    /**
     * Starts up to three asynchronous reads and shows one shared wait dialog. Every branch, taken
     * or skipped, adds exactly one to resultCount, so the total reaches CLOSE_DIALOG_COUNT.
     */
    private void getInfo() {
        myLoading.show();

        //获取夜睡开关状态
        if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
            WifiBo.getWifiInfo(1121, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    resultCount++;
                    if (result.isSuccess()) {
                        // Stores the times so that the popup and a later toggle send the router's
                        // values rather than zeros.
                        sleepCtrlMode = WifiBo.infoInt(result, "ctrlMode");
                        sleepStartHour = WifiBo.infoInt(result, "startHour");
                        sleepStartMin = WifiBo.infoInt(result, "startMin");
                        sleepEndHour = WifiBo.infoInt(result, "endHour");
                        sleepEndMin = WifiBo.infoInt(result, "endMin");
                        sleepCb.setChecked(WifiBo.infoBoolean(result, "ctrlMode"));
                        mTvSleep.setText(String.format(getString(R.string.f_night_time_format), StringUtil.unidigit(sleepStartHour) + ":"
                                + StringUtil.unidigit(sleepStartMin), StringUtil.unidigit(sleepEndHour) + ":"
                                + StringUtil.unidigit(sleepEndMin)));
                    } else {
                        result.printError();
                    }

                    if (resultCount == CLOSE_DIALOG_COUNT) {
                        myLoading.dismiss();
                    }
                }
            });
        } else {
            // Products other than M0 have no sleep setting, so this query counts as already
            // answered.
            resultCount++;
        }

        //获取wifi定时开关时间
        if (ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1 || ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1_HD) {
            // M1 and M1_HD have no Wi-Fi schedule (the row is hidden), so this query counts as
            // answered without a request.
            resultCount++;
        } else {
            if (isWifiTimeMore) {
                WifiBo.getWifiInfo(1020, new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        resultCount++;
                        if (result.isSuccess()) {
                            // Replaces the local ranges with the router's list, so a repeated load
                            // does not duplicate rows.
                            timeRanges.clear();
                            wifiCtrlMode = WifiBo.infoInt(result, "ctrlMode");
                            wifiCb.setChecked(WifiBo.infoBoolean(result, "ctrlMode"));

                            String timeRangsJson = WifiBo.infoString(result, "timeRanges");
                            // The ranges arrive as a JSON string inside the result and are parsed
                            // into key-to-integer maps.
                            List<Map<String, Integer>> mapList = JSONUtil.getListMapInt(timeRangsJson);
                            if (mapList != null && !mapList.isEmpty()) {
                                for (Map<String, Integer> timeMap : mapList) {
                                    timeRangesAdd(timeMap);
                                }
                            } else {
                                Map<String, Integer> map = new HashMap<String, Integer>();
                                map.put("startHour", 0);
                                map.put("startMin", 0);
                                map.put("endHour", 0);
                                map.put("endMin", 0);
                                timeRanges.add(map);
                            }
                            // The list is refreshed first, then the add/delete controls are
                            // re-evaluated against the new size and checkbox state, then the list
                            // is resized to fit the rows.
                            adapter.notifyDataSetChanged();
                            setWifiCanDelete();
                            setWifiCanAdd();
                            setListViewHeight();
                        } else {
                            result.printError();
                        }

                        if (resultCount == CLOSE_DIALOG_COUNT) {
                            myLoading.dismiss();
                        }
                    }
                });
            } else {
                WifiBo.getWifiInfo(1007, new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        resultCount++;
                        if (result.isSuccess()) {
                            timeRanges.clear();
                            wifiCtrlMode = WifiBo.infoInt(result, "ctrlMode");
                            wifiCb.setChecked(WifiBo.infoBoolean(result, "ctrlMode"));

                            // Single-range devices return flat start and end fields, which are
                            // wrapped into one map at index 0 so the same adapter can show them.
                            Map<String, Integer> map = new HashMap<String, Integer>();
                            map.put("startHour", WifiBo.infoInt(result, "startHour"));
                            map.put("startMin", WifiBo.infoInt(result, "startMin"));
                            map.put("endHour", WifiBo.infoInt(result, "endHour"));
                            map.put("endMin", WifiBo.infoInt(result, "endMin"));
                            timeRanges.add(map);

                            adapter.notifyDataSetChanged();
                            setWifiCanDelete();
                            setWifiCanAdd();
                            setListViewHeight();
                        } else {
                            result.printError();
                        }

                        if (resultCount == CLOSE_DIALOG_COUNT) {
                            myLoading.dismiss();
                        }
                    }
                });

            }
        }

        //H100 没有 指示灯
        if (ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_H100.getProductTypeId()) {
            //指示灯关闭时间
            WifiBo.getWifiInfo(1008, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    // The LED query counts toward the same total as the other two, whichever
                    // finishes last.
                    resultCount++;
                    if (result.isSuccess()) {
                        ledCtrlMode = WifiBo.infoInt(result, "ctrlMode");
                        ledStartHour = WifiBo.infoInt(result, "startHour");
                        ledStartMin = WifiBo.infoInt(result, "startMin");
                        ledEndHour = WifiBo.infoInt(result, "endHour");
                        ledEndMin = WifiBo.infoInt(result, "endMin");
                        ledCb.setChecked(WifiBo.infoBoolean(result, "ctrlMode"));
                        mTvLed.setText(String.format(getString(R.string.f_night_time_format), StringUtil.unidigit(ledStartHour) + ":"
                                + StringUtil.unidigit(ledStartMin), StringUtil.unidigit(ledEndHour) + ":"
                                + StringUtil.unidigit(ledEndMin)));
                    } else {
                        result.printError();
                    }

                    if (resultCount == CLOSE_DIALOG_COUNT) {
                        myLoading.dismiss();
                    }
                }
            });
        } else {
            // H100 has no LED-off setting, so this query counts as answered.
            resultCount++;
        }


    }


    /**
     * Wires the toggles, the sleep and LED rows, and the add button. It then sets the initial
     * add/delete state while timeRanges is still empty.
     */
    private void initView() {
        wifiCb.setOnCheckedChangeListener(changeListener);
        ledCb.setOnCheckedChangeListener(changeListener);
        sleepCb.setOnCheckedChangeListener(changeListener);
        mItemSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelectPop(1121, sleepStartHour, sleepStartMin, sleepEndHour, sleepEndMin, false);
            }
        });
        mItemLedClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelectPop(1008, ledStartHour, ledStartMin, ledEndHour, ledEndMin, false);
            }
        });

        mIvWifiAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always uses the multi-range element, because setWifiCanAdd shows this button
                // only when isWifiTimeMore is true. The true flag makes the result get appended.
                timeSelectPop(1020, 0, 0, 0, 0, true);
            }
        });

        setWifiCanDelete();
        setWifiCanAdd();

        // Sizes the overlay to the full screen height so it covers everything behind the popup.
        ViewGroup.LayoutParams lp = mIvCoverage.getLayoutParams();
        lp.height = BaseApplication.screenHeight;
        mIvCoverage.setLayoutParams(lp);
    }


    /**
     * 上传数据
     */
    private void upInfo(final int eleType, final int ctrlMode) {
        if (eleType == 1007) {
            // The single-range element needs times along with the mode. The first stored range is
            // used, or 00:00–00:00 if none has loaded yet.
            int startHour = 0, startMin = 0, endHour = 0, endMin = 0; //默认0点
            if (!timeRanges.isEmpty() && timeRanges.get(0) != null) {
                startHour = timeRanges.get(0).get("startHour");
                startMin = timeRanges.get(0).get("startMin");
                endHour = timeRanges.get(0).get("endHour");
                endMin = timeRanges.get(0).get("endMin");
            }

            WifiBo.setCtrlMode(eleType, ctrlMode, startHour, startMin, endHour, endMin, new WifiResultCallBack() {

                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("配置下发成功");
                        wifiCtrlMode = ctrlMode;
                    } else {
                        // Restores the checkbox from the last confirmed mode. Because this call is
                        // not a press, the change listener ignores it and nothing is resent.
                        wifiCb.setChecked((2 == wifiCtrlMode));
                        result.printError();
                    }
                    myLoading.dismiss();
                }
            });
        } else if (eleType == 1020) {
            myLoading.show();
            // Adds the placeholder to timeRanges itself, not a copy, so at least one range is sent
            // and the list keeps it whatever the result.
            if (timeRanges.isEmpty()) {
                Map<String, Integer> map = new HashMap<String, Integer>();
                map.put("startHour", 0);
                map.put("startMin", 0);
                map.put("endHour", 0);
                map.put("endMin", 0);
                timeRanges.add(map);
            }
            WifiBo.setWifiTimeMore(ctrlMode, timeRanges, new WifiResultCallBack() {

                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("配置下发成功");
                        wifiCtrlMode = ctrlMode;
                    } else {
                        wifiCb.setChecked((2 == wifiCtrlMode));
                        result.printError();
                    }

                    // Add and delete both require the Wi-Fi checkbox to be checked. Example: after
                    // turning Wi-Fi off, the add button hides and swipe/long-press deletion is
                    // detached.
                    setWifiCanAdd();
                    setWifiCanDelete();
                    myLoading.dismiss();
                }
            });
        } else if (eleType == 1121) {
            // Resends the stored sleep times with the new mode. If the write fails, the mode field
            // is left unchanged and the checkbox is rolled back.
            WifiBo.setCtrlMode(eleType, ctrlMode, sleepStartHour, sleepStartMin, sleepEndHour, sleepEndMin, new WifiResultCallBack() {

                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("配置下发成功");
                        sleepCtrlMode = ctrlMode;
                    } else {
                        sleepCb.setChecked((2 == sleepCtrlMode));
                        result.printError();
                    }
                    myLoading.dismiss();
                }
            });
        } else if (eleType == 1008) {
            WifiBo.setCtrlMode(eleType, ctrlMode, ledStartHour, ledStartMin, ledEndHour, ledEndMin, new WifiResultCallBack() {

                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("配置下发成功");
                        ledCtrlMode = ctrlMode;
                    } else {
                        ledCb.setChecked((2 == ledCtrlMode));
                        result.printError();
                    }
                    myLoading.dismiss();
                }
            });
        }

    }

    /**
     * 弹出选择开机、结束时间并发送数据
     *
     * @param eleTpye 类型
     */
    private void timeSelectPop(final int eleTpye, int startHour, int endHour, int startMin, int endMin, final boolean isAdd) {
        // Times can be edited only while the matching toggle is on. Otherwise a toast asks the
        // user to turn it on first, and no popup opens.
        if (eleTpye == 1007 || eleTpye == 1020) {
            if (!wifiCb.isChecked()) {
                PrintUtil.ToastMakeText("请先打开Wi-Fi定时开关");
                return;
            }
        } else if (eleTpye == 1121) {
            if (!sleepCb.isChecked()) {
                PrintUtil.ToastMakeText("请先打开睡眠定时开关");
                return;
            }
        } else if (eleTpye == 1008) {
            if (!ledCb.isChecked()) {
                PrintUtil.ToastMakeText("请先打开指示灯定时开关");
                return;
            }
        }

        mIvCoverage.setVisibility(View.VISIBLE);
        TimeStartEndPopup timeingPopup = new TimeStartEndPopup(TimeingSetActivity.this, eleTpye, startHour, startMin, endHour, endMin, new TimeStartEndPopup.StartEndTimeSubmitCallback() {
            @Override
            public void changeTime(int type, int startHour, int endHour, int startMin, int endMin) {
                // Multi-range path: builds a copy of the list with the new range appended (add) or
                // replacing index wifiTimeCurrent (edit). The whole list is sent, and the copy is
                // thrown away after the call.
                if (eleTpye == 1020 && isWifiTimeMore) {
                    List<Map<String, Integer>> temp = new ArrayList<Map<String, Integer>>();
                    temp.addAll(timeRanges);
                    Map<String, Integer> map = new HashMap<String, Integer>();
                    map.put("startHour", startHour);
                    map.put("startMin", startMin);
                    map.put("endHour", endHour);
                    map.put("endMin", endMin);
                    if (isAdd) {
                        temp.add(map);
                    } else if (wifiTimeCurrent < temp.size()) {
                        // If wifiTimeCurrent is past the end, the copy is sent unchanged.
                        temp.set(wifiTimeCurrent, map);
                    }

                    myLoading.show();
                    WifiBo.setWifiTimeMore(2, temp, new WifiResultCallBack() {

                        @Override
                        public void onSuccess(WifiResult result) {
                            if (result.isSuccess()) {
                                PrintUtil.ToastMakeText("配置下发成功");
                                // On success an add appends the same map to timeRanges and updates
                                // the controls and the height. An edit writes the values into the
                                // existing map in place.
                                if (isAdd) {
                                    timeRanges.add(map);
                                    setWifiCanAdd();
                                    setWifiCanDelete();
                                    setListViewHeight();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    updateWifiTime(wifiTimeCurrent, startHour, endHour, startMin, endMin);
                                }
                            } else if (result.getRetCode().equals("20")) {
                                PrintUtil.toastMakeText("起始时间不能等于终止时间，请重新配置");
                            } else {
                                result.printError();
                            }
                            myLoading.dismiss();
                        }
                    });
                } else {
                    myLoading.show();
                    // Single-element path for sleep, LED and single-range Wi-Fi. It always sends
                    // mode 2, because the guard above only opens the popup while the toggle is on.
                    WifiBo.setCtrlMode(type, 2, startHour, startMin, endHour, endMin, new WifiResultCallBack() {

                        @Override
                        public void onSuccess(WifiResult result) {
                            if (result.isSuccess()) {
                                PrintUtil.ToastMakeText("配置下发成功");
                                if (eleTpye == 1121) {
                                    sleepStartHour = startHour;
                                    sleepStartMin = startMin;
                                    sleepEndHour = endHour;
                                    sleepEndMin = endMin;
                                    mTvSleep.setText(String.format(getString(R.string.f_night_time_format), StringUtil.unidigit(sleepStartHour) + ":"
                                            + StringUtil.unidigit(sleepStartMin), StringUtil.unidigit(sleepEndHour) + ":"
                                            + StringUtil.unidigit(sleepEndMin)));
                                } else if (eleTpye == 1008) {
                                    ledStartHour = startHour;
                                    ledStartMin = startMin;
                                    ledEndHour = endHour;
                                    ledEndMin = endMin;
                                    mTvLed.setText(String.format(getString(R.string.f_night_time_format), StringUtil.unidigit(ledStartHour) + ":"
                                            + StringUtil.unidigit(ledStartMin), StringUtil.unidigit(ledEndHour) + ":"
                                            + StringUtil.unidigit(ledEndMin)));
                                } else if (eleTpye == 1007) {
                                    // Single-range Wi-Fi keeps its only range at index 0, so that
                                    // entry is updated in place.
                                    updateWifiTime(0, startHour, endHour, startMin, endMin);
                                }
                            } else if (result.getRetCode().equals("20")) {
                                PrintUtil.toastMakeText("起始时间不能等于终止时间，请重新配置");
                            } else {
                                result.printError();
                            }
                            myLoading.dismiss();
                        }
                    });
                }


            }

            @Override
            public void cancel() {
                // Cancel hides the overlay that was shown before the popup opened.
                mIvCoverage.setVisibility(View.GONE);
            }
        });
        timeingPopup.showAtLocation((View) findViewById(R.id.timingset_main), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Deletion is enabled only with multi-range support, more than one range and Wi-Fi on.
     * Example: with one range both listeners are null, so the last range cannot be removed.
     */
    private void setWifiCanDelete() {
        if (isWifiTimeMore && timeRanges.size() > 1 && wifiCb.isChecked()) {
            mSmlvWificlose.setOnMenuItemClickListener(menuItemClickListener);
            mSmlvWificlose.setSwipOnItemLongClickListener(mLongClickListener);//长按删除
        } else {
            mSmlvWificlose.setOnMenuItemClickListener(null);//点击侧滑的删除按钮
            mSmlvWificlose.setSwipOnItemLongClickListener(null);//长按删除
        }
    }

    /**
     * Caps the list at three ranges: with 2 ranges the add button is visible, with 3 it is hidden.
     * It is also hidden whenever Wi-Fi is off.
     */
    private void setWifiCanAdd() {
        if (isWifiTimeMore && timeRanges.size() < 3 && wifiCb.isChecked()) {
            mIvWifiAdd.setVisibility(View.VISIBLE);
        } else {
            mIvWifiAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the list a fixed height of 55dp per row, so it shows every row without scrolling.
     * Example: density 2.0 gives 110 px per row, and 3 ranges give 330 px. An empty list keeps its
     * previous height.
     */
    private void setListViewHeight() {
        if (timeRanges.size() > 0) {
            ViewGroup.LayoutParams lp = mSmlvWificlose.getLayoutParams();
            lp.height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics())) * timeRanges.size();
            mSmlvWificlose.setLayoutParams(lp);
        }
    }

    /**
     * Writes into the map object held in timeRanges, so the adapter sees the change without
     * replacing the list entry. Positions past the end are ignored.
     */
    private void updateWifiTime(int position, int startHour, int endHour, int startMin, int endMin) {
        if (position < timeRanges.size()) {
            Map<String, Integer> map = timeRanges.get(position);
            map.put("startHour", startHour);
            map.put("startMin", startMin);
            map.put("endHour", endHour);
            map.put("endMin", endMin);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills any missing key with 0, so every stored range has all four values for the adapter and
     * the editor to read. Null entries from the parsed list are dropped.
     */
    private void timeRangesAdd(Map<String, Integer> map) {
        if (map != null) {
            Integer sHour = map.get("startHour");
            Integer sMin = map.get("startMin");
            Integer eHour = map.get("endHour");
            Integer eMin = map.get("endMin");

            if (sHour == null) {
                map.put("startHour", 0);
            }

            if (sMin == null) {
                map.put("startMin", 0);
            }
            if (eHour == null) {
                map.put("endHour", 0);
            }
            if (eMin == null) {
                map.put("endMin", 0);
            }

            timeRanges.add(map);
        }
    }

    /**
     * Binds each range map to one row of item_time_set. It fills the row's text with start and end
     * "hour:minute" strings, each value passed through StringUtil.unidigit and combined with the
     * f_night_time_format pattern.
     */
    private class SwipeLvAdapter extends CommonAdapter<Map<String, Integer>> {

        public SwipeLvAdapter(Context context, List<Map<String, Integer>> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Map<String, Integer> item) {
            TextView textView = (TextView) holder.getView(R.id.timeset_tv_time);
            textView.setText(String.format(getString(R.string.f_night_time_format), StringUtil.unidigit(item.get("startHour")) + ":" + StringUtil
                    .unidigit(item.get("startMin")), StringUtil.unidigit(item.get("endHour")) + ":" + StringUtil.unidigit(item
                    .get("endMin"))));
        }

    }

    /**
     * Shows or hides each of the three setting rows according to the current product type.
     */
    private void initDeviceDifference() {
        initSleepTime();

        initWifiTime();

        initLedTime();
    }

    /**
     * 夜睡时间初始化
     */
    private void initSleepTime() {
        // Only M0 shows the sleep row, which matches getInfo querying sleep only for M0.
        if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
            sleepLayout.setVisibility(View.VISIBLE);
        } else {
            sleepLayout.setVisibility(View.GONE);
        }
    }

    /**
     * wifi定时开关时间
     */
    private void initWifiTime() {
        // Compares by device type rather than product type id, as the Wi-Fi branch in getInfo
        // does.
        if (ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1 || ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1_HD) {
            wifiLayout.setVisibility(View.GONE);
        } else {
            wifiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 指示灯关闭时间
     */
    private void initLedTime() {
        if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_H100.getProductTypeId()) {//H100没有指示灯关闭时间
            ledLayout.setVisibility(View.GONE);
        } else {
            ledLayout.setVisibility(View.VISIBLE);
        }
    }

}
