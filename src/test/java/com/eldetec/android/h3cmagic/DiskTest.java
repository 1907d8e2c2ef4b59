/*
 * Drives the home screen's disk tab with scripted taps under Robolectric, then checks both what
 * the lists show and what ends up on the router's disk through router.diskFile. Each test logs in
 * with its own phone number through Host.home and opens the tab with diskTab. Every step acts
 * through Host.click and then Host.waitFor, because listings and file operations finish
 * asynchronously. rowAction opens a row's action panel; chooseFolder then leads through the
 * partition dialog and the MoveActivity folder chooser, which copy and move both use.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.router;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.MoveActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.ResultActivity;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;


/** The home screen's 硬盘 tab: the router's disk and the app's phone folder. */
@RunWith(RobolectricTestRunner.class)
public class DiskTest {

    /**
     * The name text view inside each storage row; every Disk.row and Disk.texts call in this class
     * finds rows by matching this view's text.
     */
    private static final int NAME = R.id.tv_item_storage_name;

    /**
     * Clicking the tab alone does not mean the listing has arrived. Waiting for the root's 文档
     * folder ensures later row lookups see the root listing rather than an empty or earlier list.
     */
    static ListView diskTab(SettingActivity home) {
        Host.click(home.findViewById(R.id.rd_storage));
        ListView list = home.findViewById(R.id.lvFragStorage);
        Host.waitFor("the disk's folders", () -> Disk.texts(list, NAME).contains("文档"));
        return list;
    }

    @Test
    public void browseSortPageGoUpSwitchPartitionsEjectUsbAndOpenThePhoneFolder() throws Exception {
        // Creates 25 files, f01.txt to f25.txt, where file i holds i zero bytes, so the folder
        // holds more items than one page shows.
        router.diskFile("sda1/多").mkdirs();
        for (int i = 1; i <= 25; i++) {
            Files.write(router.diskFile(String.format("sda1/多/f%02d.txt", i)).toPath(), new byte[i]);
        }
        // Each test logs in with its own phone number, so its account is set up separately from
        // the other tests'.
        SettingActivity home = Host.home("13900000046");
        ListView list = diskTab(home);
        TextView title = home.findViewById(R.id.tv_title);
        // The title names the partition being browsed, so it shows the internal disk at first and
        // changes on each partition switch below.
        assertEquals("内置硬盘", title.getText().toString());

        Host.click(Disk.row(list, NAME, "文档"));
        // Before any sort is picked, 说明.txt lists above 报告.doc, and the path bar shows the folder
        // as /文档/.
        Host.waitFor("the folder", () -> Disk.texts(list, NAME).equals(Arrays.asList("说明.txt", "报告.doc")));
        assertEquals("/文档/", ((TextView) home.findViewById(R.id.tv_storage_path)).getText().toString());
        // The size sort is picked twice. The first pick keeps 说明.txt first, and picking the same
        // option again reverses the order so 报告.doc comes first, which the wait names largest
        // first.
        Host.click(home.findViewById(R.id.img_storage_sort));
        Host.click(Disk.inPopup(R.id.rd_storage_stor_size));
        Host.waitFor("sorted by size", () -> Disk.texts(list, NAME).equals(Arrays.asList("说明.txt", "报告.doc")));
        Host.click(home.findViewById(R.id.img_storage_sort));
        Host.click(Disk.inPopup(R.id.rd_storage_stor_size));
        Host.waitFor("sorted by size, largest first", () -> Disk.texts(list, NAME).equals(Arrays.asList("报告.doc", "说明.txt")));

        // Goes up one level to the root listing, where the 多 folder made above sits.
        Host.click(home.findViewById(R.id.ll_storage_back));
        Host.click(Disk.row(list, NAME, "多"));
        // The first load shows only 20 of the 25 files. Scrolling to the last row makes the list
        // fetch the rest, so the row count reaches 25.
        Host.waitFor("the first page", () -> Disk.rows(list).size() == 20);
        list.smoothScrollToPosition(list.getCount() - 1);
        Host.waitFor("the next page", () -> Disk.rows(list).size() == 25);

        // The disk icon opens the partition popup, and the USB partition's listing is recognised
        // by its IMG_0100.jpg file.
        Host.click(home.findViewById(R.id.img_strorage_disk));
        Disk.tap(Disk.inPopup("USB存储1"));
        Host.waitFor("the USB disk", () -> Disk.texts(list, NAME).contains("IMG_0100.jpg"));
        assertEquals("USB存储1", title.getText().toString());

        // The same popup holds the eject action. After ejecting, three things are checked: a toast
        // confirms it, the list falls back to the internal disk's root, and the USB partition's
        // directory sdb1 no longer exists on the router.
        Host.click(home.findViewById(R.id.img_strorage_disk));
        Host.click(Disk.inPopup(R.id.tv_usb_pop));
        Host.waitFor("the USB disk ejected", () -> "安全弹出USB设备".equals(ShadowToast.getTextOfLatestToast()));
        Host.waitFor("back on the internal disk", () -> Disk.texts(list, NAME).contains("文档"));
        assertFalse(router.diskFile("sdb1").exists());

        Host.click(home.findViewById(R.id.img_strorage_disk));
        // APP目录 switches from the router to the app's folder on the phone, whose path text starts
        // with 手机.
        Disk.tap(Disk.inPopup("APP目录"));
        Host.waitFor("the phone folder", () -> ((TextView) home.findViewById(R.id.tv_storage_path)).getText().toString().startsWith("手机"));
        assertEquals("APP目录", title.getText().toString());
    }

