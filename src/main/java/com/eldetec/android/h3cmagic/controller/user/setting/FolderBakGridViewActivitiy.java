/*
 * Shows, in a grid, the photos and videos of one folder picked for backup. onCreate reads the
 * "path", "name" and "isSelect" extras, shows the wait dialog and starts a SearchMediaRunnable on
 * ThreadManger with a handler that holds the activity weakly. The runnable's result comes back as
 * message 65522 carrying a list of ImageFolder. The handler sorts that list by path and calls
 * initData, which appends the images of the folder whose path matches and, when isSelect is true,
 * the images of every other folder after them, then refreshes the grid and closes the dialog. Each
 * cell shows a thumbnail and, for videos, the play length.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.ImageFolder;
import com.eldetec.android.h3cmagic.entity.fileEntity.PhoneMediaInfo;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.ThreadManger;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.utils.runnable.SearchMediaRunnable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 备份图片文件的页面
 */
public class FolderBakGridViewActivitiy extends BaseActivity {
    @FindViewById(id = R.id.img_back)
    private ImageView backView;
    @FindViewById(id = R.id.folder_title)
    private TextView title;
    private GridAdapter grideAdapter;
    @FindViewById(id = R.id.folder_gv_imageview)
    private GridView mGrideView;
    /**
     * Filled only by initData, which appends to it and then notifies the adapter built on it.
     */
    private List<PhoneMediaInfo> picDatas;
    private String path;
    private String name;
    /**
     * Holds the folders from the last non-empty search result, sorted by path; it is cleared
     * before each refill.
     */
    private List<ImageFolder> dataImageFolders = new ArrayList<ImageFolder>();
    /**
     * Created on the main thread, so handleMessage runs there and may touch views.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * Taken from the isSelect extra; when true, images from all other folders are shown after this
     * folder's images.
     */
    private boolean select;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folderbacgridview);
        path = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");
        select = getIntent().getBooleanExtra("isSelect", false);
        if (name != null) {
            title.setText(name);
        }
        waitDialog = new WaitDialog(mActivity);
        // initPic runs before picDatas and the adapter exist. This works because the result is
        // posted to the main-thread handler and only handled after onCreate returns.
        initPic(path);
        picDatas = new ArrayList<PhoneMediaInfo>();
        backView.setOnClickListener(listener);
        grideAdapter = new GridAdapter(mActivity, picDatas, R.layout.item_list_picvideo);
        mGrideView.setAdapter(grideAdapter);
    }

    private void initPic(String path) {
        // A null or empty path starts no search and never shows the dialog, leaving the grid
        // empty.
        if (path == null || "".equals(path)) {
            return;
        }
        waitDialog.showSuper();
        ThreadManger.getInstance().startThread(new SearchMediaRunnable(mActivity, mHandler, path, false));
    }

    private void initData() {
        // Two passes happen in one loop: the matching folder's images go straight into picDatas,
        // while the others collect in list and are appended afterwards, so the chosen folder comes
        // first. For example, folders /a, /b and /c with path /b give /b's images, then /a's, then
        // /c's.
        if (dataImageFolders != null && dataImageFolders.size() > 0) {
            List<PhoneMediaInfo> list = new ArrayList<PhoneMediaInfo>();
            for (ImageFolder folder : dataImageFolders) {
                if (path != null && path.equals(folder.path)) {
                    if (folder.images != null)
                        picDatas.addAll(folder.images);
                    continue;
                }
                if (select) {
                    if (folder.images != null) {
                        list.addAll(folder.images);
                    }
                }
            }
            picDatas.addAll(list);
            grideAdapter.notifyDataSetChanged();
        }
        // Runs whether or not any folders arrived.
        waitDialog.dismiss();

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 跳转到显示一个文件夹下面的图片信息的页面
     */
    public static void actionStart(GeekActivity context, FileInfo folder) {
        // Passes the folder's path on. For the directory that FileUtil.getParentOfDirectory
        // returns, the title becomes a fixed label for the SD card root instead of the folder
        // name.
        Intent starter = new Intent(context, FolderBakGridViewActivitiy.class);
        starter.putExtra("path", folder.filePath);
        if (folder.filePath != null && folder.filePath.equals(FileUtil.getParentOfDirectory())) {
            starter.putExtra("name", "SD卡根目录");
        } else {
            starter.putExtra("name", folder.fileName);
        }
        // Passes the folder's own selected flag, which turns on showing all the other folders too.
        starter.putExtra("isSelect", folder.Selected);
        context.startActivity(starter);
    }


    /**
     * 适配器
     */
    private class GridAdapter extends CommonAdapter<PhoneMediaInfo> {
        private Context mContext;

        public GridAdapter(Context context, List<PhoneMediaInfo> data, int layoutid) {
            super(context, data, layoutid);
            mContext = context;
        }

        @Override
        public void convert(ViewHolder holder, PhoneMediaInfo item) {
            ImageView imageView = ((ImageView) holder.getView(R.id.imageview));
            IMGLoad.getInstance().displayImageForBackup(imageView, item);
            CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
            // Always hidden here, so cells show no selection state.
            checkBox.setVisibility(View.GONE);
            TextView during = (TextView) holder.getView(R.id.during_time);
            View rltime = holder.getView(R.id.rl_during_time);
            // 107: 视频文件，显示时长
            if (item.getFileType() != 107) {
                rltime.setVisibility(View.GONE);
            } else {
                rltime.setVisibility(View.VISIBLE);
                during.setText(TimeUtil.getHourMiniteSecondFromLong(item.duration));
            }
        }
    }

    /**
     * 每张小图的点击监听
     */
    private class GridItemClickListener implements android.view.View.OnClickListener {
        PhoneMediaInfo item;
        CheckBox checkBox;

        private GridItemClickListener(PhoneMediaInfo item, CheckBox checkBox) {
            this.item = item;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageview: {
                    // Checks that the local file still exists before opening the zoom viewer,
                    // which receives the whole picDatas list and this item.
                    if (!new File(item.getLoadUrl()).exists()) {
                        PrintUtil.ToastMakeText("本地文件已不存在");
                        return;
                    }
                    ZoomPhotoActivity.actionStart(mActivity, picDatas, null, item, 1, false, null, "", 0);
                }
                break;
                default:
                    break;
            }
        }

    }

    private static class MyHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while the search thread still holds
         * the handler; messages arriving after that are dropped.
         */
        private final WeakReference<FolderBakGridViewActivitiy> mActivity;

        public MyHandler(FolderBakGridViewActivitiy activity) {
            mActivity = new WeakReference<FolderBakGridViewActivitiy>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FolderBakGridViewActivitiy activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 65522:
                        List<ImageFolder> imageFolderList = (List<ImageFolder>) msg.obj;
                        // A null or empty list only closes the dialog and returns without calling
                        // super.handleMessage; a non-empty one replaces the stored folders.
                        if (imageFolderList != null && imageFolderList.size() != 0) {
                            activity.dataImageFolders.clear();
                            Collections.sort(imageFolderList, new Comparator<ImageFolder>() {
                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                @Override
                                public int compare(ImageFolder o1, ImageFolder o2) {
                                    // Plain string order of paths, for example "/a/b" before
                                    // "/a/c"; this sets the order of the extra folders in select
                                    // mode.
                                    return o1.path.compareTo(o2.path);
                                }
                            });
                            activity.dataImageFolders.addAll(imageFolderList);
                            activity.initData();
                            break;
                        } else {
                            activity.waitDialog.dismiss();
                            return;
                        }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}
