/*
 * Lets the user pick a WAN combo from a LoopView listing the name of every BandWidth.WanComboEnum
 * constant in declaration order. The picker position lives in index, set first from the combo
 * argument and then by selectedListener. Save reports the chosen constant's index field through
 * ComboCallback, and Cancel only dismisses.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.h3cmagic.entity.BandWidth;
import com.eldetec.android.h3cmagic.view.cityPicker.LoopView;
import com.eldetec.android.h3cmagic.view.cityPicker.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class SmartbandComboPopup extends GeekPopupWindow {


    private View save;
    private View esc;
    private LoopView numberPicker;
    private List<String> datas;
    /**
     * Holds a picker position, the enum ordinal, not an enum index value; save() maps it back,
     * e.g. position 2 sends values()[2].index.
     */
    private int index; 
    private ComboCallback callback;


    /**
     * 初始化控件
     */
    public SmartbandComboPopup(GeekActivity mActivity, int combo) {
        super(mActivity);
        setContentView(R.layout.popup_smartband_combo, -1, -2, true);

        save = findViewById(R.id.tv_smartband_combo_save);
        esc = findViewById(R.id.tv_smartband_combo_esc);
        numberPicker = (LoopView) findViewById(R.id.loopview_smartband_combo_list);
        datas = new ArrayList<String>();
        BandWidth.WanComboEnum[] wanComboEnum = BandWidth.WanComboEnum.values();
        for (int i = 0; i < wanComboEnum.length; i++) {
            // With no matching constant index stays 0 and the picker opens on the first item; with
            // duplicate matches the last one wins.
            if (combo == wanComboEnum[i].index){
                index = i;
            }
            datas.add(wanComboEnum[i].name);
        }
        numberPicker.setIsChannel(true);
        numberPicker.setItems(datas);
        numberPicker.setTextSize(13);
        numberPicker.setInitPosition(index);
        // listener and selectedListener are field initializers, which run before this body, so
        // they are non-null here although declared below.
        save.setOnClickListener(listener);
        esc.setOnClickListener(listener);
        numberPicker.setListener(selectedListener);
    }

    private OnItemSelectedListener selectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(int indexTemp) {
            index = indexTemp;
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_smartband_combo_esc:
                    dismiss();
                    break;
                case R.id.tv_smartband_combo_save:
                    save();
                    break;
            }
        }
    };


    private void save() {
        if (callback != null) {
            callback.setComboIndex(BandWidth.WanComboEnum.values()[index].index);
        }
        dismiss();
    }

    public void setCallback(ComboCallback callback) {
        this.callback = callback;
    }
    
    public interface ComboCallback {
        void setComboIndex(int index);
    }

}
