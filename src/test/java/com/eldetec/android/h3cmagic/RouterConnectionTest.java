/*
 * Covers finding routers on the Wi-Fi, binding and unbinding them, the router admin password, and
 * moving router requests between the LAN and the cloud relay. Tests set up accounts on `cloud`,
 * drive the screens with Host, and read back what `cloud` and `router` recorded: bound routers,
 * the relayed request count and the attributes the app wrote. rowText and tapRow work through a
 * list's adapter, building row views with getView instead of relying on the rows the list has laid
 * out. The class uses native graphics so text measurement, such as the ellipsis check, works on
 * real widths.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER2_SN;
import static standin.StandInApplication.ROUTER_ADMIN_PASSWORD;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.router;

import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterBindActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

/** Finding routers on the Wi-Fi, binding, the router password, local and remote (jobs 18-26). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as a phone measures it
public class RouterConnectionTest {

    /**
     * Adapter items here are Device objects; the first one whose gwSn matches is built fresh with
     * a null convertView.
     */
    private static String rowText(ListView list, String gwSn, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (gwSn.equals(((com.eldetec.android.h3cmagic.entity.Device) list.getAdapter().getItem(i)).getGwSn())) {
                return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
            }
        }
        // Null when no row holds that router.
        return null;
    }

    /** Home, router tab, "add": the routers found on the Wi-Fi, the bound one and the new one. */
    private static LocalActivity findRouters() {
        // This account already has one router bound, so the list shows the bound router and the
        // new one.
        SettingActivity home = Host.home("13600000018");
        Host.click(home.findViewById(R.id.rd_router));
        Host.click(home.findViewById(R.id.rl_device_add));
        LocalActivity local = Host.follow(LocalActivity.class);
        ListView list = local.findViewById(R.id.listview);
        // Exactly two rows: the bound router and the new one.
        Host.waitFor("both routers", () -> list.getAdapter().getCount() == 2);
        return local;
    }

    @Test
    public void findsBothRoutersOnTheWifiAndTellsBoundFromNew() {
        ListView list = findRouters().findViewById(R.id.listview);
        // The same label view tells a bound router from a new one.
        assertEquals("已绑定的设备", rowText(list, ROUTER_SN, R.id.tv_now));
        assertEquals("新的设备", rowText(list, ROUTER2_SN, R.id.tv_now));
        assertEquals("Router-ER02", rowText(list, ROUTER2_SN, R.id.tv_routername));
    }

    @Test
    public void bindsTheNewRouterAfterAWrongPassword() {
        // Binds the second router, failing once with a wrong password before succeeding.
        LocalActivity local = findRouters();
        for (String password : new String[]{"wrong999", ROUTER_ADMIN_PASSWORD}) {
            // Each round starts again from the list, since the wrong password ends the first round
            // with a toast.
            Host.pickRouter(local.findViewById(R.id.listview), ROUTER2_SN);
            Host.click(Host.inDialog(R.id.tv_yesno_ok));
            ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText(password);
            Host.click(Host.inDialog(R.id.tv_ok));
            // Any toast counts as the router's answer.
            Host.waitFor("the router's answer", () -> ShadowToast.getLatestToast() != null);
            if (password.startsWith("wrong")) {
                assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
                // Clears the toast so the next round waits for a new one instead of seeing this
                // one.
                ShadowToast.reset();
            }
        }
        // Two bound routers: the one the account had plus the new one.
        Host.waitFor("the bind", () -> cloud.routers("13600000018").size() == 2);
        Host.follow(SettingActivity.class);
        assertEquals("成功绑定新设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localLoginWithoutAnAccountRunsOnTheLan() {
        // Local login from the start screen, with no cloud account.
        Host.click(Host.start().findViewById(R.id.tv_local));
        ListView list = Host.follow(LocalActivity.class).findViewById(R.id.listview);
        TextView name = (TextView) Pages.shown(list, "Router-ER01");
        // The name's first line is not ellipsized, which depends on the native text measurement.
        assertEquals(0, name.getLayout().getEllipsisCount(0));
        Host.pickRouter(list, ROUTER_SN);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText(ROUTER_ADMIN_PASSWORD);
        Host.click(Host.inDialog(R.id.tv_ok));

        SettingActivity home = Host.follow(SettingActivity.class);
        // Notes the relay count before the router tab loads, to show no request goes through the
        // cloud.
        int relayed = cloud.relayed();
        Host.click(home.findViewById(R.id.rd_router));
        TextView speed = home.findViewById(R.id.tv_device_down_speed);
        Host.waitFor("the router's speed", () -> speed.getText().length() > 0 && !"0".equals(speed.getText().toString()));
        assertTrue(DeviceUtil.isLocal());
        // The count is unchanged, so the speed came over the LAN.
        assertEquals(relayed, cloud.relayed());
    }

    /** Taps the row of a list whose adapter holds maps with the given gwSn. */
    private static void tapRow(ListView list, String gwSn, boolean longPress) {
        // The index is kept in an array so the lambda can write it; the last matching row wins.
        int[] row = {-1};
        Host.waitFor("row " + gwSn, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (gwSn.equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("gwSn"))) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        android.view.View view = list.getAdapter().getView(row[0], null, list);
        if (longPress) {
            // The long-press listener is called directly with the built row view.
            list.getOnItemLongClickListener().onItemLongClick(list, view, row[0], row[0]);
        } else if (list instanceof com.baoyz.swipemenulistview.SwipeMenuListView) {
            list.performItemClick(view, row[0], row[0]);
        } else {
            view.performClick();
        }
        // Runs the main looper so the click's effects land before the caller checks them.
        Phone.step();
    }

    @Test
    public void switchesUnbindsAndAddsBoundRouters() {
        // An account with both routers bound, so the switch list has both to choose from.
        Host.account("13600000021", "pass1234", ROUTER_SN, ROUTER2_SN);
        SettingActivity home = Host.login("13600000021", "pass1234");
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText(ROUTER_ADMIN_PASSWORD);
        Host.click(Host.inDialog(R.id.tv_ok));
        Host.click(home.findViewById(R.id.rd_router));

        Host.click(home.findViewById(R.id.tv_device_switch_router));
        // The switch list is in the application's latest popup window.
        tapRow((ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_switch), ROUTER2_SN, false);
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText(ROUTER_ADMIN_PASSWORD);
        Host.click(Host.inDialog(R.id.tv_ok));
        TextView name = home.findViewById(R.id.tv_device_routername);
        Host.waitFor("router 2 on the router tab", () -> "Router-ER02".equals(name.getText().toString()));
        // Switching also changes the bound router the cloud keeps for the account.
        assertEquals(ROUTER2_SN, cloud.boundGwSn("13600000021"));

        Host.click(home.findViewById(R.id.tv_device_switch_router));
        tapRow((ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_switch), "+", false);
        RouterBindActivity bound = Host.follow(RouterBindActivity.class);
        // A long press on a bound router offers to unbind it.
        tapRow(bound.findViewById(R.id.lv_routerbind), ROUTER_SN, true);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("the unbind", () -> cloud.routers("13600000021").size() == 1);

        // Binds the router again from the same screen, which must list both once it returns.
        Host.click(bound.findViewById(R.id.btn_routerbind));
        Host.pickRouter(Host.follow(LocalActivity.class).findViewById(R.id.listview), ROUTER_SN);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText(ROUTER_ADMIN_PASSWORD);
        Host.click(Host.inDialog(R.id.tv_ok));
        Host.follow(RouterBindActivity.class);
        ListView rows = bound.findViewById(R.id.lv_routerbind);
        Host.waitFor("both routers listed again", () -> rows.getAdapter().getCount() == 2);
        assertEquals(2, cloud.routers("13600000021").size());
    }

    @Test
    public void onMobileDataRouterRequestsGoThroughTheCloudRelayAndBackOnWifiTheyGoLocal() {
        SettingActivity home = Host.home("13600000026");
        Host.click(home.findViewById(R.id.rd_router));
        TextView speed = home.findViewById(R.id.tv_device_down_speed);

        // Off Wi-Fi, the app should move to remote mode and send router requests through the cloud
        // relay.
        Phone.network(false);
        Host.waitFor("remote mode", DeviceUtil::isRemote);
        // Notes the relay count, so requests sent after this point can be counted.
        int relayed = cloud.relayed();
        // Changes the router's rxRate under attribute 1002, so the new speed can only reach the
        // screen through a fresh request.
        router.attributes(1002).put("rxRate", "512");
        Host.waitFor("the router's new speed over the relay", () -> "512".equals(speed.getText().toString()));
        // The relay count grew, so the new value came through the cloud.
        assertTrue(cloud.relayed() > relayed);

        Phone.network(true);
        Host.waitFor("local mode again", DeviceUtil::isLocal);
        // A second value, so the check shows a request made after going local again.
        router.attributes(1002).put("rxRate", "256");
        Host.waitFor("the router's speed on the LAN", () -> "256".equals(speed.getText().toString()));
    }

    @Test
    public void asksForTheRouterPasswordAgainWhenTheRouterRejectsIt() {
        // One bound router, whose admin password is asked for at login.
        Host.account("13600000025", "pass1234", ROUTER_SN);
        Host.login("13600000025", "pass1234");
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText("wrong999");
        Host.click(Host.inDialog(R.id.tv_ok));
        // A wrong password brings a toast, and the same dialog is asked for again.
        Host.waitFor("the refusal", () -> "设备管理密码错误".equals(ShadowToast.getTextOfLatestToast()));
        TextView again = (TextView) Host.inDialog(R.id.clera_et_dialog);
        again.setText(ROUTER_ADMIN_PASSWORD);
        Host.click(Host.inDialog(R.id.tv_ok));
        // With the right password, the request waiting on it reaches the router and writes
        // syncTime under attribute 1120.
        Host.waitFor("the held request to reach the router", () -> router.attributes(1120).containsKey("syncTime"));
    }
}
