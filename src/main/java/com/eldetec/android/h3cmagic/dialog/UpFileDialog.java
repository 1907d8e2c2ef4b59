/*
 * Full-screen dialog that uploads a list of items to a chosen partition folder, either as plain
 * files or as images with a set of tags. Callers set it up through the chained setters and then
 * call show, which hides the tag areas in file mode. Two tag adapters share the dialog's lists:
 * mAddDeviceTagList holds the tags picked for this upload and mDeviceTagList the tags already on
 * the device, and each adapter's listener updates the other. commit checks the typed tag, builds
 * id and name strings and hands everything to LoadUtil, whose reply through mHandler caches the
 * path and partition and closes the dialog and its activity.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.controller.user.storage.MoveActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.upFile.UpFileAddTagAdapter;
import com.eldetec.android.h3cmagic.controller.user.storage.upFile.UpFileTagExistingAdapter;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayImageHelper;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.view.NoticeTextView;
import com.eldetec.android.h3cmagic.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * T bounds the items to DisplayImageHelper, though commit passes data on to LoadUtil as a raw
 * List.
 */
public class UpFileDialog<T extends DisplayImageHelper> extends GeekDialog {

    private View back;

    private TextView titleTv;

    private View pathLayout;

    private NoticeTextView pathTv;

    private TagFlowLayout tagLayout;

    private TagFlowLayout tagLayoutExisting;
    /**
     * scrollview, textView and scrollViewAllTag are the tag areas that setData and setView hide in
     * file mode.
     */
    private View scrollview;
    private TextView commitTv;
    private WaitDialog mWaitDialog;
    private View textView;
    private View scrollViewAllTag;
    //图片
    public static final int TYPE_IMAGE = 1;
    //其它
    public static final int TYPE_FIEL = 2;

    /**
     * Request code for starting MoveActivity to choose a folder; the result is delivered to the
     * host activity's onActivityResult, not to this dialog.
     */
    public static final int REQUESTCODE = 22;

    /**
     * Set by setData; any value other than TYPE_FIEL takes the tagging path in commit and setView.
     */
    private int type;

    private List<T> data;
    //上传后是否删除
    private boolean isDelFile = false;

    /**
     * Folder inside the partition; setUpPath replaces null or empty input with the default picture
     * folder.
     */
    private String upPath;

    /**
     * Tags already on the device, filled by setDeviceTagList; the same list object is handed to
     * both adapters in onCreate.
     */
    private List<DeviceTag> mDeviceTagList = new ArrayList<>();

    /**
     * Tags chosen for this upload; onCreate seeds it with an id -1 entry for the text input, and
     * commit strips negative ids before building the id string.
     */
    private List<DeviceTag> mAddDeviceTagList = new ArrayList<>();
    private UpFileAddTagAdapter mAddTagAdapter;
    private UpFileTagExistingAdapter mExistingAdapter;
    /**
     * Set by setParttionName or the partition picker; commit falls back to the cached
     * partitionName when it is empty, and getPathText puts it in front of upPath.
     */
    private String mPartitionName;
    /**
     * Mirrors a tag change in the add layout onto the existing-tag layout with the same status
     * code; statuses other than 1 and 2 are ignored.
     */
    private UpFileAddTagAdapter.OnTagChangeListener mAddTagChangeListener =
            new UpFileAddTagAdapter.OnTagChangeListener() {
                @Override
                public void onChange(DeviceTag deviceTag, int status) {
                    if (status == 2) {
                        mExistingAdapter.changeTagState(deviceTag, 2);
                    } else if (status == 1) {
                        mExistingAdapter.changeTagState(deviceTag, 1);
                    }
                }
            };


    private UpFileTagExistingAdapter.OnTagChangeListener mOnTagChangeListener =
            new UpFileTagExistingAdapter.OnTagChangeListener() {
                @Override
                public void onChange(DeviceTag deviceTag) {
                    // Checking a tag while 51 entries are already chosen (50 tags plus the input
                    // entry) shows the 50-tag toast and sets the tag back to state 2 without
                    // adding it; otherwise the tag goes to the add adapter and the existing layout
                    // is redrawn.
                    if (deviceTag.isChecked()) {
                        //判断是否超出上限
                        if (mAddDeviceTagList != null && mAddDeviceTagList.size() >= 51) {
                            PrintUtil.ToastMakeText("已超过单次打标签50个的上限");
                            mExistingAdapter.changeTagState(deviceTag, 2);
                            return;
                        }
                    }
                    mAddTagAdapter.changeTag(deviceTag);
                    mExistingAdapter.notifyDataChanged();
                }
            };
    private UpFileDialogResultListener upFileResultListener;