    /** Opens the row's action panel ("⋯") and taps one of its actions. */
    static void rowAction(ListView list, String name, int action) {
        // The action views sit inside the same row as the ⋯ button, so both clicks search that
        // row's view.
        Host.click(Disk.row(list, NAME, name).findViewById(R.id.img_item_storage_points));
        Host.click(Disk.row(list, NAME, name).findViewById(action));
    }

    /** In the partition list, picks a partition, then in the folder chooser a folder and the button. */
    static void chooseFolder(String partition, String folder, int button) {
        // After the chooser closes, the home screen is expected on top again.
        chooseFolder(partition, folder, button, SettingActivity.class);
    }

    /**
     * back is the activity that must be on top once the chooser's button is pressed. Before
     * tapping the button, the chooser waits until its path text ends with the folder and a slash,
     * so the copy or move goes into that folder and not into the partition root.
     */
    static void chooseFolder(String partition, String folder, int button, Class<? extends android.app.Activity> back) {
        Host.click(Disk.row((ListView) Host.inDialog(R.id.list_view), R.id.contentTv, partition).findViewById(R.id.layout_main));
        MoveActivity chooser = Host.follow(MoveActivity.class);
        Host.click(Disk.row(chooser.findViewById(R.id.lv_move), NAME, folder));
        Host.waitFor("the folder " + folder, () -> ((TextView) chooser.findViewById(R.id.tv_move_path)).getText().toString().endsWith(folder + "/"));
        Host.click(chooser.findViewById(button));
        Host.follow(back);
    }

