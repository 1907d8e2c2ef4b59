/*
 * Centered dialog for picking a connection type from five radio options. Each constructor flag
 * hides its option with GONE, and the one-argument constructor shows all five. A change of the
 * checked option sends one of the int constants below through SelectIndexCallback and closes the
 * dialog; the close icon only dismisses.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class DialogNetType extends GeekDialog {
    public DialogNetType(GeekActivity activity) {
        super(activity);
        onCreate(true,true,true,true,true);
    }

    /**
     * The flags come in this order: pppoe, static IP, DHCP, repeater, bridge. False hides that
     * option.
     */
    public DialogNetType(GeekActivity activity,boolean isPppoeShow,boolean isStaticShow,boolean isDhcpShow,boolean isRepeaterShow,boolean isBridgeShow){
        super(activity);
        onCreate(isPppoeShow,isStaticShow,isDhcpShow,isRepeaterShow,isBridgeShow);
    }

    private View pppoeView,staticIPView,dhcpView,repeaterView,bridgeView;

    private ImageView closeImg;
    private RadioGroup radioGroup;

    protected void onCreate(boolean isPppoeShow, boolean isStaticShow, boolean isDhcpShow, boolean isRepeaterShow, boolean isBridgeShow) {
        setContentView(R.layout.dialog_nettype,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);

        pppoeView  =  findViewById(R.id.rd_pppoe);
        staticIPView = findViewById(R.id.rd_staticip);
        dhcpView = findViewById(R.id.rd_dhcp);
        repeaterView = findViewById(R.id.rd_repeater);
        bridgeView = findViewById(R.id.rd_bridge);


        // Hidden options use GONE, so they take no space and the user cannot check them.
        if (!isPppoeShow) pppoeView.setVisibility(View.GONE);
        if (!isStaticShow) staticIPView.setVisibility(View.GONE);
        if (!isDhcpShow) dhcpView.setVisibility(View.GONE);
        if (!isRepeaterShow) repeaterView.setVisibility(View.GONE);
        if (!isBridgeShow) bridgeView.setVisibility(View.GONE);

        closeImg = (ImageView) findViewById(R.id.img_close);
        radioGroup = (RadioGroup) findViewById(R.id.radiograoup);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // RadioGroup calls this only when the checked id changes. If the same instance is reopened
        // with the same option still checked, tapping that option again sends nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case reports only when a callback is set but closes the dialog in every
                // case. An id outside the five cases leaves the dialog open.
                switch (checkedId) {
                    case R.id.rd_pppoe:
                        if (callback!=null) {
                            callback.selectIndex(PPOE);
                        }
                        dismiss();
                        break;
                    case R.id.rd_dhcp:
                        if (callback!=null) {
                            callback.selectIndex(REPEATER);
                        }
                        dismiss();
                        break;
                    case R.id.rd_staticip:
                        if (callback!=null) {
                            callback.selectIndex(STATICIP);
                        }
                        dismiss();
                        break;
                    case R.id.rd_bridge:
                        if (callback!=null) {
                            callback.selectIndex(BRIDGE);
                        }
                        dismiss();
                        break;
                    case R.id.rd_repeater:
                        if (callback!=null) {
                            callback.selectIndex(DHCP);
                        }
                        dismiss();
                        break;
                }
            }
        });
    }
    /**
     * Optional; with none set, picking an option just closes the dialog.
     */
    private SelectIndexCallback callback;

    public void setSelectIndexCallback(SelectIndexCallback callback) {
        this.callback = callback;
    }
    public interface SelectIndexCallback{
        void selectIndex(int index);
    }

    /**
     * Values sent to SelectIndexCallback. They run from 0 to 4, with DHCP taking 0.
     */
    public static final int PPOE = 1;
    public static final int REPEATER = 2;
    public static final int STATICIP = 3;
    public static final int BRIDGE  = 4;
    public static final int DHCP  =  0;
}
