/*
 * Lets the user pick photos either from the phone or from the router's storage, then launches the
 * matching album activity. Callers set the request code, position and count before the user taps.
 * Those values decide whether the album is started for a result and which extras it receives. The
 * phone path first checks SD card write permission on API levels above 16, and the router path
 * first checks storage support. If either check fails, no album is opened and this dialog stays
 * open.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.h3cmagic.controller.user.album.AlbumLocalPhotoActivity;
import com.eldetec.android.h3cmagic.controller.user.album.AlbumRouterPhotoActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.SdCardUtil;

public class SelectPhotoModeDialog extends GeekDialog {
    private View phonePhototLayout;
    private View devicePhotoLayout;
    private View cancelV;
    // -111: no request code set, open the album without waiting for a result
    private Integer requestCode = -111;
    /**
     * This stays null until setSelectPosition runs. It is sent as the INDEX extra only when the
     * request code is 29.
     */
    private Integer selectPosition = null;
    /**
     * This is sent as the COUNT extra only for request code 27, and it defaults to 0.
     */
    private int count;

    public SelectPhotoModeDialog(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }

    public void setCount(int count) {this.count = count;}

    protected void onCreate() {
        // The width is 305 dp converted to pixels, and -2 is LayoutParams.WRAP_CONTENT, so the
        // height fits the content.
        setContentView(R.layout.dialog_select_photo_mode, Window.toPx(305), -2);
        setGravity(Gravity.CENTER);

        phonePhototLayout = findViewById(R.id.phone_layout);
        devicePhotoLayout = findViewById(R.id.device_layout);
        cancelV = findViewById(R.id.cancel);
        phonePhototLayout.setOnClickListener(onClickListener);
        devicePhotoLayout.setOnClickListener(onClickListener);
        cancelV.setOnClickListener(onClickListener);
    }

    /**
     * A single listener serves all three views and dispatches on the tapped view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.phone_layout:

                    // Only devices above SDK 16 get the permission check; older ones go straight
                    // to the album.
                    if (Build.VERSION.SDK_INT > 16) {
                        if (!SdCardUtil.checkSdCardWritePermission(mActivity)) {
                            // The alert has no cancel button and its callback does nothing. The
                            // return that follows leaves the album unopened and this dialog
                            // showing.
                            new MyAlertDialog(mActivity).setTitle("提示")
                                    .setMessage(mActivity.getString(R.string.alert_strage))
                                    .setWithoutCancelBtn()
                                    .setCanceledOutside(false)
                                    .setMyCancel(false)
                                    .setCallBack(new MyAlertDialog.SelectCallBack() {
                                        @Override
                                        public void select(Boolean flag) {
                                        }
                                    }).show();
                            return;
                        }
                    }

                    Intent intentLocal = new Intent(mActivity, AlbumLocalPhotoActivity.class);
                    // The request code picks the extras: 26 adds TITLE "cover", 29 adds "change"
                    // plus INDEX, and 27 adds "choose" plus COUNT. Any other code except -111 adds
                    // no extras but still starts for a result. For example, setRequestCode(27) and
                    // setCount(9) open the album with TITLE "choose" and COUNT 9, and the result
                    // comes back to mActivity under code 27.
                    if (requestCode != -111) {
                        if (requestCode == 26) {
                            intentLocal.putExtra("TITLE", "cover");
                        } else if (requestCode == 29) {
                            intentLocal.putExtra("TITLE", "change");
                            intentLocal.putExtra("INDEX", selectPosition);
                        } else if (requestCode == 27) {
                            intentLocal.putExtra("TITLE", "choose");
                            intentLocal.putExtra("COUNT", count);
                        }
                        mActivity.startActivityForResult(intentLocal, requestCode);
                    } else {
                        mActivity.startActivity(intentLocal);
                    }
                    dismiss();
                    break;
                case R.id.device_layout:

                    // If storage is not supported, a toast is shown and the dialog stays open
                    // without launching anything.
                    if(!CompatibilityManager.getInstance().isSupportStorage()){
                        CapabilityUtil.dontSupportFuncToast();
                        return;
                    }

                    Intent intentRoute = new Intent(mActivity, AlbumRouterPhotoActivity.class);
                    // This uses the same code-to-extras mapping as the phone branch, so a new code
                    // needs handling in both places.
                    if (requestCode != -111) {
                        if (requestCode == 26) {
                            intentRoute.putExtra("TITLE", "cover");
                        }
                        else if (requestCode == 29) {
                            intentRoute.putExtra("TITLE", "change");
                            intentRoute.putExtra("INDEX", selectPosition);
                        }
                        else if (requestCode == 27) {
                            intentRoute.putExtra("TITLE", "choose");
                            intentRoute.putExtra("COUNT", count);
                        }
                        mActivity.startActivityForResult(intentRoute, requestCode);
                    } else {
                        mActivity.startActivity(intentRoute);
                    }
                    dismiss();
                    break;
            }
        }
    };


}
