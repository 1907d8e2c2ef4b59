/*
 * Robolectric tests, on a tall w360dp-h1400dp screen, of the router's disk features: the disk card
 * of the device tab with the format tool, and backing up a folder of the internal disk (sda1) to
 * the USB disk (sdb1). Each test signs in with its own number through Host.home and opens tools by
 * index through AppSettingsTest.tool. Afterwards it checks both the screens and the router's files
 * and attributes.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER_ADMIN_PASSWORD;
import static standin.StandInApplication.router;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.setting.RouterBakCatalogActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterBakChoosePathActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.product.service.impl.m.MStorageBackupAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComStorageSetActivity;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** The router's storage tools on the 工具 tab, and the disk card of the device page (a tall phone). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StorageToolsTest {

    @Test
    public void diskCardShowsTheDisksAndFormattingEmptiesTheInternalDisk() {
        // gwPdtNumber is set before Host.home, so the device info read at sign-in already holds
        // it.
        router.deviceInfo().put("gwPdtNumber", "6");
        SettingActivity home = Host.home("13900000053");
        Host.click(home.findViewById(R.id.rd_router));
        ListView disks = home.findViewById(R.id.lv_device_storagesub);
        // The card is polled until two disk names show. 931.51GB below is the 1 TB disk in binary
        // units: 976,762,584 KB / 1024 / 1024 ≈ 931.51.
        Host.waitFor("the disk card", () -> Disk.texts(disks, R.id.tv_item_devstorage_diskName).size() == 2);
        View internal = Disk.row(disks, R.id.tv_item_devstorage_diskName, "内置硬盘");
        assertEquals("931.51GB", ((TextView) internal.findViewById(R.id.tv_item_devstorage_diskTotalSpace)).getText().toString());
        assertEquals("16.00KB", ((TextView) internal.findViewById(R.id.tv_item_devstorage_diskUsedSpace)).getText().toString());

        // Tool 7 opens the storage settings, and formatting needs two confirmations. The first
        // tv_ok is found from the root view of the init dialog and the second from the password
        // dialog, since both dialogs use that id.
        AppSettingsTest.tool(home, 7);
        ComStorageSetActivity settings = Host.follow(ComStorageSetActivity.class);
        Host.click(settings.findViewById(R.id.tv_formatDisk));
        Host.click(Host.inDialog(R.id.disk_init_content).getRootView().findViewById(R.id.tv_ok));
        ((TextView) Host.inDialog(R.id.clera_et_dialog)).setText(ROUTER_ADMIN_PASSWORD);
        Host.click(Host.inDialog(R.id.clera_et_dialog).getRootView().findViewById(R.id.tv_ok));
        Host.waitFor("formatted", () -> "硬盘已格式化，路由器将自动重启".equals(ShadowToast.getTextOfLatestToast()));
        // sda1 must be empty while the photo on sdb1 remains, so only the internal disk is
        // formatted.
        assertEquals(0, router.diskFile("sda1").list().length);
        assertTrue(router.diskFile("sdb1/IMG_0100.jpg").exists());
    }

    @Test
    public void backUpAFolderOfTheInternalDiskToTheUsbDisk() {
        SettingActivity home = Host.home("13900000054");
        // Tool 8 opens the backup screen. The wait ends when chooseTime shows 关闭, and
        // Pages.pass(1500) lets more time go by before the first tap.
        AppSettingsTest.tool(home, 8);
        MStorageBackupAty backup = Host.follow(MStorageBackupAty.class);
        Host.waitFor("the backup settings", () -> "关闭".equals(((TextView) backup.findViewById(R.id.chooseTime)).getText().toString()));
        Pages.pass(1500);

        Host.click(backup.findViewById(R.id.backDataLayout));
        RouterBakCatalogActivity catalog = Host.follow(RouterBakCatalogActivity.class);
        // The internal disk is opened by its row layout and the 文档 folder ticked by its checkbox;
        // saving must store sda1/文档/ as the first dirList of attribute 1112.
        Host.click(Disk.row(catalog.findViewById(R.id.listView_device), R.id.tvItemUpFileName, "内置硬盘1").findViewById(R.id.layout_item));
        Disk.tap(Disk.row(catalog.findViewById(R.id.listView_path), R.id.tvItemUpFileName, "文档").findViewById(R.id.cbItemUPFile));
        Host.click(catalog.findViewById(R.id.tv_routerbak_choose_save));
        Host.follow(MStorageBackupAty.class);
        Host.waitFor("the folder kept", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sda1/文档/", router.attributes(1112).getJSONArray("dirLists").getJSONObject(0).getString("dirList"));

        // The target is chosen the same way. Ticking USB存储1 gives sdb1/, which the screen shows at
        // once and distPath of attribute 1112 gets later, hence the wait.
        Host.click(backup.findViewById(R.id.positionLayout));
        RouterBakChoosePathActivity target = Host.follow(RouterBakChoosePathActivity.class);
        Disk.tap(Disk.row(target.findViewById(R.id.listView), R.id.tvItemUpFileName, "USB存储1").findViewById(R.id.cbItemUPFile));
        Host.click(target.findViewById(R.id.tv_commit));
        Host.follow(MStorageBackupAty.class);
        assertEquals("sdb1/", ((TextView) backup.findViewById(R.id.position)).getText().toString());
        Host.waitFor("the target kept", () -> "sdb1/".equals(router.attributes(1112).getString("distPath")));

        // Start turns the button to 备份中. The copy lands under sdb1/ with its source path kept
        // (sdb1/sda1/文档/…), and the wait also needs a non-empty lastTime before 报告.doc is checked.
        Host.click(backup.findViewById(R.id.tv_start));
        Host.waitFor("backing up", () -> "备份中".equals(((TextView) backup.findViewById(R.id.tv_start)).getText().toString()));
        Host.waitFor("the copy on the USB disk", () -> router.diskFile("sdb1/sda1/文档/说明.txt").isFile()
                && router.attributes(1112).getString("lastTime") != null && !router.attributes(1112).getString("lastTime").isEmpty());
        assertTrue(router.diskFile("sdb1/sda1/文档/报告.doc").isFile());
    }
}
