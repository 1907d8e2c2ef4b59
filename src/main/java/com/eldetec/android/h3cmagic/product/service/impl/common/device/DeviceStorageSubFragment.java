/*
 * Shows a device's storage disks and its LAN details in a scrollable page. onActivityCreated
 * injects the annotated views and binds MyAdapter to storageList; refresh() must run only after
 * that. refresh() scrolls to the top, fills the serial field from DeviceCache and starts two
 * asynchronous WifiBo requests. The 1106 callback refills storageList in place and switches
 * between the list and the empty view. The 1107 callback sets the ip and macAddr fields. Each
 * callback dismisses waitDialogCallback when one is set.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.popup.DiskStatePopup;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.view.ListViewAutoHeight;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceStorageSubFragment extends AbsDeviceSubFragment{

    @FindViewById(id = R.id.sv_device_storagesub_main)
    public ScrollView mSvMain;
    
    @FindViewById(id = R.id.tv_device_storagesub_gwsn)
    public TextView mTvGwsn;
    @FindViewById(id = R.id.tv_device_storagesub_ip)
    public TextView mTvIp;
    @FindViewById(id = R.id.tv_device_storagesub_mask)
    public TextView mTvMask;
    
    @FindViewById(id = R.id.rl_device_no_storagesub)
    public RelativeLayout mRlNoStoragesub;
    @FindViewById(id = R.id.lv_device_storagesub)
    public ListViewAutoHeight mLvStoragesub;
    
    private List<Map<String, String>> storageList;
    MyAdapter adapter;
    View mView;

    @Override
    public int requestMaxSize() {
        return 2;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because onActivityCreated injects the public view fields from
        // it.
        mView = setContentView(inflater, R.layout.fragment_device_storagesub, container);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection has to happen before initView, which uses mLvStoragesub.
        InjectedView.initPublicFields(this, mView);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void initView(){
        // The adapter holds this same list instance, and the storage callback clears and refills
        // it in place, so notifyDataSetChanged is enough for the list to see new data; assigning a
        // new list here later would detach it from the adapter.
        storageList = new ArrayList<>();
        adapter = new MyAdapter(mActivity, storageList, R.layout.item_device_storagelist);
        mLvStoragesub.setAdapter(adapter);
    }

    private void getStorageList(){
        WifiBo.getWifiInfo(1106, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()){
                    String diskDeviceList=WifiBo.infoString(result,"diskDeviceList");
                    PrintUtil.log("diskDeviceList = "+ JSONUtil.toString(diskDeviceList));
                    // The list is cleared before parsing so that entries from an earlier refresh
                    // are not appended again. A null or empty diskDeviceList, or an unparsable
                    // one, leaves the list empty.
                    storageList.clear();
                    if (!TextUtils.isEmpty(diskDeviceList)){
                        List<Map<String,String>> listMapStr = JSONUtil.getListMapStr(diskDeviceList);
                        if (listMapStr != null){
                            storageList.addAll(listMapStr);
                        }
                    }

                    // An empty result hides the list and shows the empty placeholder; otherwise
                    // the list is shown and redrawn.
                    if (storageList.isEmpty()){
                        mLvStoragesub.setVisibility(View.GONE);
                        mRlNoStoragesub.setVisibility(View.VISIBLE);
                    }else {
                        mLvStoragesub.setVisibility(View.VISIBLE);
                        mRlNoStoragesub.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    result.printError();
                    // On failure, disks from an earlier successful load stay on screen; the
                    // placeholder appears only when nothing has been loaded yet.
                    if (storageList.isEmpty()){
                        mLvStoragesub.setVisibility(View.GONE);
                        mRlNoStoragesub.setVisibility(View.VISIBLE);
                    }
                }
                // Both requests dismiss the same dialog, so whichever answers first closes it.
                if (waitDialogCallback != null){
                    waitDialogCallback.dismiss();
                }
            }
        });
    }
    
    private void getLanInfo(){
        WifiBo.getWifiInfo(1107, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()){
                    String lanInfo = WifiBo.infoString(result,"lanInfo");
                    
                    Map<String, String> mapLanInfo = JSONUtil.getMapStr(lanInfo);
                    String lanIp = mapLanInfo.get("ip");
                    String lanMacAddr = mapLanInfo.get("macAddr");
                    // Empty or missing values leave whatever text the view already showed.
                    if (!TextUtils.isEmpty(lanIp)){
                        mTvIp.setText(lanIp);
                    }
                    if (!TextUtils.isEmpty(lanMacAddr)){
                        mTvMask.setText(lanMacAddr);
                    }
                }else {
                    result.printError();
                }
                if (waitDialogCallback != null){
                    waitDialogCallback.dismiss();
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Both requests are only started here; their views update later, in any order.
        mSvMain.smoothScrollTo(0,0);
        getStorageList();
        getLanInfo();
        String gwSn = DeviceCache.getDevice().getGwSn();
        // An empty serial clears the view so a previously shown value does not remain.
        if (!TextUtils.isEmpty(gwSn)){
            mTvGwsn.setText(gwSn);
        }else {
            mTvGwsn.setText("");
        }
        
    }

    @Override
    public void stopRefresh() {

    }

    /**
     * Renders one disk map per row, using the keys diskName, diskTotalSpace, diskUsedSpace,
     * diskWarningLevel and diskWarningMsg.
     */
    private class MyAdapter extends CommonAdapter<Map<String, String>> {
        public MyAdapter(Context context, List<Map<String, String>> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final Map<String, String> item) {
            ProgressBar progressBar = holder.getView(R.id.pb_item_devstorage_state);
            final View warning = holder.getView(R.id.img_item_devstorage_diskWarning);
            final View error = holder.getView(R.id.img_item_devstorage_diskError);
            holder.setText(R.id.tv_item_devstorage_diskName, item.get("diskName"));
            
            String diskTotalSpace = item.get("diskTotalSpace");
            String diskUsedSpace = item.get("diskUsedSpace");
            long total=0;
            long used=0;
            // A parse failure leaves zeros. If total fails, used is never parsed and both stay 0.
            // If only used fails, total keeps its value and used stays 0.
            try{
                total=Long.parseLong(diskTotalSpace);
                used=Long.parseLong(diskUsedSpace);
            }catch (Exception e){}
            holder.setText(R.id.tv_item_devstorage_diskUsedSpace, getDiskSpace(used));
            holder.setText(R.id.tv_item_devstorage_diskTotalSpace, getDiskSpace(total));
            // Integer percent, for example used 450 and total 1000 gives 45; total 0 gives 0 and
            // avoids division by zero.
            progressBar.setProgress(total == 0 ? 0 : (int)((used * 100)/total));

            String msg = "";
            String warningLevel = item.get("diskWarningLevel");
            // Level 0 shows the warning icon and warning drawable only above 90 percent. Because
            // of integer division, 901 of 1000 gives 90 and is not flagged, while 910 gives 91 and
            // is.
            if ("0".equals(warningLevel)){ //正常显示
                if (total != 0 && (used * 100)/total > 90){
                    warning.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                    msg = "磁盘空间将满";
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(mActivity,
                            R.drawable.bg_progressbar_state_warning));
                }else {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(mActivity, 
                            R.drawable.storage_progressbar));
                    warning.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                }
            }else if ("1".equals(warningLevel)){ //警告提示
                warning.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                if (total != 0 && (used * 100)/total > 90){
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(mActivity,
                            R.drawable.bg_progressbar_state_warning));
                }else {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(mActivity,
                            R.drawable.storage_progressbar));
                }
                msg = item.get("diskWarningMsg");
            }else if ("2".equals(warningLevel)){ //错误提示
                warning.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                if (total != 0 && (used * 100)/total > 90){
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(mActivity,
                            R.drawable.bg_progressbar_state_warning));
                }else {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(mActivity,
                            R.drawable.storage_progressbar));
                }
                msg = item.get("diskWarningMsg");
            }else if ("3".equals(warningLevel)){ //错误提示
                warning.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(mActivity,
                        R.drawable.storage_progressbar));
                msg = item.get("diskWarningMsg");
            }
            // A final copy so both click listeners below can capture the message chosen above.
            final String diskWarningMsg = msg;
            warning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the gap from the icon's left edge to the screen's right edge plus 40
                    // dp, and shows the popup shifted 50 dp to the left of the icon.
                    new DiskStatePopup(mActivity, getRight(v) + Window.toPx(40), diskWarningMsg)
                            .showAsDropDown(v, 0 - Window.toPx(50), 0);
                }
            });
            error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DiskStatePopup(mActivity, getRight(v) + Window.toPx(40), diskWarningMsg)
                            .showAsDropDown(v, 0 - Window.toPx(50), 0);
                }
            });
        }
    }

    /**
     * @param disk disk space in KB
     * **/
    private String getDiskSpace(long disk){
        // Values arrive in KB and are turned into bytes for FileUtil, for example 2048 KB becomes
        // 2097152 bytes.
        Long l = disk * 1024;
        return FileUtil.getFileSize(l);
    }
    
    private int getRight(View v){
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // For example, a screen 1080 px wide and an icon at x 900 give 180.
        int right = BaseApplication.screenWidth - location[0];
        return right;
    }
    
    private AbsDeviceFragment absDeviceFragment;
    
    public void setAbsDeviceFragment(AbsDeviceFragment absDeviceFragment){
        this.absDeviceFragment = absDeviceFragment;
    }
}
