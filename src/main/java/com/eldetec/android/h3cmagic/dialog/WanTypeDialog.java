/*
 * Shows a wrap-content dialog holding one tappable image. A tap reports the stored index to the
 * optional listener and then dismisses the dialog. setIndex and setWanTypeDialogLister return the
 * dialog, so they can be chained before showing.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.View;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class WanTypeDialog extends GeekDialog {
    private WanTypeDialogLister mWanTypeDialogLister;
    /**
     * Stays 0 until setIndex is called, and is sent unchanged to promptIndex on a tap.
     */
    private int index;
    private ImageView imageView;

    public WanTypeDialog(GeekActivity activity, int imgResourceId) {
        super(activity);
        setContentView(R.layout.dialog_wantype, -2, -2, true);
        imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imgResourceId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWanTypeDialogLister != null) {
                    mWanTypeDialogLister.promptIndex(index);
                }
                // Dismisses even when no listener is set.
                dismiss();
            }
        });
    }

    public WanTypeDialog setWanTypeDialogLister(WanTypeDialogLister wanTypeDialogLister) {
        mWanTypeDialogLister = wanTypeDialogLister;
        return this;
    }

    public WanTypeDialog setIndex(int index) {
        this.index = index;
        return this;
    }

    public void setImage(int resId) {
        // imageView is assigned in the constructor, so this check matters only if that lookup
        // found no view.
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }


    public interface WanTypeDialogLister {
        void promptIndex(int index);
    }
}
