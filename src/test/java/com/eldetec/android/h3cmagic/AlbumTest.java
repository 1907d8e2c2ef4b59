/*
 * Tests of the cloud albums reached from the album banner on the photo home. The first test builds
 * an album from two phone photos with background music, then checks the cloud's album record and
 * the OSS objects behind each address. It then edits the same album to add a router photo and
 * checks the upload. The second test seeds two albums, opens and shares one, and deletes the other
 * with a swipe. The static helpers rowOf, albums, music and object turn screen rows and cloud
 * addresses into values the asserts can compare; rowOf is also used by BackupTest.
 */
package com.eldetec.android.h3cmagic;

import static com.eldetec.android.h3cmagic.PhotoTest.jpeg;
import static com.eldetec.android.h3cmagic.PhotoTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.oss;
import static standin.StandInApplication.router;
import static org.junit.Assert.assertArrayEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldetec.android.h3cmagic.controller.album.AlbumActivity;
import com.eldetec.android.h3cmagic.controller.album.AlbumCollectionActivity;
import com.eldetec.android.h3cmagic.controller.album.AlbumDetailActivity;
import com.eldetec.android.h3cmagic.controller.album.MusicActivity;
import com.eldetec.android.h3cmagic.controller.user.album.AlbumLocalPhotoActivity;
import com.eldetec.android.h3cmagic.controller.user.album.AlbumRouterPhotoActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.view.BannerView;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.util.List;

import standin.Phone;

