/*
 * Builds a device-settings screen variant as a fragment. onCreateView inflates its layout and
 * calls initView, which finds nine tiles and two badge views and attaches one shared clickListener
 * to each tile. The listener maps each tile id to an activity, the Key URL opened through toUri,
 * or a flow gated by cached flags. isNewRom and isNewDevice show or hide the badges after the view
 * exists.
 */
package com.eldetec.android.h3cmagic.fragment.differDevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.ComputerAccessActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterBakActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.StateSeeActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.StorageSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.TimeingSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.TranSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.offline.OfflineDownMainActivity;
import com.eldetec.android.h3cmagic.dialog.ODUserNoticeDialog;
import com.eldetec.android.h3cmagic.entity.Key;

public class DifferDevice_M1 extends AbsDifferDevice {
    
    private View mView;
    private View newRomImg;
    private View newDeviceImg;
    private View deviceLayout;
    private View stateLayout;
    private View diskLayout;
    private View moreLayout;
    private View diskBakLayout;
    private View offlineLayout;
    private View timeingLayout;
    private View phoneBakLayout;
    private View smabaLayout;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so params on the layout root are ignored; initView must run
        // before mView is returned because the tiles are looked up from it.
        mView = inflater.inflate(R.layout.fragment_differ_m1, null);
        initView();
        return mView;
    }
    
    /**
     * newRomImg is only looked up here and gets no click listener; isNewRom later changes its
     * visibility.
     */
    protected void initView() {
        deviceLayout = mView.findViewById(R.id.layout_new_device);
        newDeviceImg = mView.findViewById(R.id.newdeviceImg);
        stateLayout = mView.findViewById(R.id.layout_state);
        
        diskLayout = mView.findViewById(R.id.layout_disk);
        diskBakLayout = mView.findViewById(R.id.layout_disk_bak);
        phoneBakLayout = mView.findViewById(R.id.layout_phone_bak);
        timeingLayout = mView.findViewById(R.id.layout_timeing);
        offlineLayout = mView.findViewById(R.id.layout_offline);
        
        smabaLayout = mView.findViewById(R.id.layout_samba);
        moreLayout = mView.findViewById(R.id.layout_more);
        newRomImg = mView.findViewById(R.id.newRomImg);
        
        stateLayout.setOnClickListener(clickListener);
        diskLayout.setOnClickListener(clickListener);
        diskBakLayout.setOnClickListener(clickListener);
        
        phoneBakLayout.setOnClickListener(clickListener);
        timeingLayout.setOnClickListener(clickListener);
        offlineLayout.setOnClickListener(clickListener);
        smabaLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        deviceLayout.setOnClickListener(clickListener);
        
    }
    
    /**
     * Dispatches on the clicked view id. Ids without a case leave the switch and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_new_device:
                    Intent intentNew = new Intent(mActivity, LocalActivity.class);
                    intentNew.putExtra("type", 1);
                    startActivity(intentNew);
                    break;
                
                // The status tile always opens StateSeeActivity; no product service chooses the
                // class here.
                case R.id.layout_state:
                    startActivity(new Intent(getActivity(), StateSeeActivity.class));
                    break;
                
                case R.id.layout_timeing:
                    startActivity(new Intent(getActivity(), TimeingSetActivity.class));
                    break;
                
                case R.id.layout_more:
                    toUri(Key.WECHAT_SHOP_URL);
                    break;
                
                case R.id.layout_offline:
                    // The notice flag key combines the cached last user id with "offlineNotice".
                    // After the dialog's checked choice stores true, later taps skip the dialog
                    // and open the offline list directly.
                    if (BooleanCache.isDefFalse(StringCache.get("last_user_Id") + "offlineNotice")) {
                        startActivity(new Intent(getActivity(), OfflineDownMainActivity.class));
                    } else {
                        new ODUserNoticeDialog(mActivity).setCallBack(new ODUserNoticeDialog.SelectCallBack() {
                            @Override
                            public void select(Boolean check) {
                                if (check) {
                                    BooleanCache.put(StringCache.get("last_user_Id") + "offlineNotice", true);
                                    startActivity(new Intent(getActivity(), OfflineDownMainActivity.class));
                                }
                            }
                        }).show();
                    }
                    break;
                
                case R.id.layout_phone_bak:
                    // When the "Localconfig" flag reads true, a toast asks the user to log in and
                    // MainActivity opens. Otherwise TranSetActivity opens; the disk backup tile
                    // follows the same gate.
                    if (BooleanCache.isDefFalse("Localconfig")) {
                        PrintUtil.ToastMakeText("请先登录");
                        startActivity(new Intent(mActivity, MainActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), TranSetActivity.class));
                    }
                    
                    break;
                
                case R.id.layout_samba:
                    // The computer-access tile opens ComputerAccessActivity directly, with no
                    // network request before it.
                    startActivity(new Intent(getActivity(), ComputerAccessActivity.class));
                    break;
                
                case R.id.layout_disk:
                    startActivity(new Intent(getActivity(), StorageSetActivity.class));
                    break;
                
                case R.id.layout_disk_bak:
                    if (BooleanCache.isDefFalse("Localconfig")) {
                        PrintUtil.ToastMakeText("请登录后操作");
                        startActivity(new Intent(mActivity, MainActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), RouterBakActivity.class));
                    }
                    break;
                
            }
            
        }
    };
    
    @Override
    public void isNewRom(final boolean isVisible) {
        // Posted with a one-second delay and run on the UI thread. It needs newRomImg to be set,
        // which means initView must already have run.
        newRomImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                newRomImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }, 1000);
    }
    
    @Override
    public void isNewDevice(boolean isVisible) {
        // Skips silently when the view is not yet built, so a call before onCreateView changes
        // nothing.
        if (newDeviceImg != null) {
            newDeviceImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    
}
