/*
 * Shows a centered dialog that lists connection-type options, each of them a view from the layout.
 * Each option stays visible only if its integer code is in the caller's supports list. A tap
 * passes that same code and a fixed label to the callback, then dismisses. The deprecated TYPE_
 * constants are not used here; the codes used run from 241 to 247, and everything after the view
 * lookups runs only when a device is passed.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.Gravity;
import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.h3cmagic.entity.Device;

import java.util.List;

public class WanconfigTypeDialog extends GeekDialog {

    private View pppoeView;
    private View staticIPView;
    private View dhcpView;
    private View repeaterView;
    private View bridgeView;
    private View bridgeViewM;
    private View pppoeViewM;
    private View closeView;

    /**
     * Deprecated; the dialog reports the codes 241 to 247 instead of these values.
     */
    @Deprecated
    public static final int TYPE_PPPOE = 1;
    @Deprecated
    public static final int TYPE_STATIC_IP = 2;
    @Deprecated
    public static final int TYPE_DHCP = 3;
    @Deprecated
    public static final int TYPE_REPEATER = 4;
    @Deprecated
    public static final int TYPE_BRIDGE = 5;
    @Deprecated
    public static final int TYPE_BRIDGE_M = 6;
    @Deprecated
    public static final int TYPE_PPPOE_M = 7;

    /**
     * Optional; when it is null, option taps still dismiss the dialog but report nothing.
     */
    private WanconfigTypeDialogCallback mDialogCallback;

    public WanconfigTypeDialog(GeekActivity activity, Device device, List<Integer> supports) {
        super(activity);
        setContentView(R.layout.dialog_guide_type, -2, -2);
        setGravity(Gravity.CENTER);
        pppoeView = findViewById(R.id.rd_pppoe);
        staticIPView = findViewById(R.id.rd_staticip);
        dhcpView = findViewById(R.id.rd_dhcp);
        repeaterView = findViewById(R.id.rd_repeater);
        bridgeView = findViewById(R.id.rd_bridge);
        bridgeViewM = findViewById(R.id.rd_bridge_m);
        pppoeViewM = findViewById(R.id.rd_pppoe_m);
        closeView = findViewById(R.id.img_close);
        // With a null device, both the visibility step and every click listener are skipped.
        if (device != null) {
            // With a null supports list, each option keeps the visibility set in the layout.
            if (supports != null) {
                // Each code controls one option. For example, a list of [243, 244] shows only
                // dhcpView and pppoeView and hides the other five.
                bridgeView.setVisibility(supports.contains(241) ? View.VISIBLE : View.GONE);
                bridgeViewM.setVisibility(supports.contains(242) ? View.VISIBLE : View.GONE);
                dhcpView.setVisibility(supports.contains(243) ? View.VISIBLE : View.GONE);
                pppoeView.setVisibility(supports.contains(244) ? View.VISIBLE : View.GONE);
                pppoeViewM.setVisibility(supports.contains(245) ? View.VISIBLE : View.GONE);
                repeaterView.setVisibility(supports.contains(246) ? View.VISIBLE : View.GONE);
                staticIPView.setVisibility(supports.contains(247) ? View.VISIBLE : View.GONE);
            }
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Branches on the tapped view's id; the codes sent match those used for
                    // visibility above, so the caller can compare the result with its supports
                    // list.
                    switch (v.getId()) {
                        case R.id.img_close:
                            dismiss();
                            break;
                        case R.id.rd_bridge:
                            if (mDialogCallback != null) mDialogCallback.select(241, "有线中继（AP）");
                            break;
                        case R.id.rd_pppoe:
                            if (mDialogCallback != null) mDialogCallback.select(244, "宽带拨号（PPPoE）");
                            break;
                        case R.id.rd_dhcp:
                            if (mDialogCallback != null) mDialogCallback.select(243, "自动方式（DHCP）");
                            break;
                        case R.id.rd_staticip:
                            if (mDialogCallback != null) mDialogCallback.select(247, "手动方式（静态IP）");
                            break;
                        case R.id.rd_repeater:
                            if (mDialogCallback != null) mDialogCallback.select(246, "无线中继");
                            break;
                        case R.id.rd_bridge_m:
                            if (mDialogCallback != null) mDialogCallback.select(242, "连接上级路由器（推荐）");
                            break;
                        case R.id.rd_pppoe_m:
                            if (mDialogCallback != null) mDialogCallback.select(245, "作为存储路由器使用");
                            break;
                    }
                    // Runs after every branch, so each option tap closes the dialog whether or not
                    // it was reported.
                    dismiss();
                }
            };
            pppoeView.setOnClickListener(clickListener);
            staticIPView.setOnClickListener(clickListener);
            dhcpView.setOnClickListener(clickListener);
            repeaterView.setOnClickListener(clickListener);
            bridgeView.setOnClickListener(clickListener);
            bridgeViewM.setOnClickListener(clickListener);
            pppoeViewM.setOnClickListener(clickListener);
            closeView.setOnClickListener(clickListener);
        }
    }

    public WanconfigTypeDialog setDialogCallback(WanconfigTypeDialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
        return this;
    }

    public interface WanconfigTypeDialogCallback {
        /**
         * index receives the code, from 241 to 247, and conn_type receives the label for that
         * option.
         */
        void select(int index, String conn_type);
    }
}
