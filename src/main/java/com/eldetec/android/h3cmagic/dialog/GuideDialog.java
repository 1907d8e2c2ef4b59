/*
 * Dialog for choosing a bridge or a PPPoE connection in the setup guide. The constructor calls
 * onCreate, which builds the layout and sets the listeners. show(status) checks the radio button
 * that matches the current guide status, then displays the dialog. Tapping an option reports
 * Bridge_prepare or PPPoE_prepare through the optional GuideNetTypeCallBack and dismisses. The
 * close image only dismisses.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.h3cmagic.controller.user.local.guide.Guide_1_M1_Fragment;

public class GuideDialog extends GeekDialog{

    private RadioGroup radioGroup ;
    private RadioButton radioButtonBridge;
    private RadioButton radioButtonPPPoE;
    private ImageView close;
    private GuideNetTypeCallBack netTypeCallBack;

    public GuideDialog(GeekActivity activity ) {
        super(activity);
        onCreate();
    }


    protected void onCreate(){
        setContentView(R.layout.dialog_guide, -2, -2, false);
        setGravity(Gravity.CENTER);
        close =(ImageView)findViewById(R.id.img_close);
        radioGroup = (RadioGroup) findViewById(R.id.rg_guide);
        radioButtonBridge = (RadioButton) findViewById(R.id.rd_bridge);
        radioButtonPPPoE = (RadioButton) findViewById(R.id.rd_pppoe);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Always reports the prepare status for the option tapped, whichever option show(status)
        // had checked before.
        radioButtonPPPoE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netTypeCallBack != null){
                    netTypeCallBack.netType(Guide_1_M1_Fragment.Status.PPPoE_prepare);
                }
                dismiss();
            }
        });

        radioButtonBridge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netTypeCallBack != null){
                    netTypeCallBack.netType(Guide_1_M1_Fragment.Status.Bridge_prepare);
                }
                dismiss();
            }
        });

    }

    public void show( Guide_1_M1_Fragment.Status status){
        // Bridge_progress, Bridge_OK, Bridge_Error, Bridge_prepare and Factory check the bridge
        // option. Any other status, null included, checks PPPoE.
        if( status == Guide_1_M1_Fragment.Status.Bridge_progress || status == Guide_1_M1_Fragment.Status.Bridge_OK
                || status == Guide_1_M1_Fragment.Status.Bridge_Error || status == Guide_1_M1_Fragment.Status.Factory
                || status == Guide_1_M1_Fragment.Status.Bridge_prepare){
            radioButtonBridge.setChecked(true);
        }else{
            radioButtonPPPoE.setChecked(true);
        }
        super.show();
    }


    /**
     * Returns this so the call can be chained, for example new
     * GuideDialog(a).setNetTypeCallBack(cb).show(s).
     */
    public GuideDialog setNetTypeCallBack(GuideNetTypeCallBack callBack){
        this.netTypeCallBack = callBack;
        return this;
    }

    public interface GuideNetTypeCallBack{
        void netType( Guide_1_M1_Fragment.Status type);
    }
}
