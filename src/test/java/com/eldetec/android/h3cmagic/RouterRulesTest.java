/*
 * Drives the router-rule screens reached from the 工具 tab and checks two things for each one: the
 * text the screen shows, and the attributes the router then holds. `tool` opens home for a phone
 * number, switches to the tools grid and taps a named tile. Each test then follows to the screen
 * that tile opened. `times` fills and submits the start/end time popup that the timer and light
 * screens share. RouterServicesTest also enters its screens through `tool`.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.router;


import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldetec.android.h3cmagic.controller.user.setting.LedSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComBlackWhiteAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComLedSwitchAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComSmartBandAty;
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

    /**
     * Returns home, not the opened screen, so a caller can go back and tap another tile on the
     * same home. The opened screen has to be picked up with Host.follow.
     */
    static SettingActivity tool(String phone, String tile) {
        SettingActivity home = Host.home(phone);
        RouterToolsTest.toolsTab(home);
        RouterToolsTest.tile(home, tile);
        return home;
    }

    /** Sets the time popup's four pickers and submits it. */
    static void times(int startHour, int startMin, int endHour, int endMin) {
        // The popup opens from the click made just before this call, so settling comes first and
        // the pickers are looked up only after that click has been handled.
        Pages.settled();
        ((NumberPicker) Disk.inPopup(R.id.time_numpicker_start_hour)).setValue(startHour);
        ((NumberPicker) Disk.inPopup(R.id.time_numpicker_start_min)).setValue(startMin);
        ((NumberPicker) Disk.inPopup(R.id.time_numpicker_end_hour)).setValue(endHour);
        ((NumberPicker) Disk.inPopup(R.id.time_numpicker_end_min)).setValue(endMin);
        // Submitting is what sends the range. The caller checks the outcome, which can be a
        // refusal toast instead of a saved range.
        Host.click(Disk.inPopup(R.id.time_tv_submit));
    }

    @Test
    public void timersSleepWifiRangesLedAndColourLed() {
        tool("13700000401", "定时设置");
        MTimingSetAty timing = Host.follow(MTimingSetAty.class);
        Pages.settled();
        // The test waits for the router to report ctrlMode "2" under 1121 before tapping the row,
        // so the popup edits a timer that is already switched on.
        Pages.touch(timing.findViewById(R.id.cb_timing_sleep));
        Host.waitFor("sleep on", () -> "2".equals(router.attributes(1121).getString("ctrlMode")));
        Pages.settled();
        Host.click(timing.findViewById(R.id.timing_item_sleep));
        // An equal start and end (01:00 to 01:00) must be refused with a toast, so the row is
        // tapped again for a valid range.
        times(1, 0, 1, 0);
        Pages.toast("起始时间不能等于终止时间，请重新配置");
        Host.click(timing.findViewById(R.id.timing_item_sleep));
        // 01:00 to 05:30 is accepted: the row shows "01:00 - 05:30" and the router's endHour under
        // 1121 becomes 5.
        times(1, 0, 5, 30);
        Pages.shown(timing.findViewById(R.id.timing_tv_sleep), "01:00 - 05:30");
        assertEquals(5, router.attributes(1121).getIntValue("endHour"));

        // The Wi-Fi timer holds a list of ranges. Each tap on the add icon opens the popup for one
        // more range.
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
        // After the second added range the add icon is hidden. The router's list holds three
        // ranges with the last one added (starting at 20) at index 2, so one range was already
        // there before these two.
        assertFalse(timing.findViewById(R.id.timing_iv_wifiadd).isShown());
        JSONArray ranges = router.attributes(1020).getJSONArray("timeRanges");
        assertEquals(3, ranges.size());
        assertEquals(20, ranges.getJSONObject(2).getIntValue("startHour"));

        Pages.touch(timing.findViewById(R.id.cb_timeing_led));
        Host.waitFor("LED timer on", () -> "2".equals(router.attributes(1008).getString("ctrlMode")));
        // Both LED switches are turned on and awaited before the colour LED row is edited.
        Pages.touch(timing.findViewById(R.id.cb_timeing_color_led));
        Host.waitFor("colour LED timer on", () -> "2".equals(router.attributes(1025).getString("ctrlMode")));
        Pages.settled();
        Host.click(timing.findViewById(R.id.timing_item_color_ledclose));
        times(22, 0, 23, 45);
        Pages.shown(timing.findViewById(R.id.timing_tv_color_led), "22:00 - 23:45");
        // 22:00 to 23:45 is stored under 1025 with endMin 45.
        assertEquals(45, router.attributes(1025).getIntValue("endMin"));
    }

    /** An F-series router (series 3, an F1), as the router announces itself before the app finds it. */
    @Test
    public void ledSwitchesAndNightLightOnAnFModel() {
        router.deviceInfo().put("gwPdtSeriesId", "3");
        router.deviceInfo().put("gwPdtNumber", "1");
        // Home is kept so the 灯光控制 tile can be tapped after coming back from the LED screen.
        SettingActivity home = tool("13700000402", "LED设置");
        ComLedSwitchAty leds = Host.follow(ComLedSwitchAty.class);
        CheckBox led = leds.findViewById(R.id.cb_ledswitch_led);
        // The LED switch starts checked. Touching it must set ledMode under 1010 to "1", and the
        // colour LED under 1024 likewise.
        Host.waitFor("the LED on", led::isChecked);
        Pages.touch(led);
        Host.waitFor("the LED off", () -> "1".equals(router.attributes(1010).getString("ledMode")));
        Pages.settled();
        Pages.touch(leds.findViewById(R.id.cb_color_ledswitch_led));
        Host.waitFor("the colour LED off", () -> "1".equals(router.attributes(1024).getString("ledMode")));
        Pages.settled();
        // Back returns to the tools grid on the same home.
        Phone.back();

        RouterToolsTest.tile(home, "灯光控制");
        LedSetActivity night = Host.follow(LedSetActivity.class);
        Pages.settled();
        // The night light is switched on and awaited before its timer switch, and the timer before
        // the time row is edited.
        Pages.touch(night.findViewById(R.id.cb_nightled));
        Host.waitFor("the night light on", () -> "2".equals(router.attributes(1013).getString("ledMode")));
        Pages.settled();
        Pages.touch(night.findViewById(R.id.cb_timeing_nightled));
        Host.waitFor("its timer on", () -> "2".equals(router.attributes(1014).getString("ctrlMode")));
        Pages.settled();
        Host.click(night.findViewById(R.id.ledctrl_ll_timeset));
        // 21:00 to 23:30 shows as "21:00 - 23:30" and sets endHour under 1014 to 23.
        times(21, 0, 23, 30);
        Pages.shown(night.findViewById(R.id.ledctrl_tv_time), "21:00 - 23:30");
        assertEquals(23, router.attributes(1014).getIntValue("endHour"));
    }

    @Test
    public void accessListBlackOrWhite() {
        SettingActivity home = tool("13700000403", "黑白名单");
        ComBlackWhiteAty list = Host.follow(ComBlackWhiteAty.class);
        Pages.settled();
        // The black list is the starting choice. The white row is then tapped and the router must
        // report power "white" under 1046.
        assertTrue(((RadioButton) list.findViewById(R.id.rb_blackwhite_black)).isChecked());
        Host.click(list.findViewById(R.id.rl_blackwhite_white));
        Host.waitFor("the white list", () -> "white".equals(router.attributes(1046).getString("power")));
        Pages.settled();
        // Leaving and reopening the screen shows the choice is read back when the screen opens,
        // not kept from the earlier visit.
        Phone.back();
        RouterToolsTest.tile(home, "黑白名单");
        RadioButton white = Host.follow(ComBlackWhiteAty.class).findViewById(R.id.rb_blackwhite_white);
        Host.waitFor("the white list read back", white::isChecked);
    }

    @Test
    public void smartBandwidthRefusesARateAboveThePackage() {
        tool("13700000404", "智能带宽");
        ComSmartBandAty band = Host.follow(ComSmartBandAty.class);
        Pages.settled();
        // Once smart bandwidth is switched on, the first WAN's down field shows "100".
        Pages.touch(band.findViewById(R.id.cb_smart_band_switch));
        assertEquals("100", RouterHomeTest.text(band, R.id.et_smart_band_wan1_down));
        Host.click(band.findViewById(R.id.ll_smart_band_wan1_combo));
        View packages = Disk.inPopup(R.id.loopview_smartband_combo_list);
        // Touches the package wheel at mid width, one pixel above its bottom edge. After the pause
        // and save, the chosen package must read 运营商500M.
        Pages.touch(packages, packages.getWidth() / 2f, packages.getHeight() - 1);
        Phone.idle(300);
        Host.click(Disk.inPopup(R.id.tv_smartband_combo_save));
        assertEquals("运营商500M", RouterHomeTest.text(band, R.id.tv_smart_band_wan1_combo));
        // 600 is above the 500M package, so saving is refused with a toast giving the 1-500Mbps
        // range.
        Host.type(band, R.id.et_smart_band_wan1_down, "600");
        Host.click(band.findViewById(R.id.tv_smart_band_save));
        Pages.toast("运营商500M套餐上下行带宽范围为1-500Mbps");
        // 450 is inside the range and saves.
        Host.type(band, R.id.et_smart_band_wan1_down, "450");
        Host.click(band.findViewById(R.id.tv_smart_band_save));
        Pages.toast("保存成功");
        JSONObject wan = router.attributes(1045).getJSONArray("wanBandWidth").getJSONObject(0);
        assertEquals("on", router.attributes(1045).getString("power"));
        assertEquals(450, wan.getIntValue("rx"));
        // tx is expected to be 45 even though only the down field was typed, so the screen
        // supplies the up value. operType is expected to be 5 after picking 运营商500M.
        assertEquals(45, wan.getIntValue("tx"));
        assertEquals(5, wan.getIntValue("operType"));
    }
}