    @Test
    public void newFolderRenameDeleteOneAndManyCopyAndMove() throws Exception {
        // A root file with no extension, used to check renaming a name that has no dot.
        Files.write(router.diskFile("sda1/说明").toPath(), "no extension".getBytes("UTF-8"));
        SettingActivity home = Host.home("13900000047");
        ListView list = diskTab(home);

        Host.click(home.findViewById(R.id.img_storage_new_flolder));
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText("一二三四五六七八九十壹");
        Host.click(Host.inDialog(R.id.tv_ok));
        assertEquals("文件夹名字过长，请重新输入", ShadowToast.getTextOfLatestToast());
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText("新文件夹");
        Host.click(Host.inDialog(R.id.tv_ok));
        Host.waitFor("the new folder", () -> Disk.texts(list, NAME).contains("新文件夹"));
        assertTrue(router.diskFile("sda1/新文件夹").isDirectory());
        assertFalse(router.diskFile("sda1/一二三四五六七八九十壹").exists());

        // The wait is on the old name disappearing; the list is then passed as the assert message
        // so a wrong new name shows up in a failure.
        rowAction(list, "说明", R.id.tv_item_storage_renname);
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText("备注");
        Host.click(Host.inDialog(R.id.tv_ok));
        Host.waitFor("the file renamed", () -> !Disk.texts(list, NAME).contains("说明"));
        assertTrue(Disk.texts(list, NAME).toString(), Disk.texts(list, NAME).contains("备注"));
        assertTrue(router.diskFile("sda1/备注").isFile());

        Host.click(Disk.row(list, NAME, "文档"));
        // Only 总结 is typed, yet the file becomes 总结.doc, so a rename keeps the file's extension.
        rowAction(list, "报告.doc", R.id.tv_item_storage_renname);
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText("总结");
        Host.click(Host.inDialog(R.id.tv_ok));
        Host.waitFor("the renamed file", () -> Disk.texts(list, NAME).contains("总结.doc"));
        assertTrue(router.diskFile("sda1/文档/总结.doc").isFile());

        // A delete takes effect only after the yes/no dialog's OK; the folder then lists just
        // 总结.doc.
        rowAction(list, "说明.txt", R.id.tv_item_storage_del);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("the file deleted", () -> Disk.texts(list, NAME).equals(Arrays.asList("总结.doc")));
        assertFalse(router.diskFile("sda1/文档/说明.txt").exists());

        // Copying leaves the source list unchanged, so the wait checks the file on the USB
        // partition. The move into 照片 empties 文档, since 总结.doc was its last file.
        rowAction(list, "总结.doc", R.id.tv_item_storage_copy);
        chooseFolder("USB存储1", "备份", R.id.btn_copy);
        Host.waitFor("the copy", () -> router.diskFile("sdb1/备份/总结.doc").isFile());
        rowAction(list, "总结.doc", R.id.tv_item_storage_move);
        chooseFolder("内置硬盘1", "照片", R.id.btn_move);
        Host.waitFor("the folder reloaded", () -> Disk.rows(list).isEmpty());
        assertTrue(router.diskFile("sda1/照片/总结.doc").isFile());

        Host.click(home.findViewById(R.id.ll_storage_back));
        Host.click(Disk.row(list, NAME, "照片"));
        // 照片 now holds three rows, one of them the moved 总结.doc.
        Host.waitFor("the photos", () -> Disk.rows(list).size() == 3);
        // Another phone deletes 总结.doc meanwhile; the USB disk has an IMG_0002.jpg of its own.
        assertTrue(router.diskFile("sda1/照片/总结.doc").delete());
        byte[] own = "USB's own".getBytes("UTF-8");
        Files.write(router.diskFile("sdb1/备份/IMG_0002.jpg").toPath(), own);
        // The batch copy goes in four steps: choose mode, select all, copy, then the folder
        // chooser.
        Host.click(home.findViewById(R.id.tb_choose_switch));
        Disk.tap(home.findViewById(R.id.cb_choose_all));
        Host.click(home.findViewById(R.id.copy));
        // Passing MoveActivity lets the helper's final wait succeed at once. That leaves the
        // conflict and failure dialogs to the next two lines.
        chooseFolder("USB存储1", "备份", R.id.btn_copy, MoveActivity.class);
        Host.click(Host.inDialog(R.id.tv_yesno_esc)); // IMG_0002.jpg exists: don't overwrite
        Host.click(Host.inDialog(R.id.commitTv2)); // "总结.doc" failed
        // After the copy, 照片 reloads with two rows because 总结.doc is gone. Declining the overwrite
        // keeps the USB file's own bytes, while the files that did not clash are still copied.
        Host.waitFor("the photos reloaded", () -> Disk.rows(list).size() == 2);
        assertArrayEquals(own, Files.readAllBytes(router.diskFile("sdb1/备份/IMG_0002.jpg").toPath()));
        assertTrue(router.diskFile("sdb1/备份/IMG_0001.jpg").isFile());
        // Selecting all and deleting empties the folder. The empty-state image appears, and the
        // router directory has no entries left.
        Host.click(home.findViewById(R.id.tb_choose_switch));
        Disk.tap(home.findViewById(R.id.cb_choose_all));
        Host.click(home.findViewById(R.id.del));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("all deleted", () -> home.findViewById(R.id.img_add_storage_empty).isShown());
        assertEquals(0, router.diskFile("sda1/照片").list().length);
    }

    @Test
    public void searchFindsFilesInAllFoldersOfThePartition() {
        SettingActivity home = Host.home("13900000048");
        diskTab(home);
        Host.click(home.findViewById(R.id.search_layout));
        ResultActivity search = Host.follow(ResultActivity.class);
        ListView results = search.findViewById(R.id.listview);

        EditText words = search.findViewById(R.id.content);
        // The query .MP finds song.mp3 and clip.mp4, so matching ignores case, and it reaches
        // files in the partition's folders.
        words.setText(".MP");
        // The keyboard's action key sends the action the box asks for.
        words.onEditorAction(words.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        Host.waitFor("the results", () -> Disk.texts(results, NAME).equals(Arrays.asList("song.mp3", "clip.mp4")));
        // With only these two results, the list's footer view is not shown.
        assertFalse(results.findViewById(R.id.footer_view).isShown());

        // A query that matches nothing gives the 暂无数据 toast and shows the empty-state image.
        words.setText("没有这个");
        words.onEditorAction(words.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        Host.waitFor("no results", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(search.findViewById(R.id.img_add_empty).isShown());
    }
}
