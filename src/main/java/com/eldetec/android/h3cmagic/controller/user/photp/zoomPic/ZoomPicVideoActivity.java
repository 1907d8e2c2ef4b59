/*
 * Shows a swipeable pager of photos and videos and lets the user mark items in selection order,
 * load a full-resolution image, play a video, or run bottom-bar actions on the current item or the
 * selection. actionStart puts the item list and the check list into the PhoneImageIntentData
 * singleton and starts the activity for a result. onCreate reads both lists back along with the
 * intent extras, initView drops title entries and wires the pager, and setView lays out the
 * controls for the launch type. The page listener keeps choosePosition and singleFile in step with
 * the page on screen, and the check, full-size, video and bottom-bar actions all act on that item.
 * Leaving through back, the back button, commit or some bottom-bar results returns RESULT_OK with
 * flags and any removed items.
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
import com.eldetec.android.h3cmagic.controller.user.storage.FilePreviewManager;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.PhoneMediaInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.ZoomPhotoHelper;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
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

public class ZoomPicVideoActivity extends BaseActivity {

    @FindViewById(id = R.id.back)
    private View back;
    @FindViewById(id = R.id.layout_main)
    private RelativeLayout layoutMain;
    @FindViewById(id = R.id.bottom_layout)
    private BottomLayout<ZoomPhotoHelper> bottomLayout;
    @FindViewById(id = R.id.progress_bar)
    private ProgressBar mProgressBar;
    @FindViewById(id = R.id.view_pager)
    private ViewPager mViewPager;
    @FindViewById(id = R.id.layout_title)
    private View titleLayout;
    @FindViewById(id = R.id.layout_check)
    private View checkLayout;
    @FindViewById(id = top.zibin.luban.R.id.checkbox)
    private CheckBox checkbox;
    @FindViewById(id = R.id.tv_title)
    private TextView titleTv;
    @FindViewById(id = R.id.tv_max)
    private TextView maxTv;
    @FindViewById(id = R.id.tempImage)
    private ImageView tempImage;
    @FindViewById(id = R.id.video_play)
    private ImageView videPlay;
    @FindViewById(id = R.id.tv_commit)
    private TextView localCommitTv;
    @FindViewById(id = R.id.local_layout)
    private View localLayout;
    @FindViewById(id = R.id.tv_number)
    private TextView localNumberTv;
    private String title;
    /**
     * Set to true when a bottom-bar action succeeds with a result type other than 1, 2 or 4.
     * setResult returns it as REQUEST_CTRL when nothing was removed.
     */
    private boolean ctrol = false;
    /**
     * Returned to the caller as REQUEST_ADD. It is set by a successful type 3 result without data,
     * or by a type 3 removal while the tag id is Integer.MAX_VALUE.
     */
    private boolean hasAddTag = false;
    private List<ZoomPhotoHelper> dataList = new ArrayList<>();
    /**
     * Items removed through a type 3 bottom-bar result. When this list is not empty, setResult
     * sends these items as the deleted list instead of writing the check list back.
     */
    private List<ZoomPhotoHelper> delTagList = new ArrayList<>();
    /**
     * Ordered selection shared through the singleton. count() keeps the item at index i with check
     * count i + 1, so each count is both the badge number and the index used to remove the item.
     */
    private List<ZoomPhotoHelper> checkDataList;
    private int type;
    public final static int TYPE_LOCAL = 1;
    public final static int TYPE_DEVICE = 2;
    public final static int TYPE_STORAGE = 3;
    /**
     * True while the white view with title and controls is shown. False while the photo is shown
     * on black with the title and bars hidden.
     */
    private boolean edit = true;
    /**
     * Positions whose full-resolution image has loaded. instantiateItem then requests quality 0
     * for them instead of 1, and onPageSelected keeps the full-size button hidden.
     */
    private SparseBooleanArray definition = new SparseBooleanArray();
    /**
     * PhotoViews of the pages that currently exist, kept by instantiateItem and destroyItem.
     * browseMax gets null for a position whose page has been destroyed.
     */
    private SparseArray<PhotoView> imageViews = new SparseArray<>();
    /**
     * Starts as the item passed in the intent. onPageSelected replaces it with the item on screen,
     * so the title and the full-size size label follow the current page.
     */
    private ZoomPhotoHelper singleFile;
    /**
     * Request code that actionStart passes to startActivityForResult; the calling activity matches
     * the result against it.
     */
    public final static int REQUEST_CODE = 9;
    public final static String REQUEST_KEY = "request_key";
    public final static String REQUEST_CTRL = "request_ctrl";
    public final static String REQUEST_ADD = "request_add";
    public final static String REQUEST_PHOTO_DEL = "request_photo_del";
    public final static String REQUEST_PHOTO_DEL_DATA = "request_photo_del_data";
    private FilePreviewManager filePreviewManager;
    private int itemId;
    /**
     * Index of the page on screen. Only onPageSelected changes it; before that it is 0, and every
     * action reads the item at this index.
     */
    private int choosePosition;
    private boolean isChoose;

    private DeviceTag deviceTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the fullscreen window flag is enough. Older KitKat devices get
        // immersive flags in onWindowFocusChanged instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_zoom_pic);
        localNumberTv.setVisibility(View.GONE);
        deviceTag = (DeviceTag) getIntent().getSerializableExtra("deviceTag");
        // The check list comes from the singleton, not the intent. A null list is replaced with an
        // empty one so that count() and the title can use its size.
        checkDataList = PhoneImageIntentData.getInstance().getCheckData();
        if (checkDataList == null) checkDataList = new ArrayList<>();

        isChoose = getIntent().getBooleanExtra("isChoose", false);
        // Copying into this activity's own list means the title filtering and removals below
        // change only this list, not the one held by the singleton.
        dataList.addAll(PhoneImageIntentData.getInstance().getData());
        singleFile = (ZoomPhotoHelper) getIntent().getSerializableExtra("singleFile");
        // Without a "type" extra the screen behaves as TYPE_DEVICE.
        type = getIntent().getIntExtra("type", TYPE_DEVICE);
        title=getIntent().getStringExtra("TITLE");
        // initView must run first: it filters the list and sets up the pager that setView and the
        // listeners index into.
        initView();
        setView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only API 19 and 20 take this branch. The immersive flags are applied again each time the
        // window regains focus.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; setResult() finishes the activity itself after setting the result.
        setResult();
    }


    private void initView() {
        //过滤title数据
        if (dataList == null || dataList.isEmpty()) return;
        // Removing through the iterator avoids a ConcurrentModificationException while title rows
        // are dropped from the list.
        Iterator<ZoomPhotoHelper> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            ZoomPhotoHelper fileInfo = iterator.next();
            if (fileInfo instanceof DevicePhotoInfo) {
                DevicePhotoInfo imageInfo = (DevicePhotoInfo) fileInfo;
                if (imageInfo.isTitle()) iterator.remove();
            }
        }
        // With no singleFile, or if no signature matches, itemId stays 0 and the pager opens on
        // the first item.
        for (int i = 0; i < dataList.size(); i++) {
            ZoomPhotoHelper fileInfo = dataList.get(i);
            if (singleFile != null && singleFile.getSignature().equals(fileInfo.getSignature())) {
                itemId = i;
                break;
            }
        }
        bottomLayout.setBottomClickListener(mBottomClickListener);
        bottomLayout.setmActivity(this);
        maxTv.setOnClickListener(clickListener);
        videPlay.setOnClickListener(clickListener);
        checkLayout.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        localCommitTv.setOnClickListener(clickListener);
        // The adapter and page listener are attached before setCurrentItem, so the pager opens on
        // the matched item.
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mChangeListener);
        mViewPager.setCurrentItem(itemId);
    }

    private void setView() {
        layoutMain.setBackgroundColor(Color.WHITE);
        titleLayout.setVisibility(View.VISIBLE);
        checkLayout.setVisibility(isChoose ? View.VISIBLE : View.GONE);
        // The size guard keeps an empty list from throwing here; with no items the check box keeps
        // its default state.
        if (dataList != null && dataList.size() > choosePosition) {
            checkbox.setChecked(dataList.get(choosePosition).getCheckCount() > 0);
            checkbox.setText(dataList.get(choosePosition).getCheckCount() > 0 ? String.valueOf(dataList.get(choosePosition).getCheckCount()) : "");
        }
        // TYPE_LOCAL shows only the local commit bar. TYPE_DEVICE shows the full-size button and
        // the bottom bar. TYPE_STORAGE shows the full-size button and shows the commit bar only
        // when choosing. With no singleFile the size label is computed from 0.0.
        if (type == TYPE_LOCAL) {
            maxTv.setVisibility(View.GONE);
            videPlay.setVisibility(View.GONE);
            localLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else if (type == TYPE_DEVICE) {
            maxTv.setVisibility(View.VISIBLE);
            videPlay.setVisibility(View.GONE);
            maxTv.setText("查看原图 (" + FileUtil.getFileSize(singleFile != null ? singleFile.getFileSize() : 0.0) + ")");
            bottomLayout.setVisibility(View.VISIBLE);
            localLayout.setVisibility(View.GONE);
        } else if (type == TYPE_STORAGE) {
            maxTv.setVisibility(View.VISIBLE);
            videPlay.setVisibility(View.GONE);
            maxTv.setText("查看原图 (" + FileUtil.getFileSize(singleFile != null ? singleFile.getFileSize() : 0.0) + ")");
            localLayout.setVisibility(isChoose ? View.VISIBLE : View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        // file types 5 and 107 are videos
        if (dataList.size() > 0 && (dataList.get(choosePosition).getFileType() == 5
                || dataList.get(choosePosition).getFileType() == 107)) {
            maxTv.setVisibility(View.GONE);
            videPlay.setVisibility(View.VISIBLE);
        }

        // Device screens show a fixed label with the check count while choosing, otherwise the
        // singleFile time. Other types format the choose_picvideo_local resource with the selected
        // and total counts through Html.fromHtml, otherwise the current item's time.
        if (type == TYPE_DEVICE) {
            titleTv.setText(isChoose ? "已选 " + checkDataList.size() : singleFile == null ? "选择图片" : singleFile.getTime());
        } else {
            titleTv.setText(isChoose ? Html.fromHtml(String.format(mActivity.getString(R.string.choose_picvideo_local), checkDataList.size(), dataList.size())) : dataList.get(choosePosition).getTime());
        }
    }

    /**
     * Called on each photo tap after edit has been flipped. It changes only the background, title,
     * check box and bars; maxTv and the video button are left as they are.
     */
    private void setBg() {
        if (edit) {
            layoutMain.setBackgroundColor(Color.WHITE);
            titleLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(isChoose ? View.VISIBLE : View.GONE);
            if (dataList != null && dataList.size() > choosePosition) {
                checkbox.setChecked(dataList.get(choosePosition).getCheckCount() > 0);
                checkbox.setText(dataList.get(choosePosition).getCheckCount() > 0 ? String.valueOf(dataList.get(choosePosition).getCheckCount()) : "");
            }
            // Matches setView: non-device types show the commit bar only when choosing, and device
            // screens always show the bottom bar.
            if (type != TYPE_DEVICE) {
                localLayout.setVisibility(isChoose ? View.VISIBLE : View.GONE);
                bottomLayout.setVisibility(View.GONE);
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

    /**
     * Reloads the current item at quality 0, the value instantiateItem uses once a position is in
     * definition. The current drawable serves as both loading and error placeholder, so the
     * lower-resolution image stays visible. The button stays disabled until MyImgLoadCallBack
     * runs.
     */
    private void browseMax() {
        maxTv.setVisibility(View.GONE);
        PhotoView photoView = imageViews.get(choosePosition);
        ZoomPhotoHelper imgInfo = dataList.get(choosePosition);
        maxTv.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        Drawable drawable = photoView == null ? null : photoView.getDrawable();


        IMGLoad.getInstance()
                .displayImage(photoView, imgInfo, 0, new DisplayOption.Builder()
                        .setLoadingDrawable(drawable)
                        .setLoadErrorDrawable(drawable)
                        .create(), new MyImgLoadCallBack(photoView, imgInfo));
    }


    private void playVideo() {
        // Type 107 items are opened from their load URL through FileTypeHelper. Any other video is
        // cast to DevicePhotoInfo and opened through a FilePreviewManager that is created on first
        // use.
        if (dataList.get(choosePosition).getFileType() == 107) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.filePath = dataList.get(choosePosition).getLoadUrl();
            FileTypeHelper.getInstance().click(mActivity, fileInfo);
        } else {
            if (filePreviewManager == null)
                filePreviewManager = new FilePreviewManager(mActivity);
            DevicePhotoInfo imageInfo = (DevicePhotoInfo) dataList.get(choosePosition);
            filePreviewManager.open(imageInfo);
        }
    }

    /**
     * Toggles the current item in the ordered selection. Example: A=1, B=2, C=3; unchecking B
     * removes index 1, lowers C to 2 and sets B to -1. Checking D next appends it and gives it
     * count 3, the new list size.
     */
    private void count() {
        if (checkDataList != null && isChoose && dataList != null) {
            ZoomPhotoHelper checkCount = dataList.get(choosePosition);
            if (checkCount.getCheckCount() > 0) {
                // Works only because of the index rule kept on checkDataList: an item's count
                // minus one is its position in the list.
                checkDataList.remove(checkCount.getCheckCount() - 1);
                for (ZoomPhotoHelper countHelper : dataList) {
                    if (countHelper.getCheckCount() > checkCount.getCheckCount())
                        countHelper.setCheckCount(countHelper.getCheckCount() - 1);
                }
                checkCount.setCheckCount(-1);
                checkbox.setChecked(false);
                checkbox.setText("");
            } else {
                // A missing local file shows a toast and is not added.
                if (checkCount instanceof PhoneMediaInfo) {
                    PhoneMediaInfo imageInfo = (PhoneMediaInfo) checkCount;
                    File file = new File(imageInfo.getLoadUrl());

                    if (!file.exists()) {
                        PrintUtil.ToastMakeText("本地文件已不存在");
                        PrintUtil.log("本地文件已不存在");
                        return;
                    }
                }
                checkDataList.add(checkCount);
                checkCount.setCheckCount(checkDataList.size());
                checkbox.setText(String.valueOf(checkCount.getCheckCount()));
                checkbox.setChecked(true);
            }
            // Same title rule as in setView, so the count changes as soon as an item is checked or
            // unchecked.
            if (type == TYPE_DEVICE) {
                titleTv.setText(isChoose ? "已选 " + checkDataList.size() : singleFile == null ? "选择图片" : singleFile.getTime());
            } else {
                titleTv.setText(isChoose ? Html.fromHtml(String.format(mActivity.getString(R.string.choose_picvideo_local), checkDataList.size(), dataList.size())) : dataList.get(choosePosition).getTime());
            }
        }
    }

    /**
     * hasAddTag is always sent. With no removals, the check list is written back to the singleton
     * and ctrol is returned. With removals, the deleted items are returned and REQUEST_CTRL is
     * forced to true, without writing the check list back.
     */
    private void setResult() {
        Intent intent = new Intent(mActivity, ZoomPicVideoActivity.class);
        intent.putExtra(REQUEST_ADD, hasAddTag);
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

    private BottomLayout.BottomClickListener mBottomClickListener = new BottomLayout.BottomClickListener<DevicePhotoInfo>() {
        @Override
        public void onClick(View view) {
            // While choosing, the whole selection goes to the bottom bar, and a toast is shown if
            // nothing is selected. Otherwise the shared selection is cleared and only the item on
            // screen is passed.
            if (isChoose) {
                if (checkDataList != null && !checkDataList.isEmpty())
                    bottomLayout.setData(checkDataList, view, deviceTag);
                else PrintUtil.toastMakeText("请先选择文件");
            } else {
                checkDataList.clear();
                List<ZoomPhotoHelper> checkData = new ArrayList<>();
                checkData.add(dataList.get(choosePosition));
                bottomLayout.setData(checkData, view, deviceTag);
            }
        }

        @Override
        public void onSuccess(boolean isSuccess, int type, List<DevicePhotoInfo> data) {

            // A type 3 result with data removes those items from the pager, records them in
            // delTagList and returns the deleted-items result at once. Without data, success only
            // sets hasAddTag and processing continues below.
            if (type == 3) {
                if (data != null) {
                    if (deviceTag != null && deviceTag.getTagId() == Integer.MAX_VALUE)
                        hasAddTag = true;
                    dataList.removeAll(data);
                    delTagList.addAll(data);
                    // Together with the POSITION_NONE returned by getItemPosition, this rebuilds
                    // every page after the removal.
                    mAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(mActivity, ZoomPicVideoActivity.class);
                    intent.putExtra(REQUEST_PHOTO_DEL_DATA, (Serializable) delTagList);
                    intent.putExtra(REQUEST_PHOTO_DEL, true);
                    intent.putExtra(REQUEST_CTRL, true);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                } else {
                    //添加相册之后的返回
                    if (isSuccess) hasAddTag = true;
                }
            }

            // On success, types 3, 5 and any code other than 1, 2 or 4 set ctrol. Type 5 also
            // finishes and returns the reported data as the deleted list; other types are only
            // logged.
            if (isSuccess) {
                if ((type != 1 && type != 2 && type != 4)) ctrol = true;
                if ((type != 3 && type != 4)) {
                    if (type == 5) {
                        Intent intent = new Intent(mActivity, ZoomPicVideoActivity.class);
                        intent.putExtra(REQUEST_PHOTO_DEL_DATA, (Serializable) data);
                        intent.putExtra(REQUEST_PHOTO_DEL, true);
                        intent.putExtra(REQUEST_CTRL, true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                PrintUtil.log(isSuccess + "  " + type);
            }
        }
    };


    private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            choosePosition = position;
            singleFile = dataList.get(choosePosition);
            if (dataList != null && isChoose) {
                ZoomPhotoHelper baseFileInfo = dataList.get(position);
                checkbox.setChecked(baseFileInfo.getCheckCount() > 0);
                checkbox.setText(baseFileInfo.getCheckCount() > 0 ? String.valueOf(baseFileInfo.getCheckCount()) : "");
            }
            if (dataList.get(position).getFileType() == 5 || dataList.get(position).getFileType() == 107) {
                maxTv.setVisibility(View.GONE);
                videPlay.setVisibility(View.VISIBLE);
            } else {
                // Local images, and pages whose full-resolution image already loaded, have no
                // full-size button; otherwise the button shows the item's file size.
                maxTv.setVisibility(type == TYPE_LOCAL || definition.get(position, false) ? View.GONE : View.VISIBLE);
                maxTv.setText("查看原图 (" + FileUtil.getFileSize(dataList.get(position).getFileSize()) + ")");
                maxTv.setEnabled(true);
                videPlay.setVisibility(View.GONE);
            }
            mProgressBar.setVisibility(View.GONE);

            if (type == TYPE_DEVICE) {
                titleTv.setText(isChoose ? "已选 " + checkDataList.size() : singleFile == null ? "选择图片" : singleFile.getTime());
            } else {
                titleTv.setText(isChoose ? Html.fromHtml(String.format(mActivity.getString(R.string.choose_picvideo_local), checkDataList.size(), dataList.size())) : dataList.get(choosePosition).getTime());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page,
            // which keeps pages in line with dataList after removals.
            return POSITION_NONE;
        }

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
            // Each page is a new PhotoView. It loads at quality 1 until definition marks the
            // position, and is registered in imageViews so that browseMax can reach it.
            PhotoView imageView = new PhotoView(mActivity);
            imageView.setOnPhotoTapListener(mOnPhotoTapListener);
            ZoomPhotoHelper fileInfo = dataList.get(position);
            IMGLoad.getInstance()
                    .displayImage(imageView,
                            fileInfo,
                            !definition.get(position, false) ? 1 : 0);
            container.addView(imageView);
            imageViews.put(position, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry keeps imageViews limited to pages that still exist.
            imageViews.remove(position);
            container.removeView((View) object);
        }
    };

    public static void actionStart(GeekActivity context,
                                   List dataList,
                                   List checkDataList,
                                   ZoomPhotoHelper singleFile,
                                   int type,
                                   boolean isChoose,
                                   DeviceTag deviceTag, String title, int count) {
        // A second call within the double-click interval is ignored. The lists go through the
        // PhoneImageIntentData singleton rather than intent extras, and the result comes back
        // under REQUEST_CODE.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            Intent starter = new Intent(context, ZoomPicVideoActivity.class);
            PhoneImageIntentData.getInstance().setData(dataList);
            PhoneImageIntentData.getInstance().setCheckData(checkDataList);
            starter.putExtra("singleFile", singleFile);
            starter.putExtra("type", type);
            starter.putExtra("isChoose", isChoose);
            starter.putExtra("deviceTag", deviceTag);
            starter.putExtra("TITLE", title);
            starter.putExtra("COUNT", count);
            context.startActivityForResult(starter, REQUEST_CODE);
        }
    }

    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            // Each tap flips between the white view with controls and the black view without them.
            edit = !edit;
            setBg();
        }

        public void onOutsidePhotoTap() {

        }
    };

    /**
     * Holds the view and item of one browseMax request. Only a successful load marks the page as
     * loaded.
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
            // This runs whether or not the load succeeded, so the button is re-enabled and the
            // spinner hidden either way.
            maxTv.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            if (isSuccess) {
                // The flag is stored under the position of the requested item, not the page that
                // is shown when the callback runs.
                definition.put(dataList.indexOf(imgInfo), true);
            }
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both the back button and the commit button finish with the same result as the
                // system back key.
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
                case R.id.video_play:
                    playVideo();
                    break;
            }
        }
    };

}
