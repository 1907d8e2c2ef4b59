/*
 * Shows a scrolling picker of Wi-Fi channels for one band and reports the chosen row through
 * ChannelCallback when save is tapped. The constructor builds the labels: row 0 is AUTO, and rows
 * 1 to 13 hold the 2.4 GHz channel numbers when type is 24 and the 5 GHz numbers otherwise. Both
 * the value passed in and the value handed back are row indexes, not channel numbers. For example,
 * picking 149 on 5 GHz returns 9.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;
import android.view.ViewGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.h3cmagic.view.cityPicker.LoopView;
import com.eldetec.android.h3cmagic.view.cityPicker.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelCtrlPopup extends GeekPopupWindow {
    private View save;
    private View esc;
    private LoopView numberPicker;
    private List<String> datas;
    private int channel;
    /**
     * 24 selects the 2.4 GHz list; any other value selects the 5 GHz list.
     */
    private int type;   //24 50
    private ChannelCallback callback;

    //2.4G：1、2、3、4、5、6、7、8、9、10、11、12、13
    //5G:  36、40、44、48、52、56、60、64、149、153、157、161、165
    private int[] channleList24 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    /**
     * Both tables have 14 entries with a placeholder at index 0, so row i maps to entry i for
     * either band.
     */
    private int[] channleList50 = {0, 36, 40, 44, 48, 52, 56, 60, 64, 149, 153, 157, 161, 165};

    public ChannelCtrlPopup(GeekActivity mActivity, int channel, int type) {
        super(mActivity);
        this.channel = channel;
        this.type = type;
        setContentView(R.layout.popup_channel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        save = findViewById(R.id.tv_channel_save);
        esc = findViewById(R.id.tv_channel_esc);
        numberPicker = (LoopView) findViewById(R.id.channel_loopview);
        datas = new ArrayList<>();
        // Uses the 2.4 GHz length for both bands, which works only while the two arrays stay the
        // same length.
        for (int i = 0; i < channleList24.length; i++) {
            if (i == 0){
                datas.add("AUTO");
            } else {
                if (type == 24) {
                    datas.add(" " + String.valueOf(channleList24[i]));
                } else {
                    datas.add(" " + String.valueOf(channleList50[i]));
                }
            }

        }
        numberPicker.setIsChannel(true);
        numberPicker.setItems(datas);
        numberPicker.setTextSize(13);
        // The channel value is used as a row index here, so a caller must pass 0 for AUTO or the
        // list position, not the raw channel number.
        numberPicker.setInitPosition(channel);
        save.setOnClickListener(listener);
        esc.setOnClickListener(listener);
        numberPicker.setListener(selectedListener);
    }

    private OnItemSelectedListener selectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            // Updated each time the wheel settles on a row; only save passes it on, and esc
            // discards it.
            channel = index;
        }
    };

    private void save() {
        // With no callback set, save just closes the popup.
        if (callback != null)
            callback.setChannel(channel);
        dismiss();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case  R.id.tv_channel_esc :
                    dismiss();
                    break;
                case R.id.tv_channel_save :
                    save();
                    break;
            }
        }
    };

    public void setCallback(ChannelCallback callback) {
        this.callback = callback;
    }

    public interface ChannelCallback {
        void setChannel(int channel);
    }

}
