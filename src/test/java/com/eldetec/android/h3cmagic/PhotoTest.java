package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.cloud;
import static standin.StandInApplication.router;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.Phone;

/** The photo home (the first tab) and the router's photos. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Test
    public void photoHomeShowsTagTilesTheAlbumBannerAndTheLatestPhoneMedia() throws Exception {
        Phone.photo("IMG_1001.jpg", jpeg(Color.ORANGE));
        Phone.photo("IMG_1002.jpg", jpeg(Color.CYAN));
        router.photos().tag("旅行", "sda1/照片/IMG_0001.jpg", "sdb1/IMG_0100.jpg");
        cloud.albums.add("13900000057", "去年夏天", "http://127.0.0.1:18090/common-bucket/album/cover.jpg");
        SettingActivity home = Host.home("13900000057");

        View page = home.findViewById(R.id.frame_set);
        Host.waitFor("the tag tiles", () -> texts(page).contains("#旅行"));
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("全部文件") && texts.contains("共 4 个文件") && texts.contains("2"));
        Host.waitFor("the album banner", () -> texts(page).contains("1 / 1"));
        assertEquals(View.GONE, page.findViewById(R.id.cover).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_image).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_local_2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.image_local_3).getVisibility());
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static byte[] jpeg(Color color) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(color);
        image.getGraphics().fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
