/*
 * Dialog that lets the user choose one of two access modes, coded as 1 (family) and 2 (person).
 * The constructor keeps the current mode, and initView checks the matching checkbox before the
 * user acts. One shared click listener handles all five clickable views: the family row and its
 * checkbox report 1, the person row and its checkbox report 2, and the close image only dismisses.
 * The choice reaches the caller only through the AccessModeCallBack given to setCallBack; with no
 * callback, a tap still closes the dialog.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;

/**
 * 访问模式选择对话框
 */
@SuppressLint("ValidFragment")
public class DialogPattern extends BaseDialog {

    private ImageView img_dismiss;
    private CheckBox personCb;
    private CheckBox familyCb;
    private View layoutPerson;
    private View layoutFamily;
    
    private AccessModeCallBack callBack;
    /**
     * Read only in initView to choose which checkbox starts checked, so a value other than 1 or 2
     * leaves both unchecked.
     */
    private int accessMode;
    
    /**
     * Each branch that reports a mode then dismisses, so a selection always closes the dialog. Row
     * and checkbox send the same value, so tapping either part of an option gives the same result.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_dlg_close:
                    dismiss();
                    break;
                
                case R.id.layout_family:
                    if(callBack != null) callBack.getAccessMode(1);
                    dismiss();
                    break;
                    
                case R.id.cb_family:
                    if(callBack != null) callBack.getAccessMode(1);
                    dismiss();
                    break;
                    
                case R.id.layout_person:
                    if(callBack != null) callBack.getAccessMode(2);
                    dismiss();
                    break;
                    
                case R.id.cb_person:
                    if(callBack != null) callBack.getAccessMode(2);
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    public DialogPattern(GeekActivity mActivity, int accessMode) {
        super(mActivity);
        this.accessMode = accessMode;
    }

    @Override
    public void initView(View view) {
        this.img_dismiss = (ImageView) view.findViewById(R.id.img_dlg_close);
        this.personCb = (CheckBox) view.findViewById(R.id.cb_person);
        this.familyCb = (CheckBox) view.findViewById(R.id.cb_family);
        this.layoutPerson = view.findViewById(R.id.layout_person);
        this.layoutFamily = view.findViewById(R.id.layout_family);
        this.img_dismiss.setOnClickListener(listener);
        this.layoutFamily.setOnClickListener(listener);
        this.layoutPerson.setOnClickListener(listener);
        this.personCb.setOnClickListener(listener);
        this.familyCb.setOnClickListener(listener);
        // Uses the same coding the listener reports: 2 checks the person box and 1 checks the
        // family box.
        personCb.setChecked(accessMode == 2);
        familyCb.setChecked(accessMode == 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pattern;
    }
    
    public void setCallBack(AccessModeCallBack callBack){
        this.callBack = callBack;
    }
    
    /**
     * Receives 1 for family or 2 for person, the same values the constructor's accessMode uses.
     */
    public interface AccessModeCallBack{
        void getAccessMode(int accessMode);
    }
}
