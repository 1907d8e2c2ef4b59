/*
 * Lets the user choose which media folders are backed up automatically. onCreate shows a wait
 * dialog and runs a SearchMediaRunnable on a worker thread. Its folder list comes back through
 * MyHandler, which adds the folders already saved under Key.AUTO_BACKUPS_FILES, sorts everything
 * by path and hands it to initData. initData rebuilds the visible rows, hiding folders nested
 * under a selected folder, and MyAdapter draws them. Ticking a checkbox reruns initData with the
 * new selection, and the save button writes the selected rows back to the cache.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekApplication;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.fileEntity.ImageFolder;
import com.eldetec.android.h3cmagic.service.BackupsService;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.ThreadManger;
import com.eldetec.android.h3cmagic.utils.runnable.SearchMediaRunnable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderBakSetActivity extends BaseActivity {

    @FindViewById(id = R.id.lvFileBak)
    private ListView listviewFolderBak;
    @FindViewById(id = R.id.tv_filebak_save)
    private View saveBtn;

    /**
     * Folders backing the visible rows. This list must stay index-aligned with fileList, because
     * getView takes the cover from here and the path and selection from fileList at the same
     * position.
     */
    private List<ImageFolder> dataImageFoldersView = new ArrayList<>();
    /**
     * The full sorted folder set from the last scan plus the saved selections. Nested folders are
     * kept here, so initData can be rerun from this list whenever the selection changes.
     */
    private List<ImageFolder> dataImageFoldersGet = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * One entry per visible row. Its Selected flags are the state that the save button persists.
     */
    private List<FileInfo> fileList;
    /**
     * MyHandler holds only a weak reference, so a scan that finishes after the activity is gone is
     * dropped.
     */
    private Handler mHandler = new MyHandler(this);
    private WaitDialog waitDialog;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FolderBakSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filebak);
        fileList = new ArrayList<>();
        myAdapter = new MyAdapter();
        listviewFolderBak.setAdapter(myAdapter);
        saveBtn.setOnClickListener(clickListener);
        waitDialog = new WaitDialog(mActivity);
        initPic();
    }

    /**
     * The dialog stays up until the handler or initData dismisses it, including when the scan
     * returns null.
     */
    private void initPic() {
        waitDialog.showSuper();
        ThreadManger.getInstance().startThread(new SearchMediaRunnable(mActivity, mHandler, false));
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only selected rows are stored. An empty selection is saved as an empty string rather
            // than a JSON list. Folders hidden under a selected parent are not in fileList, so
            // they are not saved either.
            List<FileInfo> l = new ArrayList<>();
            for (FileInfo f : fileList) {
                if (f.Selected)
                    l.add(f);
            }
            if (l.size() == 0) {
                StringCache.put(Key.AUTO_BACKUPS_FILES(), "");
            } else {
                StringCache.put(Key.AUTO_BACKUPS_FILES(), JSONUtil.toString(l));
            }
            // The backup service is started only if the backup switch is cached as on, which
            // defaults to off.
            if (BooleanCache.is(Key.BACKUP_SWITCH(), false)) {
                Intent intent = new Intent(FolderBakSetActivity.this.mActivity, BackupsService.class);
                startService(intent);
            }
            finish();
        }
    };

    /**
     * Rebuilds fileList and dataImageFoldersView in step from a path-sorted folder list, with
     * listDefaultFolder as the selection. A row is marked selected when FileInfo's equals matches
     * a selected entry. A folder is skipped when an already added and selected row is its
     * ancestor. Example: with /a selected, /a/b is hidden but /ab stays.
     */
    private void initData(List<FileInfo> listDefaultFolder, List<ImageFolder> fileList) {
        // A null list only closes the dialog. The current rows are left as they were.
        if (fileList == null) {
            waitDialog.dismiss();
            return;
        }
        this.fileList.clear();
        dataImageFoldersView.clear();
        for (ImageFolder FileDir : fileList) {
            // Entries with no name or an empty path get no row.
            if (FileDir.name != null && FileDir.path != null && !FileDir.path.equals("")) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.filePath = FileDir.path;
                fileInfo.IsDir = true;
                fileInfo.fileName = FileDir.name;
                fileInfo.ModifiedDate = FileUtil.getImageLastModified(FileDir.path);
                if (listDefaultFolder != null && listDefaultFolder.contains(fileInfo)) {
                    fileInfo.Selected = true;
                }

                // isAdd is true when a selected ancestor already covers this folder, which
                // suppresses the row. Only rows added earlier are checked, so this depends on the
                // input being sorted.
                boolean isAdd = false;
                for (FileInfo f : this.fileList) {
                    if (!f.Selected) continue;// 判断自动备份的列表中是否有此文件夹包含在内
                    if (isChildFolder(f.filePath, fileInfo.filePath)) {
                        isAdd = true;
                        break;
                    }
                }
                if (!isAdd) {
                    this.fileList.add(fileInfo);
                    this.dataImageFoldersView.add(FileDir);
                }

            }
        }
        myAdapter.notifyDataSetChanged();
        waitDialog.dismiss();
    }

    /**
     * True only when cFilePath lies strictly below pFilePath. Example: "/sdcard/DCIM" and
     * "/sdcard/DCIM/Camera" gives true. "/sdcard/DCIMX" gives false because of the appended
     * separator, and equal paths give false because of the length test.
     */
    private boolean isChildFolder(String pFilePath, String cFilePath) {
        if (pFilePath != null && cFilePath != null)
            if(pFilePath.length() < cFilePath.length()) {
                if (cFilePath.startsWith(pFilePath+File.separator))
                    return true;
            }
        return false;
    }

    private static class MyHandler extends Handler {

        private final WeakReference<FolderBakSetActivity> mActivity;

        public MyHandler(FolderBakSetActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FolderBakSetActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // The only handled message. It carries the scanned folder list in obj.
                case 65522:
                    List<ImageFolder> imageFolders = (List<ImageFolder>) msg.obj;
                    if (imageFolders == null) {
                        activity.waitDialog.dismiss();
                        return;
                    }
                    activity.dataImageFoldersGet.clear();

                    // Previously saved selections, parsed from the cached JSON. If nothing is
                    // cached, the list stays null and nothing starts out selected.
                    List<FileInfo> listDefaultFolder = null;
                    String allBackupsFiles = StringCache.get(Key.AUTO_BACKUPS_FILES());
                    if (allBackupsFiles != null) {
                        listDefaultFolder = JSONUtil.getListObj(allBackupsFiles, FileInfo.class);
                    }
                    // 将增量文件夹列表加入list
                    if (listDefaultFolder != null) {
                        // Saved folders that the scan did not return are appended to the scanned
                        // list, using ImageFolder equality, so that earlier choices still appear
                        // as rows.
                        for (FileInfo folder : listDefaultFolder) {
                            ImageFolder imageFolder = new ImageFolder(folder.fileName, folder.filePath);
                            if (!imageFolders.contains(imageFolder))
                                imageFolders.add(imageFolder);
                        }
                    }
                    // 通过文件路径进行排序
                    Collections.sort(imageFolders, new Comparator<ImageFolder>() {
                        @Override
                        @RequiresApi(api = 19)
                        public int compare(ImageFolder o1, ImageFolder o2) {
                            return o1.path.compareTo(o2.path);
                        }
                    });

                    // The path sort matters to initData. A path sorts before every longer path
                    // that starts with it, so a parent such as /a is added before /a/b is tested.
                    activity.dataImageFoldersGet.addAll(imageFolders);
                    // The saved selection is applied as the initial ticks.
                    activity.initData(listDefaultFolder, activity.dataImageFoldersGet);
                    break;

            }
            super.handleMessage(msg);
        }
    }

    private class ViewHolder {
        private CheckBox cbListViewFileBak;
        private ImageView imgListViewFileBak;
        private TextView tvNameListViewFileBak, tvNumListViewFileBak;

        public ViewHolder(View convertView) {
            cbListViewFileBak = (CheckBox) convertView.findViewById(R.id.cbItemFileBak);
            imgListViewFileBak = (ImageView) convertView.findViewById(R.id.imgItemFileBak);
            tvNameListViewFileBak = (TextView) convertView.findViewById(R.id.tvItemFileBakName);
            tvNumListViewFileBak = (TextView) convertView.findViewById(R.id.tvItemBakNum);
            cbListViewFileBak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position comes from the checkbox tag set in getView, because this
                    // holder and its listener are reused for different rows.
                    int position = Integer.parseInt(v.getTag().toString());
                    FileInfo fileInfo = fileList.get(position);
                    fileInfo.Selected = cbListViewFileBak.isChecked();
                    final List<FileInfo> l = new ArrayList<>();
                    for (FileInfo f : fileList) {
                        if (f.Selected)
                            l.add(f);
                    }

                    // Rebuilds all rows from the full folder set with the current ticks. Children
                    // of a newly ticked folder disappear, and they return when it is unticked.
                    // Positions can shift, and every FileInfo object is replaced.
                    initData(l, dataImageFoldersGet);
                }
            });
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its ViewHolder when Android supplies one. The holder's checkbox
         * and row listeners are then rebound to this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_folderbak, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FileInfo fileInfo = fileList.get(position);
            // The folder's cover image is shown when it has one. Otherwise Glide loads the generic
            // folder icon.
            if (dataImageFoldersView.get(position).cover != null) {
                IMGLoad.getInstance().displayImage(viewHolder.imgListViewFileBak, dataImageFoldersView.get(position).cover.getPath());
            } else {
                final GenericRequestBuilder glide = Glide.with(GeekApplication.getContext())
                        .load(R.drawable.ic_file)
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading)
                        .dontAnimate();
                glide.into(viewHolder.imgListViewFileBak);
            }
            // The displayed path has FileUtil.getParentOfDirectory() removed. A path that becomes
            // empty is shown as "/".
            String path = fileInfo.filePath;
            if(FileUtil.getParentOfDirectory() != null){
                path = fileInfo.filePath.replace(FileUtil.getParentOfDirectory(), "");
            }
            viewHolder.tvNameListViewFileBak.setText("".equals(path) ? "/" : path);
            viewHolder.tvNumListViewFileBak.setText(TimeUtil.getDateToStringOrder(fileInfo.ModifiedDate));
            // Stores the position that the checkbox listener reads back.
            viewHolder.cbListViewFileBak.setTag(position);
            viewHolder.cbListViewFileBak.setChecked(fileInfo.Selected);
            // Tapping the row, rather than the checkbox, opens FolderBakGridViewActivitiy for that
            // folder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FolderBakGridViewActivitiy.actionStart(FolderBakSetActivity.this, fileList.get(position));
                }
            });

            return convertView;
        }

    }

}
