/*
 * Runs the account's own screens end to end: profile edits, logging out, changing the password,
 * deleting the account and being signed out from elsewhere. Each test signs in an account with
 * Host.home, opens the profile through profile, then acts as a user and checks toasts and what
 * `cloud` recorded. profile treats the sex field leaving its unset text as the sign that the
 * cloud's profile answer has arrived, so later reads of the profile see real data. find searches
 * the view tree with a predicate, for library screens such as the image picker whose views are
 * looked up by type or text. Each test uses a different phone number.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.cloud;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.photp.ReUserNameActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.UserAutographActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.UserDataActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.user.AccountDeleteActivity;
import com.eldetec.android.h3cmagic.controller.user.AccountSafeActivity;
import com.eldetec.android.h3cmagic.controller.user.LoginActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.ChangePwdActivity;
import com.h3c.android.h3cmagic.R;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import standin.Phone;

/** The account's own jobs: profile, log out, password, deleting the account, a forced logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Home, then the avatar on the album tab opens the profile once the cloud has answered. */
    static UserDataActivity profile(SettingActivity home) {
        // The avatar on the home screen is the entry to the profile.
        Host.click(home.findViewById(R.id.img_photo_usericon));
        UserDataActivity profile = Host.follow(UserDataActivity.class);
        // Until the cloud answers, the sex field shows its unset text, so any other value means
        // the profile is filled in.
        Host.waitFor("the profile", () -> !"未设置".equals(((TextView) profile.findViewById(R.id.tv_userdata_sex)).getText().toString()));
        return profile;
    }

    /** The first view on the screen that matches, for screens built in code. */
    static View find(View root, Predicate<View> match) {
        // Tests the root before its children, so the first match in depth-first order wins.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the tree matches.
        return null;
    }

    static byte[] jpeg() throws IOException {
        // 300 by 200 pixels with a 100 by 100 square drawn from (100, 50), so the crop view has an
        // image to frame.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(100, 50, 100, 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Sets all four profile fields, logs out and back in, and expects each one to come back from
     * the cloud.
     */
    @Test
    public void profileAvatarNicknameSignatureAndSexStayAfterLoggingInAgain() throws IOException {
        // A single phone photo, so the picker's grid should hold exactly one item.
        Phone.photo("IMG_0001.jpg", jpeg());
        UserDataActivity profile = profile(Host.home("13800000071"));

        Host.click(profile.findViewById(R.id.ll_userdata_usericon));
        ImageGridActivity picker = Host.follow(ImageGridActivity.class);
        View screen = picker.getWindow().getDecorView();
        GridView grid = (GridView) find(screen, v -> v instanceof GridView);
        Host.waitFor("the phone's photo", () -> grid.getAdapter().getCount() == 1);
        // Clicks item 0 through the adapter view, with no row view needed.
        grid.performItemClick(null, 0, 0);
        CropImageView crop = (CropImageView) find(screen, v -> v instanceof CropImageView);
        // A non-null crop bitmap shows the image has been loaded into the crop view.
        Host.waitFor("the picture in the crop frame", () -> crop.getCropBitmap(1, 1) != null);
        // The picker's finish button has no id in this app's resources, so it is found by its
        // text.
        Host.click(find(screen, v -> v instanceof TextView && "完成".contentEquals(((TextView) v).getText())));
        Host.waitFor("the avatar upload", () -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cloud side must now hold an avatar for this account.
        assertNotNull(cloud.avatar("13800000071"));

        Host.click(profile.findViewById(R.id.ll_userdata_name));
        ReUserNameActivity name = Host.follow(ReUserNameActivity.class);
        // Clears the field first so saving hits the empty-nickname check, which shows a toast and
        // keeps the screen open.
        Host.click(name.findViewById(R.id.img_reusername_clear));
        Host.click(name.findViewById(R.id.tv_reusername_save));
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        Host.type(name, R.id.et_reusername, "小明");
        Host.click(name.findViewById(R.id.tv_reusername_save));
        Host.follow(UserDataActivity.class);

        Host.click(profile.findViewById(R.id.ll_userdata_autograph));
        UserAutographActivity sign = Host.follow(UserAutographActivity.class);
        Host.type(sign, R.id.et_userautograph, "今天天气不错");
        Host.click(sign.findViewById(R.id.tv_autograph_save));
        Host.follow(UserDataActivity.class);

        Host.click(profile.findViewById(R.id.ll_userdata_sex));
        // The sex chooser is a popup window, read as the application's latest one.
        Host.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_sex_women));
        Host.waitFor("the new sex", () -> "女".contentEquals(((TextView) profile.findViewById(R.id.tv_userdata_sex)).getText()));

        Host.click(profile.findViewById(R.id.tv_loginout));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.follow(MainActivity.class);
        // A fresh login opens a new profile screen, so every value below is loaded from the cloud.
        UserDataActivity again = profile(Host.loginToRouter("13800000071", "pass1234"));
        assertEquals("小明", ((TextView) again.findViewById(R.id.tv_userdata_name)).getText().toString());
        assertEquals("今天天气不错", ((TextView) again.findViewById(R.id.tv_userdata_sign)).getText().toString());
        assertEquals("女", ((TextView) again.findViewById(R.id.tv_userdata_sex)).getText().toString());
        ImageView avatar = again.findViewById(R.id.img_userdata_usericon);
        // A GlideDrawable in the view means the avatar came through Glide rather than a local
        // resource.
        Host.waitFor("the avatar from the cloud", () -> avatar.getDrawable() instanceof GlideDrawable);
    }

    /**
     * Cancelling the confirmation must leave the profile on top; only the second, confirmed
     * attempt logs out.
     */
    @Test
    public void logOutAfterCancellingOnce() {
        UserDataActivity profile = profile(Host.home("13800000081"));
        Host.click(profile.findViewById(R.id.tv_loginout));
        Host.click(Host.inDialog(R.id.tv_yesno_esc));
        assertTrue(Phone.top() == profile);

        Host.click(profile.findViewById(R.id.tv_loginout));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.follow(MainActivity.class);
        // After confirming, the cached user state reports logged out.
        assertTrue(UserCache.isLoggedOut());
    }

    /**
     * Home, profile, then account safety, for a given account.
     */
    private static AccountSafeActivity accountSafety(String phone) {
        Host.click(profile(Host.home(phone)).findViewById(R.id.ll_account_safe));
        return Host.follow(AccountSafeActivity.class);
    }

    /**
     * A wrong old password is refused first; the same screen then changes the password with the
     * right one.
     */
    @Test
    public void changePasswordRefusesAWrongOldOneAndTheNewOneLogsIn() {
        Host.click(accountSafety("13800000091").findViewById(R.id.ll_accountsafe_changepwd));
        ChangePwdActivity change = Host.follow(ChangePwdActivity.class);
        Host.type(change, R.id.ed_old_pwd, "wrong123");
        Host.type(change, R.id.et_changepwd_1, "newpass9");
        Host.type(change, R.id.et_changepwd_2, "newpass9");
        Host.click(change.findViewById(R.id.btn_changepwd));
        // The refusal arrives as a toast, and the screen stays open for another try.
        Host.waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password is retyped; the new-password fields keep what was typed before.
        Host.type(change, R.id.ed_old_pwd, "pass1234");
        Host.click(change.findViewById(R.id.btn_changepwd));
        // Success returns to account safety with its toast.
        Host.follow(AccountSafeActivity.class);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        Phone.back();
        UserDataActivity profile = Host.follow(UserDataActivity.class);
        Host.click(profile.findViewById(R.id.tv_loginout));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        // Logging in with the new password must succeed.
        Host.loginToRouter("13800000091", "newpass9");
    }

    /**
     * A wrong password is refused first; the right one then deletes the account, and logging in
     * with it afterwards is refused.
     */
    @Test
    public void deleteAccountRefusesAWrongPasswordThenTheAccountCannotLogIn() {
        Host.click(accountSafety("13800000101").findViewById(R.id.ll_accountsafe_delete));
        AccountDeleteActivity delete = Host.follow(AccountDeleteActivity.class);
        Host.type(delete, R.id.et_ad_pwd, "wrong123");
        Host.click(delete.findViewById(R.id.btn_ad_confirm));
        Host.waitFor("the refusal", () -> "密码错误，账号注销失败".equals(ShadowToast.getTextOfLatestToast()));

        Host.type(delete, R.id.et_ad_pwd, "pass1234");
        Host.click(delete.findViewById(R.id.btn_ad_confirm));
        // Deletion ends on the landing screen with a success toast.
        MainActivity landing = Host.follow(MainActivity.class);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());

        // Logs in from the landing screen by hand, since the account no longer exists to be set
        // up.
        Host.click(landing.findViewById(R.id.btn_main_login));
        LoginActivity login = Host.follow(LoginActivity.class);
        Host.type(login, R.id.et_regi1_phone, "13800000101");
        Host.type(login, R.id.et_login_pwd, "pass1234");
        Host.click(login.findViewById(R.id.btn_login));
        Host.waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signingInOnAnotherPhoneLogsThisOneOut() {
        UserDataActivity profile = profile(Host.home("13800000151"));
        // Marks the account as signed in on another phone, so this phone's next request is
        // refused.
        cloud.signInElsewhere("13800000151");
        // The profile's own request is the first one refused: its message is not shown over the toast.
        Host.click(profile.findViewById(R.id.ll_userdata_sex));
        Host.click(Disk.inPopup(R.id.tv_sex_women));
        // The forced logout ends on the landing screen and clears the user cache.
        Host.waitFor("the landing screen", () -> Phone.screen(MainActivity.class) != null);
        assertTrue(UserCache.isLoggedOut());
        assertEquals("该账号已在其他手机登录", ShadowToast.getTextOfLatestToast());
    }
}
