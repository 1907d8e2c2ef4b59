/*
 * Full-screen editor for deleting device tags in one batch. initData fetches the tag list from
 * StorageBo into data. Tapping a tag in the upper layout moves it into delData, and tapping it in
 * the lower layout moves it back, with the adapters refreshed on each move. Commit, or Back with a
 * yes answer while deletions are pending, calls save. save sends delData to StorageBo.delTags and,
 * on success, dismisses and notifies the dismiss listener. The two lists back the adapters, so
 * they are changed in place and never reassigned.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.DeviceTags;
import com.eldetec.android.h3cmagic.view.flowlayout.FlowLayout;
import com.eldetec.android.h3cmagic.view.flowlayout.TagAdapter;
import com.eldetec.android.h3cmagic.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TagManageDialog extends GeekDialog {
    private View commit;
    private View back;
    private TagFlowLayout mTagFlowLayout;
    private TagFlowLayout delTagFlowLatyout;
    private List<DeviceTag> data = new ArrayList<>();
    private List<DeviceTag> delData = new ArrayList<>();
    private int lastTagId;
    /**
     * Adapter over delData for the lower layout. It inflates against mTagFlowLayout without
     * attaching the view, and a null tag renders as empty text.
     */
    private TagAdapter mDelAdapter = new TagAdapter<DeviceTag>(delData) {
        @Override
        public View getView(FlowLayout parent, int position, DeviceTag tag) {
            View v = mInflater.inflate(R.layout.tag_manage_del, mTagFlowLayout, false);
            TextView textView = (TextView) v.findViewById(R.id.tv_tag);
            textView.setText(tag == null ? "" : tag.getTagName());
            return v;
        }
    };
    private YesOrNoDialog delDialog;
    private WaitDialog mWaitDialog;
    /**
     * Moves a pending tag back to the full list. The bounds check ignores a tap whose position no
     * longer exists in delData.
     */
    private TagFlowLayout.OnTagClickListener mDelTagClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            if (position < delData.size()) {
                DeviceTag tag = delData.get(position);
                delData.remove(tag);
                mAdapter.notifyDataChanged();
                data.add(tag);
                mDelAdapter.notifyDataChanged();
                mAdapter.notifyDataChanged();
            }
            return false;
        }
    };
    /**
     * Adapter over data for the upper layout. It appends " X" to each name as the mark that
     * tapping selects the tag for deletion.
     */
    private TagAdapter mAdapter = new TagAdapter<DeviceTag>(data) {
        @Override
        public View getView(FlowLayout parent, int position, DeviceTag tag) {

            View v = mInflater.inflate(R.layout.tag_manage, mTagFlowLayout, false);
            TextView textView = (TextView) v.findViewById(R.id.tv_tag);
            textView.setText(tag == null ? "" : tag.getTagName() + " X");
            return v;
        }
    };
    /**
     * Moves the tapped tag into delData, with at most 50 pending at once. With 50 already pending,
     * the 51st tap only shows a toast and nothing moves.
     */
    private TagFlowLayout.OnTagClickListener mTagClickListener = new TagFlowLayout.OnTagClickListener() {

        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            if (delData != null && delData.size() >= 50) {
                PrintUtil.ToastMakeText("单次最多删除50个标签");
            } else if (position < data.size()) {
                DeviceTag tag = data.get(position);// 获取标签

                data.remove(tag);// 移除全部标签中被选标签
                mAdapter.notifyDataChanged();// 刷新全部标签适配器
                delData.add(tag);// 添加被选标签到被选标签列表
                mDelAdapter.notifyDataChanged();// 刷新被选标签适配器
            }
            return false;
        }
    };
    private TagManageDismissListener mDismissListener;

    public TagManageDialog(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    private void onCreate() {
        // The -1 values are LayoutParams.MATCH_PARENT, so the dialog fills the screen.
        setContentView(R.layout.dialog_tag_manage, -1, -1, false);
        delDialog = new YesOrNoDialog(mActivity);
        mWaitDialog = new WaitDialog(mActivity);
        commit = findViewById(R.id.tv_commit);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing pending, Back just closes. Otherwise it asks whether to save, and a
                // "no" answer closes the dialog and drops the selection.
                if (delData.isEmpty()) {
                    dismiss();
                } else {
                    new YesOrNoDialog(mActivity, "是否保存").setCallBack(new YesOrNoDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                save();
                            } else {
                                dismiss();
                            }
                        }
                    }).show();
                }
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit always asks for confirmation; if delData is empty, save then does
                // nothing.
                new YesOrNoDialog(mActivity, "确定删除？").setCallBack(new YesOrNoDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean flag) {
                        if (flag) {
                            save();
                        }
                    }
                }).show();
            }
        });

        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.tagLayout);
        mTagFlowLayout.setAdapter(mAdapter);
        mTagFlowLayout.setOnTagClickListener(mTagClickListener);

        delTagFlowLatyout = (TagFlowLayout) findViewById(R.id.delLayout);
        delTagFlowLatyout.setAdapter(mDelAdapter);
        delTagFlowLatyout.setOnTagClickListener(mDelTagClickListener);

    }

    /**
     * Clears both lists and starts an async fetch, then returns this right away for chaining, e.g.
     * new TagManageDialog(a).initData().setDismissListener(l). The tags arrive later in the
     * callback, and only the first DeviceTags entry's tags are used. The upper layout is refreshed
     * only when that list is non-empty.
     */
    public TagManageDialog initData() {
        if (data != null) {
            data.clear();
        }

        if (delData != null) {
            delData.clear();
            if (mDelAdapter != null) {
                mDelAdapter.notifyDataChanged();
            }
        }

        StorageBo.getTagList(lastTagId, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    List<DeviceTags> list = result.getListObj(DeviceTags.class);
                    if (list != null && !list.isEmpty()) {
                        List<DeviceTag> tags = list.get(0).getTags();
                        if (tags != null && !tags.isEmpty()) {
                            data.addAll(tags);
                            mAdapter.notifyDataChanged();// 刷新适配器标签列表
                        }
                    }
                } else {
                    result.printError();
                }
            }
        });

        return this;
    }

    /**
     * Sends all pending deletions in one request, and the size check repeats the 50-tag limit. On
     * success it dismisses first and then calls the listener. On failure the dialog stays open
     * with delData unchanged. Return code "114" gets its own "failed to delete tags" toast, and
     * other failures print the result's error.
     */
    private void save() {
        if (!delData.isEmpty()) {
            if (delData.size() > 50) {
                PrintUtil.ToastMakeText("单次删除最多50个标签");
            } else {
                mWaitDialog.show();
                StorageBo.delTags(delData, new StorageResultCallBack() {
                    @Override
                    public void onSuccess(StorageResult result) {
                        mWaitDialog.dismiss();
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("标签删除成功");
                            TagManageDialog.this.dismiss();
                            if (mDismissListener != null) {
                                mDismissListener.dialogDismiss();
                            }
                        } else {
                            String retCode = result.getRetCode();
                            if ("114".equals(retCode)) {
                                PrintUtil.ToastMakeText("删除标签失败");
                            } else {
                                result.printError();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Formats s into the tag_del string resource and parses the result as HTML.
     */
    private Spanned getS(String s) {
        return Html.fromHtml(String.format(mActivity.getString(R.string.tag_del), s));
    }

    /**
     * Returns this for chaining. The listener is called only after a successful delete, not on
     * other dismissals.
     */
    public TagManageDialog setDismissListener(TagManageDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
        return this;
    }

    public interface TagManageDismissListener {
        void dialogDismiss();
    }
}
