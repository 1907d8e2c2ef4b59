/*
 * Covers the router's Internet connection screen and its Wi-Fi screen, both reached from the tools
 * tab through RouterToolsTest helpers. wan() opens the connection screen and waits until the
 * current mode is shown. mode() then picks a mode in its dialog, after which a test fills the
 * fields, saves, and checks the toast and the router's attributes, such as netPlayMode under
 * eleType 1011 or repeaterStatus under 1009, 1016 and 1114. The Wi-Fi tests save through save(),
 * which also accepts the confirmation. They check names, passwords and the band, power, channel,
 * hide and sleep flags on the router.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER_ADMIN_PASSWORD;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.router;

import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWifiSetActivity;
import com.eldetec.android.h3cmagic.product.service.impl.m.MWanConfigAty;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

/** The router's Internet and Wi-Fi settings, from the 工具 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RouterNetworkTest {

    static MWanConfigAty wan(SettingActivity home) {
        // The tile labelled 上网设置 is the Internet-settings entry.
        RouterToolsTest.toolsTab(home);
        RouterToolsTest.tile(home, "上网设置");
        MWanConfigAty wan = Host.follow(MWanConfigAty.class);
        // The mode label stays empty until the screen has read the router's current mode, so
        // callers never act before that.
        Host.waitFor("the current mode", () -> RouterHomeTest.text(wan, R.id.tv_wanconfig).length() > 0);
        return wan;
    }

    static void mode(MWanConfigAty wan, int radio) {
        // Tapping the mode row opens the mode dialog; radio is the id of the mode to pick.
        Host.click(wan.findViewById(R.id.ll_wanconfig));
        Host.click(Host.inDialog(radio));
    }

    @Test
    public void wanModesPppoeStaticAndWiredRelay() {
        MWanConfigAty wan = wan(Host.home("13700000301"));
        // The router starts in DHCP, shown as the automatic-mode label.
        assertEquals("自动方式(DHCP)", RouterHomeTest.text(wan, R.id.tv_wanconfig));
        mode(wan, R.id.rd_pppoe);
        Host.type(wan, R.id.et_pppoe_id, "user01@isp");
        Host.type(wan, R.id.et_ppoe_pwd, "secret99");
        Host.click(wan.findViewById(R.id.tv_wanconfig_save));
        Pages.toast("上网方式已设置为PPPoE模式");
        // The PPPoE save is expected to write netPlayMode "1" along with the account.
        assertEquals("1", router.attributes(1011).getString("netPlayMode"));
        assertEquals("user01@isp", router.attributes(1011).getJSONObject("pppoeInfo").getString("broadBandId"));

        mode(wan, R.id.rd_staticip);
        Host.type(wan, R.id.et_static_ip, "10.1.1.20");
        Host.type(wan, R.id.et_static_mask, "255.255.255.0");
        Host.type(wan, R.id.et_static_gateway, "10.1.1.1");
        // Unlike the guide, no DNS is typed here, and the save still succeeds.
        Host.click(wan.findViewById(R.id.tv_wanconfig_save));
        Pages.toast("上网方式已设置为静态IP模式");
        JSONObject staticInfo = router.attributes(1011).getJSONObject("staticInfo");
        // Static IP is expected to write netPlayMode "3".
        assertEquals("3", router.attributes(1011).getString("netPlayMode"));
        assertEquals("10.1.1.20", staticInfo.getString("ipAdress"));
        assertEquals("10.1.1.1", staticInfo.getString("gateway"));

        mode(wan, R.id.rd_bridge);
        Host.click(wan.findViewById(R.id.tv_wanconfig_save));
        // Wired relay is recorded as repeaterStatus "3" under eleType 1016.
        Host.waitFor("the router relaying", () -> "3".equals(router.attributes(1016).getString("repeaterStatus")));
        // The test lets 3 s pass and then idles the clock 30 s before reading the result dialog.
        Pages.pass(3000);
        Phone.idle(30000);
        assertEquals("有线中继成功，请重新连接Wi-Fi", ((TextView) Host.inDialog(R.id.tv_attention_title)).getText().toString());
        // eleType 1114 must not read "1", the value it takes once a repeater is stopped.
        assertNotEquals("1", router.attributes(1114).getString("repeaterStatus"));
    }

    @Test
    public void wanModeAfterALocalLoginWithoutAnAccount() {
        // Preset to "1" so the screen opens on PPPoE.
        router.attributes(1011).put("netPlayMode", "1");
        Host.click(Host.start().findViewById(R.id.tv_local));
        LocalActivity local = Host.follow(LocalActivity.class);
        Host.pickRouter(local.findViewById(R.id.listview), ROUTER_SN);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText(ROUTER_ADMIN_PASSWORD);
        // Local login with the router's admin password and no account signed in; the tools tab and
        // Internet screen still open afterwards.
        Host.click(Host.inDialog(R.id.tv_ok));

        MWanConfigAty wan = wan(Host.follow(SettingActivity.class));
        assertEquals("宽带拨号(PPPoE)", RouterHomeTest.text(wan, R.id.tv_wanconfig));
        mode(wan, R.id.rd_dhcp);
        Host.click(wan.findViewById(R.id.tv_wanconfig_save));
        Pages.toast("上网方式已设置为DHCP模式");
        // Switching to DHCP writes netPlayMode "2".
        assertEquals("2", router.attributes(1011).getString("netPlayMode"));
    }

    @Test
    public void wirelessRepeaterJoinsAListedNetworkThenStops() {
        SettingActivity home = Host.home("13700000302");
        MWanConfigAty wan = wan(home);
        mode(wan, R.id.rd_repeater);
        // Waiting for Open-Cafe ensures the scanned networks are listed; a height of zero would
        // mean the list is collapsed.
        Pages.shown(wan.findViewById(R.id.lv_repeater), "Open-Cafe");
        assertTrue(wan.findViewById(R.id.lv_repeater).getHeight() > 0);
        // The name's parent is the clickable row.
        Host.click(((View) Pages.shown(wan.findViewById(R.id.lv_repeater), "Neighbour-Net").getParent()));
        ((TextView) Host.inDialog(R.id.clera_et_reperter)).setText("1234");
        Host.click(Host.inDialog(R.id.tv_reperter_ok));
        // "1234" has 4 characters, below the 8 to 63 range, so the dialog stays open.
        Pages.toast("Wi-Fi密码长度为8~63位");
        ((TextView) Host.inDialog(R.id.clera_et_reperter)).setText("neighbour99");
        // "neighbour99" has 11 characters and is accepted.
        Host.click(Host.inDialog(R.id.tv_reperter_ok));
        assertEquals("中继成功，请重新连接Wi-Fi", ((TextView) Host.inDialog(R.id.tv_attention_title)).getText().toString());
        Host.click(Host.inDialog(R.id.tv_attention_ok));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Phone.outside.get(Phone.outside.size() - 1).getAction());
        assertEquals("neighbour99", router.attributes(1009).getJSONArray("joinedWifi").getJSONObject(0).getString("wifiPwd"));

        // Reopening the screen shows the repeater-on panel with the joined network.
        wan = wan(home);
        Pages.shown(wan.findViewById(R.id.ll_repeater_on), "Neighbour-Net");
        Host.click(wan.findViewById(R.id.tv_repeater_colse));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        assertEquals("中继停止成功", ((TextView) Host.inDialog(R.id.tv_attention_title)).getText().toString());
        // Stopping sets repeaterStatus "1" under both 1009 and 1114, and the two scanned networks
        // stay listed.
        assertEquals("1", router.attributes(1009).getString("repeaterStatus"));
        assertEquals("1", router.attributes(1114).getString("repeaterStatus"));
        assertEquals(2, router.attributes(1009).getJSONArray("wifiList").size());
    }

    @Test
    public void wifiNamesPasswordsMergeAndSplitKeepTheGuestNames() {
        SettingActivity home = Host.home("13700000303");
        RouterToolsTest.toolsTab(home);
        RouterToolsTest.tile(home, "Wi-Fi");
        ComWifiSetActivity wifi = Host.follow(ComWifiSetActivity.class);
        // The 5G name appearing means the router's Wi-Fi data has loaded.
        Pages.shown(wifi.findViewById(R.id.frame_wifi), "Router-ER01_5G");
        // "short" has 5 characters, below 8, so the save is refused.
        Host.type(wifi, R.id.et_wifi_24_pwd, "short");
        save(wifi);
        Pages.toast("Wi-Fi密码长度为8~63位");

        // Merging the bands gives both bands the 2.4G name and password, with the 5G name gaining
        // a suffix, so HomeNet becomes HomeNet_5G, and sets dualBandFlag to "2".
        Pages.touch(wifi.findViewById(R.id.cb_wifi_2in1));
        Host.type(wifi, R.id.et_wifi_24_name, "HomeNet");
        Host.type(wifi, R.id.et_wifi_24_pwd, "homepass1");
        save(wifi);
        Pages.toast("设置成功");
        JSONObject held = router.attributes(1012);
        assertEquals("2", held.getString("dualBandFlag"));
        assertEquals("HomeNet_5G", held.getJSONObject("admin").getString("wifiName5G"));
        assertEquals("homepass1", held.getJSONObject("admin").getString("wifiNewPassword5G"));

        // Splitting again fills the separate 5G name field with HomeNet_5G.
        Pages.touch(wifi.findViewById(R.id.cb_wifi_2in1));
        assertEquals("HomeNet_5G", RouterHomeTest.text(wifi, R.id.et_safety_name));
        Host.type(wifi, R.id.et_safety_name, "HomeNet-Fast");
        // Clears recorded toasts so the next check cannot be met by the identical toast from the
        // merge.
        ShadowToast.reset();
        save(wifi);
        Pages.toast("设置成功");
        // Splitting writes dualBandFlag "1"; the guest names are left as they were.
        assertEquals("1", router.attributes(1012).getString("dualBandFlag"));
        assertEquals("HomeNet-Fast", router.attributes(1012).getJSONObject("admin").getString("wifiName5G"));
        assertEquals("Router-ER01_Guest", router.attributes(1012).getJSONObject("guest").getString("wifiName"));
        assertEquals("Router-ER01_Guest_5G", router.attributes(1012).getJSONObject("guest").getString("wifiName5G"));
    }

    @Test
    public void wifiAdvancedBandPowerChannelHideAndSleep() {
        SettingActivity home = Host.home("13700000304");
        RouterToolsTest.toolsTab(home);
        RouterToolsTest.tile(home, "Wi-Fi");
        ComWifiSetActivity wifi = Host.follow(ComWifiSetActivity.class);
        Host.click(wifi.findViewById(R.id.rd_wifi_senior));
        // Opens the advanced tab; waiting for 标准 (standard) means its values have loaded.
        Pages.shown(wifi.findViewById(R.id.frame_wifi), "标准");
        CheckBox band5 = wifi.findViewById(R.id.cb_wifi50);
        // Waits until the 5G checkbox reflects the router before unticking it.
        Host.waitFor("the 5G band on", band5::isChecked);
        Pages.touch(band5);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        // Turning 5G off writes wifi5GStatusCtrl "1" under eleType 1001.
        Host.waitFor("5G off", () -> "1".equals(router.attributes(1001).getString("wifi5GStatusCtrl")));

        Host.click(wifi.findViewById(R.id.ll_power_24));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        // The first lookup only ensures the power popup is up; after settling, the option is
        // looked up again and clicked.
        Disk.inPopup(R.id.rd100);
        Pages.settled();
        Host.click(Disk.inPopup(R.id.rd100));
        Host.click(Disk.inPopup(R.id.tvOK));
        Host.waitFor("the stronger power", () -> "较强".equals(RouterHomeTest.text(wifi, R.id.tv_power_24)));
        // The stronger power label goes with radioCtrl "1" under eleType 1005.
        assertEquals("1", router.attributes(1005).getString("radioCtrl"));

        Host.click(wifi.findViewById(R.id.ll_channel_24));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        View channels = Disk.inPopup(R.id.channel_loopview);
        // Touching the loop view at its bottom edge scrolls it to the end; 300 ms of idle lets it
        // stop before saving.
        Pages.touch(channels, channels.getWidth() / 2f, channels.getHeight() - 1);
        Phone.idle(300);
        Host.click(Disk.inPopup(R.id.tv_channel_save));
        // 13 is the channel the bottom-edge touch lands on.
        Host.waitFor("the last channel", () -> "13".equals(RouterHomeTest.text(wifi, R.id.tv_channel_24)));
        assertEquals("13", router.attributes(1005).getString("channelCtrl"));

        Pages.touch(wifi.findViewById(R.id.cb_wifi_hide24));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("the name hidden", () -> "2".equals(router.attributes(1005).getString("hideStatus")));
        // Hiding the name leaves radioCtrl at the "1" set by the power change.
        assertEquals("1", router.attributes(1005).getString("radioCtrl"));

        Pages.touch(wifi.findViewById(R.id.cb_sleep));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        // Wi-Fi sleep is recorded as wifiDormancyEnable "2" under eleType 1110.
        Host.waitFor("Wi-Fi sleep on", () -> "2".equals(router.attributes(1110).getString("wifiDormancyEnable")));
    }

    /**
     * Each save on this screen asks for confirmation, which is accepted here.
     */
    private static void save(ComWifiSetActivity wifi) {
        Host.click(wifi.findViewById(R.id.tv_wifi_save));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
    }
}
