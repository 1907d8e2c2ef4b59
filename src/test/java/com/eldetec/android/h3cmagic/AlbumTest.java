package com.eldetec.android.h3cmagic;

import static com.eldetec.android.h3cmagic.PhotoTest.jpeg;
import static com.eldetec.android.h3cmagic.PhotoTest.views;
import static com.eldetec.android.h3cmagic.PhotoTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.oss;
import static standin.StandInApplication.router;
import static org.junit.Assert.assertArrayEquals;

import android.support.v7.widget.RecyclerView;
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
import com.eldetec.android.h3cmagic.view.BannerView;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.util.List;

import standin.Phone;

/** The cloud photo albums, reached from the album banner of the photo home. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Test
    public void anAlbumIsMadeFromPhonePhotosWithMusicThenEditedWithARouterPhoto() throws Exception {
        Phone.photo("IMG_2001.jpg", jpeg(Color.ORANGE));
        Phone.photo("IMG_2002.jpg", jpeg(Color.CYAN));
        AlbumCollectionActivity albums = albums(Host.home("13900000062"));
        Host.click(albums.findViewById(R.id.add_album_collction));
        Host.click(Host.inDialog(R.id.phone_layout));

        AlbumLocalPhotoActivity pick = Host.follow(AlbumLocalPhotoActivity.class);
        Host.click(pick.findViewById(R.id.tv_commit));
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        Host.waitFor("the phone's photos", () -> views(pick.findViewById(R.id.gridView), R.id.layout).size() == 2);
        Host.click(views(pick.findViewById(R.id.gridView), R.id.layout).get(0));
        Host.click(views(pick.findViewById(R.id.gridView), R.id.layout).get(1));
        Host.click(pick.findViewById(R.id.tv_commit));

        AlbumActivity album = Host.follow(AlbumActivity.class);
        Host.type(album, R.id.name, "海边的一天");
        Host.click(album.findViewById(R.id.tv_backdrop_music));
        MusicActivity music = Host.follow(MusicActivity.class);
        ListView songs = music.findViewById(R.id.listView);
        Host.waitFor("the music", () -> withText(songs, "春日") != null);
        View song = (View) withText(songs, "春日").getParent();
        songs.performItemClick(song, songs.indexOfChild(song), songs.indexOfChild(song));
        Host.click(music.findViewById(R.id.confirm));
        Host.follow(AlbumActivity.class);
        assertEquals("春日", ((TextView) album.findViewById(R.id.tv_backdrop_music)).getText().toString());
        Host.click(album.findViewById(R.id.create));

        Host.follow(AlbumDetailActivity.class);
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

        router.photos().add("sda1/相册/灯塔.jpg", jpeg(Color.YELLOW), "2099-01-01");
        AlbumDetailActivity detail = Host.follow(AlbumDetailActivity.class);
        Host.click(detail.findViewById(R.id.edit));
        AlbumActivity edit = Host.follow(AlbumActivity.class);
        RecyclerView rows = edit.findViewById(R.id.recyclerView);
        PhotoTest.drag(rows, rows.getHeight() - 10, 10);
        Host.waitFor("the album's pictures", () -> !views(rows, R.id.add).isEmpty());
        Host.click(views(rows, R.id.add).get(0));
        Host.click(Host.inDialog(R.id.device_layout));
        AlbumRouterPhotoActivity fromRouter = Host.follow(AlbumRouterPhotoActivity.class);
        RecyclerView grid = fromRouter.findViewById(R.id.recyclerView);
        Host.waitFor("the router's photos", () -> !views(grid, R.id.layout).isEmpty());
        Host.click(views(grid, R.id.layout).get(0));
        Host.click(fromRouter.findViewById(R.id.tv_commit));
        Host.follow(AlbumActivity.class);
        Host.click(edit.findViewById(R.id.create));
        Host.follow(AlbumDetailActivity.class);
        pictures = JSON.parseArray(cloud.albums.of("13900000062").get(0).getString("details"), JSONObject.class);
        assertEquals(3, pictures.size());
        assertArrayEquals(router.photos().file("sda1/相册/灯塔.jpg") .length() > 0 ? java.nio.file.Files.readAllBytes(
                router.photos().file("sda1/相册/灯塔.jpg").toPath()) : null, object(pictures.get(0).getString("picUrl")));
    }

    /** From the photo home, taps the album banner. */
    static AlbumCollectionActivity albums(SettingActivity home) {
        View banner = home.findViewById(R.id.frame_set);
        Host.waitFor("the album banner", () -> banner.findViewById(R.id.cover) != null && banner.findViewById(R.id.cover).isShown());
        Phone.idle(1000);
        View tapped = banner.findViewById(R.id.cover);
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
        return oss.object(url.replace(oss.endpoint(), ""));
    }
}
