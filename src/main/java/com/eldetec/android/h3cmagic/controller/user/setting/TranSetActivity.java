/*
 * Transfer settings screen. Its rows open the upload, download, folder-backup and album-backup
 * screens. Two checkboxes save the auto-backup and Wi-Fi upload/download switches in BooleanCache.
 * Turning backup on requires storage write permission on API levels above 16 and a non-empty
 * AUTO_BACKUPS_FILES value in StringCache. Without permission the box is reverted and a permission
 * prompt appears. Without a backup scope, jumpDialog asks whether to set one. Whenever the saved
 * backup switch reads true after a click, BackupsService is started. The hint text and image
 * depend on the device type.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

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
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.service.BackupsService;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.utils.SdCardUtil;

@Deprecated
public class TranSetActivity extends BaseActivity {

    @FindViewById(id = R.id.layout_up)
    private View upLayout;
    @FindViewById(id = R.id.layout_down)
    private View downLayout;
    @FindViewById(id = R.id.layout_bak)
    private View  bakLayout;
    @FindViewById(id = R.id.layout_photok)
    private View  photoLayout;

    /**
     * Its initial state comes from BooleanCache, defaulting to off when nothing has been saved.
     */
    @FindViewById(id = R.id.backup_switch)
    private CheckBox         backupSwitchCb;
    @FindViewById(id = R.id.wifi_upload_download_switch)
    private CheckBox         wifiUploadDownloadSwitchCb;

    @FindViewById(id = R.id.backup_deviceimg)
    private ImageView backupDevcieImg;
    @FindViewById(id = R.id.backup_hint)
    private TextView backupHintTv;


    /**
     * Shown only while the user is turning backup on with no scope saved. Its answer decides
     * whether the checked state is kept.
     */
    private YesOrNoDialog jumpDialog;//备份范围尚未设置,去设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transmission);
        initView();
    }

    private void initView() {
        //点击监听
        upLayout.setOnClickListener(clickListener);
        downLayout.setOnClickListener(clickListener);
        bakLayout.setOnClickListener(clickListener);
        photoLayout.setOnClickListener(clickListener);

        //开关数据
        backupSwitchCb.setChecked(BooleanCache.is(Key.BACKUP_SWITCH(), false));
        backupSwitchCb.setOnClickListener(clickListener);
        // Both checkboxes use click listeners rather than check-change listeners. The setChecked
        // calls here and the toggle calls elsewhere therefore never re-enter clickListener.
        wifiUploadDownloadSwitchCb.setChecked(BooleanCache.is(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH(), false));
        wifiUploadDownloadSwitchCb.setOnClickListener(clickListener);

        //初始化设备差异性
        initDeviceDifference();
        //Dialog
        jumpDialog = new YesOrNoDialog(mActivity, "备份范围尚未设置，是否立即设置?");
        jumpDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean ans) {
                // "Yes" saves the current checked state, which is true because the dialog appears
                // only on turning on, and opens folder setup. This path does not start
                // BackupsService. "No" toggles the box back off without saving anything.
                if (ans) {
                    //打开
                    BooleanCache.put(Key.BACKUP_SWITCH(), backupSwitchCb.isChecked());

                    FolderBakSetActivity.actionStart(mActivity);
                }else{
                    //取消
                    backupSwitchCb.toggle();
                }
            }
        });

        // SDK_INT > 16 means API 17 and above. On those versions the permission prompt appears as
        // soon as the screen opens if write permission is missing.
        if (Build.VERSION.SDK_INT>16 && !SdCardUtil.checkSdCardWritePermission(mActivity)){
            showAletDialog();
        }
    }

    private void showAletDialog() {
        MyAlertDialog myAlertDialog=new MyAlertDialog(this);
        // The prompt has no cancel button and cannot be dismissed by touching outside it.
        myAlertDialog.setTitle("提示").setMessage(getString(R.string.alert_strage)).setWithoutCancelBtn().setCanceledOutside(false).setMyCancel(false);
        myAlertDialog.setCallBack(new MyAlertDialog.SelectCallBack() {
            @Override
            public void select(Boolean ans) {
                if (ans){
                    // On confirmation it requests write-storage and phone-state permission
                    // together, under request code 9110.
                    ActivityCompat.requestPermissions(TranSetActivity.this,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_PHONE_STATE"},9110);
                }
            }
        }).show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_up:
                    startActivity(new Intent(mActivity, UpLoadActivity.class));
                    break;
                case R.id.layout_down:
                    startActivity(new Intent(mActivity, DownLoadActivity.class));
                    break;
                case R.id.backup_switch:
                    // Only turning the switch on is gated. Turning it off skips both checks and
                    // goes straight to saving the new state.
                    if (backupSwitchCb.isChecked()){
                        if (Build.VERSION.SDK_INT>16 && !SdCardUtil.checkSdCardWritePermission(mActivity)){
                            showAletDialog();
                            // The click has already checked the box, so it is toggled back and the
                            // cached value keeps its old state.
                            backupSwitchCb.toggle();
                            break;
                        }
                        //打开

                        String backupsFilesString = StringCache.get(Key.AUTO_BACKUPS_FILES());
                        // A null or empty scope opens jumpDialog and breaks out without saving.
                        // The dialog's answer then settles the checkbox state.
                        if (backupsFilesString==null || "".equals(backupsFilesString)){
                            //备份范围尚未设置
                            jumpDialog.show();
                            //不进行任何操作
                            break;
                        }
                    }


                    // Reached when turning the switch off, or when turning it on with both
                    // permission and a backup scope in place.
                    BooleanCache.put(Key.BACKUP_SWITCH(), backupSwitchCb.isChecked());

                    // The value is read back from the cache, so the service starts only when the
                    // switch is now on. Turning it off starts nothing here.
                    if (BooleanCache.is(Key.BACKUP_SWITCH(),false)) {
                        Intent intent=new Intent(mActivity, BackupsService.class);
                        startService(intent);
                    }
                    break;

                case R.id.wifi_upload_download_switch:
                    BooleanCache.put(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH(), wifiUploadDownloadSwitchCb.isChecked());
                    break;
                case R.id.layout_bak:
                    // Opening folder-backup settings is gated by the same permission check as
                    // enabling backup.
                    if (Build.VERSION.SDK_INT>16 && !SdCardUtil.checkSdCardWritePermission(mActivity)){
                        showAletDialog();
                        break;
                    }
                    FolderBakSetActivity.actionStart(mActivity);
                    break;
                case R.id.layout_photok://跳转相册备份
                    Intent intent = new Intent(mActivity, BackupFolderActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void initDeviceDifference() {

        // M1 and M1_HD devices get the same-network hint and image. Every other device type gets
        // the connect-to-device-Wi-Fi variant.
        if (ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1 || ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1_HD) {
            //M1 手机和data同一个网络
            backupHintTv.setText("连接设备所在的Wi-Fi后\n自动将手机相册数据备份到Magic设备");
            backupDevcieImg.setImageResource(R.drawable.ic_tran_m1);
        } else {
            //其他设备 手机连接Data的Wi-Fi
            backupHintTv.setText("连接设备Wi-Fi后\n自动将手机相册数据备份到Magic设备");
            backupDevcieImg.setImageResource(R.drawable.ic_tran);
        }

    }
}
