/*
 * Lets the user change the administrator password sent through WifiBo.setRouterPwd and, when the
 * sync row is shown, choose whether the Wi-Fi password follows it. On start it reads the sync flag
 * with info request 1103 into passwordSyncFlag and the checkbox, and a checked box hides the
 * password inputs. Tapping save runs upInfo's checks, most of which are skipped while the box is
 * checked. setRouterAdminPassword then sends the old and new passwords with the flag, caches the
 * new password and closes the screen on success.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.Validate;

public class RePwdActivity extends BaseActivity {

    @FindViewById(id = R.id.layout_pwd)
    private View layout;
    @FindViewById(id = R.id.cb_pwd)
    private CheckBox checkBox;
    @FindViewById(id = R.id.et_repwd_old)
    private EditText oldPwdEt;
    @FindViewById(id = R.id.et_repwd_again)
    private TextView againPwdEt;
    @FindViewById(id = R.id.et_repwd_new)
    private TextView newPwdEt;
    @FindViewById(id = R.id.tv_repwd_save)
    private TextView saveTv;
    @FindViewById(id = R.id.ll_pwd_sameas_wifi)
    private LinearLayout llSwitch;

    /**
     * Read from the three inputs on each save tap and used later by the request in
     * setRouterAdminPassword, so the values sent are the ones present when save was tapped.
     */
    private String oldPwd;
    private String newPwd;
    private String againPwd;

    private WaitDialog waitDialog;
    // 后台获取用户是否设置Wi-Fi密码与此管理者密码一致开关标记。
    private int passwordSyncFlag;

    /**
     * Defaults to true and is replaced from the launch extra in onCreate. When it is false, the
     * sync row is hidden, no checkbox listener is attached and the flag is never fetched, so
     * passwordSyncFlag stays 0 until a save derives it from the checkbox.
     */
    private boolean isShowSyncFlag = true;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            upInfo();
        }
    };

    /**
     * Shorthand that opens the screen with the sync row visible.
     */
    public static void actionStart(Context context) {
        actionStart(context, true);
    }

    public static void actionStart(Context context, boolean isShowSyncFlag) {
        Intent intent = new Intent(context, RePwdActivity.class);
        intent.putExtra("isShowSyncFlag", isShowSyncFlag);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_pwd);
        // A missing extra also counts as true, which matches the one-argument actionStart.
        isShowSyncFlag = getIntent().getBooleanExtra("isShowSyncFlag", true);
        if (isShowSyncFlag) {
            llSwitch.setVisibility(View.VISIBLE);
        } else {
            llSwitch.setVisibility(View.GONE);
        }
        initView();
        if (isShowSyncFlag) {
            getInfo();
        }

    }

    /**
     * 获取情况
     */
    private void getInfo() {
        // Only the flag value 2 counts as sync on, so the box is checked only for 2, and a checked
        // box hides the password layout through setView. On a failed result the flag and the
        // checkbox keep their current state.
        WifiBo.getWifiInfo(1103, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    passwordSyncFlag = WifiBo.infoInt(result, "passwordSyncFlag");
                    checkBox.setChecked(passwordSyncFlag == 2);
                    setView(checkBox.isChecked());
                } else
                    result.printError();
            }
        });
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        saveTv.setOnClickListener(listener);
        if (isShowSyncFlag) {
            checkBox.setOnCheckedChangeListener(changeListener);
        }
        oldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        againPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 更改信息
     */
    protected void upInfo() {
        oldPwd = oldPwdEt.getText().toString();
        newPwd = newPwdEt.getText().toString();
        againPwd = againPwdEt.getText().toString();

        // The first four checks apply only while the box is unchecked. Example: with the box
        // checked and all three fields empty, the empty and mismatch checks pass, the equality
        // check is skipped because the old password is empty, and the save goes ahead with empty
        // strings.
        if (TextUtils.isEmpty(oldPwd) && !checkBox.isChecked()) {
            PrintUtil.ToastMakeText("请输入原密码");
        } else {
            if (TextUtils.isEmpty(newPwd) && !checkBox.isChecked()) {
                PrintUtil.ToastMakeText("请输入新密码");
            } else {
                if (TextUtils.isEmpty(againPwd) && !checkBox.isChecked()) {
                    PrintUtil.ToastMakeText("请输入确认新密码");
                } else {
                    if (!newPwd.equals(againPwd) && !checkBox.isChecked()) {
                        PrintUtil.ToastMakeText("两次新密码输入不一致");
                    } else {
                        // This check applies whether or not the box is checked, but only when the
                        // old password is non-empty. Old "abc" with new "abc" stops here, while
                        // two empty fields do not.
                        if (oldPwd.equals(newPwd) && !"".equals(oldPwd)) {
                            PrintUtil.ToastMakeText("新密码不能与原始密码一致");
                        } else if (!Validate.isInvalidAdminPwd(newPwd) || checkBox.isChecked()) {
                            setRouterAdminPassword();
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置界面显示
     * @param aBoolean
     */
    private void setView(Boolean aBoolean) {
        // true hides the password inputs and false shows them.
        if (aBoolean) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更改管理员密码
     */
    private void setRouterAdminPassword() {
        waitDialog.show();
        // A flag of 0 means no value was fetched or picked. It is then taken from the checkbox, 2
        // when checked and 1 when unchecked, so the request never carries 0.
        if (passwordSyncFlag == 0)
            passwordSyncFlag = checkBox.isChecked() ? 2 : 1;
        WifiBo.setRouterPwd(oldPwd, newPwd, passwordSyncFlag, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                PrintUtil.log("result.getRetCode() = " + result.getRetCode());
                // Return code "22" is checked before isSuccess and is reported as a wrong old
                // password. The dialog is dismissed on both branches.
                if ("22".equals(result.getRetCode())) {
                    PrintUtil.ToastMakeText("旧密码错误");
                    waitDialog.dismiss();
                } else {
                    if (result.isSuccess()) {
                        // On success the cached password is replaced with the new one before the
                        // screen closes.
                        DeviceCache.setPwd(newPwd);
                        PrintUtil.ToastMakeText("修改管理密码成功");
                        finish();
                    } else {
                        result.printError();
                    }
                    waitDialog.dismiss();
                }
            }
        });
    }

    private CheckBox.OnCheckedChangeListener changeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isPressed limits this to user touches, so the programmatic setChecked in getInfo
            // does not rewrite the flag or the layout here.
            if (buttonView.isPressed()) {
                passwordSyncFlag = isChecked ? 2 : 1;
                setView(isChecked);
            }
        }
    };
}
