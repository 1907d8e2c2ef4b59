package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.cloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.h3cmagic.controller.user.WebViewActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.AboutActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.LockActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.LockSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.AdvancedSetAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.GridRecyclerAdapter;
import com.eldetec.android.h3cmagic.service.UpdateService;
import com.eldetec.android.h3cmagic.view.GestureLockView;
import com.h3c.android.h3cmagic.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.Phone;

/** The app's own settings: about, app lock, update, web pages. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /** Taps a tile of the tools tab (its subType). */
    static void tool(SettingActivity home, int subType) {
        // Switches to the tools tab first; the grid's adapter fills in later, so the tile's
        // position is polled.
        Host.click(home.findViewById(R.id.rb_activity_setting_tool));
        RecyclerView tools = home.findViewById(R.id.tools_list);
        int[] row = {-1};
        // The one-element array lets the lambda hand the found position out; findItemPosition
        // gives a negative value until the tile is present.
        Host.waitFor("the tile " + subType, () -> (row[0] = ((GridRecyclerAdapter) tools.getAdapter()).findItemPosition(subType)) >= 0);
        tools.scrollToPosition(row[0]);
        // After scrolling, the row needs a layout pass before findViewHolderForAdapterPosition can
        // return its holder, which it does not do for a row that is not laid out.
        Phone.idle(100);
        Host.click(tools.findViewHolderForAdapterPosition(row[0]).itemView);
    }

    static AdvancedSetAty advanced(String phone) {
        tool(Host.home(phone), 14);
        return Host.follow(AdvancedSetAty.class);
    }

    @Test
    public void aboutShowsTheVersionAndSixQuickTapsOpenTheServerSwitch() {
        // Each test logs in with its own phone number through Host.home.
        Host.click(advanced("13800000111").findViewById(R.id.ll_advanced_about));
        AboutActivity about = Host.follow(AboutActivity.class);
        // Six quick taps on the version line open the server switch popup, which is used below.
        for (int i = 0; i < 6; i++) {
            Host.click(about.findViewById(R.id.tv_about_version));
        }
        assertEquals("版本 1.0.0（调试版）", ((TextView) about.findViewById(R.id.tv_versionName)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_time)).getText().toString().endsWith(cloud.rootUrl()));

        // The server switch is shown as a popup window, read through the application shadow; this
        // taps its hand-entry item.
        Host.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_modseraddr_hand));
        // The new address differs from the current one only in the host name, localhost instead of
        // 127.0.0.1.
        String next = cloud.rootUrl().replace("127.0.0.1", "localhost");
        ((TextView) Host.inDialog(R.id.et_root_url)).setText(next);
        Host.click(Host.inDialog(R.id.tv_root_url));
        // Saving needs the AlertDialog's positive button; after it the toast confirms, and
        // StringCache holds the new address under root_url.
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(next, StringCache.get("root_url"));
    }

    /** The page a web screen opened for that row shows: its title and address. */
    private static String page(int row, android.app.Activity from) {
        // Returns the title and the X5 WebView's address joined by a space; the WebView is the
        // first child of the content frame.
        Host.click(from.findViewById(row));
        WebViewActivity web = Host.follow(WebViewActivity.class);
        String shown = ((TextView) web.findViewById(R.id.tv_webview_title)).getText() + " "
                + ((WebView) ((ViewGroup) web.findViewById(R.id.fl_webview_content)).getChildAt(0)).getUrl();
        // Closing the web screen puts `from` back on top, so the next call can tap its rows.
        Host.click(web.findViewById(R.id.tv_webview_close));
        return shown;
    }

    @Test
    public void agreementPrivacyHelpAndOnlineServicePages() {
        AdvancedSetAty advanced = advanced("13800000171");
        assertEquals("用户协议 http://app.example/html/protocol-v2.html", page(R.id.ll_user_agreement, advanced));
        assertEquals("隐私政策 https://app.example/html/privacy-memory.html", page(R.id.ll_user_privacy, advanced));
        // Help is served from the app's assets, not from the network.
        assertEquals("使用帮助 file:///android_asset/question_M.html", page(R.id.ll_advanced_help, advanced));

        // Goes back to the home screen, because subType 12, the online service, is a tile of the
        // tools tab.
        Phone.back();
        SettingActivity home = Host.follow(SettingActivity.class);
        tool(home, 12);
        WebViewActivity service = Host.follow(WebViewActivity.class);
        assertEquals("在线客服", ((TextView) service.findViewById(R.id.tv_webview_title)).getText().toString());
        // The service address carries the user's phone number and the router's serial as query
        // parameters.
        assertTrue(((WebView) ((ViewGroup) service.findViewById(R.id.fl_webview_content)).getChildAt(0)).getUrl()
                .contains("phone2=13800000171&deviceCode=" + ROUTER_SN));
    }

    /** A finger on the screen: down at the first point, through the others, up at the last. */
    private static void swipe(View view, float[]... points) {
        // Each event's time is its index, so the times increase. A single point gives a down and
        // an up at the same spot, which acts as a tap.
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, points[i][0], points[i][1], 0));
        }
        float[] last = points[points.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(0, points.length, MotionEvent.ACTION_UP, last[0], last[1], 0));
        // Phone.step runs the work the gesture queued before the caller checks the screen.
        Phone.step();
    }

    /** Draws a pattern on the 3x3 pad: dots numbered 1 to 9 from the top left. */
    private static void draw(GestureLockView pad, String dots) {
        // Each dot is the centre of its cell, with the column at dot % 3 and the row at dot / 3.
        // For a pad 300 px wide the cell is 100 px, so '1' is at (50, 50) and '9', index 8, is at
        // (250, 250).
        float cell = pad.getWidth() / 3f;
        float[][] points = new float[dots.length()][];
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '1';
            points[i] = new float[]{cell * (dot % 3) + cell / 2, cell * (dot / 3) + cell / 2};
        }
        swipe(pad, points);
    }

    @Test
    public void appLockRefusesAShortPatternThenLocksOnReturnFromTheBackground() {
        AdvancedSetAty advanced = advanced("13800000141");
        View gesture = advanced.findViewById(R.id.cb_gesture);
        // A one-point swipe taps the switch as a touch at its centre, rather than through
        // performClick.
        swipe(gesture, new float[]{gesture.getWidth() / 2f, gesture.getHeight() / 2f});
        LockSetActivity set = Host.follow(LockSetActivity.class);
        GestureLockView pad = set.findViewById(R.id.glv_lockset);
        draw(pad, "123");
        // Three dots are too few; the pad stays open and shows a hint asking for at least 4 dots.
        assertEquals("至少连接4个点，请重新绘制", ((TextView) set.findViewById(R.id.tv_lockset_hint)).getText().toString());
        draw(pad, "14789");
        // The pattern is drawn twice, the second time to confirm it, and then the screen returns
        // to the advanced settings with the switch on.
        draw(pad, "14789");
        Host.follow(AdvancedSetAty.class);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) gesture).isChecked());

        Phone.background(true);
        // Going to the background and coming back brings up the lock screen.
        Phone.background(false);
        LockActivity lock = Host.follow(LockActivity.class);
        draw(lock.findViewById(R.id.glv_lock), "1478");
        // A wrong pattern leaves the lock screen open, with a hint that 4 tries remain.
        assertEquals("手势密码错误，还可以输入4次", ((TextView) lock.findViewById(R.id.tv_lock_hint)).getText().toString());
        draw(lock.findViewById(R.id.glv_lock), "14789");
        Host.follow(AdvancedSetAty.class);
    }

    @Test
    public void anUpdateIsOfferedDownloadedWithItsNotificationAndRefusedUnlessSignedLikeTheApp() throws IOException {
        // The package is plain text, not a signed package, so the check after the download must
        // reject it.
        byte[] apk = "a package from the cloud".getBytes(StandardCharsets.UTF_8);
        Host.account("13800000161", "pass1234", ROUTER_SN);
        // The offer is set up before login, because the app asks about updates while logging in to
        // the router; the dialog shows the offer's release notes.
        cloud.offerUpdate("13800000161", "1.2.0", "修复了一些问题", apk);
        Host.loginToRouter("13800000161", "pass1234");
        assertEquals("修复了一些问题", ((TextView) Host.inDialog(R.id.tv_yesno_text)).getText().toString());
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        assertEquals("正在下载最新版APP", ShadowToast.getTextOfLatestToast());

        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        File file = new File(UpdateService.FILEPATH, "newH3CMagic.apk");
        byte[][] downloaded = {null};
        // The finished download is recognised by the update notification gaining FLAG_AUTO_CANCEL
        // while the file exists. read returns null on failure, so a failed read only makes the
        // poll try again.
        Host.waitFor("the finished download", () -> {
            Notification shown = notifications.getNotification(UpdateService.UPDATE_APP_NOTIFICATION_ID);
            if (shown != null && (shown.flags & Notification.FLAG_AUTO_CANCEL) != 0 && file.isFile()) {
                downloaded[0] = read(file);
            }
            return downloaded[0] != null;
        });
        assertArrayEquals(apk, downloaded[0]);
        // The package check then removes the notification and deletes the file, because the
        // package is not signed like the app.
        Host.waitFor("the package check", () -> notifications.getNotification(UpdateService.UPDATE_APP_NOTIFICATION_ID) == null);
        assertFalse(file.exists());
    }

    private static byte[] read(File file) {
        // Returns null instead of throwing, so the waitFor poll keeps retrying while the file
        // cannot be read.
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
