/*
 * Dialog for entering a bookmark name and link in the offline download screens, which hands both
 * trimmed values to a callback once they pass its checks. OK runs the checks in order: non-blank
 * name, non-blank link, byte limits, link format through StringUtil, and then a duplicate check on
 * the lowercased link against the bookmarks of whichever hosting activity opened it. The callback
 * is called and the dialog dismissed only when every check passes. A failed check shows a toast
 * and keeps the dialog open. setName and setLink prefill the fields, and dismiss hides both clear
 * icons first.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.controller.user.setting.offline.OfflineDownBrowserActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.offline.OfflineDownMainActivity;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.view.ClearEditText;

/**
 * 离线下载收藏夹的Input 框
 *
 */
public class OfflineInputDialog extends GeekDialog {

    private TextView mEsc;
    private TextView mOk;
    private ClearEditText mName;
    private ClearEditText mLink;
    private TextView mTitle;
    /**
     * Holds the activity so that string lookups, drawables and the activity-type duplicate check
     * can use it.
     */
    private Context context;
    private OfflineDialogCallback mDialogCallback;

    public OfflineInputDialog(GeekActivity activity, String title) {
        super(activity);
        context = activity;
        init(title);
    }

    public OfflineInputDialog(GeekActivity activity) {
        super(activity);
        context = activity;
        init("");
    }

    /**
     * A null or empty title keeps the title text from the layout.
     */
    private void init(String title) {
        setContentView(R.layout.dialog_offline_bookmark_input);
        setGravity(Gravity.CENTER);

        mEsc = (TextView) findViewById(R.id.tv_esc);
        mOk = (TextView) findViewById(R.id.tv_ok);
        mName = (ClearEditText) findViewById(R.id.cet_offline_name);
        mName.setClearDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_delete));
        mLink = (ClearEditText) findViewById(R.id.cet_offline_link);
        mLink.setClearDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_delete));
        mTitle = (TextView) findViewById(R.id.tv_dlg_title);

        if (!TextUtils.isEmpty(title))
            mTitle.setText(title);

        mEsc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the raw and the trimmed text are tested, so whitespace-only input counts as
                // missing.
                if (TextUtils.isEmpty(mName.getText()) || TextUtils.isEmpty((mName.getText().toString().trim()))) {
                    PrintUtil.toastMakeText(context.getString(R.string.alert_website_name_not_null));
                } else if (TextUtils.isEmpty(mLink.getText()) || TextUtils.isEmpty(mLink.getText().toString().trim())) {
                    PrintUtil.toastMakeText(context.getString(R.string.alert_website_link_not_null));
                } else {
                    try {
                        // Limits are in UTF-8 bytes, not characters. A name of 86 Chinese
                        // characters is 258 bytes, so it is rejected even though it has far fewer
                        // than 256 characters.
                        if (mName.getText().toString().trim().getBytes("UTF-8").length > 256) {
                            PrintUtil.toastMakeText(context.getString(R.string.alert_website_name_too_long));
                            return;
                        }
                        if (mLink.getText().toString().trim().getBytes("UTF-8").length > 1024) {
                            PrintUtil.toastMakeText(context.getString(R.string.alert_website_link_too_long));
                            return;
                        }
                    } catch (Exception e) {
                        // If encoding fails, the length checks are skipped and validation goes on
                        // to the format check.
                        e.printStackTrace();
                    }

                    if (!StringUtil.isNetworkAddressMore(mLink.getText().toString().trim())) {
                        PrintUtil.toastMakeText(context.getString(R.string.alert_website_link_format_error));
                    } else {

                        // The link is lowercased only for the duplicate check. The callback still
                        // receives the link as typed.
                        String urlLower = mLink.getText().toString().trim().toLowerCase();
                        // 新建 和 修改 判断相同的url
                        if (context instanceof OfflineDownMainActivity) {
                            OfflineDownMainActivity omTemp = (OfflineDownMainActivity) context;
                            if (omTemp != null && omTemp.getBookmarkList() != null) {
                                // The main screen also passes its current bookmark to
                                // isBookmarkExist, while the browser screen passes null in that
                                // place.
                                if ((StringUtil.isBookmarkExist(omTemp.getBookmarkList(), urlLower, omTemp.getCurBookmark()))) {
                                    PrintUtil.toastMakeText(context.getString(R.string.alert_website_bookmark_exist));
                                    return;
                                }
                            }
                        } else if (context instanceof OfflineDownBrowserActivity) {
                            OfflineDownBrowserActivity obTemp = (OfflineDownBrowserActivity) context;
                            if (obTemp != null && obTemp.getFavorites() != null) {
                                if (StringUtil.isBookmarkExist(obTemp.getFavorites(), urlLower, null)) {
                                    PrintUtil.toastMakeText(context.getString(R.string.alert_website_bookmark_exist));
                                    return;
                                }
                            }
                        }

                        // With no callback set, the dialog still dismisses and the input is
                        // dropped.
                        if (mDialogCallback != null) {
                            mDialogCallback.submit(mName.getText().toString().trim(), mLink.getText().toString().trim());
                        }
                        dismiss();
                    }

                }
            }
        });

    }

    @Override
    public void dismiss() {
        if (mLink != null) {
            mLink.setClearIconVisible(false);
        }
        if (mName != null) {
            mName.setClearIconVisible(false);
        }
        super.dismiss();
    }

    public OfflineInputDialog setDialogCallback(OfflineDialogCallback dialogCallback) {
        this.mDialogCallback = dialogCallback;
        return this;
    }

    /**
     * Both branches clear focus. A null or empty name empties the field, replacing any earlier
     * text.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mName.setText(name);
            mName.clearFocus();
        } else {
            mName.setText("");
            mName.clearFocus();
        }
    }

    /**
     * Works like setName, but for the link field.
     */
    public void setLink(String link) {
        if (!TextUtils.isEmpty(link)) {
            mLink.setText(link);
            mLink.clearFocus();
        } else {
            mLink.setText("");
            mLink.clearFocus();
        }
    }

    /**
     * submit receives the trimmed name and the trimmed link, in that order.
     */
    public interface OfflineDialogCallback {
        void submit(String name, String link);
    }

}
