package com.eldetec.android.h3cmagic;

import static standin.StandInApplication.ROUTER_ADMIN_PASSWORD;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.user.LoginActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.entity.Device;
import com.h3c.android.h3cmagic.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.Phone;

/**
 * Test helper: the user's hands. Lets time pass on the phone (the main looper's clock follows the
 * real one) while the app's own threads get their answers, and goes the usual ways through the
 * app from its launcher.
 */
final class Host {

    static void waitFor(String what, BooleanSupplier done) {
        long start = System.currentTimeMillis();
        long last = start;
        Phone.step();
        while (!done.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now - start > 60000) {
                throw new AssertionError("timed out waiting for " + what + " on " + Phone.top());
            }
            Phone.idle(now - last);
            last = now;
            Thread.yield();
        }
    }

    /** Waits for the app to bring a screen of the given class to the front. */
    static <T extends Activity> T follow(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(Phone.top()));
        return type.cast(Phone.top());
    }

    /** Waits for a showing dialog that holds the given view, and returns that view. */
    static View inDialog(int id) {
        View[] found = new View[1];
        waitFor("a dialog with " + id, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog.findViewById(id);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(View view) {
        view.performClick();
        Phone.step();
    }

    /** Waits until the list of routers found on the Wi-Fi shows the given one, and taps it. */
    static void pickRouter(ListView routers, String gwSn) {
        int[] row = {-1};
        waitFor("router " + gwSn + " in the list", () -> {
            for (int i = 0; i < routers.getAdapter().getCount(); i++) {
                if (gwSn.equals(((Device) routers.getAdapter().getItem(i)).getGwSn())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        click(routers.getAdapter().getView(row[0], null, routers).findViewById(R.id.layout_local));
    }

    /** First start from the launcher: the agreement, the three guide pages, then the landing screen. */
    static MainActivity start() {
        Phone.launch();
        click(inDialog(R.id.tv_agreement_ok));
        ViewPager pages = Phone.top().findViewById(R.id.viewpager_wel);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        click(Phone.top().findViewById(R.id.layout_wel_open));
        return follow(MainActivity.class);
    }

    /** From the landing screen, logs in to home with an account the cloud already holds. */
    static SettingActivity login(String phone, String password) {
        if (Phone.top() == null) {
            start();
        }
        click(follow(MainActivity.class).findViewById(R.id.btn_main_login));
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_regi1_phone, phone);
        type(login, R.id.et_login_pwd, password);
        click(login.findViewById(R.id.btn_login));
        return follow(SettingActivity.class);
    }

    /**
     * The usual way in for the router's jobs: an account that bound the first router earlier logs
     * in on this phone (on the router's Wi-Fi unless the test changed it), gives the router's admin
     * password when the router asks for it, and leaves the second router on the LAN unbound.
     */
    static SettingActivity home(String phone) {
        account(phone, "pass1234", ROUTER_SN);
        return loginToRouter(phone, "pass1234");
    }

    /** An account that bound the router logs in on this phone and gives the router password when asked. */
    static SettingActivity loginToRouter(String phone, String password) {
        SettingActivity home = login(phone, password);
        ((TextView) inDialog(R.id.clera_et_dialog)).setText(ROUTER_ADMIN_PASSWORD);
        click(inDialog(R.id.tv_ok));
        waitFor("the router to take its password", () -> MD5Util.MD5Encode(ROUTER_ADMIN_PASSWORD).equals(DeviceCache.getPwd()));
        click(inDialog(R.id.cancelTv));
        return home;
    }

    /** An account registered earlier that has bound the given routers, the first one current. */
    static void account(String phone, String password, String... routers) {
        cloud.addAccount(phone, MD5Util.MD5Encode(password));
        for (String gwSn : routers) {
            cloud.bindEarlier(phone, gwSn);
        }
    }

    private Host() {
    }
}
