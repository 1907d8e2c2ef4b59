/*
 * Shows and edits the signed-in user's profile. onCreate configures the picker for single,
 * circular-cropped selection, builds the dialogs and popup, wires one click listener and then asks
 * the server for name, sex, signature and avatar. Name and signature are edited in child screens
 * that return through onActivityResult under request codes 998 and 999. An avatar from the picker
 * (request 100) or from the camera callback is downsampled, recompressed into one fixed icon.jpg
 * and uploaded. A sex chosen in the popup goes straight to the server, and logout clears several
 * caches before returning to the main screen.
 */
package com.eldetec.android.h3cmagic.controller.user.photp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.AccountSafeActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.dialog.ImageDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.popup.SexPopup;
import com.eldetec.android.h3cmagic.utils.BitmapUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.UserIconLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 功能描述: 用户信息界面
 */
public class UserDataActivity extends BaseActivity {
    @FindViewById(id = R.id.ll_userdata_usericon)
    private LinearLayout iconLayou;//用户头像

    @FindViewById(id = R.id.img_userdata_usericon)
    private ImageView userIconImg;//用户头像
    @FindViewById(id = R.id.tv_userdata_userid)
    private TextView userIdTv;//用户帐号
    @FindViewById(id = R.id.ll_userdata_name)
    private LinearLayout nameLayou;//用户名称
    @FindViewById(id = R.id.tv_userdata_name)
    private TextView nameTv;
    @FindViewById(id = R.id.ll_userdata_autograph)
    private LinearLayout autographLayou;//个性签名
    @FindViewById(id = R.id.ll_userdata_sex)
    private LinearLayout sexLayou;//用户性别
    @FindViewById(id = R.id.tv_userdata_sex)
    private TextView sexTv;//性别

    @FindViewById(id = R.id.tv_userdata_sign)
    private TextView signTv;//个性签名
    @FindViewById(id = R.id.ll_account_safe)
    private LinearLayout accountSafe;//修改账户密码

    @FindViewById(id = R.id.tv_loginout)
    private TextView loginoutTv;

    /**
     * Shared by getInfo and uploadIcon; each of those paths dismisses it whichever way the request
     * ends.
     */
    private WaitDialog waitDialog;
    private SexPopup sexPopup;

    /**
     * Latest profile values, filled by getInfo, by returned edit results and by uploads; name and
     * sign are passed as extras so the edit screens open prefilled.
     */
    private String name;
    private String sex;
    private String sign;
    private String img;
    private ImageDialog imageDialog;

    private YesOrNoDialog dialog;


