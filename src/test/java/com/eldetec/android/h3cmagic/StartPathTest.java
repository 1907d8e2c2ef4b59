package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER_ADMIN_PASSWORD;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.cloud;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.user.LoginActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.controller.WelcomeActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.h3c.android.h3cmagic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void grantStorageAndPhone() {
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstStartShowsAgreementThenGuidePagesThenLanding() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("the agreement is shown first", agreement);
        Host.click(agreement.findViewById(R.id.tv_agreement_ok));

        ViewPager pages = welcome.findViewById(R.id.viewpager_wel);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        Host.click(welcome.findViewById(R.id.layout_wel_open));

        MainActivity landing = Host.follow(MainActivity.class);
        assertNotNull(landing.findViewById(R.id.btn_main_login));
    }

    @Test
    public void laterStartShowsSplashAndGoesOnByItself() {
        BooleanCache.put("isFirst", false);
        BooleanCache.put("KEY_USER_AGREEMENT_FLAG", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Host.follow(MainActivity.class);
    }

    @Test
    public void loginReachesHomeAndBindsTheRouterFoundOnTheLan() {
        cloud.addAccount("13800000001", MD5Util.MD5Encode("pass1234"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.type(login, R.id.et_regi1_phone, "13800000001");
        Host.type(login, R.id.et_login_pwd, "pass1234");
        Host.click(login.findViewById(R.id.btn_login));

        SettingActivity home = Host.follow(SettingActivity.class);
        assertTrue(home.findViewById(R.id.rd_router).isShown());
        Host.click(Host.inDialog(R.id.tv_bing_sure));

        LocalActivity local = Host.follow(LocalActivity.class);
        ListView routers = local.findViewById(R.id.listview);
        Host.waitFor("the router's announcement", () -> routers.getAdapter().getCount() > 0);
        Host.click(routers.getAdapter().getView(0, null, routers).findViewById(R.id.layout_local));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText(ROUTER_ADMIN_PASSWORD);
        Host.click(Host.inDialog(R.id.tv_ok));

        Host.waitFor("the bind", local::isFinishing);
        assertEquals(ROUTER_SN, cloud.routers("13800000001").get(0).getString("gwSn"));
        Shadows.shadowOf(home).receiveResult(Host.followed,
                Shadows.shadowOf(local).getResultCode(), Shadows.shadowOf(local).getResultIntent());
        Host.waitFor("the router to be the current one", () -> ROUTER_SN.equals(cloud.boundGwSn("13800000001")));
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStaysOnLogin() {
        cloud.addAccount("13800000002", MD5Util.MD5Encode("right123"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.type(login, R.id.et_regi1_phone, "13800000002");
        Host.type(login, R.id.et_login_pwd, "wrong123");
        Host.click(login.findViewById(R.id.btn_login));

        Host.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void localMaintenanceLogsInToTheRouterWithoutAnAccount() {
        MainActivity landing = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.click(landing.findViewById(R.id.tv_local));

        LocalActivity local = Host.follow(LocalActivity.class);
        ListView routers = local.findViewById(R.id.listview);
        Host.waitFor("the router's announcement", () -> routers.getAdapter().getCount() > 0);
        Host.click(routers.getAdapter().getView(0, null, routers).findViewById(R.id.layout_local));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText(ROUTER_ADMIN_PASSWORD);
        Host.click(Host.inDialog(R.id.tv_ok));

        Host.follow(SettingActivity.class);
        assertTrue(BooleanCache.isDefFalse("Localconfig"));
        assertEquals(ROUTER_SN, UserCache.getUser().getBindGwSn());
    }
}
