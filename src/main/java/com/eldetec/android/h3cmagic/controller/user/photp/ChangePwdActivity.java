/*
 * Lets the user change the login password from three masked fields: the old password, the new one
 * and the new one repeated. One shared watcher keeps the submit button enabled only while all
 * three fields are non-blank after trimming. On click, both new entries must pass
 * Validate.isInvalidPassword and match each other. singUp then rejects a new password equal to the
 * old one and sends both to UserBo.updatePassword, with a wait dialog shown until the callback. On
 * success the activity finishes; on failure the error is shown as a toast.
 */
package com.eldetec.android.h3cmagic.controller.user.photp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.Validate;

public class ChangePwdActivity extends BaseActivity {

    @FindViewById(id = R.id.et_changepwd_1)
    private EditText pwdEt;
    @FindViewById(id = R.id.et_changepwd_2)
    private EditText pwdAgaigEt;
    @FindViewById(id = R.id.btn_changepwd)
    private Button button;

    @FindViewById(id = R.id.ed_old_pwd)
    private EditText oldPwdEt;

    private WaitDialog waitDialog;


    /**
     * Starts this screen with no extras and not for a result, since a successful change only
     * finishes the activity.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // The same watcher is added to all three fields, so editing any of them re-checks whether
        // the button may be enabled.
        pwdAgaigEt.addTextChangedListener(textWatcher);
        pwdEt.addTextChangedListener(textWatcher);
        oldPwdEt.addTextChangedListener(textWatcher);
        // The button starts disabled; only the watcher enables it once all three fields hold text.
        button.setEnabled(false);
        button.setOnClickListener(listener);
        // Created once and reused by every submit: it is shown before the request and dismissed in
        // the callback.
        waitDialog = new WaitDialog(mActivity);
        pwdAgaigEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdAgaigEt.setSelection(0);
        pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdEt.setSelection(0);
        oldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        oldPwdEt.setSelection(0);

    }

    TextWatcher textWatcher = new TextWatcher() {
        CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads every field directly instead of using s, because s is only the field that just
            // changed.
            String pwd1 = pwdEt.getText().toString().trim();
            String pwd2 = pwdAgaigEt.getText().toString().trim();
            if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2) && !TextUtils.isEmpty(oldPwdEt.getText().toString().trim())) {
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.bg_btn_login_enable);
                button.setTextColor(Color.WHITE);
            } else {
                button.setEnabled(false);
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String pwd1 = pwdEt.getText().toString().trim();
            String pwd2 = pwdAgaigEt.getText().toString().trim();
            // Both new entries must pass Validate.isInvalidPassword; if either fails, nothing
            // further happens here.
            if (!Validate.isInvalidPassword(pwd1) && !Validate.isInvalidPassword(pwd2)) {
                // For example, "abc123" and "abc124" both pass the check but differ, so a toast is
                // shown and nothing is sent.
                if (!pwd1.equals(pwd2)) {
                    PrintUtil.ToastMakeText("两次密码不一致");
                } else {
                    singUp();
                }
            }
        }
    };

    private void singUp() {
        String oldPassword = oldPwdEt.getText().toString().trim();
        // Reads the repeat field, which onClick has already checked is equal to the first
        // new-password field.
        String newPassword = pwdAgaigEt.getText().toString().trim();

        // Compares the trimmed values, so " abc123" and "abc123" count as the same password.
        if (oldPassword.equals(newPassword)) {
            PrintUtil.ToastMakeText("新密码不能同旧密码一样");
        } else if (!Validate.isInvalidPassword(newPassword)) {
            // Disabling the button blocks a second submit while the request is pending; the
            // callback re-enables it on either outcome.
            button.setEnabled(false);
            waitDialog.show();
            UserBo.updatePassword(oldPassword, newPassword, new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {
                    button.setEnabled(true);
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("修改密码成功");
                        waitDialog.dismiss();
                        ChangePwdActivity.this.finish();
                    } else {
                        waitDialog.dismiss();
                        String msg = result.getErrorMsg();
                        // A failure with this exact generic server message is reported to the user
                        // as a wrong old password; any other failure goes to printError.
                        if ("操作失败".equals(msg)) {
                            PrintUtil.ToastMakeText("原密码错误");
                        } else {
                            result.printError();
                        }
                    }
                }
            });
        }
    }
}
