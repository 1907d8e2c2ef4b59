/*
 * Shows a bottom sheet that lets the user pick an image from the gallery or take a photo, then
 * passes the resulting file path to a registered callback together with the type given to
 * show(int). Each choice starts an external activity through the hosting activity under its own
 * request code. The host must forward its activity results to onActivityToDialogResult for the
 * flow to continue. A gallery pick is reported at once. A camera shot goes through a crop step
 * first: the camera writes to saveImgPath, and the crop reads that file and writes a new file
 * whose path replaces saveImgPath and is reported when the crop returns.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;

import java.util.Date;

public class ImageDialog extends GeekDialog {

    private View cancelBtn, photoAlbum, takePicture;

    /**
     * Request codes that onActivityToDialogResult switches on to tell which launched activity has
     * returned.
     */
    private static final int CUT_PICTURE = 79;
    private static final int PHOTO_ALBUM = 99;
    private static final int TAKE_PICTURE = 89;
    //图片保存地址
    private String saveImgPath = "";

    /**
     * Crop ratio, set through setAspect; cropImg adds the ratio extras only when both values are
     * above zero, so the default of -1 leaves the crop free.
     */
    private int aspectX = -1;

    private int aspectY = -1;

    /**
     * Caller-supplied tag set by show(int) and passed back unchanged to the callback, so one
     * callback can serve several uses of the dialog.
     */
    private int type;

    public ImageDialog(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    protected void onCreate() {
        setContentView(R.layout.dialog_image, -1, -2);
        setAnimations(R.style.DialogAnimBottom);
        setGravity(Gravity.BOTTOM);

        cancelBtn = findViewById(R.id.cancel);
        photoAlbum = findViewById(R.id.photo_album);
        takePicture = findViewById(R.id.take_picture);


        cancelBtn.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        photoAlbum.setOnClickListener(new View.OnClickListener() {//相册
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                mActivity.startActivityForResult(intent, PHOTO_ALBUM);
            }

        });


        takePicture.setOnClickListener(new View.OnClickListener() {// 拍照
            @Override
            public void onClick(View v) {
                //这里设置了存储路径
                String title = "IMG_" + TimeUtil.parseString("yyyyMMddHHmmss", new Date());
                // The file name is "IMG_" plus the time down to the second, so two shots taken in
                // the same second get the same name. The path is kept in the field so the
                // TAKE_PICTURE result can find the photo.
                saveImgPath = "file://" + FileUtil.path("/photo/") + title + ".png";

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(saveImgPath));
                intent.putExtra("return-data", false);
                mActivity.startActivityForResult(intent, TAKE_PICTURE);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityToDialogResult(int requestCode, int resultCode, Intent data) {
        String imgPath;
        // Cancelled or failed results are ignored, which leaves the dialog open and saveImgPath
        // unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case PHOTO_ALBUM:// 相册
                //将图片通过URI转到String
                imgPath = FileUtil.getRealPathFromUri(mActivity, data);
                // Without a callback, the resolved gallery path is dropped and the dialog stays
                // open.
                if (saveImgPathCallBack != null) {
                    saveImgPathCallBack.getImagePath(type, imgPath);
                    dismiss();
                }
                break;

            case TAKE_PICTURE:
                // Reads the camera output path stored when the camera was launched, and hands that
                // file to the crop step instead of reporting it.
                Uri cutPath = Uri.parse(saveImgPath);
                cropImg(cutPath);// 剪裁图片
                break;

            case CUT_PICTURE:
                if (saveImgPathCallBack != null) {
                    saveImgPathCallBack.getImagePath(type, saveImgPath);
                    dismiss();
                }
                break;
        }
    }

    /**
     * 剪裁图片
     */
    private void cropImg(Uri imgUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("crop", "true");
        //控制剪裁比例
        if (aspectX > 0 && aspectY > 0) {
            //X方向上的比例
            intent.putExtra("aspectX", aspectX);
            //Y方向上的比例
            intent.putExtra("aspectY", aspectY);
        }
        String title = "IMG_" + TimeUtil.parseString("yyyyMMddHHmmss", new Date());
        // Overwrites saveImgPath with a new timestamped file, so the CUT_PICTURE branch reports
        // the cropped output rather than the original photo.
        saveImgPath = "file://" + FileUtil.path("/photo/") + title + ".png";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(saveImgPath));
        intent.putExtra("return-data", false);
        mActivity.startActivityForResult(intent, CUT_PICTURE);
    }

    //控制剪裁比例
    public void setAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    /**
     * Stores the tag before showing, so every path later reported by this showing carries it.
     */
    public void show(int type) {
        this.type = type;
        super.show();
    }

    private SaveImgPathCallBack saveImgPathCallBack;

    public void setSaveImgPathCallBack(SaveImgPathCallBack saveImgPathCallBack) {
        this.saveImgPathCallBack = saveImgPathCallBack;
    }

    public interface SaveImgPathCallBack {
        void getImagePath(int type, String imgPath);
    }
}
