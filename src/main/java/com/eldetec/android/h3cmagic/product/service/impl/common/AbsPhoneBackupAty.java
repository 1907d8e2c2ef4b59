/*
 * Base screen for transfer and backup settings: it inflates the transmission layout, injects the
 * annotated view fields, and sends every row and switch tap through one shared click listener.
 * Both switch states are read from and written to BooleanCache, so they persist between visits.
 * Turning auto-backup on requires storage write permission (checked only above SDK 16) and a
 * stored, non-empty backup folder list; only after both pass is the state saved and BackupsService
 * started. Subclasses supply initBackIcon, which initView calls before any listener is attached.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.BackupFolderActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.DownLoadActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.FolderBakSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.UpLoadActivity;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.service.BackupsService;
import com.eldetec.android.h3cmagic.utils.SdCardUtil;

public abstract class AbsPhoneBackupAty extends BaseActivity{
    @FindViewById(id = R.id.layout_up)
    public View upLayout;
    @FindViewById(id = R.id.layout_down)
    public View downLayout;
    @FindViewById(id = R.id.layout_bak)
    public View bakLayout;
    @FindViewById(id = R.id.layout_photok)
    public View photoLayout;
    @FindViewById(id = R.id.backup_switch)
    public CheckBox backupSwitchCb;
    @FindViewById(id = R.id.wifi_upload_download_switch)
    public CheckBox wifiUploadDownloadSwitchCb;
    @FindViewById(id = R.id.backup_hint)
    public TextView backupHintTv;
    @FindViewById(id = R.id.backup_deviceimg)
    public ImageView backupDevcieImg;

    //备份范围未设置时的跳转提示框
    private YesOrNoDialog jumpDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transmission);
        // Injection must follow setContentView so the annotated fields find views in the inflated
        // layout, and it must precede initView, which uses those fields.
        InjectedView.initPublicFields(this);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initBackIcon();

        upLayout.setOnClickListener(clickListener);//上传管理
        downLayout.setOnClickListener(clickListener);//下载管理
        bakLayout.setOnClickListener(clickListener);//自动备份设置
        photoLayout.setOnClickListener(clickListener);//云相册设置
        // Both switches start unchecked when nothing has been stored yet, because false is passed
        // as the default.
        backupSwitchCb.setChecked(BooleanCache.is(Key.BACKUP_SWITCH(), false));//自动备份开关按钮初始化
        backupSwitchCb.setOnClickListener(clickListener);
        wifiUploadDownloadSwitchCb.setChecked(BooleanCache.is(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH(), false));//WIFI下是否上传这个文件
        wifiUploadDownloadSwitchCb.setOnClickListener(clickListener);

        jumpDialog = new YesOrNoDialog(mActivity, "备份范围尚未设置，是否立即设置?");
        jumpDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean aBoolean) {
                if (aBoolean) {
                    // Yes keeps the switch checked and saves it as on before opening folder setup;
                    // BackupsService is not started on this path.
                    BooleanCache.put(Key.BACKUP_SWITCH(), backupSwitchCb.isChecked());
                    FolderBakSetActivity.actionStart(mActivity);//跳转到自动备份设置界面
                } else {
                    // No undoes the user's tap, so the checkbox returns to unchecked and the cache
                    // keeps its previous value.
                    backupSwitchCb.toggle();
                }
            }
        });
        //检查权限:
        if (Build.VERSION.SDK_INT > 16 && !SdCardUtil.checkSdCardWritePermission(mActivity)) {//没有写的权限提示
            // The permission check runs as soon as the screen is built, so a user without write
            // permission is prompted before touching anything.
            showAletDialog();
        }
    }

    /**
     * 权限不够提示框
     */
    private void showAletDialog() {
        MyAlertDialog dialog = new MyAlertDialog(this);
        // The dialog has no cancel button and is not closed by touching outside it, so the user
        // answers through the callback.
        dialog.setTitle("提示").setMessage(getString(R.string.alert_strage)).setWithoutCancelBtn().setCanceledOutside(false).setMyCancel(false)
                .setCallBack(new MyAlertDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean flag) {
                        if (flag) {
                            // Only a true answer requests storage-write and phone-state
                            // permissions together, under request code 9110; a false answer does
                            // nothing.
                            ActivityCompat.requestPermissions(AbsPhoneBackupAty.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"
                                    , "android.permission.READ_PHONE_STATE"},
                                    9110);
                        }
                    }
                });

        dialog.show();
    }

    /**
     * 所有的点击时间的监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_up://上传管理
                    startActivity(new Intent(mActivity, UpLoadActivity.class));
                    break;
                case R.id.layout_down://下载管理
                    startActivity(new Intent(mActivity, DownLoadActivity.class));
                    break;
                case R.id.layout_bak://自动备份设置
                    //检查权限:
                    if (Build.VERSION.SDK_INT > 16 && !SdCardUtil.checkSdCardWritePermission(mActivity)) {//没有写的权限提示
                        // Folder setup opens only when write permission is present; otherwise the
                        // user only sees the permission prompt.
                        showAletDialog();
                    } else {
                        FolderBakSetActivity.actionStart(mActivity);
                    }
                    break;
                case R.id.layout_photok://云相册设置
                    Intent cloudAlbumActivity = new Intent(mActivity, BackupFolderActivity.class);
                    startActivity(cloudAlbumActivity);
                    break;
                case R.id.backup_switch://备份switch
                    //开启时需要写权限且已设置备份范围
                    if (backupSwitchCb.isChecked()) {
                        //检查权限:
                        if (Build.VERSION.SDK_INT > 16 && !SdCardUtil.checkSdCardWritePermission(mActivity)) {//没有写的权限提示
                            // Without write permission the prompt is shown and toggle undoes the
                            // tap, leaving the switch unchecked and the cache unchanged.
                            showAletDialog();
                            backupSwitchCb.toggle();
                            return;
                        }
                        // A null or empty folder list means the backup range was never set;
                        // jumpDialog then decides the switch state, and nothing is saved here.
                        String autoBakFolderJson = StringCache.get(Key.AUTO_BACKUPS_FILES());
                        if (autoBakFolderJson == null || "".equals(autoBakFolderJson)) {
                            jumpDialog.show();
                            return;
                        }

                    }

                    //开启备份服务
                    BooleanCache.put(Key.BACKUP_SWITCH(), backupSwitchCb.isChecked());
                    // The value is read back from the cache, so unchecking only stores false and
                    // starts nothing.
                    if (BooleanCache.is(Key.BACKUP_SWITCH(), false)) {
                        Intent intent = new Intent(mActivity, BackupsService.class);
                        startService(intent);
                    }
                    break;
                case R.id.wifi_upload_download_switch://是否在WIFI下上传备份文件
                    // This switch is saved directly, with no permission or folder check.
                    BooleanCache.put(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH(), wifiUploadDownloadSwitchCb.isChecked());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Called first in initView, before the listeners and stored switch states are applied.
     */
    protected abstract void initBackIcon();

}
