/*
 * Robolectric tests of moving files between the router's disk and the phone: opening a picture or
 * a document, downloading with pause and resume, uploading from the phone's files or gallery, and
 * the bulk actions of the download list. The tests write content through router.diskFile and
 * Phone.photo and run each flow from the disk tab that DiskTest.diskTab opens. They then compare
 * the bytes on both sides. transfers and percent are shared helpers that open the upload or
 * download list and read a row's progress, and allRows tests one condition over every row of a
 * list. Each test signs in with its own number.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.router;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.DownLoadActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.UpLoadActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.FileChooseActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.PicAndVideoChooseActivity;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.Phone;

/** Files between the router's disk and the phone: preview, download, upload, the transfer lists. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * The view id of the file name in a disk-tab row, used to find rows by name.
     */
    private static final int NAME = R.id.tv_item_storage_name;

    @Test
    public void openAnImageInTheViewerAndADocumentDownloadedFirst() throws Exception {
        SettingActivity home = Host.home("13900000049");
        ListView list = DiskTest.diskTab(home);
        // After 照片 and IMG_0002.jpg are tapped, the assertions expect a pager of two pictures with
        // the tapped one at index 0.
        Host.click(Disk.row(list, NAME, "照片"));
        Host.click(Disk.row(list, NAME, "IMG_0002.jpg"));
        ZoomPhotoActivity viewer = Host.follow(ZoomPhotoActivity.class);
        ViewPager pages = viewer.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        Phone.back();
        Host.follow(SettingActivity.class);

        // The document is confirmed in a dialog and then must exist under FileUtil.IMAGEPATH with
        // its router path kept. The last intent in Phone.outside must be an ACTION_VIEW of that
        // copy, with the same bytes as on the router.
        Host.click(home.findViewById(R.id.ll_storage_back));
        Host.click(Disk.row(list, NAME, "文档"));
        Host.click(Disk.row(list, NAME, "说明.txt"));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("the document opened", () -> !Phone.outside.isEmpty());
        Intent view = Phone.outside.get(Phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("/sda1/文档/说明.txt"));
        File copy = new File(FileUtil.IMAGEPATH, "sda1/文档/说明.txt");
        assertArrayEquals(Files.readAllBytes(router.diskFile("sda1/文档/说明.txt").toPath()), Files.readAllBytes(copy.toPath()));
    }

    /** The transfer list of the 硬盘 tab: 0 uploads, 1 downloads. */
    static Activity transfers(SettingActivity home, int which) {
        // Opens the transfer popup of the disk tab and picks the upload entry for 0 or the
        // download entry for anything else, then follows the matching screen.
        Host.click(home.findViewById(R.id.img_storage_transmission));
        Host.click(Disk.inPopup(which == 0 ? R.id.transmission : R.id.download));
        Class<? extends Activity> screen = which == 0 ? UpLoadActivity.class : DownLoadActivity.class;
        return Host.follow(screen);
    }

    /** The progress a transfer row shows, in percent. */
    static int percent(ListView rows, String name) {
        String text = ((TextView) Disk.row(rows, R.id.tv_name_item_updwon, name).findViewById(R.id.tv_percent_item_updown)).getText().toString();
        // "42%" gives 42, and text without a trailing % counts as 0. Text that is not a number
        // before the % makes parseInt throw NumberFormatException.
        return text.endsWith("%") ? Integer.parseInt(text.substring(0, text.length() - 1)) : 0;
    }

    @Test
    public void downloadTwoFilesOnePausedAndResumed() throws Exception {
        // 12 MB of random bytes from the fixed seed 50, so the content is the same on every run
        // and the file is large enough to pause mid-transfer.
        byte[] movie = new byte[12 * 1024 * 1024];
        new java.util.Random(50).nextBytes(movie);
        Files.write(router.diskFile("sda1/视频/movie.mkv").toPath(), movie);
        SettingActivity home = Host.home("13900000050");
        ListView list = DiskTest.diskTab(home);
        Host.click(Disk.row(list, NAME, "视频"));
        // Two rows: movie.mkv and the clip.mp4 already in 视频, which is checked later.
        Host.waitFor("the videos", () -> Disk.rows(list).size() == 2);
        // tb_choose_switch turns on selection so that each row's checkbox can be ticked, and down
        // queues the ticked files.
        Host.click(home.findViewById(R.id.tb_choose_switch));
        for (View row : Disk.rows(list)) {
            Host.click(row.findViewById(R.id.checkbox));
        }
        Host.click(home.findViewById(R.id.down));

        Activity downloads = transfers(home, 1);
        ListView rows = downloads.findViewById(R.id.lvUpDwon);
        // A checked cb_item_updown marks a running download; clicking it pauses the movie, after
        // which the waiting text holds 下载暂停.
        Host.waitFor("the movie under way", () -> ((CheckBox) Disk.row(rows, R.id.tv_name_item_updwon, "movie.mkv").findViewById(R.id.cb_item_updown)).isChecked());
        Host.click(Disk.row(rows, R.id.tv_name_item_updwon, "movie.mkv").findViewById(R.id.cb_item_updown));
        Host.waitFor("the movie paused", () -> ((TextView) Disk.row(rows, R.id.tv_name_item_updwon, "movie.mkv")
                .findViewById(R.id.waiting)).getText().toString().contains("下载暂停"));
        // While paused, progress is below 100 and the phone copy is either missing or different
        // from the source, since a partial file may already exist.
        assertTrue(percent(rows, "movie.mkv") < 100);
        File onPhone = new File(FileUtil.IMAGEPATH, "sda1/视频/movie.mkv");
        assertFalse(onPhone.exists() && Arrays.equals(movie, Files.readAllBytes(onPhone.toPath())));

        // A second click resumes. The running list empties once both finish, and both copies must
        // then match the router byte for byte.
        Host.click(Disk.row(rows, R.id.tv_name_item_updwon, "movie.mkv").findViewById(R.id.cb_item_updown));
        Host.waitFor("both downloaded", () -> Disk.rows(rows).isEmpty());
        assertArrayEquals(movie, Files.readAllBytes(onPhone.toPath()));
        assertArrayEquals(Files.readAllBytes(router.diskFile("sda1/视频/clip.mp4").toPath()),
                Files.readAllBytes(new File(FileUtil.IMAGEPATH, "sda1/视频/clip.mp4").toPath()));
        // The second tab of rgUpDownLoad shows finished downloads in the same ListView and must
        // hold the two files.
        RadioGroup tabs = downloads.findViewById(R.id.rgUpDownLoad);
        Host.click(tabs.getChildAt(1));
        assertEquals(2, Disk.rows(rows).size());

        // A file with a plus after its dot (a C++ source) comes down as the router holds it.
        byte[] source = "int main() { return 0; }\n".getBytes("UTF-8");
        // The file is written after sign-in, so 文档 is opened again from the disk root to list it.
        Files.write(router.diskFile("sda1/文档/main.c++").toPath(), source);
        Phone.back();
        Host.follow(SettingActivity.class);
        Host.click(home.findViewById(R.id.ll_storage_back));
        Host.click(Disk.row(list, NAME, "文档"));
        Disk.row(list, NAME, "main.c++");
        Host.click(home.findViewById(R.id.tb_choose_switch));
        Host.click(Disk.row(list, NAME, "main.c++").findViewById(R.id.checkbox));
        Host.click(home.findViewById(R.id.down));
        File plus = new File(FileUtil.IMAGEPATH, "sda1/文档/main.c++");
        // The copy is polled until it is a file, then its bytes must equal the source exactly,
        // plus sign included.
        Host.waitFor("main.c++ on the phone", plus::isFile);
        assertArrayEquals(source, Files.readAllBytes(plus.toPath()));
    }

    @Test
    public void uploadPhonePhotosAndVideosToAChosenFolder() throws Exception {
        // A 30 KB photo and a 12 MB video, each from its own seed, are uploaded together.
        byte[] photo = new byte[30 * 1024];
        new java.util.Random(51).nextBytes(photo);
        byte[] video = new byte[12 * 1024 * 1024];
        new java.util.Random(52).nextBytes(video);
        Phone.photo("IMG_9001.jpg", photo);
        Phone.photo("VID_9002.mp4", video);
        SettingActivity home = Host.home("13900000051");
        DiskTest.diskTab(home);

        Host.click(home.findViewById(R.id.img_storage_upload));
        Host.click(Disk.inPopup(R.id.tv_uploadpicfile_file));
        FileChooseActivity chooser = Host.follow(FileChooseActivity.class);
        // The user taps once the listing's spinner is gone (each listing's end clears the ticks).
        Pages.settled();
        // Committing with nothing ticked must give the 你还没有选中上传的文件 toast.
        Host.click(chooser.findViewById(R.id.tv_filechoose_commit));
        assertEquals("你还没有选中上传的文件", ShadowToast.getTextOfLatestToast());

        ListView files = chooser.findViewById(R.id.lv_filechoose_upfile);
        Host.click(Disk.row(files, R.id.tvItemUpFileName, "DCIM").findViewById(R.id.llItemUPFile));
        // Entering DCIM starts a new listing, so the test settles again before ticking.
        Pages.settled();
        for (String name : new String[]{"IMG_9001.jpg", "VID_9002.mp4"}) {
            Host.click(Disk.row(files, R.id.tvItemUpFileName, name).findViewById(R.id.cbItemUPFile));
        }
        Host.click(chooser.findViewById(R.id.tv_filechoose_commit));
        Host.click(Host.inDialog(R.id.tv_ok));
        // ll_dlg_uppath opens the storage choice. The pattern fixes the 931 whole gigabytes and
        // allows any two decimals.
        Host.click(Host.inDialog(R.id.ll_dlg_uppath));
        // The free space of the 1 TB disk (976,762,584 KB), as the storage popup shows it.
        String space = ((TextView) Disk.row((ListView) Host.inDialog(R.id.list_view), R.id.contentTv, "内置硬盘1")
                .findViewById(R.id.contentTv)).getText().toString();
        assertTrue(space, space.matches("内置硬盘1 +\\(931\\.\\d\\dGB +可用\\)"));
        // 照片 is chosen on 内置硬盘1; the dialog path must then read sda1/照片/, the folder both files
        // must reach.
        DiskTest.chooseFolder("内置硬盘1", "照片", R.id.btn_choose, FileChooseActivity.class);
        Host.waitFor("the target folder", () -> ((TextView) Host.inDialog(R.id.tv_dlg_uppath_path)).getText().toString().equals("sda1/照片/"));
        Host.click(Host.inDialog(R.id.tv_commit));
        Host.follow(SettingActivity.class);

        // The wait ends when both lengths reach the source sizes; the full byte comparisons
        // follow.
        Host.waitFor("both on the router", () -> router.diskFile("sda1/照片/VID_9002.mp4").length() == video.length
                && router.diskFile("sda1/照片/IMG_9001.jpg").length() == photo.length);
        assertArrayEquals(photo, Files.readAllBytes(router.diskFile("sda1/照片/IMG_9001.jpg").toPath()));
        assertArrayEquals(video, Files.readAllBytes(router.diskFile("sda1/照片/VID_9002.mp4").toPath()));
    }

    @Test
    public void uploadAPhonePhotoWithANewTagThatThePhotoTabThenShows() throws Exception {
        Phone.photo("IMG_9003.jpg", PhotoTest.jpeg(java.awt.Color.GREEN));
        SettingActivity home = Host.home("13900000151");
        DiskTest.diskTab(home);
        Host.click(home.findViewById(R.id.img_storage_upload));
        Host.click(Disk.inPopup(R.id.tv_uploadpicfile_picvideo));
        PicAndVideoChooseActivity chooser = Host.follow(PicAndVideoChooseActivity.class);
        GridView grid = chooser.findViewById(R.id.gv_picvidchoose_file);
        // A photo newer than the last start comes already picked.
        Host.waitFor("the new photo picked", () -> Disk.rows(grid).size() == 1
                && ((CheckBox) Disk.rows(grid).get(0).findViewById(top.zibin.luban.R.id.checkbox)).isChecked());
        // After confirming, the tag 海边 is typed into the tag field of the upload dialog. The file
        // must land at sda1/ directly.
        Host.click(chooser.findViewById(R.id.tv_picvidchoose_commit));
        Host.click(Host.inDialog(R.id.tv_ok));
        View tags = Host.inDialog(R.id.tagLayout);
        ((TextView) tags.findViewById(R.id.tv_tag_edit)).setText("海边");
        Host.click(Host.inDialog(R.id.tv_commit));
        Host.follow(SettingActivity.class);

        Host.waitFor("the photo on the router", () -> router.diskFile("sda1/IMG_9003.jpg").isFile());
        // cb_menu moves to the photo home, whose frame_set must show the tile #海边 after the app is
        // sent to the background and back.
        Host.click(home.findViewById(R.id.cb_menu));
        // The user leaves the app and comes back to it: the photo home reloads.
        Phone.background(true);
        Phone.background(false);
        Host.waitFor("the new tag's tile", () -> Pages.texts(home.findViewById(R.id.frame_set)).contains("#海边"));
    }

    /**
     * True only when the list has rows and all of them match; an empty list gives false, so a wait
     * on it cannot end before rows appear.
     */
    private static boolean allRows(ListView rows, java.util.function.Predicate<View> state) {
        List<View> all = Disk.rows(rows);
        return !all.isEmpty() && all.stream().allMatch(state);
    }

    @Test
    public void transferListPauseAllStartAllDeleteOneAndClear() throws Exception {
        // Three 16 MB files of zeros, so that they are still under way when pause-all is pressed.
        for (String name : new String[]{"a.mkv", "b.mkv", "c.mkv"}) {
            Files.write(router.diskFile("sda1/视频/" + name).toPath(), new byte[16 * 1024 * 1024]);
        }
        SettingActivity home = Host.home("13900000052");
        ListView list = DiskTest.diskTab(home);
        Host.click(Disk.row(list, NAME, "视频"));
        // Four rows: the three new files plus one already in 视频.
        Host.waitFor("the videos", () -> Disk.rows(list).size() == 4);
        Host.click(home.findViewById(R.id.tb_choose_switch));
        for (String name : new String[]{"a.mkv", "b.mkv", "c.mkv"}) {
            Host.click(Disk.row(list, NAME, name).findViewById(R.id.checkbox));
        }
        Host.click(home.findViewById(R.id.down));

        Activity downloads = transfers(home, 1);
        ListView rows = downloads.findViewById(R.id.lvUpDwon);
        Host.waitFor("three under way", () -> Disk.rows(rows).size() == 3
                && allRows(rows, row -> ((CheckBox) row.findViewById(R.id.cb_item_updown)).isChecked()));
        // clear opens a popup with stop, start and close. Here stop must pause every row.
        Host.click(downloads.findViewById(R.id.clear));
        Host.click(Disk.inPopup(R.id.stop));
        Host.waitFor("all paused", () -> allRows(rows, row -> ((TextView) row.findViewById(R.id.waiting)).getText().toString().contains("下载暂停")));

        // Long-pressing the first row and confirming deletes that one task, leaving two.
        Disk.longPress(rows, 0);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("one deleted", () -> Disk.rows(rows).size() == 2);

        Host.click(downloads.findViewById(R.id.clear));
        Host.click(Disk.inPopup(R.id.start));
        Host.waitFor("the two running again", () -> allRows(rows, row -> ((CheckBox) row.findViewById(R.id.cb_item_updown)).isChecked()));

        // close asks for confirmation and then empties the list. Both the shown rows and
        // DownloadDao's unfinished records must be empty afterwards.
        Host.click(downloads.findViewById(R.id.clear));
        Host.click(Disk.inPopup(R.id.close));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("cleared", () -> "清空成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Disk.rows(rows).isEmpty());
        assertTrue(DownloadDao.getNotDownloadFiles().isEmpty());
    }
}
