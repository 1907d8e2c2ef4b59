/*
 * Cover page of the setup wizard. It shows an upgrade checkbox and a link to the bundled user
 * agreement, and its next button reports the upgrade choice to the gateway before passing control
 * to the host through GuideCoverCallBack. The Device travels in the arguments Bundle built by
 * newInstance and is read back in onCreateView, so the fragment has to be created through
 * newInstance. The host registers the callback with setCallBack; with no callback set, next only
 * sends the request.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.WebViewActivity;
import com.eldetec.android.h3cmagic.entity.Device;

import java.util.HashMap;
import java.util.Map;

public class GuideCoverFragment extends GeekFragment {
    private String url = "ihomers/app/guidectrl";
    private View nextBtn;
    private View back;
    private TextView agreementTv;
    private CheckBox routerUpCb;
    private CheckBox agreementCb;
    private Device device;

    private GuideCoverCallBack callBack;

    private View mView;

    public static GuideCoverFragment newInstance(Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        GuideCoverFragment guide_1_fragment = new GuideCoverFragment();
        guide_1_fragment.setArguments(bundle);
        return guide_1_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is dereferenced without a check, which holds only for instances made by
        // newInstance.
        mView = inflater.inflate(R.layout.fragment_guide_cover, null);
        device = (Device) getArguments().getSerializable("device");
        initView();
        return mView;
    }

    private void initView() {
        nextBtn = mView.findViewById(R.id.btn_next);
        back = mView.findViewById(R.id.back);
        routerUpCb = (CheckBox) mView.findViewById(R.id.cb_router_up);
        agreementCb = (CheckBox) mView.findViewById(R.id.cb_agreement);
        agreementTv = (TextView) mView.findViewById(R.id.agreement);


        nextBtn.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        agreementTv.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all three clickable views and dispatches on the view id. Back closes the
     * hosting activity, and inside GuideActivity that runs its finish routing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    mActivity.finish();
                    break;
                case R.id.btn_next:
                    goNext();
                    break;
                case R.id.agreement:
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("URL", "file:///android_asset/protocol.html");
                    intent.putExtra("TITLE", "用户协议");
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Posts a guidectrl request carrying the gateway serial, a fixed eleType and the forceUpgrade
     * choice, then advances at once. The HTTP result is not awaited and the success handler is
     * empty, so a failed request does not hold up the wizard.
     */
    private void goNext() {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("forceUpgrade", routerUpCb.isChecked() ? 2 : 1);//强制升级 1不强制  2强制
        Map<String, Object> params = new HashMap<>();
        // With no device, both the serial and the base URL are empty strings, so the post goes to
        // the bare relative path.
        params.put("gwSn", device == null ? "" : device.getGwSn());
        params.put("eleType", 1019);
        params.put("attributeStatus", attributeStatus);
        GeekHttp.getHttp().post(getDevUrl() + url, params, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {

            }
        });
        if (callBack != null) {
            callBack.guideCoverNext();
        }
    }


    private String getDevUrl() {
        return device == null ? "" : "http://" + device.getGwLanIp() + "/";
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public GuideCoverFragment setCallBack(GuideCoverCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public interface GuideCoverCallBack {
        void guideCoverNext();
    }

}
