/*
 * Full-width drop-down that offers two ways to add a download: by link or by BT. One shared click
 * listener maps the tapped view to an OffLineDownActivity.DOWNLOADTYPE value, hands it to the
 * callback and dismisses the popup.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.offline;

import android.view.View;
import android.view.ViewGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;

public class OfflineDownAddPopup extends GeekPopupWindow {

    /**
     * tv_offline_link sends DOWNLOADTYPE_LINK (0) and tv_offline_bt sends DOWNLOADTYPE_BT (1). If
     * the callback is null, a tap only dismisses the popup.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_offline_link:
                    if (callback!=null){
                        callback.addCallback(OffLineDownActivity.DOWNLOADTYPE_LINK);
                    }
                    dismiss();
                break;
                case R.id.tv_offline_bt:
                    if (callback!=null){
                        callback.addCallback(OffLineDownActivity.DOWNLOADTYPE_BT);
                    }
                    dismiss();
                break;
            }
        }
    };

    private View linkTv,btTv;
    public OfflineDownAddPopup(GeekActivity mActivity,OfflineAddCallBack callback) {
        super(mActivity);
        // The popup is as wide as its parent and as tall as its content.
        setContentView(R.layout.ppw_offline_down, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.callback=callback;
        linkTv=findViewById(R.id.tv_offline_link);
        btTv=findViewById(R.id.tv_offline_bt);
        linkTv.setOnClickListener(clickListener);
        btTv.setOnClickListener(clickListener);
    }

    private OfflineAddCallBack callback;
    public interface OfflineAddCallBack{
        /**
         * distance carries one of the OffLineDownActivity.DOWNLOADTYPE values.
         */
        void addCallback(int distance);
    }

}
