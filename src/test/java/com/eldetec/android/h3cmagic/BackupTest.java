package com.eldetec.android.h3cmagic;

import static com.eldetec.android.h3cmagic.PhotoTest.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.ROUTER_SN;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.router;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.setting.BackupFolderActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.CloudMovehouseActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.DownLoadActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.FolderBakSetActivity;
import com.eldetec.android.h3cmagic.dialog.ZoomDialog;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.UpLoadActivity;
import com.eldetec.android.h3cmagic.product.service.impl.m.MPhoneBackupAty;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.Phone;

/** The tools tab's phone backup to the router, and the backup folder on the router. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    public void turningBackupOnAsksForFoldersThenThePhonesImagesGoToTheRouter() throws Exception {
        Phone.photo("IMG_3001.jpg", jpeg(Color.RED));
        Phone.photo("IMG_3002.jpg", jpeg(Color.GREEN));
        AppSettingsTest.tool(Host.home("13900000064"), 9);
        MPhoneBackupAty backup = Host.follow(MPhoneBackupAty.class);
        // Opens the upload list and then the download list, backing out of each, so the backup
        // screen is on top again before the switches.
        Host.click(backup.findViewById(R.id.layout_up));
        Host.follow(UpLoadActivity.class);
        Phone.back();
        Host.click(Host.follow(MPhoneBackupAty.class).findViewById(R.id.layout_down));
        Host.follow(DownLoadActivity.class);
        Phone.back();
        Host.follow(MPhoneBackupAty.class);

        CheckBox wifiOnly = backup.findViewById(R.id.wifi_upload_download_switch);
        // Wi-Fi-only is switched on before backup is turned on.
        Host.click(wifiOnly);
        assertTrue(wifiOnly.isChecked());
        Host.click(backup.findViewById(R.id.backup_switch));
        // Turning backup on first asks for confirmation and then opens the folder picker.
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        FolderBakSetActivity folders = Host.follow(FolderBakSetActivity.class);
        ListView list = folders.findViewById(R.id.lvFileBak);
        Host.waitFor("the phone's folders", () -> list.getChildCount() > 0);
        View dcim = null;
        // Keeps the last row with a text ending in /DCIM, and that row's checkbox is ticked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Pages.texts(list.getChildAt(i)).stream().anyMatch(t -> t.endsWith("/DCIM"))) {
                dcim = list.getChildAt(i);
            }
        }
        Host.click(dcim.findViewById(R.id.cbItemFileBak));
        Host.click(folders.findViewById(R.id.tv_filebak_save));

        Host.follow(MPhoneBackupAty.class);
        assertTrue(((CheckBox) backup.findViewById(R.id.backup_switch)).isChecked());
        // Both images must appear under a router path containing 来自, the backup folder's prefix,
        // with each path ending in an image's name.
        Host.waitFor("the phone's images on the router", () -> router.photos().paths().stream().filter(
                p -> p.contains("来自") && (p.endsWith("/IMG_3001.jpg") || p.endsWith("/IMG_3002.jpg"))).count() == 2);
    }

    @Test
    public void theBackupFolderOnTheRouterIsBrowsed() throws Exception {
        // The seeded path matches the folder the app backs this phone up to, under 来自 followed by
        // the phone number.
        router.photos().add("sda1/来自13900000065的备份/DCIM/IMG_4001.jpg", jpeg(Color.BLUE), "2024-05-01");
        SettingActivity home = Host.home("13900000065");
        Host.click(home.findViewById(R.id.rd_storage));
        ListView disk = home.findViewById(R.id.lvFragStorage);
        // Binds the rows through the adapter's getView, because they may not be laid out yet. The
        // tools tab is used only once the internal disk's list holds a 文档 folder.
        Host.waitFor("the internal disk's folders", () -> {
            for (int i = 0; disk.getAdapter() != null && i < disk.getAdapter().getCount(); i++) {
                TextView name = disk.getAdapter().getView(i, null, disk).findViewById(R.id.tv_item_storage_name);
                if (name != null && "文档".equals(name.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        AppSettingsTest.tool(home, 9);
        MPhoneBackupAty backup = Host.follow(MPhoneBackupAty.class);
        Host.click(backup.findViewById(R.id.layout_photok));
        BackupFolderActivity folder = Host.follow(BackupFolderActivity.class);
        ListView list = folder.findViewById(R.id.listview);
        Host.waitFor("the backup folder", () -> Pages.find(list, "DCIM") != null);
        // Opening the DCIM row lists its image and updates the path label, which shows the
        // folder's path under the disk root.
        Host.click(AlbumTest.rowOf(list, "DCIM"));
        Host.waitFor("the backed-up image", () -> Pages.find(list, "IMG_4001.jpg") != null);
        assertEquals("/来自13900000065的备份/DCIM/", ((TextView) folder.findViewById(R.id.tv_routerbak_path)).getText().toString());
        Host.click(AlbumTest.rowOf(list, "IMG_4001.jpg"));
        // Tapping an image opens it in a ZoomDialog, which must be showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ZoomDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cloudMoveHouseIsAuthorisedThenOpensItsPage() throws Exception {
        AppSettingsTest.tool(Host.home("13900000066"), 20);
        // The tile first asks for authorisation; confirming it opens the move-house screen.
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        CloudMovehouseActivity page = Host.follow(CloudMovehouseActivity.class);
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith(cloud.rootUrl().replace("/api/", "/web/movehouse?user=")));
        // The page is fetched over HTTP with java.net.URL, outside the app, and must name the
        // phone and the router's serial.
        String shown = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(shown, shown.contains("phone:13900000066,routeDeviceId:" + ROUTER_SN));
    }
}
