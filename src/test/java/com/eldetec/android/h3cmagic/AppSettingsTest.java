package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.cloud;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.h3cmagic.controller.user.WebViewActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.AboutActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.AdvancedSetAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.GridRecyclerAdapter;
import com.h3c.android.h3cmagic.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

/** The app's own settings: about, app lock, update, web pages. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /** Taps a tile of the tools tab (its subType). */
    static void tool(SettingActivity home, int subType) {
        Host.click(home.findViewById(R.id.rb_activity_setting_tool));
        RecyclerView tools = home.findViewById(R.id.tools_list);
        int[] row = {-1};
        Host.waitFor("the tile " + subType, () -> (row[0] = ((GridRecyclerAdapter) tools.getAdapter()).findItemPosition(subType)) >= 0);
        tools.scrollToPosition(row[0]);
        Phone.idle(100);
        Host.click(tools.findViewHolderForAdapterPosition(row[0]).itemView);
    }

    static AdvancedSetAty advanced(String phone) {
        tool(Host.home(phone), 14);
        return Host.follow(AdvancedSetAty.class);
    }

    @Test
    public void aboutShowsTheVersionAndSixQuickTapsOpenTheServerSwitch() {
        Host.click(advanced("13800000111").findViewById(R.id.ll_advanced_about));
        AboutActivity about = Host.follow(AboutActivity.class);
        for (int i = 0; i < 6; i++) {
            Host.click(about.findViewById(R.id.tv_about_version));
        }
        assertEquals("版本 1.0.0（调试版）", ((TextView) about.findViewById(R.id.tv_versionName)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_time)).getText().toString().endsWith(cloud.rootUrl()));

        Host.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_modseraddr_hand));
        String next = cloud.rootUrl().replace("127.0.0.1", "localhost");
        ((TextView) Host.inDialog(R.id.et_root_url)).setText(next);
        Host.click(Host.inDialog(R.id.tv_root_url));
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(next, StringCache.get("root_url"));
    }

    /** The page a web screen opened for that row shows: its title and address. */
    private static String page(int row, android.app.Activity from) {
        Host.click(from.findViewById(row));
        WebViewActivity web = Host.follow(WebViewActivity.class);
        String shown = ((TextView) web.findViewById(R.id.tv_webview_title)).getText() + " "
                + ((WebView) ((ViewGroup) web.findViewById(R.id.fl_webview_content)).getChildAt(0)).getUrl();
        Host.click(web.findViewById(R.id.tv_webview_close));
        return shown;
    }

    @Test
    public void agreementPrivacyHelpAndOnlineServicePages() {
        AdvancedSetAty advanced = advanced("13800000171");
        assertEquals("用户协议 http://app.example/html/protocol-v2.html", page(R.id.ll_user_agreement, advanced));
        assertEquals("隐私政策 https://app.example/html/privacy-memory.html", page(R.id.ll_user_privacy, advanced));
        assertEquals("使用帮助 file:///android_asset/question_M.html", page(R.id.ll_advanced_help, advanced));

        Phone.back();
        SettingActivity home = Host.follow(SettingActivity.class);
        tool(home, 12);
        WebViewActivity service = Host.follow(WebViewActivity.class);
        assertEquals("在线客服", ((TextView) service.findViewById(R.id.tv_webview_title)).getText().toString());
        assertTrue(((WebView) ((ViewGroup) service.findViewById(R.id.fl_webview_content)).getChildAt(0)).getUrl()
                .contains("phone2=13800000171&deviceCode=" + ROUTER_SN));
    }
}
