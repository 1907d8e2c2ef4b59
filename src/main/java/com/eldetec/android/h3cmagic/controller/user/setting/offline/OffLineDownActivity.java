/*
 * Offline download screen with two tabs, tasks in progress and finished tasks, shown by two
 * fragments that the radio group swaps in one frame. The add button opens OfflineDownAddPopup,
 * which leads to either a link dialog or a router file dialog. When either reports success, the
 * in-progress fragment reloads. The control button opens CtrAllPopup; its code passes through
 * mCtrAllCallback to ctrl, which sends it to StorageBo and then updates the matching fragment.
 * onCreate must create both fragments before initView, because the listeners use them without null
 * checks.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.offline;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.OfflineDownAddLinkDialog;
import com.eldetec.android.h3cmagic.dialog.RouterFileListDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;

import java.util.ArrayList;

public class OffLineDownActivity extends BaseActivity {
    /**删除任务*/
    public static final int CTRL_DEL=1,
    /**开始任务*/CTRL_START=2,
    /**暂停任务*/CTRL_PAUST=3,
    /**删除文件 */CTRL_DEL_FILE=4,
    /**重新下载*/CTRL_RESTART=5,
    /**删除所有任务*/CTRL_DEL_ALL=6,
    /**开始所有任务*/CTRL_START_ALL=7,
    /**暂停所有任务*/CTRL_PAUST_ALL=8;

    /**
     * These values are passed by OfflineDownAddPopup into addCallback. DOWNLOADTYPE_BT opens the
     * router file list, and every other value opens the link dialog.
     */
    public static final int DOWNLOADTYPE_LINK=0,DOWNLOADTYPE_BT=1;

    private OfflineDownloadFragment downloadFragment;
    private OfflineDownEndFragment downEndFragment;
    @FindViewById(id = R.id.img_offline_add)
    private ImageView   addImg;
    @FindViewById(id = R.id.img_offline_ctrl)
    private ImageView   ctrlImg;
    @FindViewById(id = R.id.rg_offline)
    private RadioGroup  radioGroup;
    private OfflineDownAddPopup addPopup;
    private OfflineDownAddLinkDialog addLinkDialog;
    private CtrAllPopup ctrlPopup;
    private RouterFileListDialog mRouterFileListDialog;

    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_offline_ctrl:
                    // If the checked tab is rd_downing, the popup opens as TYPE_LOAD with start
                    // and pause. Any other tab opens it as TYPE_END with delete only.
                    ctrlPopup.showAsDropDown(ctrlImg,(radioGroup.getCheckedRadioButtonId()==R.id.rd_downing)?
                            CtrAllPopup.TYPE_LOAD:CtrAllPopup.TYPE_END);
                    break;
                case R.id.img_offline_add:
                    // The add popup is built on first use and reused on every later click.
                    if (addPopup==null){
                        addPopup=new OfflineDownAddPopup(mActivity,addCallBack);
                    }
                    addPopup.showAsDropDown(v,0,0);

                    break;
            }
        }
    };

    private OfflineDownAddPopup.OfflineAddCallBack addCallBack=new OfflineDownAddPopup.OfflineAddCallBack() {
        @Override
        public void addCallback(int distance) {
            if (distance == DOWNLOADTYPE_BT) {
				// The file dialog is created once. On every open, getDevices is called again
				// before the callback is set and the dialog is shown.
				if (mRouterFileListDialog == null)
					mRouterFileListDialog = new RouterFileListDialog(mActivity);
				mRouterFileListDialog.getDevices()
						.setDialogCallback(mRouterFileListDialogCallback)
						.show();

            } else {
                // The link dialog keeps the type it was first built with, so setDownloadType
                // updates it each time it opens.
                if (addLinkDialog==null){
                    addLinkDialog=new OfflineDownAddLinkDialog(mActivity,distance,addLinkCallback);
                }
                addLinkDialog.setDownloadType(distance)
                        .show();
            }
        }
    };
    private OfflineDownAddLinkDialog.OfflineDownAddLinkCallback addLinkCallback=new OfflineDownAddLinkDialog.OfflineDownAddLinkCallback() {
        @Override
        public void addLinkCallback(boolean flag) {
            // A true flag means a task was added. The in-progress fragment then stops its thread
            // and fetches its list again; nothing reloads on false or before the fragment exists.
            if (flag&&downloadFragment!=null){
                downloadFragment.stopThread().getInfo();
            }
        }
    };

	private RouterFileListDialog.RouterFileListDialogCallback mRouterFileListDialogCallback = new
			RouterFileListDialog.RouterFileListDialogCallback() {
		@Override
		public void addSeeds(boolean flag) {
			if(flag && downloadFragment != null)
				downloadFragment.stopThread().getInfo();
		}
	};

    private CtrAllPopup.CtrAllCallback mCtrAllCallback=new CtrAllPopup.CtrAllCallback() {
        @Override
        public void select(final int opType) {
            // Only delete-all asks for confirmation first, and a "no" answer does nothing.
            // Start-all and pause-all go straight to ctrl.
            if (opType==CTRL_DEL_ALL){
                new YesOrNoDialog(mActivity,"\u786e\u5b9a\u5220\u9664\u6240\u6709\u4efb\u52a1\uff1f","")
                        .setCallBack(new YesOrNoDialog.SelectCallBack() {
                            @Override
                            public void select(Boolean flag) {
                                if (flag){
                                    ctrl(opType);
                                }
                            }
                        })
                        .setCanceledOnTouch(true)
                        .show();
            }else {
                ctrl(opType);
            }
        }
    };
    private RadioGroup.OnCheckedChangeListener changeListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.rd_downing:
                    // The in-progress tab is switched to before it fetches, while the finished tab
                    // fetches before it is switched to.
                    switchFragment(downloadFragment,R.id.frame_layout);
                    downloadFragment.getInfo();
                    break;
                case R.id.rd_down_done:
                    downEndFragment.getInfo();
                    switchFragment(downEndFragment,R.id.frame_layout);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        downloadFragment=OfflineDownloadFragment.newInstance();
        downEndFragment=OfflineDownEndFragment.newInstance();
        initView();
    }
    private void initView(){
        ctrlPopup=new CtrAllPopup(mActivity,mCtrAllCallback);

        addImg.setOnClickListener(listener);
        ctrlImg.setOnClickListener(listener);

        radioGroup.setOnCheckedChangeListener(changeListener);
        // The in-progress fragment is the first one shown in the frame.
        setDefaultFragment(downloadFragment,R.id.frame_layout);
    }

	private void ctrl(final int opType) {
		// Bulk codes are sent with 0 and an empty list as the remaining arguments. The result
		// arrives in onSuccess, whose isSuccess decides the outcome.
		StorageBo.offlineDownCtrl(opType, 0, new ArrayList<>(), new StorageResultCallBack() {
			@Override
			public void onSuccess(final StorageResult result) {
				if(result.isSuccess()) {
					// After success, delete-all clears only the finished-tasks fragment, and
					// start-all and pause-all are handed to the in-progress fragment. Other codes
					// change nothing here. On failure the result prints its own error.
					if(opType == CTRL_DEL_ALL) {
						if (downEndFragment!=null){
							downEndFragment.clear();
						}
					} else if(opType == CTRL_PAUST_ALL || opType ==CTRL_START_ALL) {
						if(downloadFragment != null)
							downloadFragment.ctrlAll(opType);
					}
				} else result.printError();
			}
		});

	}
}
