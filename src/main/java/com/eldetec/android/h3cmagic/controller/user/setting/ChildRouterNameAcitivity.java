/*
 * Lets the user rename a mesh child router. actionStart launches it for a result with request code
 * 1 and the route as the "child" extra, and onCreate fills the field with the current name. The
 * save button validates the text, writes it into the route object and sends the route's full
 * configuration through WifiBo.routerConfig. On success the activity returns the new name under
 * "name" with RESULT_OK and finishes.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.SmartMeshRoute;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComChildRouteAty;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.util.HashMap;
import java.util.Map;

public class ChildRouterNameAcitivity extends BaseActivity {
    @FindViewById(id = R.id.tv_title_routername)
    private TextView titleTv;
    @FindViewById(id = R.id.et_rename_routername)
    private EditText editText;
    @FindViewById(id = R.id.img_routername_clearedit)
    private ImageView clearImg;
    @FindViewById(id = R.id.tv_save_routername)
    private TextView saveTV;

    private SmartMeshRoute childRoute;
    private WaitDialog mLoading;

    public static void actionStart(Activity context, SmartMeshRoute childRoute) {
        Intent intent = new Intent(context, ChildRouterNameAcitivity.class);
        intent.putExtra("child", childRoute);
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routername);

        mLoading = new WaitDialog(mActivity);
        // The route must arrive as a serializable "child" extra; without it childRoute is null and
        // the prefill below throws.
        childRoute = (SmartMeshRoute) getIntent().getSerializableExtra("child");

        titleTv.setText("修改名称");
        editText.setText(childRoute.getRouteName());
        saveTV.setOnClickListener(listener);
        clearImg.setOnClickListener(listener);
    }

    private void setChildRouteInfo() {
        // The new name goes out with the route's existing mac and Wi-Fi settings unchanged, so
        // every listed attribute is resent in one set request.
        Map<String, Object> attributeStatus = new HashMap<String, Object>();
        attributeStatus.put("routeMac", childRoute.getRouteMac());
        attributeStatus.put("routeName", childRoute.getRouteName());
        attributeStatus.put("wifiStatus", childRoute.getWifiStatus());
        attributeStatus.put("wifiPower", childRoute.getWifiPower());
        attributeStatus.put("wifi5GStatus", childRoute.getWifi5GStatus());
        attributeStatus.put("wifi5GPower", childRoute.getWifi5GPower());
        WifiBo.routerConfig(1080, "set", attributeStatus, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // The loading dialog opened by the save click closes on each response, before the
                // result is checked.
                mLoading.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("设置成功");
                    // The intent serves only as result data, carrying the new name under "name".
                    Intent intent = new Intent(ChildRouterNameAcitivity.this, ComChildRouteAty.class);
                    intent.putExtra("name", childRoute.getRouteName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // On failure the route object already holds the new name, so pressing save
                    // again resends it.
                    result.printError();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_CANCELED);
        finish();
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_save_routername:
                // Both the raw and the trimmed text must pass the name check; invalid input does
                // nothing and shows no message here.
                if (!Validate.isInvalidGwName(editText.getText().toString())) {
                    String name = editText.getText().toString().trim();
                    if (!Validate.isInvalidGwName(name)) {
                        // The name is stored on the route before the request because
                        // setChildRouteInfo reads it back from childRoute.
                        childRoute.setRouteName(name);
                        mLoading.show();
                        setChildRouteInfo();
                    }
                }
                break;
            case R.id.img_routername_clearedit:
                // Clearing only empties the field; nothing is sent until save is pressed.
                editText.setText("");
                break;
            }
        }
    };
}
