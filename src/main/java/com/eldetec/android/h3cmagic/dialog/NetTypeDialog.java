/*
 * Shows a prompt made of a title, an image and a text, closed by a close icon, and notifies an
 * optional callback whenever it is dismissed. The image and text come from resource ids, while the
 * title is a plain string.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class NetTypeDialog extends GeekDialog {

    private TextView titleTv, promptTv;

    private View close;

    private ImageView promptImage;

    public NetTypeDialog(GeekActivity activity, String title, int promptImgId, int promptTextId) {
        super(activity);
        setContentView(R.layout.dialog_nettype_prompt, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        titleTv = (TextView) findViewById(R.id.tv_nettype_title);
        promptTv = (TextView) findViewById(com.chad.library.R.id.tv_prompt);
        promptImage = (ImageView) findViewById(R.id.img_nettype_prompt);
        close = findViewById(R.id.img_close);

        // A null or empty title keeps the layout's default title.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        // promptTextId must name a string resource; otherwise getString throws
        // Resources.NotFoundException while the dialog is being built.
        promptTv.setText(mActivity.getResources().getString(promptTextId));
        promptImage.setImageResource(promptImgId);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The callback runs after the dialog itself is dismissed, on any dismissal routed through this
     * method, including the close icon.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mNetTypeDialogCallback != null) {
            mNetTypeDialogCallback.dismiss();
        }
    }

    private NetTypeDialogCallback mNetTypeDialogCallback;

    public NetTypeDialog setNetTypeDialogCallback(NetTypeDialogCallback netTypeDialogCallback) {
        mNetTypeDialogCallback = netTypeDialogCallback;
        return this;
    }

    public interface NetTypeDialogCallback {
        void dismiss();
    }
}
