/*
 * Lists the devices known to the gateway and shows whether each is online. Each time the screen
 * resumes, getInfo requests info with code 1006, parses the "userList" JSON string into one map
 * per device and binds the maps to the ListView through MyAdapter. The title shows the cached
 * gateway name, which NetWorkUtil.updateGwName refreshes. A row counts as online when its map has
 * a non-empty "ip", and it is marked as this phone when its "mac" equals the phone's own
 * upper-cased MAC. Tapping a row passes only its position to DevicControlActivity, which fetches
 * the list again and picks the entry at that index.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.utils.WifiUtil;

import java.util.List;
import java.util.Map;

@Deprecated
public class DevicActivity extends BaseActivity {
    private ListView listView;
    private ImageView logoImg;
    private TextView nameTv;
    /**
     * Replaced on each successful fetch; the click listener reads it by position, so it is the
     * same list the current adapter shows.
     */
    private List<Map<String, String>> userList;
    private int userNum;
    private MyAdapter adapter;
    //手机本身mac地址
    private String macLocal = "";

    /**
     * Starts the screen with no extras; all of its data comes from the gateway request made in
     * onResume.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DevicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devic);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list whenever the user comes back, for
        // example after a rename in DevicControlActivity.
        getInfo();
        NetWorkUtil.updateGwName(new NetWorkUtil.UpdateGwNameCallBack() {
            @Override
            public void updateName() {
                // Only a non-empty cached name overwrites the title, so a blank result keeps the
                // name set in initView.
                if (!TextUtils.isEmpty(DeviceCache.getDevice().getGwName())) {
                    nameTv.setText(DeviceCache.getDevice().getGwName());
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        // The phone's MAC stays null if WifiUtil returns null, and convert checks for that. It is
        // upper-cased because convert compares with a case-sensitive equals, so a row's mac can
        // match only if it is upper-case too.
        macLocal = WifiUtil.getInstance().getMac(mActivity);
        if (macLocal != null) {
            macLocal = macLocal.toUpperCase();
        }
        listView = (ListView) findViewById(R.id.lv_dev);
        nameTv = (TextView) findViewById(R.id.tv_device_name);
        nameTv.setText(DeviceCache.getDevice().getGwName());
        logoImg = (ImageView) findViewById(R.id.img_logo);
        // Picks the header logo by product type; several types share an image, and any type not
        // listed falls to the default, which is the same image as the B1 group.
        switch (ProductUtil.getDeviceType()) {
            case PDT_TYPE_M2:
            case PDT_TYPE_M1:
            case PDT_TYPE_M1_HD:
            case PDT_TYPE_M2_HD:
                logoImg.setImageResource(R.drawable.ic_router_logo);
                break;
            case PDT_TYPE_B1_B1M:
            case PDT_TYPE_B1ST:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_log);
                break;
            case PDT_TYPE_B3:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_b3);
                break;
            case PDT_TYPE_B5:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_b5);
                break;
            case PDT_TYPE_R2_R2M:
            case PDT_TYPE_R2D:
            case PDT_TYPE_R2T:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_r2_plus);
                break;
            case PDT_TYPE_R160:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_r_160);
                break;
            case PDT_TYPE_R2PRO:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_r_pro);
                break;
            case PDT_TYPE_R200:
            case PDT_TYPE_R200G:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_r_200);
                break;
            case PDT_TYPE_R300G:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_r_300);
                break;
            case PDT_TYPE_H100:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_h_100);
                break;
            case PDT_TYPE_R2PROG:
            case PDT_TYPE_R2PROD:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_r2_plus_pro_g);
                break;
            case PDT_TYPE_R2PROT:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_r2_plus_pro_g);
                break;
            default:
                logoImg.setImageResource(R.drawable.ic_dev_ctrl_log);
                break;
        }

    }

    private void getInfo() {
        WifiBo.getWifiInfo(1006, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult wifiResult) {
                if (wifiResult.isSuccess()) {
                    userNum = WifiBo.infoInt(wifiResult, "userNum");
                    String userListStr = WifiBo.infoString(wifiResult, "userList");
                    userList = JSONUtil.getListMapStr(userListStr);
                    // A fresh adapter is built on every success instead of the old one being
                    // updated, so the list always mirrors the latest response; on failure the
                    // previous list stays on screen.
                    adapter = new MyAdapter(mActivity, userList, R.layout.item_devic);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    wifiResult.printError();
                }
            }
        });
    }

    /**
     * 适配器项目
     */
    private class MyAdapter extends CommonAdapter<Map<String, String>> {

        public MyAdapter(Context context, List<Map<String, String>> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Map<String, String> item) {
            holder.setText(R.id.tv_item_dev_name, item.get("name"));
            View layout = holder.getView(R.id.ll_item_dev);
            TextView online = (TextView) holder.getView(R.id.tv_item_dev_on);
            View offline = holder.getView(R.id.tv_item_dev_off);
            String ip = item.get("ip");
            // An entry with a missing or empty ip is shown offline, and only online rows get the
            // local-device check below.
            if (TextUtils.isEmpty(ip)) {
                offline.setVisibility(View.VISIBLE);
                online.setVisibility(View.GONE);
            } else {
                online.setVisibility(View.VISIBLE);
                offline.setVisibility(View.GONE);
                String mac = item.get("mac");
                if (macLocal != null && macLocal.equals(mac)) {
                    online.setText("在线(本机)");
                } else {
                    online.setText("在线");
                }
            }
            // A new listener is bound on each call because ListView recycles row views; it
            // captures the position the holder has at bind time.
            layout.setOnClickListener(new Click(holder.getmPosition()));
        }

        /**
         * 点击监听
         */
        private class Click implements View.OnClickListener {
            int mPosition;

            public Click(int mPosition) {
                this.mPosition = mPosition;
            }

            @Override
            public void onClick(View v) {
                // Only the position is handed on; DevicControlActivity reloads the list and uses
                // the entry at this index, so the gateway must return the devices in the same
                // order both times.
                Map<String, String> user = userList.get(mPosition);
                JSONUtil.toString(user);
                DevicControlActivity.actionStart(mActivity, mPosition);
            }
        }
    }
}
