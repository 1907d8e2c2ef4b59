/*
 * Night-LED settings screen that reads and writes device settings through WifiBo. onCreate sends
 * two getWifiInfo requests: one fills the schedule times and the schedule checkbox, the other
 * fills the night-light checkbox. A shared counter closes the wait dialog only after both have
 * answered. Both checkboxes share one listener that ignores changes not caused by a press, sends
 * the new value and reverts the checkbox if the device rejects it. The time row opens a
 * TimeStartEndPopup, and the stored times change only after the device accepts the new window.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.popup.TimeStartEndPopup;
import com.eldetec.android.h3cmagic.utils.StringUtil;

/**
 * LED灯控制
 */
public class LedSetActivity extends BaseActivity {


    /**
     * How many getInfo responses must arrive before the dialog closes. This matches the two
     * requests sent in getInfo.
     */
    private static final int DIALOG_DISMISS_NUM = 2;

    //夜灯开关
    @FindViewById(id = R.id.cb_nightled)
    private CheckBox nightLedCb;
    //夜灯定时开关
    @FindViewById(id = R.id.cb_timeing_nightled)
    private CheckBox nightLedTimeOpenCb;
    @FindViewById(id = R.id.ledctrl_ll_timeset)
    private View nightLedTimeSet;
    @FindViewById(id = R.id.ledctrl_tv_time)
    private TextView mTimeTv;
    @FindViewById(id = R.id.ledctrl_iv_coverage)
    private View mIvCoverage;
    //夜灯进入时间
    @FindViewById(id = R.id.ledctrl_ll_time)
    private View nightLedTime;

    private WaitDialog myLoading;

    // 定时开关模式;未开启定时:1,定时模式:2
    private int timeCtrlMode = 1;

    //请求次数标记
    private int rsvNum = 0;

    // 开时间
    private int startHour = 0;
    // 关时间
    private int endHour = 0;
    // 开分钟
    private int startMin = 0;
    // 关分钟
    private int endMin = 0;

