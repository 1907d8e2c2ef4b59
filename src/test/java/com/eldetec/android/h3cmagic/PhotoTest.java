/*
 * Drives the photo home tab and a tag's photo screens with Robolectric, the way a user would. Each
 * test seeds the phone's pictures, `router.photos()` or `cloud`, opens a home screen with
 * Host.home, then taps and waits on what the screens show. The static helpers below are shared by
 * the tests. openTag goes from the home page to a RouterPhotoActivity, and settle waits for the
 * grid to load and then lets more than half a second of wall clock pass before the next tap.
 * select and again work the grid's select mode, drag and frame scroll the grid and make it draw,
 * and views lists matching views in tree order so tests can index into them.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.router;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldetec.android.h3cmagic.controller.album.AlbumActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.RouterPhotoActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.RouterPhotoSearchResultActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPicVideoActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.Phone;

/** The photo home (the first tab) and the router's photos. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * The home page mixes three sources: the phone's own photos, the router's tags and the cloud's
     * albums.
     */
    @Test
    public void photoHomeShowsTagTilesTheAlbumBannerAndTheLatestPhoneMedia() throws Exception {
        // Two phone photos, so the test expects the second local thumbnail shown and the third
        // gone.
        Phone.photo("IMG_1001.jpg", jpeg(Color.ORANGE));
        Phone.photo("IMG_1002.jpg", jpeg(Color.CYAN));
        router.photos().tag("旅行", "sda1/照片/IMG_0001.jpg", "sdb1/IMG_0100.jpg");
        cloud.albums.add("13900000057", "去年夏天", "http://127.0.0.1:18090/common-bucket/album/cover.jpg");
        SettingActivity home = Host.home("13900000057");

        View page = home.findViewById(R.id.frame_set);
        // The tag tile is the last thing to arrive from the router, so the other texts are read
        // only after it shows.
        Host.waitFor("the tag tiles", () -> Pages.texts(page).contains("#旅行"));
        List<String> texts = Pages.texts(page);
        assertTrue(texts.toString(), texts.contains("全部文件") && texts.contains("共 4 个文件") && texts.contains("2"));
        // With one album, the banner's counter reads "1 / 1".
        Host.waitFor("the album banner", () -> Pages.texts(page).contains("1 / 1"));
        assertEquals(View.GONE, page.findViewById(R.id.cover).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_image).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_local_2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.image_local_3).getVisibility());
    }

    /**
     * Twelve tagged paths on at least two dates give a grid tall enough to scroll and a date
     * picker with more than one year.
     */
    @Test
    public void aTagsPhotosShowByDateJumpToADateAndSelectSeveral() throws Exception {
        router.photos().add("sda1/旅行/海边.jpg", jpeg(Color.BLUE), "2023-05-20");
        router.photos().add("sda1/旅行/雪山.jpg", jpeg(Color.WHITE), "2022-01-08");
        List<String> tagged = new ArrayList<>(Arrays.asList("sda1/旅行/海边.jpg", "sda1/旅行/雪山.jpg", "sda1/照片/IMG_0001.jpg"));
        // Nine more photos on the older date add rows below the first date header, so the later
        // drag has somewhere to scroll.
        for (int i = 1; i <= 9; i++) {
            router.photos().add("sda1/旅行/雪山" + i + ".jpg", jpeg(Color.WHITE), "2022-01-08");
            tagged.add("sda1/旅行/雪山" + i + ".jpg");
        }
        // The percent sign in the tag name is checked again in the date dialog's title.
        router.photos().tag("旅行50%", tagged.toArray(new String[0]));
        RouterPhotoActivity photos = openTag(Host.home("13900000058"), "#旅行50%");

        RecyclerView grid = photos.findViewById(R.id.recyclerView);
        Host.waitFor("the photos", () -> Pages.texts(grid).contains("2022-01-08"));
        // Lets the double-tap window pass before any touch on the grid.
        settle(grid, 1);
        List<String> dates = Pages.texts(grid);
        // Counts only texts shaped like yyyy-MM-dd, which are the date header rows.
        assertEquals(3, dates.stream().filter(t -> t.matches("\\d{4}-\\d{2}-\\d{2}")).count());
        // Newest first: the 2023 header must come before the 2022 one.
        assertTrue(dates.toString(), dates.indexOf("2023-05-20") < dates.indexOf("2022-01-08"));

        // Draws a frame before and after the drag, so the grid goes through a draw pass on each
        // side of the scroll.
        frame(grid);
        // The finger moves from two-thirds of the way down to near the top, which scrolls the
        // content upward.
        drag(grid, grid.getHeight() * 2 / 3, 10);
        frame(grid);
        assertTrue(grid.getChildAdapterPosition(grid.getChildAt(0)) > 0); // scrolled past the first date row
        // A tap 20 px in from the top-right corner is expected to open the date picker dialog
        // checked below.
        Pages.touch(grid, grid.getWidth() - 20, 20);
        View years = Host.inDialog(R.id.flowLayout_year);
        assertEquals("选择“#旅行50%”的照片时间", ((TextView) Host.inDialog(R.id.textView)).getText().toString());
        Host.waitFor("the years", () -> Pages.find(years, "2023") != null);
        // Year, then month, then commit, in the order the dialog offers them.
        Host.click(Pages.find(years, "2023"));
        Host.click(Pages.find(Host.inDialog(R.id.flowLayout_month), "05月"));
        Host.click(Host.inDialog(R.id.tv_commit));
        RouterPhotoSearchResultActivity found = Host.follow(RouterPhotoSearchResultActivity.class);
        Host.waitFor("the photos from May 2023 on", () -> Pages.texts(found.findViewById(R.id.recyclerView)).contains("2022-01-08"));
        // Two date headers remain on the result screen, one of them the older 2022 date.
        assertEquals(2, Pages.texts(found.findViewById(R.id.recyclerView)).stream().filter(t -> t.matches("\\d{4}-\\d{2}-\\d{2}")).count());
        Phone.back();

        // Turning select mode on shows the bottom action bar.
        Pages.touch(photos.findViewById(R.id.toggleBtn));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.bottom_layout).getVisibility());
        // Taps the second cell first, so each check should show the order it was tapped in.
        Pages.touch(views(grid, R.id.layout).get(1));
        Pages.touch(views(grid, R.id.layout).get(0));
        List<String> order = new ArrayList<>();
        for (View check : views(grid, R.id.layout)) {
            order.add(((TextView) check.findViewById(R.id.checkbox)).getText().toString());
        }
        // The first cell was tapped second, so its check shows "2" and the second cell's shows
        // "1".
        assertEquals(Arrays.asList("2", "1"), order.subList(0, 2));
    }

    /**
     * One tag holds a photo and a video, so the viewer's pager can show both kinds of page.
     */
    @Test
    public void theViewerShowsAPhotoItsOriginalAndPlaysAVideo() throws Exception {
        router.photos().add("sda1/家/生日.jpg", jpeg(Color.PINK), "2024-03-02");
        // 4096 zero bytes named .mp4, dated one day earlier, so it sorts after the photo and the
        // photo is cell 0.
        router.photos().add("sda1/家/生日.mp4", new byte[4096], "2024-03-01");
        router.photos().tag("家", "sda1/家/生日.jpg", "sda1/家/生日.mp4");
        RouterPhotoActivity photos = openTag(Host.home("13900000059"), "#家");
        RecyclerView grid = photos.findViewById(R.id.recyclerView);
        settle(grid, 2);
        Host.click(views(grid, R.id.imageview).get(0));

        ZoomPicVideoActivity viewer = Host.follow(ZoomPicVideoActivity.class);
        TextView original = viewer.findViewById(R.id.tv_max);
        assertTrue(original.getText().toString(), original.isShown() && original.getText().toString().startsWith("查看原图"));
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Runs the main looper so the page change reaches the viewer's listeners before the button
        // is checked.
        Phone.step();
        assertEquals(View.GONE, original.getVisibility());
        Host.click(viewer.findViewById(R.id.video_play));
        // The last intent the app sent outside itself is the one from the play button.
        Intent player = Phone.outside.get(Phone.outside.size() - 1);
        assertEquals("video/*", player.getType());
        // The video URL carries the router's download path and the file name percent-encoded.
        assertTrue(player.getDataString(), player.getDataString().contains("download_level0") && player.getDataString().contains("%E7%94%9F%E6%97%A5.mp4"));

        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(0);
        // Back on the photo page, the original button must be visible again before it is clicked.
        Phone.step();
        Host.click(original);
        // The button hides as soon as it is clicked, and the progress bar then goes once the
        // original has loaded.
        assertEquals(View.GONE, original.getVisibility());
        Host.waitFor("the original", () -> viewer.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    /**
     * Each action below ends select mode, so again turns it back on before the next one.
     */
    @Test
    public void selectedPhotosAreTaggedUntaggedPutInAnAlbumSharedDownloadedAndDeleted() throws Exception {
        router.photos().add("sda1/旅行/海边.jpg", jpeg(Color.BLUE), "2023-05-21");
        router.photos().add("sda1/旅行/山.jpg", jpeg(Color.GREEN), "2023-05-20");
        router.photos().tag("旅行", "sda1/旅行/海边.jpg", "sda1/旅行/山.jpg");
        RouterPhotoActivity photos = openTag(Host.home("13900000060"), "#旅行");
        RecyclerView grid = photos.findViewById(R.id.recyclerView);
        settle(grid, 2);
        Pages.touch(photos.findViewById(R.id.toggleBtn));

        // Cell 0 is the newer photo, dated 05-21.
        select(grid, 0);
        Host.click(photos.findViewById(R.id.tag));
        Host.click(Host.inDialog(R.id.tv_tagdialog_add));
        // The last child of the tag row is the one to type the new tag into.
        ViewGroup chosen = (ViewGroup) Disk.inPopup(R.id.ll_labe_add);
        ((TextView) chosen.getChildAt(chosen.getChildCount() - 1)).setText("海边");
        Host.click(Disk.inPopup(R.id.tv_lable_ok));
        // Checks both the router's record and the screen's tag bar, since they update separately.
        Host.waitFor("the new tag", () -> router.photos().tagsOf("sda1/旅行/海边.jpg").contains("海边"));
        Host.waitFor("the new tag in the tag bar", () -> Pages.find(photos.findViewById(R.id.tagLayout), "#海边") != null);

        again(photos);
        select(grid, 0);
        Host.click(photos.findViewById(R.id.tag));
        Host.click(Host.inDialog(R.id.tv_tagdialog_del));
        // Taking this tag off the photo also drops it from this tag's list, leaving one cell.
        Host.waitFor("the tag off the photo", () -> !router.photos().tagsOf("sda1/旅行/海边.jpg").contains("旅行"));
        Host.waitFor("the photo out of the tag's list", () -> views(grid, R.id.imageview).size() == 1);

        again(photos);
        // Cell 0 is now the older photo, which is the only one left.
        select(grid, 0);
        Host.click(photos.findViewById(R.id.album));
        AlbumActivity album = Host.follow(AlbumActivity.class);
        // The album screen receives only the selected photo.
        assertEquals(1, album.datasList.size());
        assertEquals("山.jpg", album.datasList.get(0).getName());
        // Going back brings up a yes/no dialog, and confirming it returns to the photo screen.
        Phone.back();
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.follow(RouterPhotoActivity.class);

        // Installs the package that the share popup's target button sends to.
        Phone.install("com.tencent.mm");
        again(photos);
        select(grid, 0);
        Host.click(photos.findViewById(R.id.share));
        Host.click(Disk.inPopup(R.id.wechat));
        Host.waitFor("the share", () -> !Phone.outside.isEmpty());
        Intent share = Phone.outside.get(Phone.outside.size() - 1);
        assertEquals("com.tencent.mm", share.getPackage());
        // The shared text holds a link with the file name percent-encoded.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("%E5%B1%B1.jpg"));

        again(photos);
        select(grid, 0);
        Host.click(photos.findViewById(R.id.download));
        // The download lands under the app's save path for disk sda1 and the folder the photo came
        // from.
        File saved = new File(FileUtil.getSavePath("sda1", "/旅行/", false), "山.jpg");
        // Done when the local copy has as many bytes as the router's file.
        Host.waitFor("the download", () -> saved.length() == router.photos().file("sda1/旅行/山.jpg").length());

        again(photos);
        select(grid, 0);
        Host.click(photos.findViewById(R.id.del));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        // Deletion is checked on the router first and then in the grid, which must end up empty.
        Host.waitFor("the photo gone from the router", () -> !router.photos().file("sda1/旅行/山.jpg").exists());
        Host.waitFor("the photo gone from the list", () -> views(grid, R.id.imageview).isEmpty());
    }

    /**
     * Deletes one of two tags through the tag bar's edit dialog and expects only the other to
     * remain.
     */
    @Test
    public void tagsAreDeleted() throws Exception {
        router.photos().tag("旅行", "sda1/照片/IMG_0001.jpg");
        router.photos().tag("家", "sda1/照片/IMG_0002.jpg");
        // Any tag screen has the tag bar, so this test enters through the all-files tile.
        RouterPhotoActivity photos = openTag(Host.home("13900000061"), "全部文件");
        View tagBar = photos.findViewById(R.id.tagLayout);
        Host.waitFor("the tag bar", () -> Pages.find(tagBar, "#旅行") != null);

        Host.click(photos.findViewById(R.id.img_pull));
        Host.click(Disk.inPopup(R.id.tv_edit));
        // The dialog's own tag list is found from its root view, apart from the tag bar on the
        // screen behind it.
        View all = Host.inDialog(R.id.delLayout).getRootView().findViewById(R.id.tagLayout);
        Host.waitFor("the tags to delete", () -> Pages.find(all, "旅行 X") != null);
        // The clickable item is the parent of the label text.
        Host.click((View) Pages.find(all, "旅行 X").getParent());
        Host.click(Host.inDialog(R.id.tv_commit));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        // The router must hold exactly the one remaining tag name.
        Host.waitFor("the tag gone from the router", () -> router.photos().tagNames().equals(Arrays.asList("家")));
        Host.waitFor("the tag gone from the tag bar", () -> Pages.find(tagBar, "#旅行") == null && Pages.find(tagBar, "#家") != null);
    }

    /** Once the last action has ended select mode, turns it on again. */
    static void again(RouterPhotoActivity photos) {
        // The toggle goes unchecked once the last action has finished, so waiting for that orders
        // this call after it.
        ToggleButton toggle = photos.findViewById(R.id.toggleBtn);
        Host.waitFor("select mode to end", () -> !toggle.isChecked());
        // One photo loaded is enough here, and settle also spaces this tap from the previous one.
        settle(photos.findViewById(R.id.recyclerView), 1);
        Pages.touch(toggle);
    }

    /**
     * Lets the photo list finish loading with at least n photos, and the user look at it for a
     * moment (the app takes two taps within half a second, by the wall clock, as one).
     */
    static void settle(RecyclerView grid, int n) {
        // Loaded means no app wait dialog is showing and at least n image cells are on screen.
        BooleanSupplier loaded = () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof WaitDialog && d.isShowing())
                && views(grid, R.id.imageview).size() >= n;
        Host.waitFor("the list to load", loaded);
        // 700 ms of wall clock is more than the half-second in which two taps count as one.
        long moment = System.currentTimeMillis() + 700;
        Host.waitFor("a moment", () -> System.currentTimeMillis() > moment);
        // Checks again after the pause, in case a reload began while waiting.
        Host.waitFor("the list to load", loaded);
    }

    /** In select mode, taps the check of the nth photo shown. */
    static void select(RecyclerView grid, int n) {
        // The nth cell is 0-based, so select(grid, 0) needs at least one check cell.
        Host.waitFor("photo " + n + " to select", () -> views(grid, R.id.layout).size() > n);
        Pages.touch(views(grid, R.id.layout).get(n));
    }

    /** From the photo home, taps the tile of a tag and waits for its photos' screen. */
    static RouterPhotoActivity openTag(SettingActivity home, String tag) {
        View page = home.findViewById(R.id.frame_set);
        Host.waitFor("the tile " + tag, () -> Pages.texts(page).contains(tag));
        // The tile's text and image share a parent cell, and its first child is the one that takes
        // the tap.
        View name = Pages.find(page, tag);
        ViewGroup cell = (ViewGroup) name.getParent();
        Host.click(cell.getChildAt(0));
        return Host.follow(RouterPhotoActivity.class);
    }

    /** The finger goes down on a list at one height and slides to another before coming up. */
    static void drag(View view, int fromY, int toY) {
        // Event times are built from uptimeMillis, the clock MotionEvent uses.
        long now = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves 16 ms apart on a straight line; for fromY 600 and toY 10, move 5 is at 600 +
        // (-590) * 5 / 10 = 305.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10f, 0));
        }
        // The finger lifts at 200 ms at the target height, and idling 500 ms then lets any fling
        // or settle finish.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, toY, 0));
        Phone.idle(500);
    }

    /** The screen draws a frame of the view. */
    static void frame(View view) {
        // Draws into a throwaway bitmap the view's size; a view not yet laid out, with zero width
        // or height, makes createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The shown views of that id under a view, in order. */
    static List<View> views(View view, int id) {
        // The walk is depth-first and visits the parent before its children, so the list follows
        // on-screen child order.
        List<View> views = new ArrayList<>();
        // isShown is false under any hidden ancestor too, so views inside hidden parents are left
        // out.
        if (view.getId() == id && view.isShown()) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return views;
    }

    /**
     * Small JPEG bytes for seeding photos, 64 by 48 pixels.
     */
    static byte[] jpeg(Color color) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(color);
        image.getGraphics().fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
