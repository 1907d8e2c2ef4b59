/*
 * Collects a phone number and SMS verification code, either for registration (function 1) or for
 * password reset (any other value), and moves to the next step once the server accepts the code.
 * The function extra read in onCreate sets the title, decides whether the agreement row and
 * direct-login link show, and picks the code type sent to UserBo. Getting a code first checks the
 * number and, for registration, the agreement checkbox, then starts a 60-second countdown that
 * keeps the get-code view disabled. Tapping next checks the code on the server and opens
 * Regi_2Activity or ResetPasswordActivity with the number and code.
 */
package com.eldetec.android.h3cmagic.controller.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.Validate;

/**
 * 注册和忘记密码
 * 必须先取验证码
 */

public class Regi_1Activity extends BaseActivity {

    /**
     * Shown while the server checks the code in validateCheckCode, and dismissed in every branch
     * of that callback.
     */
    private WaitDialog waitDialog;

    @FindViewById(id = R.id.layout_agreement)
    private View layout;

    @FindViewById(id = R.id.et_regi1_phone)
    private EditText phoneEt;

    @FindViewById(id = R.id.et_code)
    private EditText codeEt;

    @FindViewById(id = R.id.btn_regi1_next)
    private Button nextBtn;

    @FindViewById(id = R.id.tv_direct_login)
    private View directLoginTv;

    @FindViewById(id = R.id.cb_agreement)
    private CheckBox checkBox;

    @FindViewById(id = R.id.tv_getcode)
    private TextView getCodeTv;

    @FindViewById(id = R.id.tv_reg1_title)
    private TextView titleTv;

    @FindViewById(id = R.id.agreement)
    private View agreementBtn;

    @FindViewById(id = R.id.privacy)
    private View privacytBtn;

    /**
     * Kept so onDestroy can cancel a running countdown; it stays null until the first successful
     * code request.
     */
    private CountDownTimer countDownTimer;
    /**
     * 1 means registration; any other value, including the default 0 when the extra is missing, is
     * handled as password reset.
     */
    private int function;
    /**
     * Code type sent with the get-code request; it is set once in onCreate from function.
     */
    private String type;

    /**
     * Entry point where the caller picks the mode through the function extra, e.g. 1 for
     * registration.
     */
    public static void actionStart(Context context, int function) {
        Intent intent = new Intent(context, Regi_1Activity.class);
        intent.putExtra("function", function);
        context.startActivity(intent);
    }

