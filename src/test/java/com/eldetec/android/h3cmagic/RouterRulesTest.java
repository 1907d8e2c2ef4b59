package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.StandInApplication.router;


import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.eldetec.android.h3cmagic.controller.user.setting.LedSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComLedSwitchAty;
import com.eldetec.android.h3cmagic.product.service.impl.m.MTimingSetAty;
import com.h3c.android.h3cmagic.R;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Phone;

/** Timers, lights and the rules the router applies to its users, from the 工具 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RouterRulesTest {

    static SettingActivity tool(String phone, String tile) {
        SettingActivity home = Host.home(phone);
        Host.click(home.findViewById(R.id.rb_activity_setting_tool));
        RouterToolsTest.tile(home, tile);
        return home;
    }

    /** Sets the time popup's four pickers and submits it. */
    static void times(int startHour, int startMin, int endHour, int endMin) {
        Pages.settled();
        ((NumberPicker) Pages.inPopup(R.id.time_numpicker_start_hour)).setValue(startHour);
        ((NumberPicker) Pages.inPopup(R.id.time_numpicker_start_min)).setValue(startMin);
        ((NumberPicker) Pages.inPopup(R.id.time_numpicker_end_hour)).setValue(endHour);
        ((NumberPicker) Pages.inPopup(R.id.time_numpicker_end_min)).setValue(endMin);
        Host.click(Pages.inPopup(R.id.time_tv_submit));
    }

    @Test
    public void timersSleepWifiRangesLedAndColourLed() {
        tool("13700000401", "定时设置");
        MTimingSetAty timing = Host.follow(MTimingSetAty.class);
        Pages.settled();
        Pages.touch(timing.findViewById(R.id.cb_timing_sleep));
        Host.waitFor("sleep on", () -> "2".equals(router.attributes(1121).getString("ctrlMode")));
        Pages.settled();
        Host.click(timing.findViewById(R.id.timing_item_sleep));
        times(1, 0, 1, 0);
        Pages.toast("起始时间不能等于终止时间，请重新配置");
        Host.click(timing.findViewById(R.id.timing_item_sleep));
        times(1, 0, 5, 30);
        Pages.shown(timing.findViewById(R.id.timing_tv_sleep), "01:00 - 05:30");
        assertEquals(5, router.attributes(1121).getIntValue("endHour"));

        Pages.touch(timing.findViewById(R.id.cb_timing_wifi));
        Host.waitFor("Wi-Fi timer on", () -> "2".equals(router.attributes(1020).getString("ctrlMode")));
        Pages.settled();
        Host.click(timing.findViewById(R.id.timing_iv_wifiadd));
        times(12, 0, 13, 30);
        Pages.shown(timing.findViewById(R.id.timing_smlv_wificlose), "12:00 - 13:30");
        Pages.settled();
        Host.click(timing.findViewById(R.id.timing_iv_wifiadd));
        times(20, 0, 21, 0);
        Pages.shown(timing.findViewById(R.id.timing_smlv_wificlose), "20:00 - 21:00");
        assertFalse(timing.findViewById(R.id.timing_iv_wifiadd).isShown());
        JSONArray ranges = router.attributes(1020).getJSONArray("timeRanges");
        assertEquals(3, ranges.size());
        assertEquals(20, ranges.getJSONObject(2).getIntValue("startHour"));

        Pages.touch(timing.findViewById(R.id.cb_timeing_led));
        Host.waitFor("LED timer on", () -> "2".equals(router.attributes(1008).getString("ctrlMode")));
        Pages.touch(timing.findViewById(R.id.cb_timeing_color_led));
        Host.waitFor("colour LED timer on", () -> "2".equals(router.attributes(1025).getString("ctrlMode")));
        Pages.settled();
        Host.click(timing.findViewById(R.id.timing_item_color_ledclose));
        times(22, 0, 23, 45);
        Pages.shown(timing.findViewById(R.id.timing_tv_color_led), "22:00 - 23:45");
        assertEquals(45, router.attributes(1025).getIntValue("endMin"));
    }

    /** An F-series router (series 3, an F1), as the router announces itself before the app finds it. */
    @Test
    public void ledSwitchesAndNightLightOnAnFModel() {
        router.deviceInfo().put("gwPdtSeriesId", "3");
        router.deviceInfo().put("gwPdtNumber", "1");
        SettingActivity home = tool("13700000402", "LED设置");
        ComLedSwitchAty leds = Host.follow(ComLedSwitchAty.class);
        CheckBox led = leds.findViewById(R.id.cb_ledswitch_led);
        Host.waitFor("the LED on", led::isChecked);
        Pages.touch(led);
        Host.waitFor("the LED off", () -> "1".equals(router.attributes(1010).getString("ledMode")));
        Pages.settled();
        Pages.touch(leds.findViewById(R.id.cb_color_ledswitch_led));
        Host.waitFor("the colour LED off", () -> "1".equals(router.attributes(1024).getString("ledMode")));
        Pages.settled();
        Phone.back();

        RouterToolsTest.tile(home, "灯光控制");
        LedSetActivity night = Host.follow(LedSetActivity.class);
        Pages.settled();
        Pages.touch(night.findViewById(R.id.cb_nightled));
        Host.waitFor("the night light on", () -> "2".equals(router.attributes(1013).getString("ledMode")));
        Pages.settled();
        Pages.touch(night.findViewById(R.id.cb_timeing_nightled));
        Host.waitFor("its timer on", () -> "2".equals(router.attributes(1014).getString("ctrlMode")));
        Pages.settled();
        Host.click(night.findViewById(R.id.ledctrl_ll_timeset));
        times(21, 0, 23, 30);
        Pages.shown(night.findViewById(R.id.ledctrl_tv_time), "21:00 - 23:30");
        assertEquals(23, router.attributes(1014).getIntValue("endHour"));
    }
}
