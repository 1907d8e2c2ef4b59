/*
 * Browses the files of a storage partition through StorageBo requests, and alternatively a phone
 * directory rooted at FileUtil.IMAGEPATH, in a single list screen. On creation the fragment
 * injects its views and wires listeners. initPartitionInfo then picks a partition, preferring a
 * cached name, and switchIndex(1) leads through initHardDisk to initData, which loads page 1 of
 * currentPath into dataList for HardAdapter; LoadMoreListener appends later pages, while folder
 * clicks and the back key change currentPath and reload. The string field type ("1" for the
 * partition, "4" for local) decides which adapter, refresh and back logic apply. A toggle switches
 * into multiselect, where checked rows feed batch copy, move, download and delete; outside it,
 * each row's three-dot button expands a per-file action panel tracked by selectPosition.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.cache.IntegerCache;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.DownLoadActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.UpLoadActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.ChooseFileActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.FileChooseActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.FilePreviewManager;
import com.eldetec.android.h3cmagic.controller.user.storage.MoveActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.PicAndVideoChooseActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.ResultActivity;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.dao.UploadDao;
import com.eldetec.android.h3cmagic.dialog.DeleteDialog;
import com.eldetec.android.h3cmagic.dialog.FileNewDialog;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.ODUserNoticeDialog;
import com.eldetec.android.h3cmagic.dialog.PartitionListDialog;
import com.eldetec.android.h3cmagic.dialog.RennameDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.WaitTwoDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.popup.StorageDiskPopup;
import com.eldetec.android.h3cmagic.popup.StorageSotrPopup;
import com.eldetec.android.h3cmagic.popup.TransmissionPopup;
import com.eldetec.android.h3cmagic.popup.UploadPicVideoAndFilePopup;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.PhoneImageIntentData;
import com.eldetec.android.h3cmagic.utils.SdCardUtil;
import com.eldetec.android.h3cmagic.utils.ThreadManger;
import com.eldetec.android.h3cmagic.view.Listener.LoadMoreListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Most state lives in private fields shared by the listeners below. Subclasses reach the flow
 * through refresh, onKeyDown, switchIndex and the two setters at the end.
 */
public abstract class AbsStorageFragment extends GeekFragment implements IRefresh {

    public static final String TAG = "Stroage";

    /**
     * View states understood by setVisibility. TYPE_APP's value 1 is also what initPartitionInfo
     * and iteratorDevice store in IntegerCache, and returnUpperLevel compares that cache with 1 to
     * choose folder navigation on the partition.
     */
    public static final int TYPE_STORAGE = 0;
    public static final int TYPE_APP = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_NOT_DISK = 4;

    /**
     * Request codes for startActivityForResult. onActivityResult reloads currentPath when the
     * move, copy or search screen returns RESULT_OK. LOAD_TAG has no case there, so the upload and
     * download screens trigger nothing when they return.
     */
    private final int MOVE_TAG = 10;
    private final int LOAD_TAG = 11;
    private final int COPY_TAG = 12;
    private final int SEARCH_TAG = 14;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 990;

    private View mView = null;

    private LoadMoreListener loadMoreListener;
    /**
     * Next page to request for the current folder. initData resets it to 1 and raises it to 2 once
     * the first page arrives, refresh sets it to 2, and each non-empty load-more page adds one.
     */
    private int pageNumber = 0;

    /**
     * currentPath is the folder being shown. lastPath is the last folder that loaded successfully,
     * so initData can fall back to it when a request fails.
     */
    private String currentPath = "/";
    private String lastPath = "/";
    /**
     * dataList holds the partition rows. Successful loads replace the reference instead of filling
     * the old list, which works because HardAdapter and every handler read the field anew each
     * time. fileList holds the local rows shown by localAdapter.
     */
    private List<RouterFileInfo> dataList = new ArrayList<>();
    private List<FileInfo> fileList = new ArrayList<>();
    private FilePreviewManager filePreviewManager;

    // 1升序:按时间 2降序:按时间 3升序:按大小 4降序:按大小 5升序：文件名称 6降序：文件名称
    private int orderBy = Key.STOR_NAME_DESC;


    private View mainLayout;
    private StorageDiskPopup popup;
    private TransmissionPopup transmissionPopup;
    private UploadPicVideoAndFilePopup mUploadPicvideoAndFilePopup;
    private StorageSotrPopup sotrPopup;
    private View backLayout;
    private TextView pathTv;
    private DeleteDialog deleteDialog;
    private WaitDialog waitDialog;
    private WaitTwoDialog mWaitTwoDialog;
    private RennameDialog rennameDialog;
    private ListView listview;
    /**
     * Mode marker: "1" after initHardDisk and "4" after initMobileLocal. Refresh, load-more and
     * onKeyDown all branch on it.
     */
    private String type;

    /**
     * Index of the row whose action panel is expanded, or -1 for none. The long-click delete and
     * the delete dialog's confirm also read it as the row to act on.
     */
    private int selectPosition = -1;
    /**
     * isClickEable is false while a local directory is read in the background, so local row clicks
     * are ignored until the new fileList is in place. isRefresh stops a second swipe from starting
     * a parallel request before the first answers.
     */
    private boolean isClickEable = true;
    private boolean isRefresh = false;
    /**
     * isMultiselect copies the toggle's state in multiselect(). getView reads it to show either a
     * checkbox or the three-dot button on each row.
     */
    private boolean isMultiselect = false;
    /**
     * Set to true once searchDevList returns a non-empty device list. The disk button opens the
     * partition popup only while it is true.
     */
    private boolean isSupportDeviceList = false;
    /**
     * Shared buffer that getCheckList clears and refills on every call. Callers receive this same
     * instance, so a later getCheckList call changes what an earlier caller holds.
     */
    private List<RouterFileInfo> checkFileList = new ArrayList<>();
    /**
     * Controls the video play badge on rows of file type 5. For uploads it also decides between
     * the picture/video/file popup and opening ChooseFileActivity directly.
     */
    private boolean isSupportVedio = false;
    /**
     * Told the new multiselect state each time multiselect() runs, so a host screen can adapt its
     * own UI.
     */
    private MultiseletDelFileListener multiseletDelFileListener;
    public interface MultiseletDelFileListener {
        void muliselectType(boolean multiselect);
    }
    /**
     * Fields marked FindViewById are filled by InjectedView.initPublicFields in onActivityCreated.
     * They are null before that call, so nothing may touch them earlier.
     */
    @FindViewById(id = R.id.tb_choose_switch)
    public ToggleButton multiselectTb;
    @FindViewById(id = R.id.layout_bottom)
    public View bottomLayout;
    @FindViewById(id = R.id.cb_choose_all)
    public CheckBox chooseAllCb;
    @FindViewById(id = R.id.img_pull)
    public ImageView pullImage;
    @FindViewById(id = R.id.copy)
    public View copyView;
    @FindViewById(id = R.id.del)
    public View delView;
    @FindViewById(id = R.id.move)
    public View moveView;
    @FindViewById(id = R.id.down)
    public View downView;
    @FindViewById(id = R.id.dot_file)
    public View dotFileIv;
    @FindViewById(id = R.id.img_disk_not)
    public View diskNotImg;

    @FindViewById(id = R.id.img_add_storage_empty)
    public View loadEmpty;

    @FindViewById(id = R.id.ll_storage_serach)
    public View searchLayout;
    @FindViewById(id = R.id.search_layout)
    public View search;

    @FindViewById(id = R.id.img_storage_new_flolder)
    public View newFlolderImg;

    @FindViewById(id = R.id.img_storage_transmission)
    public View tranLayout;

    @FindViewById(id = R.id.img_stroage_upfile)
    public View upFIleImg;

    @FindViewById(id = R.id.img_storage_sort)
    public View sortImg;

    @FindViewById(id = R.id.img_strorage_disk)
    public View diskLayout;

    @FindViewById(id = R.id.img_load_again)
    public View loadAgain;

    @FindViewById(id = R.id.img_storage_upload)
    public RelativeLayout mStorageUpload;

    @FindViewById(id = top.zibin.luban.R.id.image)
    public View transmissionIv;

    @FindViewById(id = R.id.tv_title)
    public TextView titelTv;
    /**
     * Batch delete counters. content is both the index of the next checked item and the number
     * already handled; index counts failed attempts on the current item.
     */
    private int content = 0;
    private int index = 0;


