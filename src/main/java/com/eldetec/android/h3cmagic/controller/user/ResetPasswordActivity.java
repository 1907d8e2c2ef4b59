/*
 * Sets a new password in the reset flow after the code has been verified, reusing the registration
 * password layout with its own title and button text. Both password fields are watched to switch
 * the button on and off, the click listener checks format and equality, and singUp sends the
 * number, new password and code taken from the launching intent. On success it shows a toast and
 * opens MainActivity.
 */
package com.eldetec.android.h3cmagic.controller.user;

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
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.utils.Validate;

/**
 * 忘记密码
 * 必须先取验证码
 */

public class ResetPasswordActivity extends BaseActivity {

    @FindViewById(id = R.id.et_reg2_pwd1)
    private EditText pwdEt1;
    @FindViewById(id = R.id.et_reg2_pwd2)
    private EditText pwdEt2;
    @FindViewById(id = R.id.btn_reg2)
    private Button button;
    @FindViewById(id = R.id.tv_reg2_title)
    private TextView titleTv;


    /**
     * Called by Regi_1Activity in reset mode; singUp reads these two extras back.
     */
    public static void acitonStart(Context context, String mobileNo, String checkCode) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("mobileNo", mobileNo);
        intent.putExtra("checkCode", checkCode);
        context.startActivity(intent);
    }

    /**
     * Enables the button once both trimmed fields are non-empty; format and matching are left to
     * the click listener.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwd1 = pwdEt1.getText().toString().trim();
            String pwd2 = pwdEt2.getText().toString().trim();
            if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.bg_btn_login_disenable);
                button.setTextColor(Color.parseColor("#868686"));
            } else {
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.bg_btn_login_enable);
                button.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    };


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String pwd1 = pwdEt1.getText().toString().trim();
            String pwd2 = pwdEt2.getText().toString().trim();

            // A rejected password disables the button until either field is edited again.
            if (Validate.isInvalidPassword(pwd1) || Validate.isInvalidPassword(pwd2)) {
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.bg_btn_login_disenable);
                button.setTextColor(Color.parseColor("#868686"));
            } else if (!pwd1.equals(pwd2)) {
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.bg_btn_login_disenable);
                button.setTextColor(Color.parseColor("#868686"));
                PrintUtil.ToastMakeText("两次密码不一致");
            } else {
                singUp();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the registration layout, so the button text and title are replaced below.
        setContentView(R.layout.activity_regi_2);
        // Both fields are watched here, so clearing either one disables the button.
        pwdEt1.addTextChangedListener(textWatcher);
        pwdEt2.addTextChangedListener(textWatcher);
        button.setText("完成");
        titleTv.setText("设置密码");
        button.setOnClickListener(listener);

        pwdEt1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    /**
     * 重置密码
     */
    private void singUp() {
        // Values passed by acitonStart; both are null if the activity was started without them.
        String mobileNo = getIntent().getStringExtra("mobileNo");
        String checkCode = getIntent().getStringExtra("checkCode");
        String password = pwdEt2.getText().toString().trim();

        // An invalid password sends nothing and shows no message.
        if (!Validate.isInvalidPassword(password)) {
            // The argument order here is number, password, code, which differs from signUp in
            // Regi_2Activity.
            UserBo.resetPassword(mobileNo, password, checkCode, new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("密码修改成功");
                        // This screen is not finished here; MainActivity is started with true.
                        MainActivity.actionStart(mActivity, true);
                    } else {
                        result.printError();
                    }

                }
            });
        }
    }


}
