/*
 * Tests the 工具 tab itself and the router pages it opens, and provides the navigation helpers the
 * other two test classes use. `toolsTab` brings home to the tools grid, `tile` taps a named tile,
 * and `bits` builds the capability mask a router reports. One test writes capabilities before home
 * opens and compares the tile labels in order. The other walks the system-status page through
 * upgrade, log upload, rename, admin password, restart and reset, checking the router and cloud
 * records along the way. `opened` reads the last intent the app sent outside itself.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER_ADMIN_PASSWORD;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.router;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.eldetec.android.h3cmagic.controller.user.WebViewActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RePwdActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterNameAcitivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.product.service.impl.m.MSystemStatusAty;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.Phone;

/** The 工具 tab and the router's own pages it opens (a tall phone, so the grid fits). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RouterToolsTest {

    static SettingActivity toolsTab(String phone) {
        // Opens home for that phone number and then brings it to the tools grid.
        return toolsTab(Host.home(phone));
    }

    /** Taps the 工具 tab (again, while home is still setting up for the router and shows no grid). */
    static SettingActivity toolsTab(SettingActivity home) {
        // The click sits inside the condition, so every check that finds the grid missing or
        // hidden taps the tab again. The condition is true only once the grid exists and is shown.
        Host.waitFor("the tools grid", () -> {
            if (home.findViewById(R.id.tools_list) == null || !home.findViewById(R.id.tools_list).isShown()) {
                Host.click(home.findViewById(R.id.rb_activity_setting_tool));
            }
            return home.findViewById(R.id.tools_list) != null && home.findViewById(R.id.tools_list).isShown();
        });
        return home;
    }

    /** Taps the tile with that name on the 工具 tab. */
    static void tile(SettingActivity home, String name) {
        // The tile is the grandparent of the view showing its name, so that is the view clicked.
        Host.click((View) Pages.shown(home.findViewById(R.id.tools_list), name).getParent().getParent());
    }

    /** The capability bits a router reports, as its RouteCapability01 value. */
    static int bits(int... indexes) {
        // Index 1 maps to the lowest bit: bits(1, 3) gives 1 | 4 = 5, and a repeated index sets
        // the same bit once. Java masks the shift count to five bits, so index 33 sets the same
        // bit as index 1.
        int bits = 0;
        for (int index : indexes) {
            bits |= 1 << (index - 1);
        }
        return bits;
    }

    @Test
    public void toolsGridFollowsCapabilitiesAndOpensTheExtras() {
        // bits(1, 3, 8, 9, 14, 23) is 1 + 4 + 128 + 256 + 8192 + 4194304 = 4202885. Both
        // capability strings are written before home opens.
        router.deviceInfo().put("gwRouteCapability", "{\"RouteAvailableBits\":35,\"RouteCapability01\":"
                + bits(1, 3, 8, 9, 14, 23) + ",\"RouteCapability02\":0}");
        router.deviceInfo().put("gwStorageCapability", "{\"StorageAvailableBits\":32,\"StorageCapability01\":0}");
        SettingActivity home = toolsTab("13700000201");
        View grid = home.findViewById(R.id.tools_list);
        Pages.shown(grid, "微信商城");
        // Compares every text under frame_set in order, starting with the tab label, so an extra,
        // missing or moved tile for these capabilities fails.
        assertEquals(Arrays.asList("工具", "添加新设备", "系统状态", "上网设置", "Wi-Fi", "LED设置", "定时设置", "黑白名单", "宽带提速",
                "在线客服", "电话客服", "高级设置", "微信商城"), Pages.texts(home.findViewById(R.id.frame_set)));

        tile(home, "添加新设备");
        Host.follow(LocalActivity.class);
        Phone.back();
        tile(home, "在线客服");
        // The online-help page's address carries this router's serial as deviceCode.
        assertTrue(Host.follow(WebViewActivity.class).getIntent().getStringExtra("URL").contains("deviceCode=" + ROUTER_SN));
        Phone.back();
        tile(home, "微信商城");
        // 微信商城 and 宽带提速 leave the app. Their addresses are read from the last outside intent, and
        // no back is taken between them.
        assertTrue(opened().startsWith("https://"));
        tile(home, "宽带提速");
        assertTrue(opened().matches("http://.*bandSpeedUp\\?gwSn=" + ROUTER_SN));
    }

    @Test
    public void systemStatusUpgradesUploadsRenamesChangesPasswordRestartsAndResets() {
        // With versionStatus "2" and a best version of V100R002, the new-ROM mark must show.
        // passwordSyncFlag "2" is what the password screen's sync box must start checked from.
        router.attributes(1004).put("versionStatus", "2");
        router.attributes(1004).put("bestSysVersion", "V100R002");
        router.attributes(1103).put("passwordSyncFlag", "2");
        SettingActivity home = toolsTab("13700000202");
        tile(home, "系统状态");
        MSystemStatusAty status = Host.follow(MSystemStatusAty.class);
        Pages.shown(status.getWindow().getDecorView(), "10.0.0.2");
        assertEquals(ROUTER_SN, RouterHomeTest.text(status, R.id.tv_state_router_gwsn));
        assertEquals("V100R001", RouterHomeTest.text(status, R.id.tv_state_router_version));
        assertTrue(status.findViewById(R.id.img_state_newrom).isShown());

        Host.click(status.findViewById(R.id.tv_state_router_up));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Pages.toast("路由升级成功");
        // After confirming the upgrade, the router's current version must be V100R002.
        assertEquals("V100R002", router.attributes(1004).getString("curSysVersion"));

        Host.click(status.findViewById(R.id.ll_err_upload));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Pages.toast(status.getString(R.string.send_success));
        Host.waitFor("the upload done", () -> RouterHomeTest.text(status, R.id.tv_err_upload_status).startsWith(status.getString(R.string.upload_success)));

        Host.click(status.findViewById(R.id.ll_state_routername));
        RouterNameAcitivity rename = Host.follow(RouterNameAcitivity.class);
        Host.type(rename, R.id.et_rename_routername, "Home-Router");
        Host.click(rename.findViewById(R.id.tv_save_routername));
        // Waits until the rename screen has closed back to the status page and its name row shows
        // the new name. The router and the phone's first cloud entry must then both carry it.
        Host.waitFor("the new name", () -> Phone.top() == status && "Home-Router".equals(RouterHomeTest.text(status, R.id.tv_state_routername)));
        assertEquals("Home-Router", router.deviceInfo().getString("gwName"));
        assertEquals("Home-Router", cloud.routers("13700000202").get(0).getString("gwName"));

        Host.click(status.findViewById(R.id.ll_otherset_pwd));
        RePwdActivity password = Host.follow(RePwdActivity.class);
        CheckBox sameAsWifi = password.findViewById(R.id.cb_pwd);
        Host.waitFor("the Wi-Fi password kept as the admin one", sameAsWifi::isChecked);
        // Unchecking the sync box before saving is why passwordSyncFlag must end at 1.
        Pages.touch(sameAsWifi);
        Host.type(password, R.id.et_repwd_old, ROUTER_ADMIN_PASSWORD);
        Host.type(password, R.id.et_repwd_new, "newpass99");
        Host.type(password, R.id.et_repwd_again, "newpass99");
        Host.click(password.findViewById(R.id.tv_repwd_save));
        Pages.toast("修改管理密码成功");
        assertEquals(1, router.attributes(1103).getIntValue("passwordSyncFlag"));
        Host.follow(MSystemStatusAty.class);

        Host.click(status.findViewById(R.id.ll_otherset_restart));
        // The restart and reset dialogs are found by their message views and confirmed through the
        // tv_ok in the same window.
        Host.click(Host.inDialog(R.id.dia_tv_reboot_msg).getRootView().findViewById(R.id.tv_ok));
        Pages.toast("路由重启中，请稍候");

        Host.click(status.findViewById(R.id.ll_otherset_recovery));
        Host.click(Host.inDialog(R.id.dia_tv_reset_msg).getRootView().findViewById(R.id.tv_ok));
        // Reset must bring gwName back to Router-ER01, undoing the earlier rename.
        Host.waitFor("the router as it began", () -> "Router-ER01".equals(router.deviceInfo().getString("gwName")));
    }

    /** The address the app last handed to a browser. */
    private static String opened() {
        // The last outside intent is a chooser. The browser's own intent sits inside it under
        // EXTRA_INTENT, and that intent's data string is the address.
        Intent chooser = Phone.outside.get(Phone.outside.size() - 1);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }
}