    @FindViewById(id = R.id.refreshable_view)
    public SwipeRefreshLayout refreshableView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the disk layout through the base class and keeps the root in mView. initView,
        // the view injection and several posted runnables look up views from it.
        mView = setContentView(inflater, R.layout.fragment_set_disk, container);
        return mView;
    }

    /**
     * 隐藏掉的   切换界面
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again, the old rows are cleared at once and partition
        // discovery reruns 100 ms later. The device list and the chosen partition are therefore
        // rebuilt each time the fragment is shown.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dataList.clear();
            hardAdapter.notifyDataSetChanged();
            listview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPartitionInfo();
                }
            }, 100);

        }


    }

    /**
     * 不是隐藏掉的  比如压后台----可能回来
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the dialogs and popups and attaches every listener. It needs mView and the injected
     * fields, so it must run after InjectedView.initPublicFields and before anything uses
     * waitDialog or listview.
     */
    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        mWaitTwoDialog = new WaitTwoDialog(mActivity);
        popup = new StorageDiskPopup(mActivity);
        popup.setSelectVisibleCallback(selectVisibleCallback);
        deleteDialog = new DeleteDialog(mActivity);
        deleteDialog.setDeleteListener(deleteListener);
        transmissionPopup = new TransmissionPopup(mActivity);
        transmissionPopup.setTransmissionListener(transmissionListener);
        mUploadPicvideoAndFilePopup = new UploadPicVideoAndFilePopup(mActivity);
        mUploadPicvideoAndFilePopup.setUploadListener(uploadListener);
        sotrPopup = new StorageSotrPopup(mActivity);
        sotrPopup.setSelectVisibleCallback(callback);
        backLayout = mView.findViewById(R.id.ll_storage_back);
        pathTv = (TextView) mView.findViewById(R.id.tv_storage_path);
        mainLayout = mView.findViewById(R.id.rl_storage_main);
        listview = (ListView) mView.findViewById(R.id.lvFragStorage);

        sortImg.setOnClickListener(clickListener);
        newFlolderImg.setOnClickListener(clickListener);
        diskLayout.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        loadAgain.setOnClickListener(clickListener);
        tranLayout.setOnClickListener(clickListener);
        search.setOnClickListener(clickListener);
        loadEmpty.setOnClickListener(clickListener);
        moveView.setOnClickListener(clickListener);
        downView.setOnClickListener(clickListener);
        copyView.setOnClickListener(clickListener);
        delView.setOnClickListener(clickListener);
        mStorageUpload.setOnClickListener(clickListener);
        // Load-more is driven by scrolling. initMobileLocal removes this listener and initHardDisk
        // adds it back, since loadMoreCallBack only fetches pages when type is "1".
        loadMoreListener = new LoadMoreListener(listview, mInflater, loadMoreCallBack);
        listview.setOnScrollListener(loadMoreListener);

        refreshableView.setOnRefreshListener(refreshListener);
        //下拉刷新色
        refreshableView.setColorSchemeResources(R.color.refreshableView);
        multiselectTb.setOnCheckedChangeListener(mToggleButtonChangeListener);
        chooseAllCb.setOnCheckedChangeListener(mChooseAllChangeListener);

    }

    //初始化路由器硬盘文件
    private void initHardDisk() {
        // Resets to the partition root in mode "1". The load-more listener is re-attached, the old
        // rows are cleared and HardAdapter goes back on the list before initData requests page 1.
        loadMoreListener.addListener();
        currentPath = "/";
        dataList.clear();
        type = "1";
        listview.setAdapter(hardAdapter);
        hardAdapter.notifyDataSetChanged();

        initData(currentPath);
    }

    /**
     * Loads page 1 of a folder into dataList; an empty or null path becomes the root "/". Checks
     * and multiselect are dropped first, so selections never carry over to another folder. The
     * callback tests isLoadComplete before isSuccess, so an empty folder shows the empty view
     * rather than an empty list.
     */
    private void initData(String path) {
        loadEmpty.setVisibility(View.GONE);
        pageNumber = 1;
        currentPath = TextUtils.isEmpty(path) ? "/" : path;

        clearCheckList();
        multiselectTb.setChecked(false);
        multiselect(false);
        waitDialog.show();
        // The page argument comes from pageNumber, which is 1 here. The other literal arguments
        // match those in refresh and load-more, and orderBy carries the current sort choice into
        // every request.
        StorageBo.getResource(currentPath, 2, orderBy, 1, 1, "", pageNumber, 1, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isLoadComplete()) {     //没有数据了
                    setVisibility(TYPE_EMPTY);
                    dataList.clear();
                    hardAdapter.notifyDataSetChanged();
                    pathTv.setText(currentPath);
                    // setVisibility(TYPE_EMPTY) has just hidden the back button. For an empty
                    // non-root folder the second check shows it again, so the user can still leave
                    // the folder.
                    if ("/".equals(currentPath) && backLayout.getVisibility() == View.VISIBLE) {
                        backLayout.setVisibility(View.GONE);
                    }
                    if (!"/".equals(currentPath) && backLayout.getVisibility() == View.GONE) {
                        backLayout.setVisibility(View.VISIBLE);
                    }
                } else if (result.isSuccess()) {
                    loadAgain.setVisibility(View.GONE);
                    diskNotImg.setVisibility(View.GONE);
                    setVisibility(TYPE_STORAGE);
                    // A new listing collapses any expanded row. After the increment pageNumber is
                    // 2, so the first load-more asks for the second page.
                    selectPosition = -1;
                    dataList = result.getListObj(RouterFileInfo.class);
                    hardAdapter.notifyDataSetChanged();
                    pageNumber++;
                    pathTv.setText(currentPath);
                    if ("/".equals(currentPath) && backLayout.getVisibility() == View.VISIBLE) {
                        backLayout.setVisibility(View.GONE);
                    }
                    if (!"/".equals(currentPath) && backLayout.getVisibility() == View.GONE) {
                        backLayout.setVisibility(View.VISIBLE);
                    }
                    // Only a successful load updates lastPath, which gives a failed navigation a
                    // folder to return to.
                    lastPath = currentPath;
                    // Scrolls to the first entry 100 ms after the notify, so a new folder does not
                    // open at the scroll position of the previous one.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listview.setSelection(0);
                        }
                    }, 100);
                } else {
                    // On failure currentPath reverts to lastPath, so later back, refresh and
                    // load-more requests keep pointing at the folder the user was in. Return code
                    // "103" switches to the no-disk view and empties the list.
                    setVisibility(TYPE_ERROR);

                    currentPath = lastPath;
                    result.printError();
                    if ("103".equals(result.getRetCode())) {
                        setVisibility(TYPE_NOT_DISK);
                        dataList.clear();
                        hardAdapter.notifyDataSetChanged();
                    }
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Shows the transfer dot when either DAO check returns true. It re-posts itself on mHandler
     * every 5000 ms, so after onActivityCreated starts it the check keeps repeating.
     */
    private void judgeDot() {
        boolean isUploadFiles = UploadDao.isNotUploadFiles();
        boolean isDownloadFiles = DownloadDao.isNotDownloadFiles();
        if (isUploadFiles || isDownloadFiles) {
            dotFileIv.setVisibility(View.VISIBLE);
        } else {
            dotFileIv.setVisibility(View.INVISIBLE);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                judgeDot();
            }
        }, 5000);
    }

    @Override
    public void onDestroyView() {
        // Removes queued messages whose what is 0 before the view is torn down.
        mHandler.removeMessages(0);
        super.onDestroyView();
    }

    /**
     * 下载任务提交后的结果消息，提示并退出多选模式
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to carry the toast text. The wait dialog is dismissed only if
            // showing, because the single-row download sends its reply here without having shown
            // it.
            String s = (String) msg.obj;
            PrintUtil.toastMakeText(s);
            clearCheckList();
            multiselectTb.setChecked(false);
            multiselect(false);
            hardAdapter.notifyDataSetChanged();
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    private StorageSotrPopup.SelectVisibleCallback callback = new StorageSotrPopup.SelectVisibleCallback() {
        /**
         *  1升序:按时间 2降序:按时间 3升序:按大小 4降序:按大小 5升序：文件名称 6降序：文件名称
         * @param visible
         */
        @Override
        public void selectLayoutSerchVisible(int visible) {
            // The popup's value is stored directly as orderBy and sent with the next request.
            // Known values produce a toast, while an unknown value is still stored but shows
            // nothing. In every case page 1 of currentPath is reloaded in the new order.
            orderBy = visible;
            String msg = "";
            switch (visible) {
                case Key.STOR_TIEM_ASC:
                    msg = "按时间排序升序";
                    break;
                case Key.STOR_TIEM_DESC:
                    msg = "按时间排序降序";
                    break;
                case Key.STOR_SIZE_ASC:
                    msg = "按文件大小升序";
                    break;
                case Key.STOR_SIZE_DESC:
                    msg = "按文件大小降序";
                    break;
                case Key.STOR_NAME_ASC:
                    msg = "按文件名称升序";
                    break;
                case Key.STOR_NAME_DESC:
                    msg = "按文件名称降序";
                    break;

            }
            if (!TextUtils.isEmpty(msg)) {
                PrintUtil.toastMakeText(msg);
            }

            initData(currentPath);
        }
    };

    // 刷新
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads page 1 of currentPath in mode "1". Unlike initData, it shows
            // no wait dialog, keeps currentPath on failure and does not scroll to the top, and it
            // ends by syncing select-all. In other modes it only stops the spinner. multiselect()
            // disables the gesture, so this does not run while rows are being checked.
            if (!isRefresh) {
                isRefresh = true;
                if ("1".equals(type)) {
                    StorageBo.getResource(currentPath, 2, orderBy, 1, 1, "", 1, 1, new StorageResultCallBack() {
                        @Override
                        public void onSuccess(StorageResult result) {
                            if (result.isLoadComplete()) {     //没有数据了
                                setVisibility(TYPE_EMPTY);
                                dataList.clear();
                                hardAdapter.notifyDataSetChanged();
                                pathTv.setText(currentPath);
                                if ("/".equals(currentPath) && backLayout.getVisibility() == View.VISIBLE) {
                                    backLayout.setVisibility(View.GONE);
                                }
                                if (!"/".equals(currentPath) && backLayout.getVisibility() == View.GONE) {
                                    backLayout.setVisibility(View.VISIBLE);
                                }
                            } else if (result.isSuccess()) {
                                setVisibility(TYPE_STORAGE);
                                selectPosition = -1;
                                dataList = result.getListObj(RouterFileInfo.class);
                                hardAdapter.notifyDataSetChanged();
                                pageNumber = 2;
                                pathTv.setText(currentPath);
                                if ("/".equals(currentPath) && backLayout.getVisibility() == View.VISIBLE) {
                                    backLayout.setVisibility(View.GONE);
                                }
                                if (!"/".equals(currentPath) && backLayout.getVisibility() == View.GONE) {
                                    backLayout.setVisibility(View.VISIBLE);
                                }
                                lastPath = currentPath;
                            } else {
                                setVisibility(TYPE_ERROR);
                                if ("103".equals(result.getRetCode())) {
                                    setVisibility(TYPE_NOT_DISK);
                                    dataList.clear();
                                    hardAdapter.notifyDataSetChanged();
                                }
                                result.printError();
                            }
                            isRefresh = false;
                            refreshableView.setRefreshing(false);
                            // Syncs select-all with the new rows. An empty dataList contains no
                            // unchecked row, so the box ends up checked.
                            isChooseAll();
                        }
                    });
                } else if ("4".equals(type)) {
                    isRefresh = false;
                    refreshableView.setRefreshing(false);
                } else {
                    isRefresh = false;
                    refreshableView.setRefreshing(false);
                }
            }


        }
    };


    private DeleteDialog.DeleteListener deleteListener = new DeleteDialog.DeleteListener() {
        @Override
        public void confirm(String tag) {
            // The dialog reports its button by tag. "3" retries the rename of row selectPosition
            // with forceProc 2, "cancelTv" collapses the expanded row, and any other tag deletes
            // the row at selectPosition.
            if ("3".equals(tag)) {
                rename(selectPosition, 2);
            } else if ("cancelTv".equals(tag)) {
                selectPosition = -1;
                hardAdapter.notifyDataSetChanged();
            } else
                deleteFileFolder();

        }
    };


    private FileNewDialog.AddSingleFolderListener folderListener = new FileNewDialog.AddSingleFolderListener() {
        @Override
        public void success() {
            // Reloads page 1 so the new folder appears in the server's sort order.
            initData(currentPath);
        }
    };

    private RennameDialog.RenameListener renameListener = new RennameDialog.RenameListener() {
        @Override
        public void success(String newName, int position) {
            // The typed name is kept in newname because both this call and the forced retry from
            // deleteListener read it from that field.
            newname = newName;
            rename(position, 1);

        }
    };

    /**
     * Finds storage devices and chooses which partition to open. A cached partition name wins if
     * any device still lists a partition with that name; otherwise iteratorDevice picks one. An
     * empty or failed answer shows the no-disk view. isSupportDeviceList starts false, so the disk
     * popup stays closed until a list arrives.
     */
    protected void initPartitionInfo() {
        isSupportDeviceList = false;
        waitDialog.show();
        StorageBo.searchDevList(new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    List<DeviceInfos> deviceInfosList = result.getListObj(DeviceInfos.class);
                    if (deviceInfosList == null || deviceInfosList.isEmpty()) {
                        setVisibility(TYPE_NOT_DISK);
                        waitDialog.dismiss();
                        return;
                    }
                    isSupportDeviceList = true;
                    String cachePartitionName = StringCache.get("partitionName");
                    //本地有缓存
                    if (!TextUtils.isEmpty(cachePartitionName)) {
                        for (DeviceInfos infos : deviceInfosList) {
                            List<Partition> partitionList = infos.getPartitionList();
                            if (partitionList == null || partitionList.isEmpty()) {
                                continue;
                            }
                            for (Partition partition : partitionList) {
                                if (cachePartitionName.equals(partition.getPartitionName())) {
                                    // Stores TYPE_APP (1), the cache value returnUpperLevel checks
                                    // for folder navigation on the partition. The return skips the
                                    // dismiss below, but switchIndex(1) reaches initData, whose
                                    // callback dismisses the same waitDialog.
                                    IntegerCache.put(TYPE_APP);

                                    switchIndex(1);
                                    String name = partition.getPartitionDisplayName();
                                    titelTv.setText(name);
                                    return;
                                }
                            }
                        }
                        // No device lists the cached name any more, so the normal choice is made.
                        iteratorDevice(deviceInfosList);
                    }

                    //本地没有缓存
                    else {
                        iteratorDevice(deviceInfosList);
                    }
                } else {
                    setVisibility(TYPE_NOT_DISK);
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Makes two passes. The first takes the first device with flag 1 and type 0 that has
     * partitions; the second takes the first device of any kind that has partitions. The chosen
     * device's first partition is cached by name, 1 is stored in IntegerCache and switchIndex(1)
     * opens it. If no device has partitions, nothing is opened here.
     */
    private void iteratorDevice(List<DeviceInfos> deviceInfosList) {
        for (DeviceInfos infos : deviceInfosList) {
            if (infos.getDeviceFlag() == 1) {
                if (infos.getDeviceType() != 0) {
                    continue;
                } else {
                    List<Partition> partitionList = infos.getPartitionList();
                    if (partitionList == null || partitionList.isEmpty()) {
                        continue;
                    } else {
                        StringCache.put("partitionName", partitionList.get(0).getPartitionName());

                        IntegerCache.put(TYPE_APP);

                        switchIndex(1);
                        String name = partitionList.get(0).getPartitionDisplayName();
                        // A display name that begins with the built-in disk label is cut to the
                        // label alone, so any suffix after it is not shown in the title.
                        if (!TextUtils.isEmpty(name) && name.startsWith("内置硬盘")) {
                            name = "内置硬盘";
                        }
                        titelTv.setText(name);
                        return;
                    }


                }
            }
        }

        for (DeviceInfos infos : deviceInfosList) {
            List<Partition> partitionList = infos.getPartitionList();
            if (partitionList == null || partitionList.isEmpty()) {
                continue;
            } else {
                StringCache.put("partitionName", partitionList.get(0).getPartitionName());
                IntegerCache.put(TYPE_APP);

                switchIndex(1);
                String name = partitionList.get(0).getPartitionDisplayName();
                if (!TextUtils.isEmpty(name) && name.startsWith("内置硬盘")) {
                    name = "内置硬盘";
                }
                titelTv.setText(name);
                return;
            }
        }

    }

    /**
     * Applies one of the TYPE_* states to the shared views. TYPE_STORAGE ties the bottom bar to
     * the toggle. TYPE_NOT_DISK also overwrites the title, leaves bottomLayout unchanged and makes
     * the pull image invisible rather than gone. A value outside the cases changes nothing.
     */
    private void setVisibility(int type) {
        switch (type) {
            case TYPE_STORAGE:
                searchLayout.setVisibility(View.VISIBLE);
                multiselectTb.setVisibility(View.VISIBLE);
                listview.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(multiselectTb.isChecked() ? View.VISIBLE : View.GONE);
                loadEmpty.setVisibility(View.GONE);
                loadAgain.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.GONE);
                pullImage.setVisibility(View.VISIBLE);
                break;

            case TYPE_APP:
                searchLayout.setVisibility(View.GONE);
                multiselectTb.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                loadEmpty.setVisibility(View.GONE);
                loadAgain.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.GONE);
                pullImage.setVisibility(View.VISIBLE);
                break;

            case TYPE_EMPTY:
                searchLayout.setVisibility(View.VISIBLE);
                multiselectTb.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                loadEmpty.setVisibility(View.VISIBLE);
                loadAgain.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.GONE);
                pullImage.setVisibility(View.VISIBLE);
                break;

            case TYPE_ERROR:
                searchLayout.setVisibility(View.GONE);
                multiselectTb.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                loadEmpty.setVisibility(View.GONE);
                loadAgain.setVisibility(View.VISIBLE);
                diskNotImg.setVisibility(View.GONE);
                pullImage.setVisibility(View.VISIBLE);
                break;

            case TYPE_NOT_DISK:
                searchLayout.setVisibility(View.GONE);
                multiselectTb.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                loadEmpty.setVisibility(View.GONE);
                loadAgain.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.VISIBLE);
                titelTv.setText("未接入存储设备");
                pullImage.setVisibility(View.INVISIBLE);
                break;

        }

    }

    /**
     * Rebuilds checkFileList from the check flags on dataList, in list order. The result is the
     * shared field, not a fresh list.
     */
    private List<RouterFileInfo> getCheckList() {
        checkFileList.clear();
        for (RouterFileInfo fileInfo : dataList) {
            if (fileInfo.isCheck()) {
                checkFileList.add(fileInfo);
            }
        }
        return checkFileList;

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single listener serves every toolbar and bottom-bar button, chosen by view id.
            switch (v.getId()) {
                case R.id.img_load_again:
                    initData(currentPath);
                    break;

                case R.id.ll_storage_back:
                    //返回上一级目录
                    returnUpperLevel();
                    break;

                case R.id.del:
                    delChoose();
                    break;

                case R.id.move:
                    move();
                    break;
                case R.id.down:
                    down();
                    break;

                case R.id.copy:
                    copy();
                    break;

                case R.id.img_strorage_disk:
                    if (isSupportDeviceList) {
                        popup.showAsDropDown(mainLayout);
                    }
                    break;

                case R.id.img_storage_upload:
                    // On SDK versions above 16 without SD-card write permission, only an alert is
                    // shown. Otherwise uploads go to the popup when video is supported, or
                    // straight to ChooseFileActivity with currentPath as the target folder.
                    if (Build.VERSION.SDK_INT > 16 && !SdCardUtil.checkSdCardWritePermission(mActivity)) {
                        showAletDialog();
                    } else {
                        if (isSupportVedio) {
                            mUploadPicvideoAndFilePopup.showAsDropDown(upFIleImg, -Window.toPx(30), -Window.toPx(0));
                        } else {
                            Intent upIntenter = new Intent(mActivity, ChooseFileActivity.class);
                            upIntenter.putExtra("path", currentPath);
                            startActivity(upIntenter);
                        }
                    }
                    break;

                case R.id.img_storage_transmission:
                    // Updates the popup's own dot before showing it under the transmission icon.
                    transmissionPopup.juideDot();
                    transmissionPopup.showAsDropDown(transmissionIv, -Window.toPx(30), -Window.toPx(0));
                    break;

                case R.id.img_storage_new_flolder:
                    // The dialog receives currentPath as the parent of the new folder. Focus is
                    // set 500 ms after show(), and a successful creation reloads through
                    // folderListener.
                    FileNewDialog fileNewDialog = new FileNewDialog(mActivity, currentPath);
                    fileNewDialog.setAddSingleFileListener(folderListener);
                    fileNewDialog.show();
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fileNewDialog.setFocusable();
                        }
                    }, 500);
                    break;

                case R.id.img_storage_sort:
                    sotrPopup.showAsDropDown(mainLayout);
                    break;

                case R.id.search_layout:
                    //跳转到搜索页
                    Intent intent = new Intent(mActivity, ResultActivity.class);
                    intent.putExtra("path", currentPath);
                    intent.putExtra("orderBy", String.valueOf(orderBy));
                    startActivityForResult(intent, SEARCH_TAG);
                    break;
            }
        }
    };


    private CompoundButton.OnCheckedChangeListener mChooseAllChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // isPressed is true only for a user tap, so the setChecked calls made by isChooseAll
            // and by the toggle listener do not check or clear every row. Tapping the box with no
            // rows just unchecks it again.
            if (compoundButton.isPressed()) {
                if (dataList == null || dataList.isEmpty()) {
                    chooseAllCb.setChecked(false);
                    return;
                }
                for (RouterFileInfo fileInfo : dataList) {
                    fileInfo.setCheck(b);
                }
                hardAdapter.notifyDataSetChanged();

            }


        }
    };

    private CompoundButton.OnCheckedChangeListener mToggleButtonChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Turning the toggle off also unchecks select-all. In both directions the expanded row
            // collapses, and multiselect() then applies the mode.
            selectPosition = -1;
            if (!b && chooseAllCb.isChecked()) {
                chooseAllCb.setChecked(false);
            }
            multiselect(b);
        }
    };

    /**
     * Checks the select-all box only when every row is checked; an empty dataList counts as all
     * checked.
     */
    private void isChooseAll() {
        boolean choose = true;
        for (RouterFileInfo info : dataList) {
            if (info.isCheck() == false) {
                choose = false;
                break;
            }
        }
        chooseAllCb.setChecked(choose);
    }

    /**
     * Clears the flag on each currently checked row. Afterwards checkFileList still holds those
     * rows until the next getCheckList call.
     */
    private void clearCheckList() {
        for (RouterFileInfo info : getCheckList()) {
            info.setCheck(false);
        }
    }

    /**
     * Needs at least one checked row. Once a partition is picked, MoveActivity receives type
     * "copy", the partition and the checked rows, and a RESULT_OK reply reloads the folder through
     * COPY_TAG. A null partition does nothing.
     */
    private void copy() {
        if (getCheckList().isEmpty()) {
            PrintUtil.toastMakeText("请选择需要操作的文件或文件夹");
        } else {
            new PartitionListDialog(mActivity).setCallback(new PartitionListDialog.PartitionListDialogCallback() {
                @Override
                public void select(Partition partition) {
                    if (partition != null) {//选择分区
                        Intent moveIntent = new Intent(mActivity, MoveActivity.class);
                        moveIntent.putExtra("type", "copy");
                        moveIntent.putExtra("partition", partition);
                        moveIntent.putExtra("data", (Serializable) getCheckList());
                        startActivityForResult(moveIntent, COPY_TAG);
                    }
                }

            }).show();

        }

    }

    /**
     * Same flow as copy(), but with type "move", and the reply comes back through MOVE_TAG.
     */
    private void move() {
        if (getCheckList().isEmpty()) {
            PrintUtil.toastMakeText("请选择需要操作的文件或文件夹");
        } else {
            new PartitionListDialog(mActivity).setCallback(new PartitionListDialog.PartitionListDialogCallback() {
                @Override
                public void select(Partition partition) {
                    if (partition != null) {//选择分区
                        Intent moveIntent = new Intent(mActivity, MoveActivity.class);
                        moveIntent.putExtra("partition", partition);
                        moveIntent.putExtra("type", "move");
                        moveIntent.putExtra("data", (Serializable) getCheckList());
                        startActivityForResult(moveIntent, MOVE_TAG);
                    }
                }

            }).show();
        }


    }

    /**
     * Rejects the whole batch, before anything is queued, if any checked row has file type 1.
     * Otherwise the wait dialog stays up until LoadUtil answers through mHandler, which toasts,
     * leaves multiselect and dismisses it.
     */
    private void down() {
        if (getCheckList().isEmpty()) {
            PrintUtil.toastMakeText("请选择需要操作的文件或文件夹");
        } else {
            for (RouterFileInfo info : getCheckList()) {
                if (info.getFileType() == 1) {
                    PrintUtil.toastMakeText("暂不支持文件夹下载");
                    return;
                }
            }
            waitDialog.show();
            LoadUtil.addDownLoadFile(getCheckList(), mHandler);
        }

    }

    /**
     * After confirmation the counters restart at zero and the progress dialog shows the done count
     * over the checked count before del() starts; with three checked rows it reads 0 / 3.
     */
    private void delChoose() {
        if (getCheckList().isEmpty()) {
            PrintUtil.toastMakeText("请选择需要操作的文件或文件夹");
        } else {
            new YesOrNoDialog(mActivity, "确定删除所选文件或文件夹？").setCallBack(new YesOrNoDialog.SelectCallBack() {
                @Override
                public void select(Boolean flag) {
                    if (flag) {
                        index = 0;
                        content = 0;
                        mWaitTwoDialog.show();
                        mWaitTwoDialog.setContent("已完成 " + content + " / " + getCheckList().size());
                        del();
                    }
                }
            }).show();
        }

    }

    /**
     * Runs the batch delete one item at a time: each server answer calls del() again, which sends
     * the checked item at index content. The checked list stays stable during the run because
     * deleted rows leave dataList only with the final initData. When content reaches the count,
     * for example 3 of 3, the dialog closes, a success toast appears and the folder reloads.
     */
    private void del() {
        List<RouterFileInfo> list = getCheckList();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (content >= list.size()) {
            mWaitTwoDialog.dismiss();
            PrintUtil.toastMakeText("删除成功");
            initData(currentPath);
        } else {
            // Each item starts with a fresh attempt counter.
            index = 0;
            del(list.get(content));
        }
    }

    /**
     * Deletes one item, making up to three attempts on return codes not handled below. index goes
     * 0, 1, 2 with one request each; on the fourth entry index is 3, so the item is counted as
     * handled and the batch moves on.
     */
    private void del(final RouterFileInfo fileInfo) {
        if (index > 2) {
            content++;
            mWaitTwoDialog.setContent("已完成 " + content + " / " + getCheckList().size());
            del();
            return;
        }
        List<Map<String, String>> fileList = new ArrayList<>();
        fileList.add(fileInfo.getRemoteParams());
        // Each request carries a one-item list built from the row's getRemoteParams.
        StorageBo.delFiles(fileList, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    content++;
                    mWaitTwoDialog.setContent("已完成 " + content + " / " + getCheckList().size());
                    del();
                } else if ("134".equals(result.getRetCode())) {
                    if (getCheckList().size() == 1) {
                        result.printError();
                        initData(currentPath);
                        mWaitTwoDialog.dismiss();
                    } else {
                        content++;
                        mWaitTwoDialog.setContent("已完成 " + content + " / " + getCheckList().size());
                        del();
                    }
                } else if ("111".equals(result.getRetCode()) || "122".equals(result.getRetCode()) || "124".equals(result.getRetCode())) {
                    result.printError();
                    if (getCheckList().size() == 1) {
                        initData(currentPath);
                        mWaitTwoDialog.dismiss();
                    } else {
                        content++;
                        mWaitTwoDialog.setContent("已完成 " + content + " / " + getCheckList().size());
                        del();
                    }

                } else if ("123".equals(result.getRetCode())) {
                    // Code "123" ends the run if it occurs on the first item. Otherwise the same
                    // item is retried after 3000 ms without raising index, so these retries do not
                    // count toward the three-attempt limit.
                    if (content == 0) {//尝试删除第一条，报错刷新页面
                        result.printError();
                        initData(currentPath);
                        mWaitTwoDialog.dismiss();
                        return;
                    } else {
                        listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                del(fileInfo);//再次尝试删除
                            }
                        }, 3000);
                    }
                } else {
                    index++;//累加
                    del(fileInfo);//再次尝试删除
                }
            }
        });
    }

    /**
     * 删除文件
     */
    private void deleteFileFolder() {
        // Deletes the single row at selectPosition with the same fileSetting call rename uses,
        // passing 3 where rename passes 4. The index is read inside the posted runnable, so
        // selectPosition must still point at the confirmed row when it runs. On success the row is
        // removed locally without a reload.
        waitDialog.show();
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {

                final RouterFileInfo fileInfo = dataList.get(selectPosition);
                // Rows of type 1 send kind 1 and all other rows kind 2, the same mapping rename
                // uses.
                int fileKind = (fileInfo.getType() == 1) ? 1 : 2;

                StorageBo.fileSetting(fileInfo.getName(), fileInfo.getPath(), "", "",
                        3, 1, fileKind, new StorageResultCallBack() {
                            @Override
                            public void onSuccess(StorageResult result) {
                                if (result.isSuccess()) {
                                    PrintUtil.ToastMakeText("删除成功");
                                    dataList.remove(selectPosition);
                                    selectPosition = -1;
                                    hardAdapter.notifyDataSetChanged();
                                } else {
                                    result.printError();
                                }
                                waitDialog.dismiss();
                            }
                        });
            }
        }, 1);
    }

    //返回上一级目录
    private void returnUpperLevel() {
        // A cache value of 1 means folder navigation on the partition: move to the parent path and
        // reload. A value of 3 walks up the local tree, and any other value does nothing.
        if (1 == IntegerCache.get()) {
            currentPath = upPath(currentPath);
            initData(currentPath);
        } else if (3 == IntegerCache.get()) {
            returnMobileLocal();
        }
    }

    /**
     * Drops the last path segment and keeps the trailing slash. "/a/b/" cuts at index 4 to "/a/b",
     * then at index 2 to give "/a/"; "/a/" gives "/"; "/" and a path without any slash both give
     * "/".
     */
    private String upPath(String path) {
        String lastPath;
        int i = path.lastIndexOf("/");
        if (i < 0) {
            lastPath = "/";
        } else {
            String upPath = path.substring(0, i);
            int lastIndex = upPath.lastIndexOf("/");
            if (lastIndex < 0) {
                lastPath = "/";
            } else {
                lastPath = upPath.substring(0, lastIndex + 1);
                if (TextUtils.isEmpty(lastPath)) {
                    lastPath = "/";
                }
            }
        }
        return lastPath;
    }

    /**
     * 硬盘---上传下载弹窗
     */
    private TransmissionPopup.TransmissionListener transmissionListener = new TransmissionPopup.TransmissionListener() {
        /**
         * 0上传  1下载
         * @param flag
         */
        @Override
        public void setType(int flag) {
            Intent intent = new Intent();
            // Flag 0 opens the upload list and flag 1 the download list, both under LOAD_TAG.
            if (flag == 0) {
                intent.setClass(mActivity, UpLoadActivity.class);
            } else if (1 == flag) {
                intent.setClass(mActivity, DownLoadActivity.class);
            }
            startActivityForResult(intent, LOAD_TAG);
        }

    };

    /**
     * 硬盘---上传图片或文件弹窗
     */
    private UploadPicVideoAndFilePopup.UploadListener uploadListener = new UploadPicVideoAndFilePopup.UploadListener() {
        /**
         * 0传图  1文件
         * @param flag
         */
        @Override
        public void setType(int flag) {
            Intent intent = new Intent();
            // Both choosers receive currentPath as the upload target and report back through
            // LOAD_TAG.
            intent.putExtra("path", currentPath);
            if (flag == 0) {
                intent.setClass(mActivity, PicAndVideoChooseActivity.class);
            } else if (1 == flag) {
                intent.setClass(mActivity, FileChooseActivity.class);
            }
            startActivityForResult(intent, LOAD_TAG);
        }

    };


    private void multiselect(boolean visit) {
        // The bottom bar follows visit, while isMultiselect is read from the toggle itself, so
        // callers set the toggle first, as initData does. All checks are cleared, the host
        // listener is told, and swipe refresh stays off while multiselect is on.
        bottomLayout.setVisibility(visit ? View.VISIBLE : View.GONE);

        isMultiselect = multiselectTb.isChecked();
        clearCheckList();
        hardAdapter.notifyDataSetChanged();
        if (multiseletDelFileListener != null) {
            multiseletDelFileListener.muliselectType(visit);
        }

        //多选模式下禁用下拉刷新
        if (visit) {
            refreshableView.setEnabled(false);
        } else {
            refreshableView.setEnabled(true);
        }
    }


    /**
     * Holds the name most recently entered in the rename dialog.
     */
    private String newname;

    /**
     * 重命名
     *
     * @param position
     * @param forceProc
     */
    private void rename(final int position, final int forceProc) {
        // 1: 文件夹 2:文件

        final RouterFileInfo fileInfo = dataList.get(position);
        final int fileType = (fileInfo.getType() == 1) ? 1 : 2;


        // Sends the old name and path together with newname. The row is renamed locally only after
        // success, so the list never shows a name the server rejected. Code "104" for a file or
        // "105" for a folder keeps the dialog open for another name; other failures close it.
        waitDialog.show();
        StorageBo.fileSetting(fileInfo.getName(), fileInfo.getPath(), "", newname, 4, forceProc, fileType, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    fileInfo.setName(newname);
                    hardAdapter.notifyDataSetChanged();
                    PrintUtil.ToastMakeText("重命名成功");
                    rennameDialog.dismiss();
                }

                else if ("104".equals(result.getRetCode()) && 2 == fileType) {

                    PrintUtil.ToastMakeText("该文件已经存在,请重新命名");
                } else if ("105".equals(result.getRetCode()) && 1 == fileType) {
                    PrintUtil.ToastMakeText("该文件夹已经存在,请重新命名");
                } else {
                    rennameDialog.dismiss();
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Created when the field is initialised, so onHiddenChanged and initHardDisk can notify it
     * before any data has arrived.
     */
    private HardAdapter hardAdapter = new HardAdapter();

    //路由本地硬盘适配器
    private class HardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts dataList as it is at call time, so replacing the list reference and then
            // notifying is enough to redraw.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row; handlers look rows up in dataList
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. Listeners are attached once per ViewHolder, and each reads the
            // current position from pointsItemImg's tag, which every bind rewrites.
            if (convertView == null) {
                //每个Item的布局
                convertView = mInflater.inflate(R.layout.item_storage, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final RouterFileInfo fileInfo = dataList.get(position);
            if (fileInfo != null) {
                holder.nameItemTv.setText(fileInfo.getName());
                //判单是否点击item（点击位置与选中位置一致），展开布局
                if (position != selectPosition) {
                    holder.itemLayout.setVisibility(View.GONE);

                } else {
                    holder.itemLayout.setVisibility(View.VISIBLE);

                }
                holder.dateItemTv.setText(fileInfo.getTime());
                holder.pointsItemImg.setTag(position);//打标记
                // The third argument passes DeviceUtil.isGwSupportThumbnailSmall() through to the
                // image loader.
                IMGLoad.getInstance().displayImage(holder.logoItemImg, fileInfo, DeviceUtil.isGwSupportThumbnailSmall());
                //当前类型为文件夹，不展示大小；否则展示大小
                if (fileInfo.getType() == 1) {
                    holder.fileSizeTv.setText("");
                } else {
                    String size = FileUtil.getFileSize(fileInfo.getFileSize());
                    holder.fileSizeTv.setText(size);
                }


                // The play badge needs both video support and file type 5.
                if (isSupportVedio && fileInfo.getFileType() == 5) {
                    holder.logoItemPlayImg.setVisibility(View.VISIBLE);
                } else {
                    holder.logoItemPlayImg.setVisibility(View.GONE);
                }

                // The checkbox state is taken from the row model on every bind, so a recycled view
                // never keeps another row's tick.
                holder.checkBox.setChecked(fileInfo.isCheck());

                holder.checkBox.setVisibility(isMultiselect ? View.VISIBLE : View.GONE);
                holder.pointsItemImg.setVisibility(isMultiselect ? View.GONE : View.VISIBLE);

                // With no expanded row, the name is also reset to one ellipsized line, undoing any
                // unwrapping the three-dot handler left on this recycled view.
                if (selectPosition == -1) {
                    holder.itemLayout.setVisibility(View.GONE);
                    holder.nameItemTv.setMaxLines(1);
                    holder.nameItemTv.setEllipsize(TextUtils.TruncateAt.END);
                }
            }

            return convertView;
        }


        /**
         * Holds one row's views and listeners. Every listener looks up the row index from
         * pointsItemImg's tag at click time and never captures a position.
         */
        class ViewHolder {
            TextView dateItemTv;            //日期
            TextView nameItemTv;            //名字
            ImageView logoItemImg;          //图片
            ImageView logoItemPlayImg;      //视频播放
            ImageView pointsItemImg;        //三个点
            TextView copyItemTv;
            TextView moveItemTv;
            TextView delItemTv;
            TextView downItemTv;
            TextView rennameItemTv;
            View itemLayout;
            TextView fileSizeTv;
            CheckBox checkBox;

            public ViewHolder(View view) {
                dateItemTv = (TextView) view.findViewById(R.id.tv_item_storage_date);
                nameItemTv = (TextView) view.findViewById(R.id.tv_item_storage_name);
                copyItemTv = (TextView) view.findViewById(R.id.tv_item_storage_copy);
                delItemTv = (TextView) view.findViewById(R.id.tv_item_storage_del);
                downItemTv = (TextView) view.findViewById(R.id.tv_item_storage_down);
                moveItemTv = (TextView) view.findViewById(R.id.tv_item_storage_move);
                rennameItemTv = (TextView) view.findViewById(R.id.tv_item_storage_renname);
                logoItemImg = (ImageView) view.findViewById(R.id.img_item_storage_logo);
                logoItemPlayImg = (ImageView) view.findViewById(R.id.img_item_storage_play);
                pointsItemImg = (ImageView) view.findViewById(R.id.img_item_storage_points);
                itemLayout = view.findViewById(R.id.ll_storage_item);
                fileSizeTv = (TextView) view.findViewById(R.id.file_size);
                checkBox = (CheckBox) view.findViewById(top.zibin.luban.R.id.checkbox);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Folder rows open only outside multiselect. The next path always ends in
                        // "/": path "/a" with name "b" gives "/a/b/", and path "/a/" gives the
                        // same.
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        if (fileInfo.getType() == 1) {//文件夹
                            if (isMultiselect == false) {
                                String nextPath;
                                if (fileInfo.getPath().endsWith("/")) {
                                    nextPath = fileInfo.getPath() + fileInfo.getName() + "/";//文件夹路径
                                } else {
                                    nextPath = fileInfo.getPath() + "/" + fileInfo.getName() + "/";//文件夹路径
                                }
                                initData(nextPath);
                            }
                        } else if (fileInfo.getType() == 3) {//点击预览图片

                            // A type-3 row opens the picture viewer over every picture row in the
                            // current list.
                            showPic(dataList, fileInfo);

                        } else if (fileInfo.getType() == 6) {
                            // A type-6 row adds an offline task. The notice dialog appears until
                            // the user accepts it once; acceptance is stored per user under
                            // last_user_Id followed by "offlineNotice".
                            if (BooleanCache.isDefFalse(StringCache.get("last_user_Id") + "offlineNotice")) {
                                addOfflineDown(fileInfo, 0);
                            } else {
                                new ODUserNoticeDialog(mActivity).setCallBack(new ODUserNoticeDialog.SelectCallBack() {
                                    @Override
                                    public void select(Boolean flag) {
                                        if (flag) {
                                            BooleanCache.put(StringCache.get("last_user_Id") + "offlineNotice", true);
                                            addOfflineDown(fileInfo, 0);
                                        }

                                    }
                                }).show();
                            }


                        } else {
                            // Any other type opens through a single FilePreviewManager that is
                            // created on first use.
                            if (filePreviewManager == null) {
                                filePreviewManager = new FilePreviewManager(mActivity);
                            }
                            filePreviewManager.open(fileInfo);
                        }
                    }
                });

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Records the row as selectPosition and opens the shared delete dialog.
                        // Its confirm then goes through deleteListener to deleteFileFolder for
                        // that row.
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo file = dataList.get(position);
                        if (position <= dataList.size()) {
                            selectPosition = position;
                            if (file.getType() == 1) {//文件夹
                                deleteDialog.setTitle("确定删除选中的文件夹？");
                            } else {
                                deleteDialog.setTitle("确定删除选中的文件？");
                            }
                            deleteDialog.show();
                        }
                        return true;
                    }
                });

                pointsItemImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Acts on this holder's panel visibility. Expanding records the row and
                        // re-binds the list, which collapses any other expanded row; collapsing
                        // hides only this panel and resets selectPosition without a re-bind.
                        int position = (int) view.getTag();
                        RouterFileInfo info = dataList.get(position);

                        //判断当前item是显示还是隐藏
                        switch (itemLayout.getVisibility()) {
                            case View.GONE: //当前item隐藏
                                //记录选择位置
                                selectPosition = position;
                                notifyDataSetChanged();

                                //展开位置接近listview可见区域底部时，滚动到点击展开的位置
                                if (position >= listview.getLastVisiblePosition() - 2) {
                                    listview.setSelectionFromTop(position, Window.toPx(250));
                                }

                                //设置文件名可换行
                                nameItemTv.setMaxLines(Integer.MAX_VALUE);
                                nameItemTv.setEllipsize(null);
                                break;

                            case View.VISIBLE:
                                selectPosition = -1;
                                itemLayout.setVisibility(View.GONE);

                                //还原文件名，设置为1行展示，剩余部分文字展示为“...”
                                nameItemTv.setMaxLines(1);
                                nameItemTv.setEllipsize(TextUtils.TruncateAt.END);
                                break;
                        }
                    }
                });


                downItemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Queues this one file directly, without a wait dialog. mHandler's reply
                        // toasts and also leaves multiselect and clears checks.
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        if (fileInfo.getType() == 1) {//文件夹
                            PrintUtil.ToastMakeText("暂不支持文件夹下载");
                        } else {
                            List<RouterFileInfo> list = new ArrayList<>();
                            list.add(fileInfo);
                            LoadUtil.addDownLoadFile(list, mHandler);
                            selectPosition = -1;
                            itemLayout.setVisibility(View.GONE);
                        }


                    }
                });

                copyItemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies just this row: the same MoveActivity request as the batch copy,
                        // with a one-item list.
                        int position = (int) pointsItemImg.getTag();
                        final RouterFileInfo fileInfo = dataList.get(position);
                        final List<RouterFileInfo> fileInfos = new ArrayList<>();
                        fileInfos.add(fileInfo);
                        new PartitionListDialog(mActivity).setCallback(new PartitionListDialog.PartitionListDialogCallback() {
                            @Override
                            public void select(Partition partition) {
                                Intent moveIntent = new Intent(mActivity, MoveActivity.class);
                                moveIntent.putExtra("type", "copy");
                                moveIntent.putExtra("partition", partition);
                                moveIntent.putExtra("data", (Serializable) fileInfos);
                                startActivityForResult(moveIntent, COPY_TAG);
                            }

                        }).show();

                    }
                });

                rennameItemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives the row, the literal 32 and the file's extension,
                        // and focus is set 500 ms after show(). Its confirm reaches renameListener
                        // together with this position.
                        int position = (int) pointsItemImg.getTag();
                        final RouterFileInfo fileInfo = dataList.get(position);
                        String ext = FileUtil.getExtFromFilename(fileInfo.getName());
                        rennameDialog = new RennameDialog(mActivity, fileInfo, 32);
                        rennameDialog.setRenameListener(renameListener, position, ext);
                        rennameDialog.show();
                        rennameItemTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rennameDialog.setFocusable();
                            }
                        }, 500);

                    }
                });

                moveItemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves just this row: the same MoveActivity request as the batch move,
                        // with a one-item list.
                        int position = (int) pointsItemImg.getTag();
                        final List<RouterFileInfo> fileInfos = new ArrayList<>();
                        fileInfos.add(dataList.get(position));
                        new PartitionListDialog(mActivity).setCallback(new PartitionListDialog.PartitionListDialogCallback() {
                            @Override
                            public void select(Partition partition) {
                                Intent moveIntent = new Intent(mActivity, MoveActivity.class);
                                moveIntent.putExtra("type", "move");
                                moveIntent.putExtra("partition", partition);
                                moveIntent.putExtra("data", (Serializable) fileInfos);
                                startActivityForResult(moveIntent, MOVE_TAG);
                            }

                        }).show();

                    }
                });

                delItemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the shared delete dialog without setting selectPosition itself. It
                        // relies on the value recorded when this row's panel was expanded.
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        if (fileInfo.getType() == 1) {//文件夹
                            deleteDialog.setTitle("确定删除选中的文件夹？");
                        } else {
                            deleteDialog.setTitle("确定删除选中的文件？");
                        }
                        deleteDialog.show();


                    }
                });

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the box state into the row model and re-syncs select-all.
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        fileInfo.setCheck(checkBox.isChecked());
                        isChooseAll();
                    }
                });

            }
        }


    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            if ("1".equals(type)) {
                // requestPath is kept so the answer can be compared with currentPath when it
                // arrives.
                final String requestPath = currentPath;
                StorageBo.getResource(requestPath, 2, orderBy, 1, 1, "", pageNumber, 1, new StorageResultCallBack() {
                    @Override
                    public void onSuccess(StorageResult result) {
                        if (!TextUtils.equals(requestPath, currentPath)) {
                            // The folder changed while this page was loading; the page is dropped.
                        } else if (result.isSuccess()) {
                            List<RouterFileInfo> moreDate = result.getListObj(RouterFileInfo.class);
                            // An empty page or isLoadComplete only toasts and leaves pageNumber
                            // unchanged, so the next scroll asks for the same page again. The
                            // footer is hidden in every outcome.
                            if (null == moreDate || moreDate.size() < 1) {
                                PrintUtil.ToastMakeText("没有更多数据了哦");
                            } else {
                                dataList.addAll(moreDate);
                                hardAdapter.notifyDataSetChanged();
                                pageNumber++;
                            }
                        } else if (result.isLoadComplete()) {
                            PrintUtil.ToastMakeText("没有更多数据了哦");
                        } else {
                            result.printError();
                        }
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                        isChooseAll();
                    }
                });
            }
        }
    };


    /**
     * Opens the viewer over the rows of type 3 or 100 and numbers their checked entries in list
     * order. If the second and fourth of four pictures are checked, they get check counts 1 and 2.
     */
    private void showPic(List<RouterFileInfo> dataList, RouterFileInfo item) {
        List<RouterFileInfo> data = new ArrayList<>();
        for (RouterFileInfo mRouterFileInfo : dataList) {
            if (mRouterFileInfo.getType() == 3 || mRouterFileInfo.getType() == 100) {
                data.add(mRouterFileInfo);
            }
        }
        List<RouterFileInfo> checkPhoto = new ArrayList<>();
        int checkCount = 1;
        for (RouterFileInfo info : data) {
            if (info.isCheck()) {
                checkPhoto.add(info);
                info.setCheckCount(checkCount);
                checkCount++;
            }
        }
        ZoomPhotoActivity.actionStart(mActivity, data, checkPhoto, item, 3, multiselectTb.isChecked(), null, "", 0);
    }

    /**
     * 新建离线任务
     */
    private void addOfflineDown(final RouterFileInfo fileInfo, final int forceDown) {
        // Builds the task path from "var/tmp/usb/", the partition name, the row path and the name,
        // adding a slash only when the path lacks one. Partition "p1", path "/m" and name "x" give
        // "var/tmp/usb/p1/m/x". Code "143" only toasts; code "144" asks for confirmation and then
        // repeats the request with forceDown 1.
        waitDialog.show(20);
        StorageBo.addOfflineDown(1,
                "var/tmp/usb/" + fileInfo.getPartitionName() + fileInfo.getPath() + (fileInfo.getPath().endsWith("/") ? "" : "/") + fileInfo.getName(), forceDown, new StorageResultCallBack() {
                    @Override
                    public void onSuccess(StorageResult result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("新建离线任务成功");
                        } else if ("143".equals(result.getRetCode())) {
                            PrintUtil.ToastMakeText("任务正在下载，请勿重复创建");
                        } else if ("144".equals(result.getRetCode())) {
                            new MyAlertDialog(mActivity).setTitle("任务下载完成，是否重新下载？").setCallBack(new MyAlertDialog.SelectCallBack() {
                                @Override
                                public void select(Boolean flag) {
                                    if (flag)
                                        addOfflineDown(fileInfo, 1);
                                }
                            }).show();
                        } else {
                            result.printError();
                        }
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * Mode 1 shows the partition toolbar and reloads its root. Mode 3 hides the partition controls
     * and lists the local directory. Any other value outside 1, 3 and 5 is ignored.
     */
    public void switchIndex(int ind) {
        switch (ind) {
            case 1:// 硬盘
                sortImg.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.GONE);
                sortImg.setVisibility(View.VISIBLE);
                multiselectTb.setVisibility(View.VISIBLE);

                setVisibility(TYPE_STORAGE);
                initHardDisk();
                break;

            case 3:// 本地

                multiselectTb.setVisibility(View.GONE);


                searchLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                sortImg.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.GONE);
                setVisibility(TYPE_APP);
                //本地硬盘
                initMobileLocal();
                break;

            // Mode 5 only resets the toolbar, stores 1 in IntegerCache and shows the storage
            // state. It loads nothing and dismisses the wait dialog.
            case 5:
                multiselectTb.setVisibility(View.GONE);
                sortImg.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                sortImg.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.GONE);
                IntegerCache.put(1);
                setVisibility(TYPE_STORAGE);
                waitDialog.dismiss();
                break;

        }
    }


    /**
     * 本地硬盘适配器
     */
    private BaseAdapter localAdapter = new BaseAdapter() {

        // Binds a local FileInfo row. The checkbox is always hidden, and operationLayout's tag
        // holds the position read by the click handlers.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_upfile, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final FileInfo fileInfo = fileList.get(position);
            IMGLoad.getInstance().displayImage(holder.logoItemImg, fileInfo);
            if (isSupportVedio && fileInfo.getFileType() == 5) {
                holder.logoItemPlayImg.setVisibility(View.VISIBLE);
            } else {
                holder.logoItemPlayImg.setVisibility(View.GONE);
            }

            holder.nameItemTv.setText(fileInfo.fileName);
            String date = TimeUtil.getDateToStringOrder(fileInfo.ModifiedDate);
            holder.dateItemTv.setText(date);
            holder.checkUpFileBox.setVisibility(View.GONE);
            holder.operationLayout.setTag(position);
            return convertView;

        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        // Holds one local row's views. Both of its listeners look up the row index from
        // operationLayout's tag at click time.
        class ViewHolder {
            TextView dateItemTv;            //日期
            TextView nameItemTv;            //名字
            ImageView logoItemImg;          //图片
            ImageView logoItemPlayImg;      //视频播放
            CheckBox checkUpFileBox;        //是否选择item
            View operationLayout;           //选择item布局

            public ViewHolder(View view) {
                dateItemTv = (TextView) view.findViewById(R.id.tvItemUpFileDate);
                nameItemTv = (TextView) view.findViewById(R.id.tvItemUpFileName);
                logoItemImg = (ImageView) view.findViewById(R.id.imgItemUPFile);
                logoItemPlayImg = (ImageView) view.findViewById(R.id.imgItemUPFile_play);
                checkUpFileBox = (CheckBox) view.findViewById(R.id.cbItemUPFile);
                operationLayout = view.findViewById(R.id.llItemUPFile);
                operationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) operationLayout.getTag();
                        FileInfo fileInfo = fileList.get(position);

                        // Clicks are ignored while isClickEable is false during a directory read.
                        // A folder becomes currentPath and is read again.
                        if (isClickEable) {

                            if (fileInfo.IsDir) {
                                //点击的是文件夹，进入文件夹，刷新列表，返回键显示
                                if (backLayout.getVisibility() == View.GONE) {
                                    backLayout.setVisibility(View.VISIBLE);
                                }
                                currentPath = fileInfo.filePath;
                                pathTv.setText(currentPath);
                                refereshMobileLocal(currentPath);
                            } else {
                                FileTypeHelper.getInstance().click(mActivity, fileInfo);//外部程序打开
                            }
                        }
                    }
                });

                operationLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Builds a new DeleteDialog for each long click. Any button other than
                        // cancelTv deletes the phone file or folder 100 ms later and drops the row
                        // at the position read here, without reading the directory again.
                        int position = (int) operationLayout.getTag();
                        final FileInfo fileInfo = fileList.get(position);
                        DeleteDialog deleteDialog = new DeleteDialog(mActivity);
                        if (isClickEable) {
                            if (fileInfo.IsDir) {
                                deleteDialog.setTitle("确定删除选中的文件夹？");
                            } else {
                                deleteDialog.setTitle("确定删除选中的文件？");
                            }
                        }
                        deleteDialog.setDeleteListener(new DeleteDialog.DeleteListener() {
                            @Override
                            public void confirm(String tag) {
                                if (!"cancelTv".equals(tag)) {
                                    operationLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            waitDialog.show();
                                            File file = new File(fileInfo.filePath);
                                            FileUtil.deleteFile(file);
                                            waitDialog.dismiss();
                                            fileList.remove(position);
                                            localAdapter.notifyDataSetChanged();
                                        }
                                    }, 100);
                                }
                            }
                        });
                        deleteDialog.show();
                        return true;
                    }
                });
            }
        }
    };

    private void initMobileLocal() {
        // Switches to local mode "4" at FileUtil.IMAGEPATH. Load-more is removed because the local
        // listing is not paged, and localAdapter replaces HardAdapter on the list.
        loadAgain.setVisibility(View.GONE);
        diskNotImg.setVisibility(View.GONE);
        loadMoreListener.removeListener();
        currentPath = FileUtil.IMAGEPATH;
        type = "4";
        listview.setAdapter(localAdapter);
        refereshMobileLocal(currentPath);
    }

    /**
     * 本地硬盘 返回上一级界面
     */
    private void returnMobileLocal() {
        // Does nothing at FileUtil.IMAGEPATH. Otherwise File.getParent strips the last segment, so
        // IMAGEPATH/x/y becomes IMAGEPATH/x.
        if (!FileUtil.IMAGEPATH.equals(currentPath)) {
            currentPath = new File(currentPath).getParent();
            refereshMobileLocal(currentPath);
            if (FileUtil.IMAGEPATH.equals(currentPath) && backLayout.getVisibility() == View.VISIBLE) {
                backLayout.setVisibility(View.GONE);
            }
        }

    }


    /**
     * 本地硬盘 刷新当前界面
     */
    private void refereshMobileLocal(final String path) {
        // Reads the directory on a ThreadManger thread and applies the result on the UI thread
        // through listview.post. The worker reads currentPath as it is when it runs, while path
        // only decides whether back is shown. isClickEable stays false until the new list is in
        // place, and the path text gets a phone prefix.
        isClickEable = false;
        waitDialog.show();
        ThreadManger.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                final List<FileInfo> fileInfos = FileUtil.getFileList(currentPath);
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        backLayout.setVisibility(path.equals(FileUtil.IMAGEPATH) ? View.GONE : View.VISIBLE);
                        fileList.clear();
                        fileList.addAll(fileInfos);
                        localAdapter.notifyDataSetChanged();
                        if (fileList.isEmpty()) {
                            loadEmpty.setVisibility(View.VISIBLE);
                            diskNotImg.setVisibility(View.GONE);

                        } else {
                            loadEmpty.setVisibility(View.GONE);
                            diskNotImg.setVisibility(View.GONE);
                        }
                        pathTv.setText("手机" + currentPath);
                        isClickEable = true;
                        waitDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: fields are injected first, initView uses them and creates waitDialog,
        // and initPartitionInfo then shows that dialog. judgeDot starts the 5-second transfer
        // check.
        InjectedView.initPublicFields(this, mView);
        initView();
        initPartitionInfo();
        //初始化状态
        judgeDot();

    }

    @Override
    public void refresh() {
        // The IRefresh hook reruns partition discovery, which reselects a partition and reloads
        // its root.
        initPartitionInfo();

    }

    private String lastDate;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case below requires RESULT_OK; other result codes change nothing.
        PrintUtil.log(requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MOVE_TAG://剪切
                    initData(currentPath);
                    //刷新
                    break;
                case COPY_TAG://复制
                    //刷新
                    initData(currentPath);
                    break;
                case SEARCH_TAG:// 搜索
                    initData(currentPath);
                    break;

                // Code 9: either the viewer reports deletions, which reload the partition root, or
                // its checked set is copied back onto the rows by signature.
                case 9:// 相册里面查看
                    if (data != null) {
                        if (data.getBooleanExtra("request_photo_del", false)) {//删除了文件
                            initHardDisk();
                            break;
                        }
                        List<RouterFileInfo> checkData = PhoneImageIntentData.getInstance().getCheckData();
                        if (checkData != null) {
                            checkFileList.clear();
                            // Picture rows (file type 3 or 100) are reset first. Then any row
                            // whose signature matches a returned item takes that item's check and
                            // order, and checkFileList is rebuilt as matches are found.
                            for (RouterFileInfo picData : dataList) {
                                if (picData.getFileType() == 3 || picData.getFileType() == 100) {
                                    picData.setCheckCount(-1);
                                    picData.setCheck(false);
                                }
                                for (RouterFileInfo info : checkData) {
                                    if (picData.getSignature().equals(info.getSignature())) {
                                        picData.setCheckCount(info.getCheckCount());
                                        checkFileList.add(picData);
                                        picData.setCheck(true);
                                        break;
                                    }
                                }
                            }
                            isChooseAll();
                            hardAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Code 255 restarts the screen the way onHiddenChanged does: it clears the rows
                // and reruns partition discovery 100 ms later.
                case 255:
                    dataList.clear();
                    hardAdapter.notifyDataSetChanged();
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initPartitionInfo();
                        }
                    }, 100);


                    break;
            }


        }


    }

    /**
     * Returns true when the back key was consumed. In mode "1" back also works at the root while
     * multiselect is on: upPath("/") stays "/", and initData then turns the toggle off. In mode
     * "4" it walks up until IMAGEPATH. Otherwise the result is true only for type "3".
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ("1".equals(type) && (multiselectTb.isChecked() || !currentPath.equals("/"))) {//多选模式或非根目录时返回上一级
            returnUpperLevel();
            return true;
        }
        else if ("4".equals(type) && !currentPath.equals(FileUtil.IMAGEPATH)) {
            returnMobileLocal();
            return true;
        } else return "3".equals(type);
    }

    /**
     * Shown when uploading without SD-card write permission. The dialog has no cancel button,
     * cannot be dismissed by tapping outside, and its callback does nothing.
     */
    private void showAletDialog() {
        new MyAlertDialog(mActivity)
                .setTitle("提示")
                .setMessage(getString(R.string.alert_strage))
                .setWithoutCancelBtn()
                .setCanceledOutside(false)
                .setMyCancel(false)
                .setCallBack(new MyAlertDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean flag) {

                    }
                }).show();

    }

    private StorageDiskPopup.SelectVisibleCallback selectVisibleCallback = new StorageDiskPopup.SelectVisibleCallback() {
        @Override
        public void selectVisible(int visible, String name) {
            // Value 1 reruns partition discovery. Value 3 switches to the local directory, sets
            // the title and leaves multiselect. Other values are ignored.
            if (visible == 1) {
                initPartitionInfo();
            } else if (visible == 3) {
                switchIndex(visible);
                titelTv.setText("APP目录");
                multiselectTb.setChecked(false);
                multiselect(false);
            }
        }
    };

    /**
     * Returns this so the call can be chained after creating the fragment.
     */
    public AbsStorageFragment setMultiseletDelFileListener(MultiseletDelFileListener multiseletDelFileListener) {
        this.multiseletDelFileListener = multiseletDelFileListener;
        return this;
    }

    /**
     * Rows read this flag on each bind and the upload button on each click, so a change shows up
     * on the next bind or tap.
     */
    public void setSupportVedio(boolean supportVedio) {
        isSupportVedio = supportVedio;
    }
}
