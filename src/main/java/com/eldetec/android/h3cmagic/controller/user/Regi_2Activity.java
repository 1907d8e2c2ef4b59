/*
 * Second registration step: the user enters a password twice and creates the account using the
 * phone number and code carried in the launching intent. A watcher on the second field switches
 * the submit button on and off, the click listener checks both entries against Validate and
 * against each other, and singUp sends the request. On success the returned user is cached
 * together with any stored client id, two cache keys are reset, and the app moves on to
 * SettingActivity.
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

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.utils.Validate;

/**
 * 注册密码设置
 * 必须先取验证码
 */

public class Regi_2Activity extends BaseActivity {

    @FindViewById(id = R.id.et_reg2_pwd1)
    private EditText pwdEt1;
    @FindViewById(id = R.id.et_reg2_pwd2)
    private EditText pwdEt2;
    @FindViewById(id = R.id.btn_reg2)
    private Button button;

    /**
     * Shown during the signUp request and dismissed after either outcome.
     */
    private WaitDialog waitDialog;

    /**
     * mobileNo and checkCode travel as extras and are read back in singUp; Regi_1Activity calls
     * this after the server accepts the code.
     */
    public static void acitonStart(Context context, String mobileNo, String checkCode) {
        Intent intent = new Intent(context, Regi_2Activity.class);
        intent.putExtra("mobileNo", mobileNo);
        intent.putExtra("checkCode", checkCode);
        context.startActivity(intent);
    }

    /**
     * Enables the button only when both trimmed fields are non-empty; format and matching are
     * checked on click.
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

            // A rejected password disables the button until the next edit of the second field
            // enables it again through the watcher.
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
        setContentView(R.layout.activity_regi_2);
        // Only the second field is watched, so the button state updates only when that field
        // changes.
        pwdEt2.addTextChangedListener(textWatcher);
        button.setOnClickListener(listener);
        PrintUtil.log("注册2界面");

        // Masks both entries whatever input type the layout declares.
        pwdEt1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());

        waitDialog = new WaitDialog(this);
    }


    /**
     * 注册
     */
    private void singUp() {
        // These extras come from acitonStart; if they are missing, the values are null.
        String mobileNo = getIntent().getStringExtra("mobileNo");
        String checkCode = getIntent().getStringExtra("checkCode");
        String password = pwdEt2.getText().toString().trim();

        // Returns without sending a request when Validate rejects the stored number.
        if (Validate.isInvalidMobileNoHint(mobileNo)) {
            return;
        } else if (TextUtils.isEmpty(password)) {
            PrintUtil.ToastMakeText("密码不能为空");
        } else if (!Validate.isInvalidPassword(password)) {
            waitDialog.show();
            UserBo.signUp(mobileNo, checkCode, password, new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {
                    if (result.isSuccess()) {
                        // The result data is parsed into a User before it is cached.
                        User user = JSONUtil.getObj(result.getData(), User.class);
                        final String getuiClientId = StringCache.get("GETUI_CLIENT_ID");
                        if (!TextUtils.isEmpty(getuiClientId)) {
                            // Set before putUser so the cached user carries the client id.
                            user.setGeTuiClientId(getuiClientId);
                        }
                        UserCache.putUser(user);
                        if (!TextUtils.isEmpty(getuiClientId)) {
                            uploadDeviceToken(getuiClientId);
                        }
                        // Cleared so no earlier value under this key carries over to the new
                        // account.
                        StringCache.put("gwSnHistory", "");
                        //注册的用户ID为上次登录用户ID
                        StringCache.put("last_user_Id", mobileNo);
                        gotoNext();
                    } else {
                        result.printError();
                    }
                    // Runs after both outcomes; on success gotoNext has already started the next
                    // screen.
                    waitDialog.dismiss();
                }
            });
        }
    }


    /**
     * Sends the client id with null as the first argument; the result has no effect on navigation.
     */
    private void uploadDeviceToken(String clientId) {
        UserBo.uploadDeviceToken(null, clientId, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                }
            }
        });
    }

    /**
     * Finishes this screen first so pressing back does not return to password entry, then sets the
     * Localconfig flag to false before opening SettingActivity.
     */
    private void gotoNext() {
        finish();
        BooleanCache.put("Localconfig", false);
        SettingActivity.actionStart(mActivity, 0, false);
    }
}
