package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER2_SN;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.router;
import static standin.StandInApplication.router2;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.local.guide.GuideDeviceM1Activity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideActivity;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

/** The setup guide of a factory-fresh router, reached from the landing screen's local maintenance (jobs 22-24). */
@RunWith(RobolectricTestRunner.class)
public class RouterGuideTest {

    /** A factory-fresh router of the model; the user picks it in local maintenance and starts its guide. */
    private static AbsGuideActivity guide(String series, String number) {
        router.deviceInfo().put("gwFactoryCfg", "1");
        router.deviceInfo().put("gwPdtSeriesId", series);
        router.deviceInfo().put("gwPdtNumber", number);
        Host.click(Host.start().findViewById(R.id.tv_local));
        Host.pickRouter(Host.follow(LocalActivity.class).findViewById(R.id.listview), ROUTER_SN);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        AbsGuideActivity guide = Host.follow(AbsGuideActivity.class);
        Host.click(guide.findViewById(R.id.btn_next));
        return guide;
    }

    private static View shown(Activity screen, int id) {
        View[] found = new View[1];
        Host.waitFor("view " + id, () -> (found[0] = screen.findViewById(id)) != null && found[0].isShown() && found[0].isEnabled());
        return found[0];
    }

    /** Step 3: the Wi-Fi name and password, and an admin password of its own. */
    private static void wifiStep(Activity guide, String name, String password, String adminPassword) {
        shown(guide, R.id.et_wifi_name);
        Host.type(guide, R.id.et_wifi_name, name);
        Host.type(guide, R.id.et_wifi_pwd, password);
        Host.type(guide, R.id.et_pwd_guide, adminPassword);
        Host.click(shown(guide, R.id.btn_guide2_next));
        Host.click(Host.inDialog(R.id.tv_attention_ok));
    }

    @Test
    public void guideSetsTheConnectionWifiAndAdminPasswordOfAFactoryRouter() {
        AbsGuideActivity guide = guide("1", "4");
        Host.click(shown(guide, R.id.btn_bridge));
        wifiStep(guide, "HomeNet", "wifi5678", "newadmin1");

        Host.waitFor("the guide to end", guide::isFinishing);
        assertEquals("3", router.attributes(1016).getString("repeaterStatus"));
        assertEquals("HomeNet", router.attributes(1012).getJSONObject("admin").getString("wifiName"));
        assertEquals("wifi5678", router.attributes(1012).getJSONObject("admin").getString("wifiNewPassword"));
        assertTrue(router.accepts("newadmin1"));
        assertEquals("2", router.deviceInfo().getString("gwFactoryCfg"));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Phone.outside.get(Phone.outside.size() - 1).getAction());
    }

    /** Picks a connection type in the type dialog. */
    private static void type(Activity guide, int choice) {
        Host.click(guide.findViewById(R.id.layout_wan_config));
        Host.click(Host.inDialog(choice));
    }

    /** Each connection type of the guide ends at the Wi-Fi step; Back returns to the type step. */
    private static void connected(Activity guide) {
        shown(guide, R.id.btn_guide2_next);
        Host.click(guide.findViewById(R.id.back));
    }

    @Test
    public void guideConnectionTypesLeaveTheRouterInThatMode() {
        AbsGuideActivity guide = guide("6", "1");
        Host.click(shown(guide, R.id.btn_dhcp));
        connected(guide);
        assertEquals("2", router.attributes(1011).getString("netPlayMode"));

        type(guide, R.id.rd_pppoe);
        Host.type(guide, R.id.et_pppoe_id, "user@isp");
        Host.type(guide, R.id.et_ppoe_pwd, "isp-pass");
        Host.click(guide.findViewById(R.id.btn_pppoe));
        connected(guide);
        assertEquals("1", router.attributes(1011).getString("netPlayMode"));
        assertEquals("user@isp", router.attributes(1011).getJSONObject("pppoeInfo").getString("broadBandId"));

        type(guide, R.id.rd_staticip);
        Host.type(guide, R.id.et_static_ip, "10.0.0.5");
        Host.type(guide, R.id.et_static_mask, "255.255.255.0");
        Host.type(guide, R.id.et_static_gateway, "10.0.0.1");
        Host.type(guide, R.id.et_static_dns1, "10.0.0.1");
        Host.click(guide.findViewById(R.id.btn_static_ip));
        connected(guide);
        assertEquals("3", router.attributes(1011).getString("netPlayMode"));
        assertEquals("10.0.0.5", router.attributes(1011).getJSONObject("staticInfo").getString("ipAdress"));

        type(guide, R.id.rd_bridge);
        Host.click(shown(guide, R.id.btn_bridge));
        connected(guide);
        assertEquals("3", router.attributes(1016).getString("repeaterStatus"));
    }

    @Test
    public void m1OnePageSetupFromTheDeviceListEndsWithTheRouterBound() {
        router2.deviceInfo().put("gwFactoryCfg", "1");
        router2.deviceInfo().put("gwPdtNumber", "6");
        SettingActivity home = Host.home("13600000024");
        Host.click(home.findViewById(R.id.rd_router));
        Host.click(home.findViewById(R.id.rl_device_add));
        Host.pickRouter(Host.follow(LocalActivity.class).findViewById(R.id.listview), ROUTER2_SN);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));

        GuideDeviceM1Activity setup = Host.follow(GuideDeviceM1Activity.class);
        Host.type(setup, R.id.et_pwd_guide, "m1admin99");
        Host.click(setup.findViewById(R.id.btn_save));
        Host.waitFor("the bind", () -> cloud.routers("13600000024").size() == 2);
        Host.follow(SettingActivity.class);
        assertEquals("成功绑定新设备", ShadowToast.getTextOfLatestToast());
        assertTrue(router2.accepts("m1admin99"));
        assertEquals("2", router2.deviceInfo().getString("gwFactoryCfg"));
    }

    @Test
    public void wirelessRepeaterGuideJoinsTheChosenNetwork() {
        AbsGuideActivity guide = guide("3", "1");
        ListView networks = guide.findViewById(R.id.list_view);
        Host.waitFor("the networks the router sees", () -> networks.getAdapter() != null && networks.getAdapter().getCount() == 2);
        Host.click(networks.getAdapter().getView(0, null, networks).findViewById(R.id.main_layout_repeater));
        ((android.widget.TextView) Host.inDialog(R.id.clera_et_reperter)).setText("neighbour1");
        Host.click(Host.inDialog(R.id.tv_reperter_ok));
        Host.click(Host.inDialog(R.id.tv_attention_ok));

        Host.waitFor("the guide to end", guide::isFinishing);
        assertEquals("Neighbour-Net", router.attributes(1009).getJSONArray("joinedWifi").getJSONObject(0).getString("wifiName"));
        assertEquals("neighbour1", router.attributes(1009).getJSONArray("joinedWifi").getJSONObject(0).getString("wifiPwd"));
        assertEquals("2", router.attributes(1009).getString("repeaterStatus"));
    }
}
