/*
 * Shows and edits scheduled periods for a device's sleep mode, Wi-Fi, indicator LED and colour
 * LED. A subclass answers the isSupport hooks, which decide which sections appear and which
 * request code the Wi-Fi section uses. onCreate wires the views and dialogs, then getInfo sends
 * one asynchronous read per supported section and fills the per-section fields and the shared
 * timeRanges list. Switch changes go through upInfo and time edits through timeSelectPop; both
 * send a request first and update local fields and views from its callback. In multi-range mode,
 * Wi-Fi periods live in a swipe list whose add and delete controls are re-checked after each
 * change.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.popup.TimeStartEndPopup;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.view.SwipeMenuDeleteCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsTimingSetActivity extends BaseActivity {

    /**
     * Number of sections getInfo accounts for (sleep, Wi-Fi, LED, colour LED); the wait dialog
     * closes when resultCount reaches exactly this value.
     */
    private static final int CLOSE_DIALOG_COUNT = 4;

    /**
     * These public view fields are filled by InjectedView.initPublicFields in onCreate from the id
     * in each annotation, so they stay null until that call has run.
     */
    @FindViewById(id = R.id.timingset_ll_sleep)
    public View sleepLayout;

    @FindViewById(id = R.id.timingset_ll_wifi)
    public View wifiLayout;

    @FindViewById(id = R.id.timingset_ll_led)
    public View ledLayout;

    @FindViewById(id = R.id.timingset_ll_color_led)
    public View colorLedLayout;

    /**
     * Each switch shows a section's ctrlMode, where 2 means on and 1 means off, as set in
     * changeListener and restored on failed writes.
     */
    @FindViewById(id = R.id.cb_timing_sleep)
    public CheckBox sleepCb;

    @FindViewById(id = R.id.cb_timing_wifi)
    public CheckBox wifiCb;

    @FindViewById(id = R.id.cb_timeing_led)
    public CheckBox ledCb;

    @FindViewById(id = R.id.cb_timeing_color_led)
    public CheckBox colorLedCb;

    @FindViewById(id = R.id.cb_timing_disk)
    public CheckBox diskCb;

    @FindViewById(id = R.id.cb_timing_offline)
    public CheckBox offlineCb;

    @FindViewById(id = R.id.timing_tv_sleep)
    public TextView mTvSleep;

    @FindViewById(id = R.id.timing_tv_led)
    public TextView mTvLed;

    /**
     * Lists the Wi-Fi periods held in timeRanges, one row each; its height is set by hand in
     * setListViewHeight.
     */
    @FindViewById(id = R.id.timing_smlv_wificlose)
    public SwipeMenuListView mSmlvWificlose;

    /**
     * Overlay made visible while a time popup is open and hidden again from the popup's cancel
     * callback; initView stretches it to the full screen height.
     */
    @FindViewById(id = R.id.timingset_iv_coverage)
    public View mIvCoverage;

    /**
     * Opens an empty 00:00–00:00 period for adding; setWifiCanAdd shows it only in multi-range
     * mode, with the switch on and fewer than three periods.
     */
    @FindViewById(id = R.id.timing_iv_wifiadd)
    public ImageView mIvWifiAdd;

    @FindViewById(id = R.id.timing_item_sleep)
    public LinearLayout mItemSleep;

    @FindViewById(id = R.id.timing_item_ledclose)
    public LinearLayout mItemLedClose;

    @FindViewById(id = R.id.timing_item_color_ledclose)
    public LinearLayout mItemColorLedClose;

    @FindViewById(id = R.id.timing_tv_color_led)
    public TextView mTvColorLed;

    /**
     * Last confirmed schedule and mode for sleep, from getInfo or a successful write;
     * timeSelectPop passes them to the popup and upInfo sends them back when the switch is
     * toggled.
     */
    private int sleepStartHour, sleepStartMin, sleepEndHour, sleepEndMin, sleepCtrlMode;

    private int ledStartHour, ledStartMin, ledEndHour, ledEndMin, ledCtrlMode;

    private int colorLedStartHour, colorLedStartMin, colorLedEndHour, colorLedEndMin, colorLedCtrlMode;

    private int diskStartHour, diskStartMin, diskEndHour, diskEndMin, diskCtrlMod;

    private int offlineDownStartHour, offlineDownStartMin, offlineDownEndHour, offlineDownEndMin, offlineDownCtrlMode;

    /**
     * Single wait dialog shared by every read and write; each callback dismisses it when it
     * finishes.
     */
    private WaitDialog myLoading;

    /**
     * Counts sections that getInfo has finished or skipped; skipped ones are counted at once so
     * the total can still reach CLOSE_DIALOG_COUNT.
     */
    private int resultCount = 0;

    /**
     * Last confirmed Wi-Fi mode (2 on, 1 off), used to put wifiCb back after a failed write.
     */
    private int wifiCtrlMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing);
        // Must run before any use of the annotated view fields; the steps below call methods on
        // them.
        InjectedView.initPublicFields(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Hides unsupported sections before any data is loaded, so only the sections that getInfo
        // will fill stay visible.
        initDeviceDifference();
        myLoading = new WaitDialog(mActivity);
        // timeRanges must exist before the adapter is built over it and before initView, because
        // setWifiCanDelete and setWifiCanAdd read its size.
        timeRanges = new ArrayList<>();

        // The adapter wraps the same list object, so every change to timeRanges needs
        // notifyDataSetChanged to be drawn.
        adapter = new SwipeLvAdapter(mActivity, timeRanges, R.layout.item_time_set);
        mSmlvWificlose.setAdapter(adapter);
        mSmlvWificlose.setMenuCreator(new SwipeMenuDeleteCreator(mActivity));
        mSmlvWificlose.setDivider(getResources().getDrawable(R.color.listview_divider));
        mSmlvWificlose.setDividerHeight(1);
        mSmlvWificlose.setFooterDividersEnabled(false);
        // Row taps reach swipeListener.onItemClick, which opens the edit popup for that period.
        mSmlvWificlose.setOnSwipeListener(swipeListener);
        // Asks the user to confirm deleting the period at wifiTimeCurrent (the prompt asks whether
        // to delete this time period).
        delDialog = new YesOrNoDialog(mActivity, "确定删除该时间段?", "");
        delDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                if (flag) {
                    // Builds the proposed list on a copy, so timeRanges stays unchanged if the
                    // device rejects the request.
                    List<Map<String, Integer>> temp = new ArrayList<>();
                    temp.addAll(timeRanges);
                    // Skips the request if the row index no longer fits the list, for example
                    // after the list was reloaded.
                    if (wifiTimeCurrent < temp.size()) {
                        temp.remove(wifiTimeCurrent);
                        myLoading.show();
                        // Sends the whole remaining list with mode 2 (on), since a delete is only
                        // offered while the Wi-Fi switch is on.
                        WifiBo.setWifiTimeMore(2, temp, new WifiResultCallBack() {
                            @Override
                            public void onSuccess(WifiResult result) {
                                if (result.isSuccess()) {
                                    PrintUtil.ToastMakeText("配置下发成功");
                                    // The local list is changed only after the device accepted the
                                    // write, then the add and delete controls and the list height
                                    // are worked out again from the new size.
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
                // Redraws the list on every answer, including "no", which also refreshes the row
                // that was swiped open.
                adapter.notifyDataSetChanged();
            }
        });
        initView();
        getInfo();
    }

   /**
    * Sends one read per section; each callback bumps resultCount, copies the reply into fields and
    * views on success, and dismisses the wait dialog on the fourth count. Sections that aren't
    * supported bump the count straight away. Example: with only Wi-Fi and LED supported, the sleep
    * and colour-LED branches add 2 at once, and the two replies bring the count to 4.
    */
   private void getInfo(){
       myLoading.show();
       if (isSupportSleep()) {
           // 1121 is the request code used for the sleep schedule here; the same code is used for
           // its writes in upInfo and timeSelectPop.
           WifiBo.getWifiInfo(1121, new WifiResultCallBack() {
               @Override
               public void onSuccess(WifiResult result) {
                   resultCount++;
                   if (result.isSuccess()) {
                       sleepCtrlMode = WifiBo.infoInt(result, "ctrlMode");
                       sleepStartHour = WifiBo.infoInt(result, "startHour");
                       sleepStartMin = WifiBo.infoInt(result, "startMin");
                       sleepEndHour = WifiBo.infoInt(result, "endHour");
                       sleepEndMin = WifiBo.infoInt(result, "endMin");

                       // The switch is set through code, not a press, so changeListener ignores it
                       // and no write is sent back.
                       sleepCb.setChecked(WifiBo.infoBoolean(result, "ctrlMode"));
                       // Fills the shared start–end format with zero-padded values, e.g.
                       // 22:00–07:30.
                       mTvSleep.setText(String.format(getString(R.string.f_night_time_format),
                               StringUtil.unidigit(sleepStartHour) + ":" + StringUtil.unidigit(sleepStartMin),
                               StringUtil.unidigit(sleepEndHour) + ":" + StringUtil.unidigit(sleepEndMin)));
                   } else {
                       result.printError();
                   }

                   // Each callback checks for the final count, so whichever reply arrives last
                   // closes the dialog, whatever the order.
                   if (resultCount == CLOSE_DIALOG_COUNT){
                       myLoading.dismiss();
                   }
               }
           });
       } else {
           // Counts the missing sleep section as done.
           resultCount ++;
       }

       // Multi-range devices use code 1020 with a JSON list of periods; single-range devices use
       // 1007 with flat fields; only one of the two reads is sent.
       if (isSupportWifiMore()) {
           WifiBo.getWifiInfo(1020, new WifiResultCallBack() {
               @Override
               public void onSuccess(WifiResult result) {
                   resultCount++;
                   if (result.isSuccess()) {
                       // Clears the list before filling it, so a repeated read replaces the
                       // periods instead of adding to them.
                       timeRanges.clear();

                       // 判断开关是打开还是关闭
                       wifiCtrlMode = WifiBo.infoInt(result, "ctrlMode");
                       wifiCb.setChecked(WifiBo.infoBoolean(result, "ctrlMode"));
                       String timeRangsJson = WifiBo.infoString(result, "timeRanges");
                       List<Map<String, Integer>> list = JSONUtil.getListMapInt(timeRangsJson);
                       // An empty or unreadable list still shows one 00:00–00:00 row, so the user
                       // has something to edit.
                       if (list == null || list.isEmpty()) {
                           Map<String, Integer> map = new HashMap<String, Integer>();
                           map.put("startHour", 0);
                           map.put("startMin", 0);
                           map.put("endHour", 0);
                           map.put("endMin", 0);
                           timeRanges.add(map);
                       } else {
                           for (Map<String, Integer> map : list) {
                               // timeRangesAdd fills missing keys with 0 and drops null entries,
                               // so the adapter never unboxes a null value.
                               timeRangesAdd(map);
                           }
                       }

                       // After loading, the list is redrawn and the delete handlers, add button
                       // and height are set from the new count and switch state.
                       adapter.notifyDataSetChanged();
                       setWifiCanDelete();
                       setWifiCanAdd();
                       setListViewHeight();// 根据集合数量动态改变listview高度
                   } else {
                       result.printError();
                   }

                   if (resultCount == CLOSE_DIALOG_COUNT){
                       myLoading.dismiss();
                   }
               }
           });
       } else if (isSupportWifiSingle()) {
           WifiBo.getWifiInfo(1007, new WifiResultCallBack() {
               @Override
               public void onSuccess(WifiResult result) {
                   resultCount++;
                   if (result.isSuccess()) {
                       timeRanges.clear();

                       wifiCtrlMode = WifiBo.infoInt(result, "ctrlMode");
                       wifiCb.setChecked(WifiBo.infoBoolean(result, "ctrlMode"));

                       // Wraps the single period in a one-entry list so the same adapter and edit
                       // path serve both modes.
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

                   if (resultCount == CLOSE_DIALOG_COUNT){
                       myLoading.dismiss();
                   }
               }
           });
       } else {
           // Counts the Wi-Fi section as done when neither mode is supported.
           resultCount ++;
       }

       if (isSupportLed()) {
           // 1008 is the code used for the indicator LED, read and written with the same five
           // fields as sleep.
           WifiBo.getWifiInfo(1008, new WifiResultCallBack() {
               @Override
               public void onSuccess(WifiResult result) {
                   resultCount++;
                   if (result.isSuccess()) {
                       ledCtrlMode = WifiBo.infoInt(result, "ctrlMode");
                       ledStartHour = WifiBo.infoInt(result, "startHour");
                       ledStartMin = WifiBo.infoInt(result, "startMin");
                       ledEndHour = WifiBo.infoInt(result, "endHour");
                       ledEndMin = WifiBo.infoInt(result, "endMin");

                       ledCb.setChecked(WifiBo.infoBoolean(result, "ctrlMode"));

                       mTvLed.setText(String.format(getString(R.string.f_night_time_format),
                               StringUtil.unidigit(ledStartHour) + ":" + StringUtil.unidigit(ledStartMin),
                               StringUtil.unidigit(ledEndHour) + ":" + StringUtil.unidigit(ledEndMin)));
                   } else {
                       result.printError();
                   }

                   if (resultCount == CLOSE_DIALOG_COUNT){
                       myLoading.dismiss();
                   }
               }
           });
       } else {
           resultCount ++;
       }

       if (isSupportColorLed()) {
           // 1025 is the code used for the colour LED, handled the same way as the indicator LED.
           WifiBo.getWifiInfo(1025, new WifiResultCallBack() {
               @Override
               public void onSuccess(WifiResult result) {
                   resultCount++;
                   if (result.isSuccess()) {
                       colorLedCtrlMode = WifiBo.infoInt(result, "ctrlMode");
                       colorLedStartHour = WifiBo.infoInt(result, "startHour");
                       colorLedStartMin = WifiBo.infoInt(result, "startMin");
                       colorLedEndHour = WifiBo.infoInt(result, "endHour");
                       colorLedEndMin = WifiBo.infoInt(result, "endMin");

                       colorLedCb.setChecked(WifiBo.infoBoolean(result, "ctrlMode"));

                       mTvColorLed.setText(String.format(getString(R.string.f_night_time_format),
                               StringUtil.unidigit(colorLedStartHour) + ":" + StringUtil.unidigit(colorLedStartMin),
                               StringUtil.unidigit(colorLedEndHour) + ":" + StringUtil.unidigit(colorLedEndMin)));
                   } else {
                       result.printError();
                   }

                   if (resultCount == CLOSE_DIALOG_COUNT){
                       myLoading.dismiss();
                   }
               }
           });
       } else {
           resultCount ++;
       }
   }

    /**
     * Attaches the listeners and sets the first state of the Wi-Fi controls; it runs after the
     * list and adapter exist.
     */
    private void initView() {
        wifiCb.setOnCheckedChangeListener(changeListener);
        ledCb.setOnCheckedChangeListener(changeListener);
        sleepCb.setOnCheckedChangeListener(changeListener);
        colorLedCb.setOnCheckedChangeListener(changeListener);

        mItemSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the popup with the last confirmed sleep schedule; timeSelectPop refuses
                // while the sleep switch is off.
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
                // isAdd true makes the popup's result be appended as a new period instead of
                // replacing wifiTimeCurrent.
                timeSelectPop(1020, 0, 0, 0, 0, true);
            }
        });
        mItemColorLedClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelectPop(1025, colorLedStartHour, colorLedStartMin, colorLedEndHour, colorLedEndMin, false);
            }
        });
        // At this point timeRanges is empty and nothing has been loaded, so deleting and adding
        // stay off until getInfo's Wi-Fi callback runs.
        setWifiCanDelete();
        setWifiCanAdd();
        // Sizes the overlay to the full screen height so it covers the page while a popup is open.
        ViewGroup.LayoutParams lp = mIvCoverage.getLayoutParams();
        lp.height = BaseApplication.screenHeight;
        mIvCoverage.setLayoutParams(lp);
    }

    /**
     * Sends the new on/off state when a switch is toggled.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only presses by the user count; checks set through code (loading, or rollback after
            // a failed write) don't send a request.
            if (buttonView.isPressed()) {
                // Checked maps to mode 2 and unchecked to mode 1, the same encoding read back from
                // the device.
                int ctrlMode = isChecked ? 2 : 1;
                switch (buttonView.getId()) {
                    case R.id.cb_timing_wifi:
                        // The Wi-Fi switch uses the request code that matches the device's mode.
                        upInfo(isSupportWifiMore() ? 1020 : 1007, ctrlMode);
                        break;
                    case R.id.cb_timeing_led:
                        upInfo(1008, ctrlMode);
                        break;
                    case R.id.cb_timeing_color_led:
                        upInfo(1025, ctrlMode);
                        break;
                    case R.id.cb_timing_sleep:
                        upInfo(1121, ctrlMode);
                        break;
                }
            }
        }
    };

    /**
     * Writes a section's mode along with its current schedule, since each request carries both. On
     * success the section's stored mode is updated; on failure the switch is set back to the
     * stored mode, which changeListener ignores because it is not a press.
     */
    private void upInfo(int eleType, final int ctrlMode) {
        if (eleType == 1007) {
            // Single-range Wi-Fi sends the first period, or all zeros if none was loaded.
            int startHour = 0, startMin = 0, endHour = 0, endMin = 0;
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
                        wifiCb.setChecked(2 == wifiCtrlMode);
                        result.printError();
                    }
                    myLoading.dismiss();
                }
            });

        } else if (eleType == 1020) {
            // Multi-range Wi-Fi always sends at least one period: an empty list gets a 00:00–00:00
            // entry, added to timeRanges itself before the request.
            myLoading.show();
            if (timeRanges.isEmpty()) {
                Map<String, Integer> map = new HashMap<String, Integer>();
                map.put("startHour", 0);
                map.put("startMin", 0);
                map.put("endHour", 0);
                map.put("endMin", 0);
                timeRanges.add(map);
            }
            // Sends the whole list with the new mode; the periods themselves don't change.
            WifiBo.setWifiTimeMore(ctrlMode, timeRanges, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("配置下发成功");
                        wifiCtrlMode = ctrlMode;
                    } else {
                        wifiCb.setChecked(2 == wifiCtrlMode);
                        result.printError();
                    }
                    // Add and delete depend on wifiCb.isChecked, so they are re-checked after
                    // every answer, including after a rollback.
                    setWifiCanAdd();
                    setWifiCanDelete();
                    myLoading.dismiss();
                }
            });
        } else if (eleType == 1121) {
            // Sleep, LED and colour LED each resend their stored times with the new mode.
            WifiBo.setCtrlMode(eleType, ctrlMode, sleepStartHour, sleepStartMin, sleepEndHour, sleepEndMin, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("配置下发成功");
                        sleepCtrlMode = ctrlMode;
                    } else {
                        sleepCb.setChecked(2 == sleepCtrlMode);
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
                        ledCb.setChecked(2 == ledCtrlMode);
                        result.printError();
                    }
                    myLoading.dismiss();
                }
            });
        } else if (eleType == 1025) {
            WifiBo.setCtrlMode(eleType, ctrlMode, colorLedStartHour, colorLedStartMin, colorLedEndHour, colorLedEndMin, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("配置下发成功");
                        colorLedCtrlMode = ctrlMode;
                    } else {
                        colorLedCb.setChecked(2 == colorLedCtrlMode);
                        result.printError();
                    }
                    myLoading.dismiss();
                }
            });
        }
    }

    /**
     * Opens the time popup for a section, unless that section's switch is off. For Wi-Fi
     * multi-range edits it sends the whole changed list and only then changes timeRanges; for the
     * other sections it writes mode 2 with the new times and, on success, stores them and
     * refreshes that section's text.
     */
    private void timeSelectPop(final int eleTpye, final int startHour, final int endHour, final int startMin, final int endMin, final boolean isAdd) {
        // Editing is refused with a toast while the matching switch is off, so a time is never
        // sent for a disabled schedule.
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
        } else if (eleTpye == 1025) {
            if (!colorLedCb.isChecked()) {
                PrintUtil.toastMakeText("请先打开效果灯定时开关");
                return;
            }
        }
        // Covers the page before the popup opens; only the popup's cancel callback hides it again.
        mIvCoverage.setVisibility(View.VISIBLE);

        TimeStartEndPopup timeingPopup = new TimeStartEndPopup(this, eleTpye, startHour, startMin, endHour, endMin, new TimeStartEndPopup.StartEndTimeSubmitCallback() {
            @Override
            public void changeTime(final int type, final int startHour, final int endHour, final int startMin, final int endMin) {
                // The list path only applies to multi-range Wi-Fi; the add button and row taps
                // pass 1020 only in that mode.
                if (eleTpye == 1020 && isSupportWifiMore()) {
                    // Works on a copy: an add appends, an edit replaces the row at
                    // wifiTimeCurrent, and timeRanges itself stays unchanged until the device
                    // accepts.
                    List<Map<String, Integer>> temp = new ArrayList<Map<String, Integer>>();
                    temp.addAll(timeRanges);
                    final Map<String, Integer> map = new HashMap<String, Integer>();
                    map.put("startHour", startHour);
                    map.put("startMin", startMin);
                    map.put("endHour", endHour);
                    map.put("endMin", endMin);
                    if (isAdd) {
                        temp.add(map);
                    } else if (wifiTimeCurrent < temp.size()) {
                        temp.set(wifiTimeCurrent, map);
                    }
                    myLoading.show();
                    // Mode 2 is sent because editing is only possible while the Wi-Fi switch is
                    // on.
                    WifiBo.setWifiTimeMore(2, temp, new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            if (result.isSuccess()){
                                PrintUtil.ToastMakeText("配置下发成功");
                                // An add grows the list, so the add and delete controls and the
                                // list height are recomputed; an edit keeps the size and only
                                // changes the row in place.
                                if (isAdd) {
                                    timeRanges.add(map);
                                    setWifiCanAdd();
                                    setWifiCanDelete();
                                    setListViewHeight();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    updateWifiTime(wifiTimeCurrent, startHour, endHour, startMin, endMin);
                                }
                            } else {
                                // Return code "20" gets its own toast saying the start time must
                                // not equal the end time; other errors use the generic handler.
                                if (result.getRetCode().equals("20")){
                                    PrintUtil.toastMakeText("起始时间不能等于终止时间，请重新配置");
                                } else {
                                    result.printError();
                                }
                            }

                            myLoading.dismiss();
                        }
                    });
                } else {
                    myLoading.show();
                    // The section code comes back from the popup as type; mode 2 is sent since the
                    // switch must be on to reach this point.
                    WifiBo.setCtrlMode(type, 2, startHour, startMin, endHour, endMin, new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            if (result.isSuccess()) {
                                PrintUtil.ToastMakeText("配置下发成功");
                                // The stored fields change only after success, so a rejected write
                                // leaves the last confirmed schedule shown.
                                if(eleTpye == 1121){
                                    sleepStartHour = startHour;
                                    sleepStartMin = startMin;
                                    sleepEndHour = endHour;
                                    sleepEndMin = endMin;
                                    mTvSleep.setText(String.format(getString(R.string.f_night_time_format),
                                            StringUtil.unidigit(sleepStartHour) + ":" + StringUtil.unidigit(sleepStartMin),
                                            StringUtil.unidigit(sleepEndHour) + ":" + StringUtil.unidigit(sleepEndMin)));
                                } else if (eleTpye == 1008){
                                    ledStartHour = startHour;
                                    ledStartMin = startMin;
                                    ledEndHour = endHour;
                                    ledEndMin = endMin;
                                    mTvLed.setText(String.format(getString(R.string.f_night_time_format),
                                            StringUtil.unidigit(ledStartHour) + ":" + StringUtil.unidigit(ledStartMin),
                                            StringUtil.unidigit(ledEndHour) + ":" + StringUtil.unidigit(ledEndMin)));
                                } else if (eleTpye == 1025) {
                                    colorLedStartHour = startHour;
                                    colorLedStartMin = startMin;
                                    colorLedEndHour = endHour;
                                    colorLedEndMin = endMin;
                                    mTvColorLed.setText(String.format(getString(R.string.f_night_time_format),
                                            StringUtil.unidigit(colorLedStartHour) + ":" + StringUtil.unidigit(colorLedStartMin),
                                            StringUtil.unidigit(colorLedEndHour) + ":" + StringUtil.unidigit(colorLedEndMin)));
                                } else if (eleTpye == 1007){
                                    // Single-range Wi-Fi keeps its one period at index 0 and
                                    // updates it in place.
                                    updateWifiTime(0, startHour, endHour, startMin, endMin);
                                }
                            } else {
                                if (result.getRetCode().equals("20")){
                                    PrintUtil.toastMakeText("起始时间不能等于终止时间，请重新配置");
                                } else {
                                    result.printError();
                                }
                            }
                            myLoading.dismiss();
                        }
                    });
                }
            }

            @Override
            public void cancel() {
                // Hides the overlay when the popup is dismissed without a change.
                mIvCoverage.setVisibility(View.GONE);
            }

        });
        // Anchors the popup to the bottom of the root layout.
        timeingPopup.showAtLocation((View) findViewById(R.id.timingset_main), Gravity.BOTTOM, 0, 0);
    }

    //////////////////////////////////////////////WIFI 开关定时//////////////////////////////////////////////////////////////

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        // Remembers which row's delete item was tapped, so the dialog's callback removes the right
        // period.
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            wifiTimeCurrent = position;
            delDialog.show();
            return true;
        }

        @Override
        public void onMenuItem(int position, SwipeMenu menu) {
            PrintUtil.log("onMenuItem  position = " + position + "  menu=" + menu);
        }
    };

    /**
     * A long press also asks to delete that row; it is attached only while deleting is allowed.
     */
    private SwipeMenuListView.OnItemLongClickListener mLongClickListener = new SwipeMenuListView.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(final int position) {
            wifiTimeCurrent = position;
            delDialog.show();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Only row taps are handled; the swipe start and end callbacks do nothing.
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
            // Checks the index and the entry first, since a tap can arrive after the list has
            // changed.
            if (timeRanges != null && timeRanges.size() > position && timeRanges.get(position) != null) {
                try {
                    Map<String, Integer> map = timeRanges.get(position);
                    wifiTimeCurrent = position;
                    // Any exception in this step, such as unboxing a missing value, is caught and
                    // logged, so a bad row can't close the screen.
                    timeSelectPop(isSupportWifiMore() ? 1020: 1007, map.get("startHour"), map.get("startMin"), map.get("endHour"), map.get("endMin"), false);
                } catch (Exception nfe) {
                    PrintUtil.log("[TimeingSetActivity][menuItemClickListener]" + nfe.getMessage());
                }
            }
        }
    };

    /**
     * Deleting is enabled only with multi-range support, more than one period and the switch on,
     * so at least one period always remains. Clearing the listeners is how it is turned off.
     */
    private void setWifiCanDelete() {
        if(isSupportWifiMore() && timeRanges.size() > 1 && wifiCb.isChecked()){
            mSmlvWificlose.setOnMenuItemClickListener(menuItemClickListener);
            mSmlvWificlose.setSwipOnItemLongClickListener(mLongClickListener);
        }else {
            mSmlvWificlose.setOnMenuItemClickListener(null);
            mSmlvWificlose.setSwipOnItemLongClickListener(null);
        }
    }

    /**
     * Adding is allowed while fewer than three periods exist: with two, the button shows; with
     * three, it hides.
     */
    private void setWifiCanAdd() {
        if (isSupportWifiMore() && timeRanges.size() < 3 && wifiCb.isChecked()) {
            mIvWifiAdd.setVisibility(View.VISIBLE);
        } else {
            mIvWifiAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Built once in onCreate over timeRanges.
     */
    private SwipeLvAdapter adapter;

    /**
     * Live Wi-Fi periods, each a map with startHour, startMin, endHour and endMin. In multi-range
     * mode it changes only after a write succeeds; upInfo's placeholder for an empty list is added
     * before sending.
     */
    private List<Map<String, Integer>> timeRanges;

    /**
     * Index of the row being edited or deleted, set by the row tap, menu and long-press handlers
     * and read later in callbacks; the readers check it against the size first.
     */
    private int wifiTimeCurrent = 0;

    /**
     * Gives the list a fixed height of 55dp per row; an empty list leaves the height as it was.
     */
    private void setListViewHeight() {
        if (timeRanges.size() > 0) {
            ViewGroup.LayoutParams lp = mSmlvWificlose.getLayoutParams();
            // The dp value is cast to int before multiplying: at density 1.5, 55dp is 82.5px, cast
            // to 82, so three rows give 246px.
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics()) * timeRanges.size();
            mSmlvWificlose.setLayoutParams(lp);
        }
    }

    /**
     * Changes the existing map in place; an index beyond the list is ignored.
     */
    private void updateWifiTime(final int position, final int startHour, final int endHour, final int startMin, final int endMin){
        if(position < timeRanges.size()){
            Map<String, Integer> map = timeRanges.get(position);
            map.put("startHour", startHour);
            map.put("startMin", startMin);
            map.put("endHour", endHour);
            map.put("endMin", endMin);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows each period map as one formatted row in the item layout.
     */
    private class SwipeLvAdapter extends CommonAdapter<Map<String, Integer>> {

        public SwipeLvAdapter(Context context, List<Map<String, Integer>> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Map<String, Integer> item) {
            // Every map needs all four keys, because the Integer values are unboxed for padding;
            // timeRangesAdd and the placeholders make sure of that.
            TextView textView = (TextView) holder.getView(R.id.timeset_tv_time);
            textView.setText(String.format(getString(R.string.f_night_time_format),
                    StringUtil.unidigit(item.get("startHour"))+ ":" + StringUtil.unidigit(item.get("startMin")),
                    StringUtil.unidigit(item.get("endHour")) + ":" + StringUtil.unidigit(item.get("endMin"))));
        }
    }

    /**
     * Adds a period parsed from the device, writing 0 into any missing key of that same map; null
     * entries are skipped.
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
     * Confirmation dialog built once in onCreate and reused for every delete; the row it acts on
     * comes from wifiTimeCurrent.
     */
    private YesOrNoDialog delDialog;

    /**
     * 适配不同设备的定时界面
     */

    protected abstract boolean isSupportWifiMore();

    /**
     * True for devices with one Wi-Fi period (code 1007); only used when multi-range support is
     * false.
     */
    protected abstract boolean isSupportWifiSingle();

    /**
     * Decides whether the indicator LED section is shown and read.
     */
    protected abstract boolean isSupportLed();

    /**
     * Decides whether the colour LED section is shown and read.
     */
    protected abstract boolean isSupportColorLed();

    /**
     * Decides whether the sleep section is shown and read.
     */
    protected abstract boolean isSupportSleep();

    /**
     * 初始化[不同设备定时界面]
     */
    private void initDeviceDifference() {
        // Sets the visibility of every section from the subclass hooks; called from onCreate
        // before any data is read.
        initSleepTime();
        initWifiTime();
        initLedTime();
        initColorLedTime();
    }

    /**
     * 睡眠定时
     */
    private void initSleepTime() {
        if (isSupportSleep()) {
            sleepLayout.setVisibility(View.VISIBLE);
        } else {
            sleepLayout.setVisibility(View.GONE);
        }
    }

    /**
     * wifi定时
     */
    private void initWifiTime() {
        // The Wi-Fi section shows if either mode is supported; the other Wi-Fi code checks pick
        // the mode.
        if (isSupportWifiMore() || isSupportWifiSingle()) {
            wifiLayout.setVisibility(View.VISIBLE);
        } else {
            wifiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 指示灯定时
     */
    private void initLedTime() {
        if(isSupportLed()){
            ledLayout.setVisibility(View.VISIBLE);
        }else {
            ledLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 效果灯定时
     */

    private void initColorLedTime() {
        // Same visibility rule as the other sections.
        colorLedLayout.setVisibility(isSupportColorLed() ? View.VISIBLE : View.GONE);
    }
}
