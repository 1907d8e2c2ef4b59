package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.router;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.Phone;

/** Files between the router's disk and the phone: preview, download, upload, the transfer lists. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private static final int NAME = R.id.tv_item_storage_name;

    @Test
    public void openAnImageInTheViewerAndADocumentDownloadedFirst() throws Exception {
        SettingActivity home = Host.home("13900000049");
        ListView list = DiskTest.diskTab(home);
        Host.click(Disk.row(list, NAME, "照片"));
        Host.click(Disk.row(list, NAME, "IMG_0002.jpg"));
        ZoomPhotoActivity viewer = Host.follow(ZoomPhotoActivity.class);
        ViewPager pages = viewer.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        Phone.back();
        Host.follow(SettingActivity.class);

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
}
