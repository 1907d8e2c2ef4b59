package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.router;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.offline.OfflineDownBrowserActivity;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.Phone;

/** The home screen's 下载 tab: bookmarks, the address bar and browser, the router's offline tasks. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    private static final int NAME = R.id.iv_itemoffline_text;

    static SettingActivity downloadTab(String phone) {
        SettingActivity home = Host.home(phone);
        Host.click(home.findViewById(R.id.rb_activity_setting_download));
        Host.click(Host.inDialog(R.id.tv_odun_ok));
        return home;
    }

    private static void bookmarkDialog(String name, String link) {
        ((TextView) Host.inDialog(R.id.cet_offline_name)).setText(name);
        ((TextView) Host.inDialog(R.id.cet_offline_link)).setText(link);
        Host.click(Host.inDialog(R.id.cet_offline_link).getRootView().findViewById(R.id.tv_ok));
    }

    @Test
    public void bookmarksAddEditDeleteAndTheAddressBarOpensTheBrowser() {
        SettingActivity home = downloadTab("13900000055");
        GridView grid = home.findViewById(R.id.gv_offlinemain_bookmark);
        Host.click(Disk.row(grid, NAME, "添加书签").findViewById(R.id.fl_itemoffline_gv));
        bookmarkDialog("站点一", "http://127.0.0.1:18080/one/");
        Host.click(Disk.row(grid, NAME, "添加书签").findViewById(R.id.fl_itemoffline_gv));
        bookmarkDialog("站点二", "http://127.0.0.1:18080/two/");
        Host.waitFor("two bookmarks", () -> Disk.texts(grid, NAME).equals(Arrays.asList("站点一", "站点二", "添加书签")));

        Disk.row(grid, NAME, "站点一").findViewById(R.id.fl_itemoffline_gv).performLongClick();
        Host.click(Disk.row(grid, NAME, "站点一").findViewById(R.id.fl_itemoffline_gv));
        bookmarkDialog("站点甲", "http://127.0.0.1:18080/one/");
        Host.waitFor("renamed", () -> Disk.texts(grid, NAME).contains("站点甲"));
        Host.click(Disk.row(grid, NAME, "站点二").findViewById(R.id.iv_itemoffline_delete));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("deleted", () -> !Disk.texts(grid, NAME).contains("站点二"));
        Host.click(home.findViewById(R.id.tv_offlinemain_cornner_complete));

        Host.click(home.findViewById(R.id.tv_offlinemain_search));
        assertEquals("请输入网址或搜索内容", ShadowToast.getTextOfLatestToast());
        ((TextView) home.findViewById(R.id.et_offlinemain_search)).setText("http://127.0.0.1:18080/files/");
        Host.click(home.findViewById(R.id.tv_offlinemain_search));
        Phone.idle(200);
        OfflineDownBrowserActivity browser = Host.follow(OfflineDownBrowserActivity.class);
        Phone.idle(2500);
        // The page the browser shows (its engine's view), where the user taps a magnet link.
        WebView page;
        try {
            java.lang.reflect.Field f = OfflineDownBrowserActivity.class.getDeclaredField("mWebView");
            f.setAccessible(true);
            page = (WebView) ((com.tencent.smtt.sdk.WebView) f.get(browser)).getView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertEquals("http://127.0.0.1:18080/files/", Shadows.shadowOf(page).getLastLoadedUrl());
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "magnet:?xt=urn:btih:0123456789abcdef&dn=ubuntu.iso");
        Host.click(Host.inDialog(R.id.commitTv));
        Host.waitFor("the task on the router", () -> browser.getString(R.string.offline_download_add_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