    /**
     * The isPressed check filters out setChecked calls made in code, from getInfo and from the
     * failure rollbacks. Without it, those calls would send another request to the device.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            if (!buttonView.isPressed()) {
                return;
            }
            switch (buttonView.getId()) {
                case R.id.cb_nightled:
                    // The time row is shown or hidden before the reply arrives, and this is undone
                    // if the device rejects the change.
                    if (isChecked) {
                        nightLedTime.setVisibility(View.VISIBLE);
                    } else{
                        nightLedTime.setVisibility(View.GONE);
                    }
                    myLoading.show();
                    // Sends 1 when the night light is turned off and 2 when it is turned on.
                    WifiBo.setLedModeNight(!isChecked ? 1 : 2, new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            if (result.isSuccess()) {
                                PrintUtil.ToastMakeText("配置下发成功");
                            } else {
                                result.printError();
                                // Rolls the checkbox back to its previous state. This does not
                                // fire a new request, because the box is not pressed.
                                LedSetActivity.this.nightLedCb.setChecked(!isChecked);
                                if (isChecked) {
                                    nightLedTime.setVisibility(View.GONE);
                                }else{
                                    nightLedTime.setVisibility(View.VISIBLE);
                                }
                            }
                            myLoading.dismiss();
                        }
                    });
                    break;
                case R.id.cb_timeing_nightled:
                    // Sends the new mode together with the current start and end times.
                    timeCtrlMode = !isChecked ? 1 : 2;
                    myLoading.show();
                    WifiBo.setCtrlMode(1014, timeCtrlMode, startHour, startMin, endHour, endMin, new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            if (result.isSuccess()) {
                                PrintUtil.ToastMakeText("配置下发成功");
                            } else {
                                result.printError();
                                nightLedTimeOpenCb.setChecked(!isChecked);
                                // Restores the previous mode, matching the checkbox rollback.
                                timeCtrlMode = isChecked ? 1 : 2;
                            }
                            myLoading.dismiss();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledctrl);
        myLoading = new WaitDialog(mActivity);
        initView();
        getInfo();
    }


    /**
     * 获得信息
     */
    private void getInfo() {
        // Resets the counter so that dissDialog counts only this round of responses.
        myLoading.show();
        rsvNum = 0;
        WifiBo.getWifiInfo(1014, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    startHour = WifiBo.infoInt(result, "startHour");
                    startMin = WifiBo.infoInt(result, "startMin");
                    endHour = WifiBo.infoInt(result, "endHour");
                    endMin = WifiBo.infoInt(result, "endMin");
                    nightLedTimeOpenCb.setChecked(WifiBo.infoBoolean(result, "ctrlMode"));
                    // The mode is taken from the checkbox so that later requests send the mode the
                    // device reported.
                    timeCtrlMode = nightLedTimeOpenCb.isChecked() ? 2 : 1;
                    // Fills the time label from the four fields as start and end times.
                    mTimeTv.setText(String.format(getString(R.string.f_night_time_format), StringUtil.unidigit(startHour) + ":" + StringUtil.unidigit(startMin), StringUtil.unidigit(endHour) + ":" + StringUtil.unidigit(endMin)));
                } else {
                    result.printError();
                }
                dissDialog();
            }
        });
        WifiBo.getWifiInfo(1013, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    nightLedCb.setChecked(WifiBo.infoBoolean(result, "ledMode"));
                    if (nightLedCb.isChecked()) {
                        nightLedTime.setVisibility(View.VISIBLE);
                    } else {
                        nightLedTime.setVisibility(View.GONE);
                    }
                } else {
                    result.printError();
                }
                dissDialog();
            }

        });
    }

    /**
     * Called once per response, whether it succeeded or failed. On the second call it closes the
     * dialog and resets the count. If one response never arrives, the dialog stays open.
     */
    private void dissDialog() {
        rsvNum++;
        if (rsvNum == DIALOG_DISMISS_NUM) {
            myLoading.dismiss();
            rsvNum = 0;
        }
    }


    /**
     * The coverage view is stretched to the full screen height, using
     * BaseApplication.screenHeight, so that it can sit behind the popup.
     */
    private void initView() {
        nightLedTimeOpenCb.setOnCheckedChangeListener(changeListener);
        nightLedCb.setOnCheckedChangeListener(changeListener);
        nightLedTimeSet.setOnClickListener(listener);
        ViewGroup.LayoutParams layoutParams = mIvCoverage.getLayoutParams();
        layoutParams.height = BaseApplication.screenHeight;
        mIvCoverage.setLayoutParams(layoutParams);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Times can be edited only while the schedule is on.
            if (!nightLedTimeOpenCb.isChecked()) {
                PrintUtil.ToastMakeText("请先打开夜灯定时开关");
                return;
            }
            mIvCoverage.setVisibility(View.VISIBLE);
            // The popup takes hours before minutes, while setCtrlMode takes start hour, start
            // minute, end hour, end minute. Keep each call in its own order.
            TimeStartEndPopup popup1014 = new TimeStartEndPopup(LedSetActivity.this, 1014, startHour, endHour, startMin, endMin, new TimeStartEndPopup.StartEndTimeSubmitCallback() {
                @Override
                public void changeTime(int type, final int startHour, final int endHour, final int startMin, final int endMin) {
                    myLoading.show();
                    // The fields and the label change only on success. A return code of "20" gets
                    // its own message saying that start and end times must differ.
                    WifiBo.setCtrlMode(type, timeCtrlMode, startHour, startMin, endHour, endMin, new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            if (result.isSuccess()) {
                                PrintUtil.ToastMakeText("配置下发成功");
                                LedSetActivity.this.startHour = startHour;
                                LedSetActivity.this.startMin = startMin;
                                LedSetActivity.this.endHour = endHour;
                                LedSetActivity.this.endMin = endMin;
                                mTimeTv.setText(String.format(getString(R.string.f_night_time_format), StringUtil.unidigit(startHour) + ":" + StringUtil.unidigit(startMin), StringUtil.unidigit(endHour) + ":" + StringUtil.unidigit(endMin)));
                            } else if (result.getRetCode().equals("20")) {
                                PrintUtil.toastMakeText("起始时间不能等于终止时间，请重新配置");
                            } else {
                                result.printError();
                            }
                            myLoading.dismiss();
                        }
                    });
                }

                @Override
                public void cancel() {
                    // Cancelling hides the coverage view again.
                    mIvCoverage.setVisibility(View.GONE);
                }
            });
            // Shows the popup at the bottom of the timingset_main view.
            popup1014.showAtLocation((View) findViewById(R.id.timingset_main), Gravity.BOTTOM, 0, 0);
        }
    };
}