/** The cloud photo albums, reached from the album banner of the photo home. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Test
    public void anAlbumIsMadeFromPhonePhotosWithMusicThenEditedWithARouterPhoto() throws Exception {
        // Each photo is a JPEG of its own colour, so the bytes of the two photos differ.
        Phone.photo("IMG_2001.jpg", jpeg(Color.ORANGE));
        Phone.photo("IMG_2002.jpg", jpeg(Color.CYAN));
        AlbumCollectionActivity albums = albums(Host.home("13900000062"));
        Host.click(albums.findViewById(R.id.add_album_collction));
        Host.click(Host.inDialog(R.id.phone_layout));

        AlbumLocalPhotoActivity pick = Host.follow(AlbumLocalPhotoActivity.class);
        Host.click(pick.findViewById(R.id.tv_commit));
        // Committing with nothing selected is refused with a toast, and the picker stays open.
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        // The grid fills in after the screen opens, so the test waits for exactly the two phone
        // photos before tapping them.
        Host.waitFor("the phone's photos", () -> views(pick.findViewById(R.id.gridView), R.id.layout).size() == 2);
        Host.click(views(pick.findViewById(R.id.gridView), R.id.layout).get(0));
        Host.click(views(pick.findViewById(R.id.gridView), R.id.layout).get(1));
        Host.click(pick.findViewById(R.id.tv_commit));

        AlbumActivity album = Host.follow(AlbumActivity.class);
        Host.type(album, R.id.name, "海边的一天");
        Host.click(album.findViewById(R.id.tv_backdrop_music));
        MusicActivity music = Host.follow(MusicActivity.class);
        ListView songs = music.findViewById(R.id.listView);
        Host.waitFor("the music", () -> Pages.find(songs, "春日") != null);
        // Pages.find returns the song's text view; its parent is the list row, whose child index
        // is passed as both position and id to performItemClick.
        View song = (View) Pages.find(songs, "春日").getParent();
        songs.performItemClick(song, songs.indexOfChild(song), songs.indexOfChild(song));
        Host.click(music.findViewById(R.id.confirm));
        Host.follow(AlbumActivity.class);
        // The editor shows the chosen song's name on the music row.
        assertEquals("春日", ((TextView) album.findViewById(R.id.tv_backdrop_music)).getText().toString());
        Host.click(album.findViewById(R.id.create));

        Host.follow(AlbumDetailActivity.class);
        // The editor's create has saved one album for this user; the fields checked below come
        // from that cloud record.
        List<JSONObject> made = cloud.albums.of("13900000062");
        assertEquals(1, made.size());
        assertEquals("海边的一天", made.get(0).getString("name"));
        assertEquals(music(0), made.get(0).getString("bgMusicUrl"));
        assertNotNull(object(made.get(0).getString("coverUrl")));
        List<JSONObject> pictures = JSON.parseArray(made.get(0).getString("details"), JSONObject.class);
        assertEquals(2, pictures.size());
        for (JSONObject picture : pictures) {
            assertNotNull(object(picture.getString("picUrl")));
        }

        // The photo is added to the router only after the album exists, so it can only enter the
        // album through the edit below.
        router.photos().add("sda1/相册/灯塔.jpg", jpeg(Color.YELLOW), "2099-01-01");
        AlbumDetailActivity detail = Host.follow(AlbumDetailActivity.class);
        Host.click(detail.findViewById(R.id.edit));
        AlbumActivity edit = Host.follow(AlbumActivity.class);
        RecyclerView rows = edit.findViewById(R.id.recyclerView);
        // A drag from 10 px above the list's bottom to 10 px from its top scrolls the picture
        // rows, and the add tile is then waited for rather than assumed to be on screen.
        PhotoTest.drag(rows, rows.getHeight() - 10, 10);
        Host.waitFor("the album's pictures", () -> !views(rows, R.id.add).isEmpty());
        Host.click(views(rows, R.id.add).get(0));
        // The source dialog offers the phone or the device; this picks the router.
        Host.click(Host.inDialog(R.id.device_layout));
        AlbumRouterPhotoActivity fromRouter = Host.follow(AlbumRouterPhotoActivity.class);
        RecyclerView grid = fromRouter.findViewById(R.id.recyclerView);
        Host.waitFor("the router's photos", () -> !views(grid, R.id.layout).isEmpty());
        Host.click(views(grid, R.id.layout).get(0));
        Host.click(fromRouter.findViewById(R.id.tv_commit));
        Host.follow(AlbumActivity.class);
        Host.click(edit.findViewById(R.id.create));
        Host.follow(AlbumDetailActivity.class);
        // The details are read again from the cloud after the edit is saved, and there are now
        // three pictures instead of two.
        pictures = JSON.parseArray(cloud.albums.of("13900000062").get(0).getString("details"), JSONObject.class);
        assertEquals(3, pictures.size());
        // The router photo is expected first in the details, and its uploaded object must match
        // the router file byte for byte.
        assertArrayEquals(router.photos().file("sda1/相册/灯塔.jpg") .length() > 0 ? java.nio.file.Files.readAllBytes(
                router.photos().file("sda1/相册/灯塔.jpg").toPath()) : null, object(pictures.get(0).getString("picUrl")));
    }

    @Test
    public void theAlbumListOpensSharesAndDeletesAnAlbum() throws Exception {
        // Both covers are addresses under the OSS endpoint, the same form object() strips back to
        // a key.
        cloud.albums.add("13900000063", "春游", oss.endpoint() + "album/spring.jpg");
        cloud.albums.add("13900000063", "秋收", oss.endpoint() + "album/autumn.jpg");
        // Installs the package that the share is later checked to target.
        Phone.install("com.tencent.mm");
        AlbumCollectionActivity albums = albums(Host.home("13900000063"));
        ListView list = albums.findViewById(R.id.listview);
        Host.waitFor("the albums", () -> Pages.find(list, "春游") != null && Pages.find(list, "秋收") != null);

        View row = rowOf(list, "春游");
        // getPositionForView maps the row back to its adapter position, which the item click
        // needs.
        list.performItemClick(row, list.getPositionForView(row), 0);
        AlbumDetailActivity detail = Host.follow(AlbumDetailActivity.class);
        // Index 1 of the cloud's list for this user is taken as 春游; its uniqueId ends the page
        // address checked next.
        JSONObject spring = cloud.albums.of("13900000063").get(1);
        // The detail screen loads albumUrl followed by the album's uniqueId into its WebView.
        String page = Shadows.shadowOf((WebView) detail.findViewById(R.id.wv_album)).getLastLoadedUrl();
        assertEquals(cloud.albums.albumUrl() + spring.getString("uniqueId"), page);
        Host.click(detail.findViewById(R.id.share));
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View wechat = rowOf(board, "微信");
        board.performItemClick(wechat, board.getPositionForView(wechat), 0);
        // Phone.step runs the work queued by the tap; intents that leave the app are collected in
        // Phone.outside, and the last one is the share.
        Phone.step();
        Host.waitFor("the share", () -> !Phone.outside.isEmpty());
        Intent share = Phone.outside.get(Phone.outside.size() - 1);
        assertEquals("com.tencent.mm", share.getPackage());
        // The shared text carries the same album page address the WebView loaded.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(page));
        Phone.back();

        Host.follow(AlbumCollectionActivity.class);
        Phone.idle(1000);
        // The list reloads on return behind a WaitDialog; the swipe below reads row positions, so
        // it waits until no WaitDialog is showing.
        Host.waitFor("the list to load again", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof WaitDialog && d.isShowing()));
        row = rowOf(list, "秋收");
        // A right-to-left swipe across the row's centre: down 10 px inside the right edge, then
        // ten moves of 40 px each, 16 ms apart, then up 400 px left of the start after 200 ms. For
        // a list 1080 px wide the finger goes from x 1070 to x 670.
        long now = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, list.getWidth() - 10 - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, list.getWidth() - 410, y, 0));
        // The idle lets the swiped row settle with its delete button showing before the button is
        // looked up.
        Phone.idle(500);
        Host.click(Pages.find(rowOf(list, "秋收"), "删除"));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        // The cloud must first drop to one album, and then the list must drop the row; the two
        // waits are separate because the list refreshes after the cloud.
        Host.waitFor("the album deleted", () -> cloud.albums.of("13900000063").size() == 1);
        assertEquals("春游", cloud.albums.of("13900000063").get(0).getString("name"));
        Host.waitFor("the list without it", () -> Pages.find(list, "秋收") == null);
    }

    /** The list row that shows the text. */
    static View rowOf(ListView list, String text) {
        // Climbs from the text view until its parent is the list itself, so the result is the row.
        // Pages.find can return null, so callers wait for the text to appear first.
        View view = Pages.find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** From the photo home, taps the album banner. */
    static AlbumCollectionActivity albums(SettingActivity home) {
        // The banner's pager is created and shown after the home loads; the test waits for it,
        // then idles a second before tapping.
        View banner = home.findViewById(R.id.frame_set);
        Host.waitFor("the album banner", () -> banner.findViewById(R.id.view_pager) != null && banner.findViewById(R.id.view_pager).isShown());
        Phone.idle(1000);
        View tapped = banner.findViewById(R.id.view_pager);
        // The tap goes to the enclosing BannerView found by walking up from the pager, not to the
        // pager itself.
        while (!(tapped instanceof BannerView)) {
            tapped = (View) tapped.getParent();
        }
        Host.click(tapped);
        return Host.follow(AlbumCollectionActivity.class);
    }

    static String music(int n) {
        return cloud.albums.music(n);
    }

    /** What the OSS stand-in holds at the address the app made for an image. */
    static byte[] object(String url) {
        // Removes the endpoint prefix to get the object key, for example an endpoint followed by
        // album/spring.jpg becomes album/spring.jpg.
        return oss.object(url.replace(oss.endpoint(), ""));
    }
}
