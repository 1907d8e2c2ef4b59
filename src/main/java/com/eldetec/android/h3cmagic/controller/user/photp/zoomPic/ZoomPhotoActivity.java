/*
 * Full-screen photo pager that shows a list of photos one per page, lets the user select them in
 * numbered order or load a page at full size, and hands the selection or deleted items back to the
 * caller. The photo list and the current selection travel in and out through the
 * PhoneImageIntentData singleton rather than through the Intent; actionStart fills it, onCreate
 * reads it, and setResult writes the selection back. The pager adapter, page listener and
 * image-load callback share choosePosition, definition and imageViews, keyed by page index. The
 * bottom bar's callback can end the activity early with a deletion result.
 */
package com.eldetec.android.h3cmagic.controller.user.photp.zoomPic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.botoomLayout.BottomLayout;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.PhoneMediaInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.ZoomPhotoHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayOption;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.IMGHelper.ImgLoadCallBack;
import com.eldetec.android.h3cmagic.utils.NoDoubleClickUtils;
import com.eldetec.android.h3cmagic.utils.PhoneImageIntentData;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomPhotoActivity extends BaseActivity {

    /**
     * Result extra that always carries hasAddTag.
     */
    public static final String REQUEST_ADD = "request_add";

    /**
     * Result extra set from ctrol, or forced true whenever deleted items are returned.
     */
    public static final String REQUEST_CTRL = "request_ctrl";

    public static final String REQUEST_PHOTO_DEL = "request_photo_del";

    public static final String REQUEST_PHOTO_DEL_DATA = "request_photo_del_data";

    public static final String REQUEST_KEY = "request_key";
    /**
     * Request code passed to startActivityForResult by actionStart, so callers can match the
     * result in onActivityResult.
     */
    public static final int REQUEST_CODE = 0x9;

    /**
     * Selected photos in selection order: the item whose check count is n sits at index n - 1,
     * which count() relies on when it removes or appends.
     */
    private List<ZoomPhotoHelper> checkDataList;
    private boolean isChoose;

    /**
     * Starting page, the index of singleFile in dataList once title entries are removed; it stays
     * 0 when no signature matches.
     */
    private int itemId;

    public static final int TYPE_LOCAL = 0x1; // 来自本地
    public static final int TYPE_DEVICE = 0x2; //来自相机
    public static final int TYPE_STORAGE = 0x3; //来自存储

    @FindViewById(id = R.id.layout_main)
    private RelativeLayout layoutMain;
    @FindViewById(id = R.id.back)
    private View back;  //返回按钮
    @FindViewById(id = R.id.tv_title)
    private TextView titleTv;  //标题
    @FindViewById(id = R.id.progress_bar)
    private ProgressBar mProgressBar;  //进度
    @FindViewById(id = R.id.view_pager)
    private ViewPager mViewPager;
    @FindViewById(id = R.id.bottom_layout)
    private BottomLayout<ZoomPhotoHelper> bottomLayout;  //底部控制条 相机来的图片用
    @FindViewById(id = R.id.tv_max)
    private TextView maxTv;  //查看原图 或者 大图 相册和存储用
    @FindViewById(id = R.id.local_layout)    //应该可以隐藏 相册和存储用
    private View localLayout;
    @FindViewById(id = R.id.tv_number)  //相册页面 选中数量
    private TextView localNumberTv;
    @FindViewById(id = R.id.tv_commit)  //相册页面提交按钮
    private TextView localCommitTv;
    @FindViewById(id = R.id.tempImage)
    private ImageView tempImage;
    @FindViewById(id = R.id.layout_check)
    private View checkLayout;  //点击的选择按钮
    @FindViewById(id = top.zibin.luban.R.id.checkbox)
    private CheckBox checkbox;  //选择按钮
    @FindViewById(id = R.id.layout_title)
    private View titleLayout;  //上部标题布局

    private List<ZoomPhotoHelper> dataList = new ArrayList<>();
    /**
     * Items removed through the bottom bar; when it is not empty, setResult returns it instead of
     * the selection.
     */
    private List<ZoomPhotoHelper> delTagList = new ArrayList<>();
    private ZoomPhotoHelper singleFile;
    private int type;
    private String title;

    /**
     * True while the white background and the title and control bars are shown; each photo tap
     * flips it.
     */
    private boolean edit = true;
    /**
     * Set by bottom-bar actions that succeed with a type other than 1, 2 or 4; it is returned
     * under REQUEST_CTRL.
     */
    private boolean ctrol = false;
    private boolean hasAddTag = false;
    private DeviceTag deviceTag;

    /**
     * Index of the page on screen, updated by onPageSelected and read by browseMax, count() and
     * the bottom bar.
     */
    private int choosePosition;

    /**
     * Page indexes whose photo has finished loading through browseMax; instantiateItem reloads
     * those pages with the same 0 argument, and onPageSelected keeps the view-original button
     * hidden for them.
     */
    private SparseBooleanArray definition = new SparseBooleanArray();
    /**
     * PhotoViews of the pages that currently exist, filled in instantiateItem and cleared in
     * destroyItem, so a page the pager has dropped has no entry.
     */
    private SparseArray<PhotoView> imageViews = new SparseArray<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the window flag hides the status bar; older KitKat devices use the
        // immersive flags in onWindowFocusChanged instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_zoom_pic);
        deviceTag = (DeviceTag) getIntent().getSerializableExtra("deviceTag");
        // The selection comes from the singleton filled by actionStart; a null list is replaced by
        // an empty one so later code can add to it.
        checkDataList = PhoneImageIntentData.getInstance().getCheckData();

        if (checkDataList == null) {
            checkDataList = new ArrayList<>();
        }

        isChoose = getIntent().getBooleanExtra("isChoose", false);
        dataList.addAll(PhoneImageIntentData.getInstance().getData());
        singleFile = (ZoomPhotoHelper) getIntent().getSerializableExtra("singleFile");
        type = getIntent().getIntExtra("type", TYPE_DEVICE);
        title = getIntent().getStringExtra("TITLE");
        // initView must run before setView: it strips title entries and sets the adapter and start
        // page that the layout state depends on.
        initView();
        setView();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only below Lollipop, and only on KitKat or newer while the window has focus, because the
        // system can drop these visibility flags when focus is lost.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; setResult() both sets the result and finishes, so leaving with Back
        // always reports the selection or deletions.
        setResult();
    }

    private void initView() {
        //去掉标题项
        if(dataList==null||dataList.isEmpty()){
            return;
        }
        // DevicePhotoInfo title rows are removed first so that page indexes, itemId and the check
        // counts all refer to photos only.
        Iterator<ZoomPhotoHelper> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            ZoomPhotoHelper fileInfo = iterator.next();
            if (fileInfo instanceof DevicePhotoInfo) {
                DevicePhotoInfo imageInfo = (DevicePhotoInfo) fileInfo;
                if (imageInfo.isTitle()) {
                    iterator.remove();
                }
            }
        }

        for (int i = 0; i < dataList.size(); i++) {
            ZoomPhotoHelper fileInfo = dataList.get(i);
            // Matches by signature rather than by reference, because singleFile comes from a
            // serialized extra and is not the same object as the list entry.
            if (singleFile != null && singleFile.getSignature().equals(fileInfo.getSignature())) {
                itemId = i;
                break;
            }
        }

        //本地类型
        if (type == TYPE_LOCAL && checkDataList != null && !checkDataList.isEmpty()) {
            localNumberTv.setText(Html.fromHtml(String.format(mActivity.getString(R.string.choose_photo_local), checkDataList.size())));
        }

        bottomLayout.setBottomClickListener(mBottomClickListener);
        bottomLayout.setmActivity(this);

        maxTv.setOnClickListener(clickListener);
        checkLayout.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        localCommitTv.setOnClickListener(clickListener);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mChangeListener);

        mViewPager.setCurrentItem(itemId);
    }

    /**
     * Load callback for browseMax; it keeps the photo it loaded so it can find that photo's page
     * when the load ends.
     */
    private class MyImgLoadCallBack implements ImgLoadCallBack {

        PhotoView photoView;
        ZoomPhotoHelper imgInfo;

        private MyImgLoadCallBack(PhotoView photoView, ZoomPhotoHelper imgInfo) {
            this.photoView = photoView;
            this.imgInfo = imgInfo;
        }

        @Override
        public void getImgLoadCallBack(Boolean isSuccess) {
            // The button is re-enabled and the spinner hidden whether the load succeeded or
            // failed.
            maxTv.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            if (isSuccess) {
                // Marks the page whose photo was loaded as shown at full size, so the
                // view-original button stays hidden on return.
                int position = dataList.indexOf(imgInfo);
                if (position >= 0) {
                    definition.put(position, true);
                }
            }
        }
    }

    //根据类型的改变布局
    private void setView() {
        layoutMain.setBackgroundColor(Color.WHITE);
        titleLayout.setVisibility(View.VISIBLE);
        checkLayout.setVisibility(isChoose ? View.VISIBLE : View.GONE);

        // The size check keeps get() in range when the list is empty or shorter than
        // choosePosition.
        if (dataList != null && dataList.size() > choosePosition) {
            checkbox.setChecked(dataList.get(choosePosition).getCheckCount() > 0);
            checkbox.setText(dataList.get(choosePosition).getCheckCount() > 0 ? String.valueOf(dataList.get(choosePosition).getCheckCount()) : "");
        }

        // Device photos use the bottom control bar; local and storage photos use the selection
        // bar, and only storage and device show the view-original button with the file size.
        if (type == TYPE_LOCAL) {
            //本地页面隐藏查看原图  隐藏控制条显示相册布局 刷新数量
            maxTv.setVisibility(View.GONE);
            localLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            if (checkDataList != null) {
                localNumberTv.setText(checkDataList.isEmpty() ? "" : Html.fromHtml(String.format(mActivity.getString(R.string.choose_photo_local), checkDataList.size())));
            }
        } else if (type == TYPE_DEVICE) {
            //相机页面显示查看原图 隐藏相册布局 展示控制条
            maxTv.setVisibility(View.VISIBLE);
            // A null singleFile shows a size of 0.
            maxTv.setText("查看原图 (" + FileUtil.getFileSize(singleFile != null ? singleFile.getFileSize() : 0) + ")");
            bottomLayout.setVisibility(View.VISIBLE);
            localLayout.setVisibility(View.GONE);
        } else if (type == TYPE_STORAGE) {
            //存储页面显示原图按钮  显示相册布局 刷新数量
            maxTv.setVisibility(View.VISIBLE);
            maxTv.setText("查看原图 (" + FileUtil.getFileSize(singleFile != null ? singleFile.getFileSize() : 0) + ")");
            localLayout.setVisibility(isChoose ? View.VISIBLE : View.GONE);
            bottomLayout.setVisibility(View.GONE);
            if (checkDataList != null) {
                localNumberTv.setText(checkDataList.isEmpty() ? "" : Html.fromHtml(String.format(mActivity.getString(R.string.choose_photo_local), checkDataList.size())));
            }
        }

        //标题
        titleTv.setText(isChoose ? "已选 " + checkDataList.size() + " 张" : (singleFile == null ? "选择图片" : singleFile.getTime()));
    }


    //图片黑白两种状态 默认白图显示所有布局 黑图隐藏布局
    private void setBg() {
        // edit true restores the same chrome as setView for the current type; edit false shows the
        // photo alone on black.
        if (edit) {
            layoutMain.setBackgroundColor(Color.WHITE);
            titleLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(isChoose ? View.VISIBLE : View.GONE);
            if (dataList != null && dataList.size() > choosePosition) {
                checkbox.setChecked(dataList.get(choosePosition).getCheckCount() > 0);
                checkbox.setText(dataList.get(choosePosition).getCheckCount() > 0 ? String.valueOf(dataList.get(choosePosition).getCheckCount()) : "");
            }

            // Every type other than device, local included, shows the selection bar only when
            // choosing.
            if (type != TYPE_DEVICE) {
                localLayout.setVisibility(isChoose ? View.VISIBLE : View.GONE);
                bottomLayout.setVisibility(View.GONE);
                if (checkDataList != null) {
                    localNumberTv.setText(checkDataList.isEmpty() ? "" : Html.fromHtml(String.format(mActivity.getString(R.string.choose_photo_local), checkDataList.size())));
                }
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                localLayout.setVisibility(View.GONE);
            }
        } else {
            layoutMain.setBackgroundColor(Color.BLACK);
            titleLayout.setVisibility(View.GONE);
            localLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }


    //点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Back and commit both end the screen through setResult().
                case R.id.back:
                case R.id.tv_commit:
                    setResult();
                    break;
                case R.id.tv_max:
                    browseMax();
                    break;
                case R.id.layout_check:
                    count();
                    break;
            }
        }
    };

    private void browseMax() {
        // The button is hidden for the current page; onPageSelected shows it again on other pages
        // unless their index is in definition.
        maxTv.setVisibility(View.GONE);
        final PhotoView photoView = imageViews.get(choosePosition);
        final ZoomPhotoHelper imgInfo = dataList.get(choosePosition);
        // Disabled until the load ends, so repeated taps cannot start more loads.
        maxTv.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);

        // The page may have no view when the pager has dropped it; the drawable is then null.
        Drawable drawable = (photoView == null) ? null : photoView.getDrawable();

        //加载原图，加载期间保留当前图片
        IMGLoad.getInstance().displayImage(photoView, imgInfo, 0,
                new DisplayOption.Builder()
                        .setLoadingDrawable(drawable)
                        .setLoadErrorDrawable(drawable).create(),

                new MyImgLoadCallBack(photoView, imgInfo));
    }


    private void count() {
        if (checkDataList != null && isChoose && dataList != null) {
            ZoomPhotoHelper checkCount = dataList.get(choosePosition);
            // Deselecting: the item's count n gives its list index n - 1, and every later count
            // moves down by one. Example: A=1, B=2, C=3; deselecting B removes index 1, C becomes
            // 2, and B is set to -1.
            if (checkCount.getCheckCount() > 0) {
                checkDataList.remove(checkCount.getCheckCount() - 1);
                for (ZoomPhotoHelper countHelper : dataList) {
                    if (countHelper.getCheckCount() > checkCount.getCheckCount())
                        countHelper.setCheckCount(countHelper.getCheckCount() - 1);
                }
                checkCount.setCheckCount(-1);
                checkbox.setChecked(false);
                checkbox.setText("");
            } else {
                if (!TextUtils.isEmpty(title)) {
                    // With title "change" or "cover" only one photo may be selected.
                    if (("change".equals(title) || "cover".equals(title)) && checkDataList.size() > 0) {
                        PrintUtil.toastMakeText("最多选择一张图片");
                        return;
                    } else if ("choose".equals(title) && (getIntent().getIntExtra("COUNT", 0) + checkDataList.size()) > 49) {
                        PrintUtil.toastMakeText("影集照片不能超过50张");
                        return;
                    }
                }

                //本地才有 检查本地是否存在
                if (checkCount instanceof PhoneMediaInfo) {
                    PhoneMediaInfo imageInfo = (PhoneMediaInfo) checkCount;
                    File file = new File(imageInfo.getLoadUrl());
                    if (!file.exists()) {
                        PrintUtil.ToastMakeText("本地图片已不存在");
                        PrintUtil.log("本地图片已不存在");
                        return;
                    }
                }

                checkDataList.add(checkCount);

                // The new count equals the list size, so the item's count matches its 1-based
                // position at the end of checkDataList.
                checkCount.setCheckCount(checkDataList.size());

                checkbox.setText(String.valueOf(checkCount.getCheckCount()));
                checkbox.setChecked(true);
            }
            localNumberTv.setText(checkDataList.isEmpty() ? "" : Html.fromHtml(String.format(mActivity.getString(R.string.choose_photo_local), checkDataList.size())));
            titleTv.setText(isChoose ? "已选 " + checkDataList.size() + " 张" : singleFile == null ? "选择图片" : dataList.get(choosePosition).getTime());
        }
    }

    private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            choosePosition = position;
            // singleFile tracks the page on screen, so the title and later size labels use this
            // photo.
            singleFile = dataList.get(choosePosition);
            if (dataList != null && isChoose) {
                ZoomPhotoHelper baseFileInfo = dataList.get(position);
                checkbox.setChecked(baseFileInfo.getCheckCount() > 0);
                checkbox.setText(baseFileInfo.getCheckCount() > 0 ? String.valueOf(baseFileInfo.getCheckCount()) : "");
            }
            // The view-original button is hidden on local pages and on pages already loaded at
            // full size.
            maxTv.setVisibility((type != TYPE_LOCAL && !definition.get(position, false)) ? View.VISIBLE : View.GONE);
            maxTv.setText("查看原图 (" + FileUtil.getFileSize(dataList.get(position).getFileSize()) + ")");
            // A load still running for the previous page leaves the button disabled and the
            // spinner shown; both are reset for the new page.
            maxTv.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            if (dataList != null) {
                titleTv.setText(isChoose ? "已选 " + checkDataList.size() + " 张" : (singleFile == null ? "选择图片" : dataList.get(position).getTime()));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(mActivity);
            imageView.setOnPhotoTapListener(mOnPhotoTapListener);
            final ZoomPhotoHelper fileInfo = dataList.get(position);
            // Pages marked in definition are created with the same 0 argument browseMax uses, so a
            // recreated page keeps its full-size load; others get 1.
            IMGLoad.getInstance().displayImage(imageView, fileInfo, definition.get(position, false) ? 0 : 1);
            container.addView(imageView);
            // Stored so browseMax can reach the view of the current page.
            imageViews.put(position, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry keeps browseMax from using a view that is no longer attached.
            imageViews.remove(position);
            container.removeView((View) object);
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, which is needed after
            // items are removed from dataList.
            return POSITION_NONE;
        }
    };

    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A tap on the photo switches between the white and black states.
            edit = !edit;
            setBg();
        }

        public void onOutsidePhotoTap() {

        }
    };


    private BottomLayout.BottomClickListener mBottomClickListener = new BottomLayout.BottomClickListener<DevicePhotoInfo>() {
        @Override
        public void onSuccess(boolean isSuccess, int type, List<DevicePhotoInfo> data) {
            // Type 3 with data: the items are taken out of dataList, added to delTagList and
            // returned at once as a deletion result, ending the activity.
            if (type == 3) {
                if (data != null) {
                    // A tag id of Integer.MAX_VALUE marks this case, in which hasAddTag is set.
                    if (deviceTag != null && deviceTag.getTagId() == Integer.MAX_VALUE)
                        hasAddTag = true;

                    dataList.removeAll(data);
                    delTagList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(mActivity, ZoomPhotoActivity.class);
                    intent.putExtra(REQUEST_PHOTO_DEL_DATA, (Serializable) delTagList);
                    intent.putExtra(REQUEST_PHOTO_DEL, true);
                    intent.putExtra(REQUEST_CTRL, true);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // Type 3 without data sets hasAddTag only when it succeeded.
                if (isSuccess) hasAddTag = true;
            }

            if (isSuccess) {
                // Only successful types other than 1, 2 and 4 mark the result with ctrol.
                if (type != 0x1 && type != 0x2 && type != 0x4) {
                    ctrol = true;
                }

                if (type == 3 || type == 4) {

                } else if (type == 5) {
                    Intent intent = new Intent(mActivity, ZoomPhotoActivity.class);
                    intent.putExtra(REQUEST_PHOTO_DEL_DATA, (Serializable) data);
                    intent.putExtra(REQUEST_PHOTO_DEL, true);
                    intent.putExtra(REQUEST_CTRL, true);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                PrintUtil.log(isSuccess + "  " + type);
            }
        }

        /**
         * @param view 点击的View
         */
        @Override
        public void onClick(View view) {
            // In selection mode the bar acts on all selected photos and refuses to open with none.
            if (isChoose) {
                if (checkDataList == null || checkDataList.isEmpty()) {
                    PrintUtil.toastMakeText("请先选择照片");
                } else {
                    bottomLayout.setData(checkDataList, view, deviceTag);
                }
                //单选  获取当前view
            } else {
                // Outside selection mode the selection is cleared and the bar acts on the page on
                // screen only.
                checkDataList.clear();
                List<ZoomPhotoHelper> checkData = new ArrayList<>();
                checkData.add(dataList.get(choosePosition));
                bottomLayout.setData(checkData, view, deviceTag);
            }
        }
    };

    //选择结果返回
    private void setResult() {
        Intent intent = new Intent(mActivity, ZoomPhotoActivity.class);
        intent.putExtra(REQUEST_ADD, hasAddTag);
        // With no deletions the selection is written back to the singleton for the caller to read;
        // otherwise the deleted items are returned and REQUEST_CTRL is forced true.
        if (delTagList.isEmpty()) {
            PhoneImageIntentData.getInstance().setCheckData(checkDataList);
            intent.putExtra(REQUEST_CTRL, ctrol);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            intent.putExtra(REQUEST_PHOTO_DEL_DATA, (Serializable) delTagList);
            intent.putExtra(REQUEST_PHOTO_DEL, true);
            intent.putExtra(REQUEST_CTRL, true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public static void actionStart(GeekActivity activity, List dataList, List checkDataList, ZoomPhotoHelper singleFile, int type, boolean isChoose, DeviceTag deviceTag, String title, int selectCount) {
        // A second tap in quick succession is ignored, so one tap cannot open two viewers.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }

        Intent intent = new Intent(activity, ZoomPhotoActivity.class);
        // The lists go through the singleton instead of the Intent; onCreate reads them back.
        PhoneImageIntentData.getInstance().setData(dataList);
        PhoneImageIntentData.getInstance().setCheckData(checkDataList);
        intent.putExtra("singleFile", singleFile);
        intent.putExtra("type", type);
        intent.putExtra("isChoose", isChoose);
        intent.putExtra("deviceTag", deviceTag);
        intent.putExtra("TITLE", title);
        intent.putExtra("COUNT", selectCount);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

}
