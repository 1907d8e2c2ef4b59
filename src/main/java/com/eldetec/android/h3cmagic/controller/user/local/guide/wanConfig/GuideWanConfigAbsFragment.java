/*
 * Base for the wizard's WAN-setup fragments. It holds the listener that subclasses report button
 * state and completion to, and it shows the network-type dialogs. setSetListener returns this so
 * it can be chained after a factory call.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig;

import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.h3cmagic.dialog.NetTypeDialog;
import com.eldetec.android.h3cmagic.dialog.WanTypeDialog;

public class GuideWanConfigAbsFragment extends GeekFragment {
    protected GuideWanConfigSetListener mSetListener;
    private int imgResourceId;
    protected WanTypeDialog wanDialog;

    public GuideWanConfigAbsFragment setSetListener(GuideWanConfigSetListener mSetListener) {
        this.mSetListener = mSetListener;
        return this;
    }

    public void showNetTypeDialog(String title,  int imgResourceId, int promptResourceId){
        new NetTypeDialog(mActivity, title, imgResourceId, promptResourceId).show();
    }

    /**
     * Reuses one WanTypeDialog per fragment: the first call creates it, and later calls only swap
     * its image before showing it again.
     */
    public void showNetTypeDialog(int imgResourceId){
        if(wanDialog == null){
            wanDialog = new WanTypeDialog(mActivity, imgResourceId);
            wanDialog.show();
        }else{
            wanDialog.setImage(imgResourceId);
            wanDialog.show();
        }
    }

    public void showNetTypeDialog(){
        showNetTypeDialog(imgResourceId);
    }

    public void setNetTypeImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }
}
