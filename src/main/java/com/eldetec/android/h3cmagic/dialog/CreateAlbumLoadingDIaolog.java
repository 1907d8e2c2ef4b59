/*
 * Non-cancelable dialog that shows album creation progress on a seek bar with a status title.
 * setProgress and setText post their updates to the views 100 ms later, so code running off the UI
 * thread can call them.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.widget.SeekBar;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class CreateAlbumLoadingDIaolog extends GeekDialog {

    private TextView titleTv;
    private SeekBar seekBar;

    public CreateAlbumLoadingDIaolog(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    public void setProgress(final int progress) {
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
            }
        },100);

    }

    /**
     * The given text goes after the fixed prefix and a few spaces. Each call replaces the previous
     * suffix instead of adding to it.
     */
    public void setText(final String string){
        titleTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleTv.setText("影集生成中......   "+string);
            }
        },100);

    }

    protected void onCreate() {

        setContentView(R.layout.dialog_rom_uping);
        titleTv = (TextView) findViewById(R.id.tv_title);
        seekBar  = (SeekBar) findViewById(R.id.seekbar_rom_uping);
        titleTv.setText("影集生成中......");
        setCancelable(false);
    }
}