    /**
     * One listener is shared by all clickable views and dispatches on view id; only views
     * registered in onCreate reach it.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_direct_login://直接登录
                    // Finishing first takes this screen off the back stack, so pressing back from
                    // the login screen does not return here.
                    finish();
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    break;
                case R.id.btn_regi1_next:
                    String mobileNo = phoneEt.getText().toString().trim();
                    String checkCode = codeEt.getText().toString().trim();
                    // Both values are trimmed, so surrounding spaces never reach validation or the
                    // server.
                    validateCheckCode(mobileNo, checkCode);
                    break;
                case R.id.tv_getcode:
                    getCode();
                    break;
                case R.id.agreement:
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    // Opens the user agreement page in WebViewActivity, passing the address and
                    // page title as extras; the privacy case below does the same for its page.
                    intent.putExtra("URL", "http://app.example/html/protocol-v2.html");
                    intent.putExtra("TITLE", "用户协议");
                    startActivity(intent);
                    break;
                case R.id.privacy:
                    Intent intentPrivacy = new Intent(mActivity, WebViewActivity.class);
                    intentPrivacy.putExtra("URL", "https://app.example/html/privacy-memory.html");
                    intentPrivacy.putExtra("TITLE", "隐私政策");
                    startActivity(intentPrivacy);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regi_1);
        waitDialog = new WaitDialog(mActivity);
        // Read before any view state is set, because every branch below depends on it.
        function = getIntent().getIntExtra("function", 0);
        //注册
        if (function == 1) {
            titleTv.setText("注册1/2");
            type = "register";
            // The agreement row is visible only in registration mode, which is also the only mode
            // where getCode and validateCheckCode require the checkbox.
            layout.setVisibility(View.VISIBLE);
            directLoginTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setText("忘记密码");
            //验证码类型
            type = "resetPassword";
            directLoginTv.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }

        nextBtn.setOnClickListener(listener);
        getCodeTv.setOnClickListener(listener);
        directLoginTv.setOnClickListener(listener);
        agreementBtn.setOnClickListener(listener);
        privacytBtn.setOnClickListener(listener);

        // Starts disabled; only the code-field watcher below can enable it.
        nextBtn.setEnabled(false);
        // Only the code field is watched, so the button state is checked again when the code
        // changes, not when only the phone number changes.
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobileNo = phoneEt.getText().toString().trim();
                String code = codeEt.getText().toString().trim();
                // The button is enabled only when both the code and the phone number pass
                // Validate.
                if (!Validate.isInvalidCheckCode(code) && !Validate.isInvalidMobileNo(mobileNo)) {
                    nextBtn.setBackgroundResource(R.drawable.bg_btn_login_enable);
                    nextBtn.setEnabled(true);
                    nextBtn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    // Restyling is skipped when the button is already disabled, so repeated
                    // invalid edits do not reset the background on every keystroke.
                    if (nextBtn.isEnabled()) {
                        nextBtn.setEnabled(false);
                        nextBtn.setBackgroundResource(R.drawable.bg_btn_login_disenable);
                        nextBtn.setTextColor(Color.parseColor("#868686"));
                    }
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String mobileNo = phoneEt.getText().toString().trim();
        // The phone check comes first, so an invalid number is reported even when the agreement
        // box is unchecked.
        if (Validate.isInvalidMobileNo(mobileNo)) {
            PrintUtil.ToastMakeText("请正确输入手机号码");
        } else if (function == 1 & !checkBox.isChecked()) {
            PrintUtil.ToastMakeText("请选择同意用户协议和隐私政策");
        } else {
            // Disabled before the request so repeated taps cannot send several codes; it is
            // enabled again here on a failed result, or when the countdown finishes.
            getCodeTv.setEnabled(false);
            UserBo.getCode(mobileNo, type, new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {
                    if (result.isSuccess()) {
                        // The countdown starts only on success, which keeps the view disabled for
                        // the next 60 seconds.
                        countdown();
                        PrintUtil.ToastMakeText("验证码发送中");
                    } else {
                        getCodeTv.setEnabled(true);
                        result.printError();
                    }
                }
            });
        }
    }

    private void countdown() {
        // Runs for 60 000 ms and ticks every 1 000 ms; integer division shows, for example, 45 300
        // ms left as 45秒.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeTv.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Restores the label and enables the view again, so a new code can be requested.
                getCodeTv.setText("获取验证码");
                getCodeTv.setEnabled(true);
            }
        }.start();
    }


    /**
     * Called from the next button with trimmed input; when the code is valid it hands the number
     * and code to the screen chosen by function.
     */
    private void validateCheckCode(String mobileNo, String checkCode) {
        if (Validate.isInvalidCheckCode(checkCode) && Validate.isInvalidMobileNo(mobileNo)) {
            // 验证码和手机号都不合格时不处理
        } else if (function == 1 & !checkBox.isChecked()) {
            PrintUtil.ToastMakeText("请选择同意用户协议和隐私政策");
        } else {
            //验证码类型
            String typeName = function == 1 ? "register" : "resetPassword";
            // Shown before the async call; each branch of the callback dismisses it.
            waitDialog.show();
            UserBo.validateCheckCode(mobileNo, checkCode, typeName, new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {
                    if (result.isSuccess()) {
                        waitDialog.dismiss();
                        // The server reports validity as a string in the result map. A missing
                        // value or anything other than "true" counts as a wrong code, and calling
                        // equals on the literal also handles null.
                        String isValid = result.getMap().get("isValid");
                        if ("true".equals(isValid)) {
                            Intent intent = new Intent(Regi_1Activity.this, Regi_2Activity.class);
                            intent.putExtra("mobileNo", mobileNo);
                            intent.putExtra("checkCode", checkCode);
                            // 1 opens the register screen. Any other value opens the
                            // reset-password screen.
                            if (function == 1) {
                                PrintUtil.log(" function = " + function + "   跳到注册");
                                // This screen is not finished, so pressing back from the next step
                                // returns here with the number and code still filled in.
                                Regi_2Activity.acitonStart(mActivity, mobileNo, checkCode);
                            } else {
                                PrintUtil.log(" function = " + function + "   跳到忘记密码");
                                ResetPasswordActivity.acitonStart(mActivity, mobileNo, checkCode);
                            }
                        } else {
                            waitDialog.dismiss();
                            PrintUtil.ToastMakeText("验证码错误");
                        }
                    } else {
                        waitDialog.dismiss();
                        result.printError();
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from touching views after the activity is
            // destroyed.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
