/*
 * Lets the user rename the gateway. The screen shows the cached gateway name in an editable field.
 * On save it validates the name and sends it to the device through WifiBo.modgwName, using the
 * cached device password. If the device accepts it, the new name is stored in DeviceCache and then
 * sent to the server through UserBo.updateGwName. The screen closes only when both calls succeed,
 * and one wait dialog covers both requests.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.utils.Validate;

/**
 * 路由名称
 */
public class RouterNameAcitivity extends BaseActivity {
    @FindViewById(id = R.id.et_rename_routername)
    private TextView nameEt;
    @FindViewById(id = R.id.tv_save_routername)
    private TextView saveTv;
    @FindViewById(id = R.id.img_routername_clearedit)
    private ImageView clearImg;
    @FindViewById(id = R.id.tv_title_routername)
    private TextView titleTv;

    private WaitDialog mLoading;
    private String title;
    /**
     * Starts the screen with the "title" extra set. onCreate copies that extra into the title
     * view.
     */
    public static void actionStart(Context c){
        Intent intent=new Intent(c, RouterNameAcitivity.class);
        intent.putExtra("title", "修改设备名称");
        c.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routername);
        mLoading = new WaitDialog(mActivity);

        // A missing or empty extra leaves the title from the layout unchanged.
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title))
            titleTv.setText(title);
        // Prefills the field from DeviceCache, so a device must already be cached when this screen
        // opens.
        nameEt.setText(DeviceCache.getDevice().getGwName());
        initView();
    }

    private void initView() {

        saveTv.setOnClickListener(listener);
        clearImg.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_routername_clearedit) {
                nameEt.setText("");
            } else if (v.getId() == R.id.tv_save_routername) {
                //保存按钮
                if (Validate.isInvalidGwName(nameEt.getText().toString()))
                    return;
                // The dialog is reached only after Validate.isInvalidGwName passes, since an
                // invalid name returns before anything is shown. It stays up until one of the two
                // callbacks dismisses it.
                mLoading.show();
                upInfo();
            }
        }
    };

    private void upInfo(){
        String ctrlPassword = DeviceCache.getDevice().getPassword(); //设备密码
        // The name is trimmed here, but validation checked the untrimmed text. For example, " abc
        // " is validated as it stands and sent as "abc".
        final String gwName = nameEt.getText().toString().trim();
        WifiBo.modgwName(ctrlPassword, gwName, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // The cache is updated before the server call. The cached name therefore already
                // holds the new value even if upRouterName later fails.
                if (result.isSuccess()){
                    PrintUtil.ToastMakeText("保存成功");

                    //保存GwName到DeviceCache
                    Device device = DeviceCache.getDevice();
                    device.setGwName(gwName);
                    DeviceCache.putDevice(device);

                    //更新路由名称到服务端
                    upRouterName();
                }else {
                    result.printError();
                    // A device-side failure ends the flow here: the server is never contacted and
                    // the screen stays open.
                    mLoading.dismiss();
                }
            }
        });
    }

    private void upRouterName() {
        // Reads the field again, trimmed the same way, rather than reusing the value that was sent
        // to the device.
        String gwName = nameEt.getText().toString().trim();

        UserBo.updateGwName(gwName, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {

                    mLoading.dismiss();
                    //成功
                    finish();

                } else {
                    //错误
                    mLoading.dismiss();
                    // On server failure the screen stays open with the new name still in the
                    // field, so the user can save again.
                    result.printError();

                }
            }
        });
    }
}