    /**
     * Starts the screen with no extras; everything shown is loaded from caches and the server.
     */
    public static void acitonStart(Context context) {
        Intent intent = new Intent(context, UserDataActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_userdata);

        //图片选择器配置
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new UserIconLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状

        // Half of 72 dp converted to pixels; at a density of 3.0 this gives 108 px, so the crop
        // focus box is 216 px square while the saved output stays 800 by 800.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72 * 0.5f, getResources().getDisplayMetrics());
        imagePicker.setOutPutX(800);                        //保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);                        //保存文件的高度。单位像素
        imagePicker.setFocusWidth(radius * 2);                    //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(radius * 2);                   //裁剪框的高度。单位像素（圆形自动取宽高最小值）

        waitDialog = new WaitDialog(mActivity);
        sexPopup = new SexPopup(mActivity);

        // The popup's choice arrives here and is sent to the server by setUserSex.
        sexPopup.setSexListener(new SexPopup.SetSexListener() {
            @Override
            public void getSex(String sex) {
                setUserSex(sex);
            }
        });

        // Confirmation shown by the logout text; only a positive answer does anything.
        dialog = new YesOrNoDialog(mActivity, "确定退出？");
        dialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                // The push token is read from the cached user before UserCache.clean runs below,
                // and an empty token skips the unbind request.
                if (flag) {
                    //说明要退出
                    //推出后 删除用户的 消息推送token
                    String deviceToken = UserCache.getUser().getGeTuiClientId();
                    if (!TextUtils.isEmpty(deviceToken))
                        deleteTokenBind(deviceToken);

                    // Resets these stored flags and removes the stored history key, then clears
                    // user and device caches so the next session starts without them.
                    BooleanCache.put("key_is_setting_activity", false);
                    StringCache.remove("gwSnHistory");
                    BooleanCache.put("is_show_hbgd", false);
                    UserCache.clean();
                    DeviceUtil.setRemote();
                    boolean state = DeviceCache.clean();
                    PrintUtil.log("清除设备  " + state);

                    // Closes this screen first, then opens the main screen with a true flag.
                    finish();
                    MainActivity.actionStart(mActivity, true);

                }
            }
        });


        // initView must run first: it binds listeners and seeds name and sign from the layout, and
        // getInfo later overwrites them when the server answers.
        initView();
        getInfo();

    }

    /**
     * The callback ignores the result, so logout continues whether or not the unbind succeeds.
     */
    private void deleteTokenBind(String deviceToken) {
        UserBo.deleteTokenBind(deviceToken, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {

            }
        });
    }

    private void getInfo() {
        waitDialog.show();
        UserBo.queryUserInfo(new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                // On success the map keys name, sex, sign and img fill the fields; sex "male"
                // shows 男, "fmale" shows 女, and any other value is shown unchanged.
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMap();

                    name = map.get("name");
                    sex = map.get("sex");
                    sign = map.get("sign");
                    img = map.get("img");
                    nameTv.setText(name);
                    if ("male".equals(sex)) {
                        sexTv.setText("男");
                    }else if ("fmale".equals(sex)) {
                        sexTv.setText("女");
                    }else {
                        sexTv.setText(sex);
                    }

                    signTv.setText(sign);
                    // An empty img leaves the current icon in place.
                    if (!TextUtils.isEmpty(img))
                        IMGLoad.getInstance().displayImage(userIconImg, img);
                    waitDialog.dismiss();
                } else {
                    // On failure the views keep their previous text and only the error is printed.
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }


    /**
     * One listener serves every clickable row and dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // The picker returns with ImagePicker.RESULT_CODE_ITEMS rather than RESULT_OK,
                // which onActivityResult handles in its second branch.
                case R.id.ll_userdata_usericon:
                    Intent intentImage = new Intent(mActivity, ImageGridActivity.class);
                    startActivityForResult(intentImage, 100);
                    break;

                // Tapping either the name row or the name text opens the rename screen.
                case R.id.ll_userdata_name:
                case R.id.tv_userdata_name:
                    Intent intent = new Intent(mActivity, ReUserNameActivity.class);
                    intent.putExtra("name", name);
                    startActivityForResult(intent, 998);
                    break;
                case R.id.ll_userdata_sex:
                    // Anchored to the bottom of the root layout; nothing is sent until a choice
                    // comes back through getSex.
                    sexPopup.showAtLocation((View) findViewById(R.id.main_userdata), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.ll_userdata_autograph:
                    //设置签名
                    Intent intent2 = new Intent(mActivity, UserAutographActivity.class);
                    intent2.putExtra("sign", sign);
                    startActivityForResult(intent2, 999);
                    break;
                case R.id.ll_account_safe:
                    AccountSafeActivity.actionStart(mActivity);
                    break;
                case R.id.tv_loginout:
                    dialog.show();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Sends only the sex, with empty strings for the other two values; the label changes only
     * after the server reports success, "male" giving 男 and any other value 女.
     */
    protected void setUserSex(final String sex) {
        UserBo.updateUserInfo(sex, "", "", new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    if (sex.equals("male")) {
                        sexTv.setText("男");
                    } else {
                        sexTv.setText("女");
                    }
                    PrintUtil.ToastMakeText("修改性别成功");
                } else {
                    result.printError();
                }
            }
        });
    }

    private void initView() {
        userIdTv.setText(StringCache.get("last_user_Id") + "");
        // Until getInfo replies, name and sign hold whatever text the layout starts with.
        name = nameTv.getText().toString().trim();
        sign = signTv.getText().toString().trim();

        nameLayou.setOnClickListener(listener);
        sexLayou.setOnClickListener(listener);
        autographLayou.setOnClickListener(listener);
        accountSafe.setOnClickListener(listener);
        nameTv.setOnClickListener(listener);
        iconLayou.setOnClickListener(listener);

        loginoutTv.setOnClickListener(listener);
        nameTv.setOnClickListener(listener);


        // Square crop dialog whose saved path is handled by saveImgPathCallBack; only the CAMERA
        // type is acted on there.
        imageDialog = new ImageDialog(mActivity);
        imageDialog.setAspect(1, 1);

        imageDialog.setSaveImgPathCallBack(saveImgPathCallBack);

    }

    private ImageDialog.SaveImgPathCallBack saveImgPathCallBack = new ImageDialog.SaveImgPathCallBack() {

        @Override
        public void getImagePath(int type, String saveImgPath) {
            switch (type) {
                case CAMERA:
                    String iconPath = saveImgPath.replace("file://", "");

                    // Decodes a sample around 100 by 100 and recompresses it into icon.jpg; the
                    // picker branch writes the same fixed file, so each new avatar overwrites the
                    // last one.
                    Bitmap bmp = BitmapUtil.decodeSampledBitmapFromResource(iconPath, 100, 100);
                    BitmapUtil.compressImageByQuality(bmp, FileUtil.getDownloadAbsPath("icon.jpg"));

                    String path = FileUtil.getDownloadAbsPath("icon.jpg");

                    uploadIcon(path);

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Type values passed to getImagePath; PHOTO falls to the default branch and does nothing
     * there.
     */
    public static final int PHOTO = 0x0000;//相册选取标记
    public static final int CAMERA = 0x0001;//拍照选取标记


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // RESULT_OK comes from the edit screens: 998 returns the "name" extra and 999 the "sign"
        // extra, and other request codes are ignored.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 998:
                    //返回新的用户名
                    name = data.getStringExtra("name");
                    nameTv.setText(name);
                    break;

                case 999:
                    //返回新的签名
                    sign = data.getStringExtra("sign");
                    signTv.setText(sign);
                    break;

            }

        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Because multi mode is off only the first item is used; a missing intent, another
            // request code, an empty list or a blank path each end in the same "没有数据" toast.
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null && !images.isEmpty()) {
                    ImageItem imageItem = images.get(0);
                    if (!TextUtils.isEmpty(imageItem.path)) {
                        // Same downsample, recompress and upload steps as the camera branch, so
                        // both sources upload an identical file shape.
                        Bitmap bmp = BitmapUtil.decodeSampledBitmapFromResource(imageItem.path, 100, 100);
                        BitmapUtil.compressImageByQuality(bmp, FileUtil.getDownloadAbsPath("icon.jpg"));

                        String path = FileUtil.getDownloadAbsPath("icon.jpg");

                        uploadIcon(path);

                    } else {
                        Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Set in onCreate before any picker screen can be opened.
     */
    private ImagePicker imagePicker;
    /**
     * 上传图片
     *
     * @param filePath 图片路径
     */
    private void uploadIcon(String filePath) {
        // The dialog is closed in onSucceed after either outcome and in onFailed; onStart and
        // onFinish do nothing.
        waitDialog.show();
        File file = new File(filePath);
        UserBo.uploadAvatar(file, new OnResponseListener<String>() {

            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // The raw response body is parsed into a Result; on success its "img" value
                // becomes the new avatar address and replaces the field and the image view.
                Result result = JSONUtil.getObj(response.get(), Result.class);
                if (result.isSuccess()) {
                    img = result.getMap().get("img");
                    PrintUtil.log(img);

                    if (!TextUtils.isEmpty(img))
                        IMGLoad.getInstance().displayImage(userIconImg, img);

                    PrintUtil.ToastMakeText("头像设置成功");
                } else {
                    result.printError();
                }
                // Dismissed after both branches, so a server-side error also closes the wait
                // dialog.
                waitDialog.dismiss();
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // Network failures only close the dialog, leaving the old avatar and img value
                // unchanged.
                waitDialog.dismiss();
            }

            @Override
            public void onFinish(int what) {
            }

        });
    }

}
