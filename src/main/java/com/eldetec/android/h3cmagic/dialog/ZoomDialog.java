/*
 * Shows a full-screen dialog with a zoomable image that closes when the image is tapped. Each
 * loading method passes the image view and a DisplayImageHelper to the IMGLoad singleton, then
 * shows the dialog through the superclass. The setUrl variants build the helper inline from one
 * URL, with a large loading icon as placeholder and error image. A null or empty URL leaves the
 * dialog unshown.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.text.TextUtils;
import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayImageHelper;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayOption;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.view.ZoomImageView;

import java.util.Map;

public class ZoomDialog extends GeekDialog {

    private ZoomImageView imageView;
    private GeekActivity mActivity;

    public ZoomDialog(GeekActivity activity) {
        super(activity);
        mActivity = activity;
        onCreate();
    }

    /**
     * The caller supplies the whole helper, and no display options are passed, unlike in setUrl.
     */
    public void setDisplayImage(DisplayImageHelper info) {
        IMGLoad.getInstance().displayImage(imageView,info);
        // Shown only after the load request has been passed to IMGLoad.
        super.show();
    }

    public void setUrl(final String url){
        // Nothing is loaded or shown for a null or empty URL.
        if (!TextUtils.isEmpty(url)){
            DisplayImageHelper displayImageHelper = new DisplayImageHelper() {

                @Override
                public String getLoadUrl() {
                    // The same url string serves as the load URL, the image URL for every type
                    // value, and the signature.
                    return url;
                }

                @Override
                public String getImageUrl(int type) {
                    return url;
                }

                @Override
                public int getResourceId() {
                    return R.mipmap.ic_loading_large;
                }

                @Override
                public int getFileType() {
                    // Fixed file type 3 here; the two-argument setUrl returns 105 or 106 instead.
                    return 3;
                }

                @Override
                public String getSignature() {
                    return url;
                }

                @Override
                public Map getRemoteParams() {
                    // Both parameter maps are null, so this helper adds no request parameters.
                    return null;
                }

                @Override
                public Map getParams() {
                    return null;
                }
            };
            // The same icon is used while loading and when loading fails.
            IMGLoad.getInstance().displayImage(imageView, displayImageHelper, 1, new DisplayOption.Builder()
                    .setLoadingResId(R.mipmap.ic_loading_large)
                    .setLoadErrorResId(R.mipmap.ic_loading_large).create());
            super.show();
        }
    }

    public void setUrl(final String url, final boolean isGif){
        if (!TextUtils.isEmpty(url)){
            DisplayImageHelper displayImageHelper = new DisplayImageHelper() {

                @Override
                public String getLoadUrl() {
                    return url;
                }

                @Override
                public String getImageUrl(int type) {
                    return url;
                }

                @Override
                public int getResourceId() {
                    return R.mipmap.ic_loading_large;
                }

                @Override
                public int getFileType() {
                    // isGif true gives 106; false gives 105.
                    return isGif ? 106 : 105;
                }

                @Override
                public String getSignature() {
                    return url;
                }

                @Override
                public Map getRemoteParams() {
                    return null;
                }

                @Override
                public Map getParams() {
                    return null;
                }
            };
            IMGLoad.getInstance().displayImage(imageView, displayImageHelper, 1, new DisplayOption.Builder()
                    .setLoadingResId(R.mipmap.ic_loading_large)
                    .setLoadErrorResId(R.mipmap.ic_loading_large).create());
            super.show();
        }
    }




    protected void onCreate() {
        setContentView(R.layout.dialog_zoom, -1, -1);
        setAnimations(R.anim.alpha_on);
        imageView = (ZoomImageView) findViewById(R.id.picture);
        // Tapping the image is the only close action set up here.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