    /**
     * Views are built in the constructor, so every setter can be called before show.
     */
    public UpFileDialog(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    private void onCreate() {
        setContentView(R.layout.dialog_up_file, -1, -1, false);
        back = findViewById(R.id.back);
        mWaitDialog = new WaitDialog(mActivity);
        pathLayout = findViewById(R.id.ll_dlg_uppath);
        titleTv = (TextView) findViewById(top.zibin.luban.R.id.title);
        pathTv = (NoticeTextView) findViewById(R.id.tv_dlg_uppath_path);
        scrollview = findViewById(R.id.tag_scrollview);

        tagLayout = (TagFlowLayout) findViewById(R.id.tagLayout);

        tagLayoutExisting = (TagFlowLayout) findViewById(R.id.tagLayout_existing);

        commitTv = (TextView) findViewById(R.id.tv_commit);
        textView = findViewById(R.id.textView);
        scrollViewAllTag = findViewById(top.zibin.luban.R.id.scrollView);


        // The id -1 entry stands for the tag text input, with the hint as its name; commit drops
        // the list's last entry and filters negative ids so it never reaches the id string.
        DeviceTag e = new DeviceTag();
        e.setTagId(-1);
        e.setTagName("输入标签");
        //编辑
        mAddDeviceTagList.add(e);
        mAddTagAdapter = new UpFileAddTagAdapter(mActivity, mAddDeviceTagList, mDeviceTagList);
        mAddTagAdapter.setOnTagChangeListener(mAddTagChangeListener);
        tagLayout.setAdapter(mAddTagAdapter);
        mExistingAdapter = new UpFileTagExistingAdapter(mActivity, mDeviceTagList);
        mExistingAdapter.setOnTagChangeListener(mOnTagChangeListener);
        tagLayoutExisting.setAdapter(mExistingAdapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tapping the path row opens the partition picker, which then starts the folder chooser.
        pathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选取设备列表
                getPartition();
            }

        });

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

    }

    /**
     * 获取上传的目录
     */
    private void getPartition() {
        PartitionListDialog dialog = new PartitionListDialog(mActivity);
        dialog.setCallback(new PartitionListDialog.PartitionListDialogCallback() {
            @Override
            public void select(Partition partition) {
                // A null partition does nothing; the name is stored before MoveActivity starts so
                // getPathText can use it once a folder is chosen.
                if (partition != null) {
                    mPartitionName = partition.getPartitionName();
                    Intent intent = new Intent(mActivity, MoveActivity.class);
                    intent.putExtra("type", "choose");
                    intent.putExtra("partition", partition);
                    mActivity.startActivityForResult(intent, REQUESTCODE);
                }

            }
        }).show();
    }

    private void commit() {
        //分区名为空时取缓存的分区名
        if (TextUtils.isEmpty(mPartitionName)) {
            mPartitionName = StringCache.get("partitionName");
        }
        //文件上传
        if (type == TYPE_FIEL) {
            mWaitDialog.showSuper();
            //其它
            LoadUtil.addUpFile((List) data, mPartitionName, upPath, isDelFile, mHandler);
            return;
        }
        //判断是否超出上限


        String lastTag = mAddTagAdapter.getEditTextString();

        if (mAddDeviceTagList != null) {
            // With typed text pending, 51 entries already hits the cap because the typed tag adds
            // one more; with no text the cap is 52. Example: 51 entries passes with an empty input
            // but shows the 50-tag toast with text typed.
            int limit = 51;
            //是否去掉编辑输入框占位
            if (TextUtils.isEmpty(lastTag)) {
                limit = 52;
            }
            if (mAddDeviceTagList.size() >= limit) {
                PrintUtil.ToastMakeText("已超过单次打标签50个的上限");
                return;
            }
            // getTagSiz counts new tags plus device tags; with no typed text the check fails only
            // above 500, with typed text it fails at 500 since one more tag is about to be
            // created.
            if (TextUtils.isEmpty(lastTag)) {
                if (getTagSiz() > 500) {
                    PrintUtil.ToastMakeText("标签已达上限");
                    return;
                }
            } else {
                // The typed name may not contain ' or #, and its length is counted in UTF-8 bytes,
                // so eleven three-byte CJK characters (33 bytes) fail while 32 ASCII characters
                // pass.
                if (lastTag.contains("'")) {
                    PrintUtil.ToastMakeText("标签不支持 '");
                    return;
                }
                if (lastTag.contains("#")) {
                    PrintUtil.ToastMakeText("标签不支持 #");
                    return;
                }
                try {
                    if (lastTag.getBytes("UTF-8").length > 32) {
                        PrintUtil.ToastMakeText("标签名称1~32字节");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getTagSiz() >= 500) {
                    PrintUtil.ToastMakeText("标签已达上限");
                    return;
                }
            }
        }
        //去掉输入框占位

        //判断是否剔除编辑输入框的条目
        if (!mAddDeviceTagList.isEmpty()) {
            mAddDeviceTagList.remove(mAddDeviceTagList.size() - 1);
        }

        // A typed tag gets id -2, marking it as new: its name goes into the names string while the
        // id filter below drops it.
        if (!TextUtils.isEmpty(lastTag)) {
            DeviceTag device = new DeviceTag();
            device.setTagName(lastTag);
            device.setTagId(-2);
            mAddDeviceTagList.add(device);
        }
        mWaitDialog.showSuper();
        // Ids and names are gathered in list order, then negative ids (-1 input, -2 new) are
        // removed from the id list only, so the names string can hold more entries than the ids
        // string.
        List<Integer> tag_ids = new ArrayList<>();
        List<String> tag_names = new ArrayList<>();
        for (DeviceTag deviceTag : mAddDeviceTagList) {
            tag_ids.add(deviceTag.getTagId());
            tag_names.add(deviceTag.getTagName());
        }
        for (Iterator<Integer> it = tag_ids.iterator(); it.hasNext(); ) {
            Integer x = it.next();
            if (x < 0) {
                it.remove();
            }
        }
        //标签id
        String tagIds = StringUtil.splitIntegerList(tag_ids);
        //标签名称
        String filenames = StringUtil.splitListTwo(tag_names);
        LoadUtil.addUpImage((List) data, mPartitionName, upPath, tagIds, filenames, isDelFile, mHandler);

    }

    /**
     * Counts tags created in this dialog (id -2) plus every device tag; for example 3 new tags and
     * 497 device tags give 500.
     */
    private int getTagSiz() {
        int singleCount = 0;
        for (DeviceTag tag : mAddDeviceTagList) {
            if (tag.getTagId() == -2) {
                singleCount++;
            }
        }
        singleCount = singleCount + mDeviceTagList.size();
        return singleCount;
    }


    /**
     * setView must run before super.show so the visible areas and title match the type given to
     * setData.
     */
    @Override
    public void show() {
        setView();
        super.show();
    }

    /**
     * 依据过来的类型设置view,显示
     */
    private void setView() {
        scrollview.setVisibility(type == TYPE_FIEL ? View.GONE : View.VISIBLE);
        tagLayoutExisting.setVisibility(type == TYPE_FIEL ? View.GONE : View.VISIBLE);
        textView.setVisibility(type == TYPE_FIEL ? View.GONE : View.VISIBLE);
        scrollViewAllTag.setVisibility(type == TYPE_FIEL ? View.GONE : View.VISIBLE);
        titleTv.setText(type == TYPE_FIEL ? "选择上传路径" : "批量添加标签");
    }

    /**
     * Stores the items and mode and toggles three tag areas at once; setView repeats this at show
     * time and also sets tagLayoutExisting and the title.
     */
    public UpFileDialog setData(List<T> data, int type) {
        this.data = data;
        this.type = type;
        if (type == TYPE_FIEL) {
            scrollview.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            scrollViewAllTag.setVisibility(View.GONE);

        } else {
            scrollview.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            scrollViewAllTag.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public UpFileDialog setDelFile(boolean delFile) {
        this.isDelFile = delFile;
        return this;
    }

    /**
     * Appends rather than replaces, so a second call adds the tags again; the add adapter also
     * receives the given list through setDataTotal.
     */
    public UpFileDialog setDeviceTagList(List<DeviceTag> deviceTagList) {
        mDeviceTagList.addAll(deviceTagList);
        mExistingAdapter.notifyDataChanged();
        mAddTagAdapter.setDataTotal(deviceTagList);
        return this;
    }

    public UpFileDialog setUpPath(String upPath) {
        this.upPath = upPath;
        // The fallback means the label below is refreshed whenever pathTv exists.
        if (TextUtils.isEmpty(this.upPath)) {
            this.upPath = "/图片/";
        }

        if (pathTv != null && !TextUtils.isEmpty(this.upPath)) {
            pathTv.setText(getPathText());
        }
        return this;
    }

    /**
     * The root "/" shows only the partition name; other paths are appended, e.g. "sda1" with
     * "/photos/" gives "sda1/photos/". Set the partition name before setUpPath, or the label
     * begins with "null".
     */
    private String getPathText() {
        if ("/".equals(this.upPath)) {
            return mPartitionName;
        } else {
            return mPartitionName + this.upPath;
        }

    }

    /**
     * Every reply is handled the same way: the message text is toasted, path and partition are
     * cached for the next upload, the wait dialog, this dialog and the host activity are closed,
     * and the current time is stored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            PrintUtil.toastMakeText(result);
            StringCache.put(Key.LAST_UP_FILE_PATH(), upPath);
            StringCache.put(Key.LAST_UP_FILE_PARTITION(), mPartitionName);


            mWaitDialog.dismiss();
            dismiss();
            mActivity.finish();

            //记录上次启动时间
            long time = System.currentTimeMillis();
            StringCache.put("last_time_app_start", time);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };


    public UpFileDialog setUpFileResultListener(UpFileDialogResultListener listener) {
        this.upFileResultListener = listener;
        return this;
    }

    public interface UpFileDialogResultListener {
        void upSuccess(boolean result);
    }

    /**
     * Call before setUpPath, since the path label is built from this name when setUpPath runs.
     */
    public UpFileDialog setParttionName(String partitionName) {
        this.mPartitionName = partitionName;
        return this;
    }

}
