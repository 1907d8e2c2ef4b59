package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.router;

import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.eldetec.android.h3cmagic.controller.user.setting.ChildRouterNameAcitivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComChildRouteAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComSmartMeshAty;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Phone;

/** Mesh, game boost, advanced settings and the other services of the 工具 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RouterServicesTest {

    @Test
    public void meshOnAutoJoinAddAChildUpgradeItThenItsSettingsAndName() {
        RouterRulesTest.tool("13700000501", "智能组网");
        ComSmartMeshAty mesh = Host.follow(ComSmartMeshAty.class);
        Pages.settled();
        Pages.touch(mesh.findViewById(R.id.cb_smart_mesh_switch));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("mesh on", () -> mesh.findViewById(R.id.cb_net_auto_switch).isShown());
        Pages.pass(1000);
        Pages.touch(mesh.findViewById(R.id.cb_net_auto_switch));
        Host.waitFor("auto-join on", () -> router.attributes(1080).getIntValue("autoNetStatus") == 2);
        Phone.idle(5000);
        Pages.pass(1000);
        assertTrue(((CheckBox) mesh.findViewById(R.id.cb_smart_mesh_switch)).isChecked());
        assertTrue(((CheckBox) mesh.findViewById(R.id.cb_net_auto_switch)).isChecked());

        Host.click(mesh.findViewById(R.id.tv_smart_mesh_add));
        Host.click(Host.inDialog(R.id.ll_add_route_auto));
        Pages.shown(mesh.findViewById(R.id.recyclerView), "Child-C1");
        String childSn = child().getString("routeSn");
        Host.waitFor("the child bound to the account", () -> cloud.routers("13700000501").stream()
                .anyMatch(r -> childSn.equals(r.getString("gwSn"))));

        Host.click(mesh.findViewById(R.id.tv_child_route_update));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        View row = mesh.findViewById(R.id.recyclerView);
        Host.waitFor("the child upgrading", () -> row.findViewById(R.id.rl_upgrading).isShown());
        Host.waitFor("the child upgraded", () -> !row.findViewById(R.id.rl_upgrading).isShown());
        assertEquals("V100R002", child().getString("currentVersion"));
        assertTrue(!mesh.findViewById(R.id.tv_child_route_update).isShown());

        Host.click(row.findViewById(R.id.rl_child_route));
        ComChildRouteAty settings = Host.follow(ComChildRouteAty.class);
        Host.click(settings.findViewById(R.id.ll_power_24));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.click(Pages.inPopup(R.id.rd100));
        Host.click(Pages.inPopup(R.id.tvOK));
        Pages.toast("设置成功");
        assertEquals("较强", RouterToolsTest.text(settings, R.id.tv_power_24));
        assertEquals(1, child().getIntValue("wifiPower"));
        Pages.settled();
        Host.click(settings.findViewById(R.id.ll_child_route_rename));
        ChildRouterNameAcitivity rename = Host.follow(ChildRouterNameAcitivity.class);
        Host.type(rename, R.id.et_rename_routername, "Study-Room");
        Host.click(rename.findViewById(R.id.tv_save_routername));
        Host.waitFor("the new name", () -> Phone.top() == settings && "Study-Room".equals(RouterToolsTest.text(settings, R.id.tv_child_route_name)));
        assertEquals("Study-Room", child().getString("routeName"));
        assertEquals(1, child().getIntValue("wifiPower"));
    }

    private static JSONObject child() {
        return router.attributes(1080).getJSONArray("routeGroupList").getJSONObject(1);
    }
}
