/*
 * Dialog that edits a PPPoE account and password and hands them to a callback. The OK handler
 * trims both fields and checks the account, then the password, with Validate.isInvalidPPPOE,
 * showing a toast on the first failure. Otherwise it passes both values to the registered
 * callback. show(String, String) prefills the fields before displaying the dialog.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.utils.Validate;
import com.eldetec.android.h3cmagic.view.ClearEditText;

/**
 * PPPoE设置对话框
 */
public class PPPoEPasswordDialog extends GeekDialog {

    private EditText idEt;
    private ClearEditText pwdEt;
    private View escTv;
    private View commitTv;
    private PPPoePasswordCallback mPasswordCallback;

    public PPPoEPasswordDialog(GeekActivity activity) {
        super(activity);
        // The layout is set and the listeners are wired in the constructor, so show can prefill
        // the fields at once.
        setContentView(R.layout.dialog_guide_pppoe, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                false);

        idEt = (EditText) findViewById(R.id.et_pppoe_id);
        pwdEt = (ClearEditText) findViewById(R.id.et_pppoe_pwd);

        escTv = findViewById(R.id.tv_reperter_esc);
        commitTv = findViewById(R.id.tv_reperter_ok);

        escTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        commitTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String broadBandId = idEt.getText().toString().trim();
                String broadBandPsd = pwdEt.getText().toString().trim();

                // Both values are trimmed first. A true result from isInvalidPPPOE is treated as a format
                // error, and the account is checked before the password.
                if (Validate.isInvalidPPPOE(broadBandId)) {
                    PrintUtil.ToastMakeText("上网账号格式错误");
                } else if (Validate.isInvalidPPPOE(broadBandPsd)) {
                    PrintUtil.ToastMakeText("上网密码格式错误");
                } else {
                    // Dismissal happens only inside this check, so with no callback set, OK leaves
                    // the dialog open.
                    if (mPasswordCallback != null) {
                        mPasswordCallback.getString(broadBandId, broadBandPsd);
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * A null or empty argument leaves that field's current text in place rather than clearing it,
     * so values from an earlier show remain.
     */
    public void show(String idString, String pwdString) {
        if (idEt != null && !TextUtils.isEmpty(idString)) {
            idEt.setText(idString);
        }
        if (pwdEt != null && !TextUtils.isEmpty(pwdString)) {
            pwdEt.setText(pwdString);
        }
        super.show();
    }

    /**
     * Returns this, so the callback can be set in the same expression that builds the dialog.
     */
    public PPPoEPasswordDialog setPasswordCallback(PPPoePasswordCallback passwordCallback) {
        this.mPasswordCallback = passwordCallback;
        return this;
    }

    public interface PPPoePasswordCallback {
        /**
         * Receives the trimmed account first, then the trimmed password.
         */
        void getString(String idString, String pwdString);
    }

}
