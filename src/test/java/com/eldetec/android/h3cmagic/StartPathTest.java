/*
 * Robolectric tests that drive the app from launch to sign-in through the Host and Phone helpers,
 * checking screens by view id and the cloud's records by account number. The first test launches
 * with no cached flags. The second writes two BooleanCache flags before launch. The login tests
 * register an account with Host.account before Host.start and then act on whichever activity is on
 * top. Each login test uses its own phone number, so one test's records in cloud are kept under a
 * different key from another's.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER_ADMIN_PASSWORD;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.cloud;

import android.view.KeyEvent;
import android.widget.TextView;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.h3cmagic.controller.user.LoginActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void firstStartShowsAgreementThenGuidePagesThenLanding() {
        MainActivity landing = Host.start();
        assertTrue(landing.findViewById(R.id.btn_main_login).isShown());
    }

    @Test
    public void laterStartShowsSplashAndGoesOnByItself() {
        // These two flags mark an earlier start with the agreement accepted; they are written
        // before Phone.launch so the launch already sees them.
        BooleanCache.put("isFirst", false);
        BooleanCache.put("KEY_USER_AGREEMENT_FLAG", true);
        Phone.launch();
        // Five seconds of idle time with no input; the test then only requires that MainActivity
        // follows the splash.
        Phone.idle(5000);
        Host.follow(MainActivity.class);
    }

    @Test
    public void loginReachesHomeAndBindsTheRouterFoundOnTheLan() {
        Host.account("13800000001", "pass1234");
        Host.start();
        Host.click(Phone.top().findViewById(R.id.btn_main_login));
        LoginActivity login = Host.follow(LoginActivity.class);
        Host.type(login, R.id.et_regi1_phone, "13800000001");
        Host.type(login, R.id.et_login_pwd, "pass1234");
        // The sign-in is started by Enter on the password field, sent as a down then an up event,
        // instead of the btn_login tap that the wrong-password test uses.
        login.findViewById(R.id.et_login_pwd).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        login.findViewById(R.id.et_login_pwd).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        SettingActivity home = Host.follow(SettingActivity.class);
        assertTrue(home.findViewById(R.id.rd_router).isShown());
        // Confirming the dialog shown after sign-in leads to LocalActivity, where the router is
        // picked from a list.
        Host.click(Host.inDialog(R.id.tv_bing_sure));

        LocalActivity local = Host.follow(LocalActivity.class);
        // The row with ROUTER_SN is picked and confirmed, then ROUTER_ADMIN_PASSWORD goes into the
        // dialog field before tv_ok completes the binding.
        Host.pickRouter(local.findViewById(R.id.listview), ROUTER_SN);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText(ROUTER_ADMIN_PASSWORD);
        Host.click(Host.inDialog(R.id.tv_ok));

        Host.follow(SettingActivity.class);
        // The router list stored for the account must hold ROUTER_SN first; the bound gateway is
        // polled instead, as it may be set later.
        assertEquals(ROUTER_SN, cloud.routers("13800000001").get(0).getString("gwSn"));
        Host.waitFor("the router to be the current one", () -> ROUTER_SN.equals(cloud.boundGwSn("13800000001")));
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStaysOnLogin() {
        Host.account("13800000002", "right123");
        Host.start();
        Host.click(Phone.top().findViewById(R.id.btn_main_login));
        LoginActivity login = Host.follow(LoginActivity.class);
        Host.type(login, R.id.et_regi1_phone, "13800000002");
        Host.type(login, R.id.et_login_pwd, "wrong123");
        Host.click(login.findViewById(R.id.btn_login));

        // The toast is polled because the answer comes after the click; its text must be the
        // wrong-credentials message and LoginActivity must still be on top.
        Host.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.top() == login);
    }
}
