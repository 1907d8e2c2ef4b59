/*
 * Notice that cannot be cancelled, showing a Wi-Fi name and password; the constructor builds the
 * whole dialog.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class GuideAttentionDialog extends GeekDialog{

    public final static int TYPE_WIFI_5G = 1;
    public final static int TYPE_WIFI_24G = 2;

    public GuideAttentionDialog(GeekActivity activity , String ssid , String pwd , int type , View.OnClickListener clickListener) {
        super(activity);
        // -2 for width and height means WRAP_CONTENT.
        setContentView(R.layout.guide_dialog , -2 , -2);
        setGravity(Gravity.CENTER);

        TextView ssidTv = (TextView) findViewById(R.id.tv_name);
        TextView ssid5GTv = (TextView) findViewById(R.id.tv_name_5G);
        TextView pswTv = (TextView) findViewById(R.id.tv_psw);
        // A null or empty ssid or pwd keeps the text the layout already has.
        if(!TextUtils.isEmpty(ssid)) {
            ssidTv.setText(ssid);
            // For TYPE_WIFI_5G the second name is the SSID plus "_5G", so "Home" becomes
            // "Home_5G". Any other type leaves that view unchanged.
            if (type == TYPE_WIFI_5G){
                ssid5GTv.setText(ssid + "_5G");
            }
        }
        if(!TextUtils.isEmpty(pwd)) {
            pswTv.setText(pwd);
        }
        setCancelable(false);
        findViewById(R.id.tv_attention_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the caller's listener, if given, receives
                // the same clicked view.
                dismiss();
                if(clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });
    }


}
