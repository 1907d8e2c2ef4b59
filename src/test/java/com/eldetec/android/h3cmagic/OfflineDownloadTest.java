/*
 * Exercises the 下载 tab's bookmark grid, the address bar and in-app browser, and the router's
 * offline download tasks. Each test logs in through downloadTab and drives the screens with Host
 * clicks and waits. Results are checked against toasts, list texts, the WebView's loaded address,
 * and the files that finished tasks leave on the router's disk.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.router;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.offline.OffLineDownActivity;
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

    /**
     * The text view in each bookmark cell that holds its name; rows are found by this text.
     */
    private static final int NAME = R.id.iv_itemoffline_text;

    /**
     * Opening the tab shows a dialog first, which must be dismissed before the tab can be used.
     */
    static SettingActivity downloadTab(String phone) {
        SettingActivity home = Host.home(phone);
        Host.click(home.findViewById(R.id.rb_activity_setting_download));
        Host.click(Host.inDialog(R.id.tv_odun_ok));
        return home;
    }

    /**
     * The OK button is found from the link field's root view, so it is that bookmark dialog's
     * tv_ok. Host.inDialog alone could return a tv_ok from another showing dialog.
     */
    private static void bookmarkDialog(String name, String link) {
        ((TextView) Host.inDialog(R.id.cet_offline_name)).setText(name);
        ((TextView) Host.inDialog(R.id.cet_offline_link)).setText(link);
        Host.click(Host.inDialog(R.id.cet_offline_link).getRootView().findViewById(R.id.tv_ok));
    }

    @Test
    public void bookmarksAddEditDeleteAndTheAddressBarOpensTheBrowser() {
        SettingActivity home = downloadTab("13900000055");
        GridView grid = home.findViewById(R.id.gv_offlinemain_bookmark);
        // The 添加书签 cell stays after the bookmarks, so it can be found again by name after each
        // add.
        Host.click(Disk.row(grid, NAME, "添加书签").findViewById(R.id.fl_itemoffline_gv));
        bookmarkDialog("站点一", "http://127.0.0.1:18080/one/");
        Host.click(Disk.row(grid, NAME, "添加书签").findViewById(R.id.fl_itemoffline_gv));
        bookmarkDialog("站点二", "http://127.0.0.1:18080/two/");
        Host.waitFor("two bookmarks", () -> Disk.texts(grid, NAME).equals(Arrays.asList("站点一", "站点二", "添加书签")));
        for (String name : Disk.texts(grid, NAME)) {
            Pages.shown(grid, name);
        }

        // A long press puts the grid into edit mode. The following click then opens the edit
        // dialog for 站点一 instead of opening the bookmark, and that dialog renames it.
        Disk.row(grid, NAME, "站点一").findViewById(R.id.fl_itemoffline_gv).performLongClick();
        Host.click(Disk.row(grid, NAME, "站点一").findViewById(R.id.fl_itemoffline_gv));
        bookmarkDialog("站点甲", "http://127.0.0.1:18080/one/");
        Host.waitFor("renamed", () -> Disk.texts(grid, NAME).contains("站点甲"));
        Host.click(Disk.row(grid, NAME, "站点二").findViewById(R.id.iv_itemoffline_delete));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("deleted", () -> !Disk.texts(grid, NAME).contains("站点二"));
        // Leaving edit mode brings back the add button. Its popup is only checked to hold the link
        // option, and nothing in it is tapped.
        Host.click(home.findViewById(R.id.tv_offlinemain_cornner_complete));
        assertTrue(home.findViewById(R.id.iv_offlinemain_add).isShown());
        Host.click(home.findViewById(R.id.iv_offlinemain_add));
        Disk.inPopup(R.id.ll_offlineadd_link);

        // Searching with an empty bar is refused with a toast before any browser opens.
        Host.click(home.findViewById(R.id.tv_offlinemain_search));
        assertEquals("请输入网址或搜索内容", ShadowToast.getTextOfLatestToast());
        ((TextView) home.findViewById(R.id.et_offlinemain_search)).setText("http://127.0.0.1:18080/files/");
        Host.click(home.findViewById(R.id.tv_offlinemain_search));
        // The idles let the browser screen start and its page load before the page is inspected.
        Phone.idle(200);
        OfflineDownBrowserActivity browser = Host.follow(OfflineDownBrowserActivity.class);
        Phone.idle(2500);
        // The page the browser shows (its engine's view), where the user taps a magnet link.
        WebView page;
        // The browser keeps a Tencent SDK WebView in the private mWebView field. Its getView gives
        // the Android WebView that Robolectric's shadow can inspect.
        try {
            java.lang.reflect.Field f = OfflineDownBrowserActivity.class.getDeclaredField("mWebView");
            f.setAccessible(true);
            page = (WebView) ((com.tencent.smtt.sdk.WebView) f.get(browser)).getView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertEquals("http://127.0.0.1:18080/files/", Shadows.shadowOf(page).getLastLoadedUrl());
        // Calling the client's shouldOverrideUrlLoading with a magnet link acts as a tap on it.
        // The app then asks for confirmation, and confirming adds a task on the router.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "magnet:?xt=urn:btih:0123456789abcdef&dn=ubuntu.iso");
        Host.click(Host.inDialog(R.id.commitTv));
        Host.waitFor("the task on the router", () -> browser.getString(R.string.offline_download_add_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The success toast is cleared afterwards, so the next wait for the same text cannot pass on
     * this one.
     */
    private static void addLink(SettingActivity home, String link) {
        Host.click(home.findViewById(R.id.iv_offlinemain_add));
        Host.click(Disk.inPopup(R.id.ll_offlineadd_link));
        ((TextView) Host.inDialog(R.id.et_url_offlinedown)).setText(link);
        Host.click(Host.inDialog(R.id.btn_ok));
        Host.waitFor("the link task", () -> "新建离线任务成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void offlineTasksFromALinkAndATorrentPausedStartedDeletedAndFinished() {
        SettingActivity home = downloadTab("13900000056");
        Host.click(home.findViewById(R.id.iv_offlinemain_add));
        // Adds a torrent task in three picks: the 内置硬盘1 partition, its 下载 folder, then the
        // linux.torrent file.
        Host.click(Disk.inPopup(R.id.ll_offlineadd_bt));
        Host.click(Disk.row((ListView) Host.inDialog(R.id.list_view_device), R.id.tvItemUpFileName, "内置硬盘1").findViewById(R.id.layout_item));
        Host.click(Disk.row((ListView) Host.inDialog(R.id.list_view), R.id.tvItemUpFileName, "下载").findViewById(R.id.layout_item));
        Host.click(Disk.row((ListView) Host.inDialog(R.id.list_view), R.id.tvItemUpFileName, "linux.torrent").findViewById(R.id.layout_item));
        Host.waitFor("the torrent task", () -> "新建离线任务成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the torrent's success toast so the first addLink waits for its own.
        ShadowToast.reset();
        addLink(home, "http://127.0.0.1:18080/files/other.zip");
        addLink(home, "http://127.0.0.1:18080/files/big.iso");

        Host.click(home.findViewById(R.id.iv_offlinemain_down));
        OffLineDownActivity tasks = Host.follow(OffLineDownActivity.class);
        ListView running = Disk.shown(tasks, R.id.listView);
        Host.waitFor("the running tasks", () -> Disk.texts(running, R.id.tvItemOffLineName).containsAll(Arrays.asList("other.zip", "big.iso")));
        Disk.tap(Disk.row(running, R.id.tvItemOffLineName, "other.zip").findViewById(R.id.cb_status));
        Disk.tap(Disk.row(running, R.id.tvItemOffLineName, "big.iso").findViewById(R.id.cb_status));
        // The torrent finishes while the delete dialog is open, so the list shrinks under it.
        Disk.row(running, R.id.tvItemOffLineName, "other.zip").findViewById(R.id.itemLayout).performLongClick();
        Host.waitFor("the torrent done", () -> Disk.texts(running, R.id.tvItemOffLineName).equals(Arrays.asList("other.zip", "big.iso")));
        // Confirming deletes other.zip, which leaves big.iso alone in the list, still paused.
        Host.click(Host.inDialog(R.id.commitTv));
        Host.waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        Host.waitFor("only big.iso left", () -> Disk.texts(running, R.id.tvItemOffLineName).equals(Arrays.asList("big.iso")));
        Host.waitFor("paused", () -> ((TextView) Disk.row(running, R.id.tvItemOffLineName, "big.iso").findViewById(R.id.tvItemOffineDate))
                .getText().toString().endsWith("暂停下载"));

        // Tapping big.iso's status box again restarts it, and it finishes, leaving the running
        // list empty.
        Disk.tap(Disk.row(running, R.id.tvItemOffLineName, "big.iso").findViewById(R.id.cb_status));
        Host.waitFor("big.iso done", () -> Disk.rows(running).isEmpty());
        // The finished tab lists big.iso and the torrent's linux. Both files are in the 下载 folder,
        // while the deleted other.zip never appears there.
        Host.click(tasks.findViewById(R.id.rd_down_done));
        Host.waitFor("the finished list", () -> Disk.texts(Disk.shown(tasks, R.id.listView), R.id.tvItemOffLineName).containsAll(Arrays.asList("big.iso", "linux")));
        assertTrue(router.diskFile("sda1/下载/big.iso").isFile());
        assertTrue(router.diskFile("sda1/下载/linux").isFile());
        assertTrue(!router.diskFile("sda1/下载/other.zip").exists());
    }
}
