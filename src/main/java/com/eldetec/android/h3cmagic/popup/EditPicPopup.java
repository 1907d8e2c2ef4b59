/*
 * Small popup placed over a tapped album image, with two actions: pick a replacement photo or
 * rotate the current one. Before a click, callers must set the position with setSelectPosition and
 * the request code and AlbumImgInfo with setRequestCode, because the click handler reads all
 * three. Picking hands the position and request code to SelectPhotoModeDialog. Rotating takes the
 * ImageView's bitmap, rotates it, writes it as a JPEG into the album cache, shows it and points
 * the AlbumImgInfo at the new file.
 */
package com.eldetec.android.h3cmagic.popup;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.h3cmagic.dialog.SelectPhotoModeDialog;
import com.eldetec.android.h3cmagic.entity.AlbumImgInfo;
import com.eldetec.android.h3cmagic.utils.BitmapUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;

/**
 * 选择图片，旋转图片
 */
public class EditPicPopup extends GeekPopupWindow {
    // 选择 旋转 布局
    private View selectPic;
    private View rotatePic;
    /**
     * Two-int buffer for the anchor's screen x and y, reused and refilled on each show.
     */
    private int[] location;

    private Matrix matrix = new Matrix();
    /**
     * 选中图片的位置
     */
    private int selectPosition;

    private int requestCode;
    /**
     * The view passed to show; rotate works on whatever bitmap this view holds at click time.
     */
    private ImageView gestureImageView;

    private SelectPhotoModeDialog selectPhotoModeDialog;

    private AlbumImgInfo albumImgInfo;

    public EditPicPopup(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.popup_edit_pic);

        selectPhotoModeDialog = new SelectPhotoModeDialog(mActivity);

        selectPic = findViewById(R.id.select_pic);
        rotatePic = findViewById(R.id.rotate_pic);

        selectPic.setOnClickListener(onClickListener);
        rotatePic.setOnClickListener(onClickListener);

        location = new int[2];
    }

    public void show(View v) {
        // Casts the anchor, so show must receive an ImageView or it throws a ClassCastException.
        gestureImageView = (ImageView) v;
        // The offsets centre the popup on the image: half of the 146 by 53 size converted by toPx
        // is subtracted from the view's centre. For example, a view at x 100 that is 400 px wide,
        // with toPx(146) giving 292, yields x = 100 + 200 - 146 = 154.
        v.getLocationOnScreen(location);
        /**
         * 设置弹出框位置
         *  public void showAtLocation (View parent, int gravity,int x,int y):在指定位置显示popuwindow
         参数说明：
         View parent：一个View来获取Windowtoken
         int gravity：popuwindow显示的位置 ，如RIGHT，表示在parent的右边显示
         x,y：表示在x轴和y方向的偏移量
         *
         */
        showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - Window.toPx(146) / 2, location[1] + v.getHeight() / 2 - Window.toPx(53) / 2);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_pic:
                    // Passes the position and request code to the dialog before showing it.
                    selectPhotoModeDialog.setSelectPosition(selectPosition);
                    selectPhotoModeDialog.setRequestCode(requestCode);
                    selectPhotoModeDialog.show();
                    break;
                case R.id.rotate_pic:
                    // 旋转当前显示的图片并保存到相册缓存目录
                    Bitmap bitmap = BitmapUtil.getImageViewBitmap(gestureImageView);
                    Bitmap roateBitmap = BitmapUtil.rotateBitmap(bitmap);
                    String fileName;
                    // Request code 26 names the file cover_roate.jpg; any other code names it by
                    // position, so position 3 gives 3_roate.jpg and each slot keeps one fixed file
                    // name.
                    if (requestCode == 26) {
                        fileName = "cover_roate.jpg";
                    } else {
                        fileName = String.valueOf(selectPosition) + "_roate.jpg";
                    }
                    BitmapUtil.saveMyBitmap(roateBitmap, FileUtil.ALBUM_CACHE, fileName, 100);
                    gestureImageView.setImageBitmap(roateBitmap);

                    // Builds the path by plain concatenation of the cache dir and file name, the
                    // same two values given to saveMyBitmap, then sets the roate flag and clears
                    // the route flag.
                    albumImgInfo.setPath(FileUtil.ALBUM_CACHE + fileName);
                    albumImgInfo.setRoate(true);
                    albumImgInfo.setRoute(false);
                    break;
                default:
                    break;
            }
        }
    };

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Also supplies the AlbumImgInfo that rotate updates, so it must be called before a rotate
     * click.
     */
    public void setRequestCode(int requestCode, AlbumImgInfo albumImgInfo) {
        this.requestCode = requestCode;
        this.albumImgInfo = albumImgInfo;
    }
}
