/*
 * Exercises the router tab of the settings home. It covers the header with name, model picture,
 * live download speed and message dot; the connected-device list; a device's detail screen with
 * rename, speed limit and Internet or Wi-Fi blocking; and that device's Internet schedule. Each
 * test seeds the shared router and cloud objects, opens the tab through routerTab, acts on the
 * views, then reads back what the router holds per eleType and per MAC through held() and
 * device(). The tall-screen qualifier keeps the whole list laid out so its rows can be found.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.router;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldetec.android.h3cmagic.controller.user.setting.DevControlRename;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.TimingInternetActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.TimingInternetEditAty;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.simonvt.numberpicker.NumberPicker;

import standin.Phone;

/** The 路由器 tab: the router's home and its connected devices (a tall phone, so the list fits). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RouterHomeTest {

    /**
     * Signs in with the given account, then switches to the router tab.
     */
    static SettingActivity routerTab(String phone) {
        SettingActivity home = Host.home(phone);
        Host.click(home.findViewById(R.id.rd_router));
        return home;
    }

    /**
     * Reads a TextView's current text; RouterNetworkTest uses it too, and an id that is not a
     * TextView throws ClassCastException.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsNameLogoLiveSpeedAndMessageDot() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x20 PNG; its 2:1 shape is what the later wait tells apart from the square default
        // logo.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // Registered for series "1", number "4"; the logo wait below passes only once this picture
        // is shown.
        cloud.modelPicture("1", "4", png.toByteArray());
        cloud.addMessage("固件升级", "新固件已发布");
        // A rate of 2048 is expected to show as 2048 / 1024 = 2.0 with the unit KB/s.
        router.attributes(1002).put("rxRate", "2048");

        SettingActivity home = routerTab("13700000101");
        Host.waitFor("the speed", () -> "2.0".equals(text(home, R.id.tv_device_down_speed)));
        assertEquals("KB/s", text(home, R.id.tv_device_down_unit));
        assertEquals("Router-ER01", text(home, R.id.tv_device_routername));
        // A width of zero would mean the name was squeezed out of the header.
        assertTrue(home.findViewById(R.id.tv_device_routername).getWidth() > 0);
        assertTrue(home.findViewById(R.id.v_device_msg_dot).isShown());
        // The add button must not reach past the right edge of the speed block.
        assertTrue(home.findViewById(R.id.rl_device_add).getRight() <= home.findViewById(R.id.ll_device_speed).getRight());
        ImageView logo = home.findViewById(R.id.iv_device_logo);
        Host.waitFor("the model's picture (2:1, the default logo is square)", () -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 2 * ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight());

        // 3145728 = 3 × 1024 × 1024, so the next reading is 3.0 MB/s.
        router.attributes(1002).put("rxRate", "3145728");
        // Advances the clock 5 s so the screen can read the rate again before the wait.
        Phone.idle(5000);
        Host.waitFor("the next speed", () -> "3.0".equals(text(home, R.id.tv_device_down_speed)));
        assertEquals("MB/s", text(home, R.id.tv_device_down_unit));
    }

    /**
     * These MACs key both the rows of userList and the per-device attributes read through held().
     */
    private static final String PHONE_A = "3C:22:FB:00:00:0A";
    private static final String LAPTOP_B = "3C:22:FB:00:00:0B";

    /**
     * Appends a third, offline client with an empty IP to the router's user list; the tests call
     * it before opening the tab.
     */
    static void offlineDevice() {
        router.attributes(1040).getJSONArray("userList").add(JSON.parseObject("{\"userName\":\"Tablet-C\",\"userIp\":\"\","
                + "\"userMac\":\"3C:22:FB:00:00:0C\",\"online\":\"offline\",\"accessMode\":\"2.4G\",\"internetAllow\":\"allow\","
                + "\"wirelessAllow\":\"allow\",\"userSignShow\":\"0\"}"));
    }

    /** Taps the device's row in the list, which opens its detail. */
    static AccessUserActivity device(SettingActivity home, String name) {
        // The name's TextView sits two levels below the clickable row, hence the two getParent()
        // calls.
        Host.click((View) Pages.shown(home.findViewById(R.id.lv_device_userlistsub), name).getParent().getParent());
        AccessUserActivity detail = Host.follow(AccessUserActivity.class);
        // Waits for the detail to show the tapped name, so the caller acts on loaded data.
        Host.waitFor("the detail", () -> name.equals(text(detail, R.id.tv_access_user_name)));
        return detail;
    }

    @Test
    public void devicesListShowsOnlineAndOfflineOnBothBands() {
        offlineDevice();
        SettingActivity home = routerTab("13700000102");
        View list = home.findViewById(R.id.lv_device_userlistsub);
        // Waits for the offline row, the last one, before every text in the list is read.
        Pages.shown(list, "Tablet-C");
        List<String> shown = Pages.texts(list);
        assertEquals(Arrays.asList("在线用户", "Laptop-B", "2.4G", "Phone-A", "5G", "离线用户", "Tablet-C"),
                shown.stream().filter(t -> !t.matches("[0-9.]+|[KM]?B/s|[↑↓]")).collect(Collectors.toList()));
        // 120 is one of the numbers the filter removed, so it is checked separately.
        assertTrue(shown.contains("120"));
    }

    @Test
    public void deviceDetailRenamesLimitsAndBlocksTwoDevices() {
        SettingActivity home = routerTab("13700000103");
        AccessUserActivity laptop = device(home, "Laptop-B");
        Host.click(laptop.findViewById(R.id.ll_access_user_rename));
        DevControlRename rename = Host.follow(DevControlRename.class);
        Host.type(rename, R.id.et_rename_routername, "Work-Laptop");
        Host.click(rename.findViewById(R.id.tv_save_routername));
        // Waiting for the laptop detail to be on top again confirms that the rename screen has
        // closed.
        Host.waitFor("the new name", () -> Phone.top() == laptop && "Work-Laptop".equals(text(laptop, R.id.tv_access_user_name)));

        // Tapping the empty down-speed label reveals the limit field.
        Host.click(laptop.findViewById(R.id.tv_access_user_downspeed_null));
        EditText down = laptop.findViewById(R.id.et_access_user_downspeed_limit);
        down.setText("20000");
        down.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 20000 is outside the 1-12500 range named in the toast, so it is refused.
        Pages.toast("限速范围为1-12500");
        down.setText("500");
        down.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 500 is accepted; until the router has an entry for this MAC, held() gives an empty
        // object, so the wait reads 0 instead of failing.
        Host.waitFor("the limit on the router", () -> held(1042, LAPTOP_B).getIntValue("rxRateLimit") == 500);
        Phone.back();

        AccessUserActivity phone = device(home, "Phone-A");
        // Phone-A has no limit, so its field is empty.
        assertEquals("", ((TextView) phone.findViewById(R.id.et_access_user_downspeed_limit)).getText().toString());
        Pages.touch(phone.findViewById(R.id.cb_access_user_internet));
        // Each checkbox flips one flag on the device's entry in userList: first internetAllow,
        // then wirelessAllow.
        Host.waitFor("Internet forbidden", () -> "forbid".equals(device(PHONE_A).getString("internetAllow")));
        Pages.touch(phone.findViewById(R.id.cb_access_user_access));
        Host.waitFor("Wi-Fi forbidden", () -> "forbid".equals(device(PHONE_A).getString("wirelessAllow")));
        Phone.back();

        Pages.shown(home.findViewById(R.id.lv_device_userlistsub), "Work-Laptop");
        // Laptop-B's entry holds the new name and is still allowed online after Phone-A was
        // blocked.
        assertEquals("Work-Laptop", device(LAPTOP_B).getString("userName"));
        assertEquals("allow", device(LAPTOP_B).getString("internetAllow"));
        assertEquals(0, router.attributes(1042).getJSONObject(PHONE_A).getIntValue("rxRateLimit"));
    }

    @Test
    public void internetScheduleRefusesAnEndBeforeItsStart() {
        SettingActivity home = routerTab("13700000104");
        Host.click(device(home, "Laptop-B").findViewById(R.id.ll_access_user_internet_time));
        TimingInternetActivity schedule = Host.follow(TimingInternetActivity.class);
        // Lets pending work finish before the switch is touched.
        Pages.settled();
        Pages.touch(schedule.findViewById(R.id.cb_timing_internet_switch));
        Host.waitFor("the schedule on", () -> "on".equals(held(1044, LAPTOP_B).getString("timerPower")));
        Host.click(schedule.findViewById(R.id.iv_timing_internet_add));
        TimingInternetEditAty edit = Host.follow(TimingInternetEditAty.class);
        ((NumberPicker) edit.findViewById(R.id.np_timing_internet_start_hour)).setValue(10);
        ((NumberPicker) edit.findViewById(R.id.np_timing_internet_end_hour)).setValue(8);
        // A start of 10 with an end of 8 puts the end before the start; the save is refused with
        // the segment warning and the editor stays open.
        Host.click(edit.findViewById(R.id.tv_timing_internet_save));
        Phone.idle(100);
        Pages.toast(edit.getString(R.string.timing_internet_segment_warn));
        ((NumberPicker) edit.findViewById(R.id.np_timing_internet_end_hour)).setValue(12);
        ((NumberPicker) edit.findViewById(R.id.np_timing_internet_end_min)).setValue(30);
        // 10:00 to 12:30 is accepted, and the editor returns to the schedule list.
        Host.click(edit.findViewById(R.id.tv_timing_internet_save));
        Phone.idle(100);
        Host.follow(TimingInternetActivity.class);
        Pages.shown(schedule.getWindow().getDecorView(), "10:00 - 12:30");
        JSONObject range = router.attributes(1044).getJSONObject(LAPTOP_B).getJSONArray("timeRanges").getJSONObject(0);
        // The saved range holds week 127 and endHour 12; the minutes are checked only through the
        // row text above.
        assertEquals(127, range.getIntValue("week"));
        assertEquals(12, range.getIntValue("endHour"));
    }

    /** What the router holds for a device under a per-device eleType (empty before the app asked). */
    private static JSONObject held(int eleType, String mac) {
        // fastjson returns null for an absent key; the empty object instead makes getIntValue give
        // 0 and getString give null.
        JSONObject held = router.attributes(eleType).getJSONObject(mac);
        return held == null ? new JSONObject() : held;
    }

    private static JSONObject device(String mac) {
        // Scans the router's user list by MAC and returns the entry from the list itself, so the
        // app's writes to it are visible; if no entry matches it returns null.
        for (Object user : router.attributes(1040).getJSONArray("userList")) {
            if (mac.equals(((JSONObject) user).getString("userMac"))) {
                return (JSONObject) user;
            }
        }
        return null;
    }
}
