/*
 * Lets the user pick an automatic router backup interval from a wheel of 31 entries. Index 0 is
 * the off label and index N reads as N days. The wheel starts at the value passed in, and each
 * scroll updates autoData. Only the save button hands the final value to the callback; cancel just
 * dismisses.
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

public class RouterBakAutoSetPopup extends GeekPopupWindow{
    private RouterBakAutoDataCallback callback;
    private View saveView;
    private View escView;
    private LoopView autoLv;
    /**
     * Wheel index, which equals the day count, with 0 meaning off; the value passed in should fall
     * in 0..30.
     */
    private int autoData;
    private List<String> datas;
    public RouterBakAutoSetPopup(GeekActivity mActivity,int autoData) {
        super(mActivity);
        this.autoData=autoData;
        setContentView(R.layout.ppw_routrebak_auto,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        saveView=findViewById(R.id.tv_routerbak_auto_save);
        escView=findViewById(R.id.tv_routerbak_auto_esc);
        autoLv= (LoopView) findViewById(R.id.loopview_routerbak_auto);
        datas=new ArrayList<>();
        // Index 0 holds the off label and 1 to 30 hold day labels, so the selected index is the
        // interval itself.
        for(int i=0;i<31;i++){
            if(i==0){
                datas.add("关闭");
            }else {
                datas.add(String.valueOf(i)+" 天");
            }

        }
        autoLv.setIsChannel(true);
        autoLv.setItems(datas);
        autoLv.setTextSize(16);
        autoLv.setInitPosition(autoData);
        // These listener fields are set by their initializers, which run after super() returns and
        // before this body, so they are not null here.
        escView.setOnClickListener(listener);
        saveView.setOnClickListener(listener);
        autoLv.setListener(selectedListener);
    }

    private OnItemSelectedListener selectedListener=new OnItemSelectedListener() {
        @Override
        public void onItemSelected(int i) {
            autoData=i;
        }
    };

    /**
     * Passes the last wheel index, or the initial value if the wheel never moved, and closes the
     * popup even when no callback is set.
     */
    private void save() {
        if(callback!=null){
            callback.setAutoData(autoData);
        }
        dismiss();
    }

    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_routerbak_auto_esc:
                    dismiss();
                    break;
                case R.id.tv_routerbak_auto_save:
                    save();
                    break;
            }
        }
    };

    public interface RouterBakAutoDataCallback{
        void setAutoData(int autoData);
    }

    public void setCallback(RouterBakAutoDataCallback callback) {
        this.callback = callback;
    }
}
