/*
 * Extends the base storage partition setup by querying wifi info 1113 and, when the device reports
 * that its internal disk is unformatted, asking the user to format it. Confirming opens the
 * storage settings activity that the product service factory returns.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import android.content.Intent;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsStorageFragment;

public class MStorageFragment  extends AbsStorageFragment {

    /**
     * Created when first needed and then reused, so repeated checks do not stack several dialogs.
     */
    private MyAlertDialog diskIntDialog = null;


    @Override
    protected void initPartitionInfo() {
        // The base setup runs first; the disk check only adds the prompt on top of it.
        super.initPartitionInfo();

        WifiBo.getWifiInfo(1113, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    int diskInit = WifiBo.infoInt(result, "diskInit");

                    // 3: internal disk is not formatted
                    if (diskInit == 3) {
                        showDiskInt();
                    }

                } else {
                    result.printError();
                }
            }
        });

    }

    protected void showDiskInt() {
        // Built once; later calls only show it again, and a dialog that is already showing is left
        // alone. Declining starts nothing.
        if (diskIntDialog == null) {
            diskIntDialog = new MyAlertDialog(mActivity).setTitle("内置硬盘未格式化，无法正常使用，请确认是否将其格式化？")
                    .setCommit("格式化").setCancel("取消").setCallBack(new MyAlertDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                startActivity(new Intent(mActivity, ProductServiceFactory.getInstance().getProductFunctionService().getStorageSet()));
                            }

                        }
                    });
        }

        if (diskIntDialog != null && !diskIntDialog.isShowing()) {
            diskIntDialog.show();
        }
    }

}
