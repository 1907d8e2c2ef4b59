/*
 * Covers the other 工具-tab services: mesh with child routers, game boost with its bandwidth plan
 * and booster web pages, advanced settings with bound-user management, the computer-access help
 * page, and wireless optimisation. Each test enters through RouterRulesTest.tool with its own
 * phone number, follows the opened screen, and checks the router's attributes or the cloud's
 * router list for that phone. `meshOn` is the shared entry for the two mesh tests. `child` reads
 * entry 1 of the mesh group list under 1080, and `game` finds a game under 1060 by its id.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER2_SN;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.router;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.user.WebViewActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.ChildRouterNameAcitivity;
import com.eldetec.android.h3cmagic.controller.user.setting.OptimizationActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.gboost.BandwidthComboSetAty;
import com.eldetec.android.h3cmagic.controller.user.setting.gboost.ChinaGBoostActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.gboost.ChinaGBoostListActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.gboost.GameboostWebviewActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.AdvancedSetAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.BindedUserManagerAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComChildRouteAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComSmartMeshAty;
import com.eldetec.android.h3cmagic.product.service.impl.m.MComputerAccessAty;
import com.eldetec.android.h3cmagic.zxing.activity.CaptureActivity;
import com.h3c.android.h3cmagic.R;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.Phone;

/** Mesh, game boost, advanced settings and the other services of the 工具 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RouterServicesTest {

    @Test
    public void meshOnAutoJoinAddAChildUpgradeItThenItsSettingsAndName() {
        // meshOn returns right after confirming, so the test waits here until the auto-join switch
        // is shown before touching it.
        ComSmartMeshAty mesh = meshOn("13700000501");
        Host.waitFor("mesh on", () -> mesh.findViewById(R.id.cb_net_auto_switch).isShown());
        Pages.pass(1000);
        Pages.touch(mesh.findViewById(R.id.cb_net_auto_switch));
        // Auto-join is on once autoNetStatus under 1080 reads 2. After the pauses, both switches
        // must still be checked when the screen refreshes.
        Host.waitFor("auto-join on", () -> router.attributes(1080).getIntValue("autoNetStatus") == 2);
        Phone.idle(5000);
        Pages.pass(1000);
        assertTrue(((CheckBox) mesh.findViewById(R.id.cb_smart_mesh_switch)).isChecked());
        assertTrue(((CheckBox) mesh.findViewById(R.id.cb_net_auto_switch)).isChecked());

        Host.click(mesh.findViewById(R.id.tv_smart_mesh_add));
        // The automatic way of adding must list Child-C1 on the mesh screen.
        Host.click(Host.inDialog(R.id.ll_add_route_auto));
        Pages.shown(mesh.findViewById(R.id.recyclerView), "Child-C1");
        // The child's serial is read from the router's list, and the cloud must then show it among
        // this phone's routers.
        String childSn = child().getString("routeSn");
        Host.waitFor("the child bound to the account", () -> cloud.routers("13700000501").stream()
                .anyMatch(r -> childSn.equals(r.getString("gwSn"))));

        Host.click(mesh.findViewById(R.id.tv_child_route_update));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        // `row` is the whole recycler view. The lookups on it search its children for the
        // upgrading overlay and the child's row.
        View row = mesh.findViewById(R.id.recyclerView);
        Host.waitFor("the child upgrading", () -> row.findViewById(R.id.rl_upgrading).isShown());
        // The overlay must first appear and then go away. After that the child reports V100R002
        // and the update button is hidden.
        Host.waitFor("the child upgraded", () -> !row.findViewById(R.id.rl_upgrading).isShown());
        assertEquals("V100R002", child().getString("currentVersion"));
        assertTrue(!mesh.findViewById(R.id.tv_child_route_update).isShown());

        Host.click(row.findViewById(R.id.rl_child_route));
        ComChildRouteAty settings = Host.follow(ComChildRouteAty.class);
        // The power row needs the confirm dialog and then a popup choice. rd100 with OK must show
        // 较强 and set the child's wifiPower to 1.
        Host.click(settings.findViewById(R.id.ll_power_24));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.click(Disk.inPopup(R.id.rd100));
        Host.click(Disk.inPopup(R.id.tvOK));
        Pages.toast("设置成功");
        assertEquals("较强", RouterHomeTest.text(settings, R.id.tv_power_24));
        assertEquals(1, child().getIntValue("wifiPower"));
        Pages.settled();
        Host.click(settings.findViewById(R.id.ll_child_route_rename));
        ChildRouterNameAcitivity rename = Host.follow(ChildRouterNameAcitivity.class);
        Host.type(rename, R.id.et_rename_routername, "Study-Room");
        Host.click(rename.findViewById(R.id.tv_save_routername));
        // Waits until the rename screen has closed back to the child settings screen and its name
        // row shows the new name.
        Host.waitFor("the new name", () -> Phone.top() == settings && "Study-Room".equals(RouterHomeTest.text(settings, R.id.tv_child_route_name)));
        assertEquals("Study-Room", child().getString("routeName"));
        // wifiPower is checked again, so renaming must leave the earlier power choice in place.
        assertEquals(1, child().getIntValue("wifiPower"));
    }

    @Test
    public void meshRefusesAWrongQrCodeThenAddsChildrenByTheMacAndTheSerialOnTheirLabels() {
        ComSmartMeshAty mesh = meshOn("13700000506");
        Host.waitFor("mesh on", () -> mesh.findViewById(R.id.tv_smart_mesh_add).isShown());
        Pages.settled();

        Host.click(mesh.findViewById(R.id.tv_smart_mesh_add));
        Host.click(Host.inDialog(R.id.ll_add_route_code));
        Host.follow(CaptureActivity.class);
        // A web link is not a device code. The result must be a toast, the mesh screen back on
        // top, and the group list still at its single first entry.
        Phone.holdUpCode("https://example.com/a-shop");
        Pages.toast(mesh.getString(R.string.devadd_qr_is_wrong));
        assertEquals(mesh, Phone.top());
        assertEquals(1, router.attributes(1080).getJSONArray("routeGroupList").size());
        Pages.settled();

        Host.click(mesh.findViewById(R.id.tv_smart_mesh_add));
        Host.click(Host.inDialog(R.id.ll_add_route_code));
        Host.follow(CaptureActivity.class);
        // A bare twelve-hex-digit code is taken as a MAC and stored in upper case with colons:
        // a41bc01234c2 becomes A4:1B:C0:12:34:C2.
        Phone.holdUpCode("a41bc01234c2");
        Pages.shown(mesh.findViewById(R.id.recyclerView), "Child-C1");
        assertEquals("A4:1B:C0:12:34:C2", child().getString("routeMac"));
        Pages.settled();

        Host.click(mesh.findViewById(R.id.tv_smart_mesh_add));
        Host.click(Host.inDialog(R.id.ll_add_route_code));
        Host.follow(CaptureActivity.class);
        // Holding up the second router's serial adds Child-C2. The mesh screen must stay on top
        // and the user must stay signed in.
        Phone.holdUpCode(ROUTER2_SN);
        Pages.shown(mesh.findViewById(R.id.recyclerView), "Child-C2");
        assertEquals(mesh, Phone.top());
        assertFalse(UserCache.isLoggedOut());
    }

    @Test
    public void gameBoostGamesChooseStopBandwidthPlanAndTheBoosterPages() {
        // Home is kept so later tiles can be tapped on it.
        SettingActivity home = RouterRulesTest.tool("13700000502", "国服加速");
        ChinaGBoostActivity boosted = Host.follow(ChinaGBoostActivity.class);
        Pages.settled();
        Host.waitFor("no game boosted yet", () -> boosted.findViewById(R.id.gboost_empty).isShown());
        Host.click(boosted.findViewById(R.id.iv_gboost_add));
        ChinaGBoostListActivity games = Host.follow(ChinaGBoostListActivity.class);
        // Waits for the game's name in the list. Its checkbox is then reached through the parent
        // of the name view.
        View game = Pages.shown(games.findViewById(R.id.gboost_recycler), "王者荣耀");
        Pages.settled();
        Pages.touch(((View) game.getParent()).findViewById(R.id.gb_item_checkbox));
        // Game 102 counts as boosted when gameSpeedUp reads 2. Stopping it later must bring that
        // back to 1.
        Host.waitFor("the game boosted", () -> game(102).getIntValue("gameSpeedUp") == 2);
        Pages.settled();
        Phone.back();
        Pages.shown(boosted.findViewById(R.id.gboost_recycler), "王者荣耀");
        Pages.settled();

        Host.click(boosted.findViewById(R.id.iv_gboost_config));
        BandwidthComboSetAty plan = Host.follow(BandwidthComboSetAty.class);
        Pages.settled();
        // The plan's first WAN is set to 80 down and 8 up. The rx saved under 1045 is the same
        // record the smart-bandwidth screen writes.
        Host.type(plan, R.id.et_band_width_wan1_down, "80");
        Host.type(plan, R.id.et_band_width_wan1_up, "8");
        Host.click(plan.findViewById(R.id.tv_band_width_save));
        Pages.toast("保存成功");
        assertEquals(80, router.attributes(1045).getJSONArray("wanBandWidth").getJSONObject(0).getIntValue("rx"));
        // Saving returns to the boost screen, which is followed before going back to home.
        Host.follow(ChinaGBoostActivity.class);
        Phone.back();

        RouterToolsTest.tile(home, "UU加速器");
        // While a game is boosted, the UU tile is refused with a toast instead of opening.
        Pages.toast("国服加速已开启，请关闭后再开启当前加速器");
        RouterToolsTest.tile(home, "国服加速");
        ChinaGBoostActivity again = Host.follow(ChinaGBoostActivity.class);
        Host.click(Pages.shown(again.findViewById(R.id.gboost_recycler), "停止加速"));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("the game no longer boosted", () -> game(102).getIntValue("gameSpeedUp") == 1);
        Pages.settled();
        Phone.back();

        RouterToolsTest.tile(home, "UU加速器");
        GameboostWebviewActivity uu = Host.follow(GameboostWebviewActivity.class);
        // The UU page is served from the local address on port 18080 and carries this phone
        // number. Any gwSn value is accepted.
        assertTrue(uu.getIntent().getStringExtra("url").matches("http://127.0.0.1:18080/files/plugin/uuNetEase.html\\?phone=13700000502&gwSn=.*"));
        Host.click(uu.findViewById(R.id.tv_gameboost_close));
        RouterToolsTest.tile(home, "帆游加速器");
        assertTrue(Host.follow(GameboostWebviewActivity.class).getIntent().getStringExtra("url").endsWith("/gameboost/fanyou.html"));
    }

    @Test
    public void advancedSettingsHelpPushCacheAccessModeAndBoundUsers() {
        // A second account is bound to the same router before the tested phone signs in, so the
        // bound-user list has another row that can be deleted.
        Host.account("13700000599", "pass1234", ROUTER_SN);
        RouterRulesTest.tool("13700000503", "高级设置");
        AdvancedSetAty advanced = Host.follow(AdvancedSetAty.class);
        Host.click(advanced.findViewById(R.id.ll_advanced_help));
        // The help entry opens the bundled question_M.html page.
        assertEquals("file:///android_asset/question_M.html", Host.follow(WebViewActivity.class).getIntent().getStringExtra("URL"));
        Phone.back();

        CheckBox push = advanced.findViewById(R.id.push_switch);
        // Push starts on and is turned off here. The reopened screen must still show it off.
        assertTrue(push.isChecked());
        Host.click(push);
        Host.click(advanced.findViewById(R.id.ll_advanced_cache));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Phone.idle(100);
        // Clearing the cache after confirming must toast and leave the size at 0KB.
        Pages.toast("缓存已清空");
        assertEquals("0KB", RouterHomeTest.text(advanced, R.id.tv_cachesize));
        Host.click(advanced.findViewById(R.id.ll_advanced_pattern));
        // Choosing layout_person in the access-mode dialog leaves cb_access unchecked.
        Host.click(Host.inDialog(R.id.layout_person));
        assertFalse(((CheckBox) advanced.findViewById(R.id.cb_access)).isChecked());

        // The bound-user row can appear after the screen opens, so the test waits for it before
        // tapping.
        Host.waitFor("bound-user management offered", () -> advanced.findViewById(R.id.ll_advanced_bindman).isShown());
        Host.click(advanced.findViewById(R.id.ll_advanced_bindman));
        BindedUserManagerAty users = Host.follow(BindedUserManagerAty.class);
        ListView list = ((PullToRefreshSwipeMenuListView) users.findViewById(R.id.bind_manager_lv_list)).getRefreshableView();
        // Accounts are listed with masked numbers. Both the other account and the tested one must
        // appear.
        View other = Pages.shown(list, "账号:137****0599");
        Pages.shown(list, "账号:137****0503");
        // The list row holding the other account's text is swiped left so its 删除 can be tapped and
        // confirmed.
        View row = Pages.row(list, other);
        Pages.swipeLeft(list, row);
        Host.click(Pages.shown(row, "删除"));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        // Unbinding must empty the cloud's router list for that phone and then drop its row from
        // the screen.
        Host.waitFor("the other account unbound", () -> cloud.routers("13700000599").isEmpty());
        Host.waitFor("its row gone", () -> Pages.find(list, "账号:137****0599") == null);

        // Two backs leave the user list and advanced settings. Home is followed again before
        // reopening the screen.
        Phone.back();
        Phone.back();
        RouterToolsTest.tile(Host.follow(SettingActivity.class), "高级设置");
        AdvancedSetAty again = Host.follow(AdvancedSetAty.class);
        assertFalse(((CheckBox) again.findViewById(R.id.push_switch)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_access)).isChecked());
    }

    /** An M-series router (series 1, an M2), as the router announces itself before the app finds it. */
    @Test
    public void computerAccessHelpOnAnMModel() {
        router.deviceInfo().put("gwPdtSeriesId", "1");
        router.deviceInfo().put("gwPdtNumber", "4");
        // The series and number are written before home opens, so the app reads this model when it
        // reaches the router.
        RouterRulesTest.tool("13700000504", "电脑访问");
        WebView page = Host.follow(MComputerAccessAty.class).findViewById(R.id.webview);
        // The help page gets the router's address in its fragment, here #ip=127.0.0.1.
        Host.waitFor("the help page", () -> "file:///android_asset/computer.html?#ip=127.0.0.1".equals(Shadows.shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void wirelessOptimisationPicksTheChannelsAndClearsTheWarning() {
        // The router starts with channelCtrl "13" and chanWrnMsg "5". Optimising must set both to
        // "0".
        router.attributes(1005).fluentPut("channelCtrl", "13").put("chanWrnMsg", "5");
        RouterRulesTest.tool("13700000505", "一键优化");
        OptimizationActivity optimise = Host.follow(OptimizationActivity.class);
        Host.click(optimise.findViewById(R.id.btn_optimization_start));
        // Finished means the state line shows the done string.
        Host.waitFor("optimised", () -> optimise.getString(R.string.views_optimization_done).equals(RouterHomeTest.text(optimise, R.id.tv_optimization_state)));
        assertEquals("0", router.attributes(1005).getString("channelCtrl"));
        assertEquals("0", router.attributes(1005).getString("chanWrnMsg"));
    }

    /**
     * Scans gameList under 1060 in order and returns the first entry whose id matches, or null
     * when no game has that id.
     */
    private static JSONObject game(int id) {
        for (Object game : router.attributes(1060).getJSONArray("gameList")) {
            if (((JSONObject) game).getIntValue("id") == id) {
                return (JSONObject) game;
            }
        }
        return null;
    }

    /** From home to the mesh screen, where the user turns mesh on. */
    private static ComSmartMeshAty meshOn(String phone) {
        // meshOn does not wait for the router, so callers wait for the mesh views themselves.
        RouterRulesTest.tool(phone, "智能组网");
        ComSmartMeshAty mesh = Host.follow(ComSmartMeshAty.class);
        Pages.settled();
        Pages.touch(mesh.findViewById(R.id.cb_smart_mesh_switch));
        // Turning mesh on asks for confirmation before anything is sent.
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        return mesh;
    }

    private static JSONObject child() {
        // Entry 1 is the first entry after the one the list holds before any child is added. The
        // wrong-code test shows a size of 1 at that point. There is no entry 1 until a child
        // exists.
        return router.attributes(1080).getJSONArray("routeGroupList").getJSONObject(1);
    }
}
