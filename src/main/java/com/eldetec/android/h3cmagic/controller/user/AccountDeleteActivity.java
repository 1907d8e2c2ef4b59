/*
 * Deletes the logged-in account after the user re-enters its password. The account id shown comes
 * from StringCache under last_user_Id, and the confirm button is enabled only while the password
 * field holds text. Deletion goes through UserBo.deleteAccount. On success, or on result code
 * 30001, local user and device data are cleared and MainActivity is started in place of this
 * screen.
 */
package com.eldetec.android.h3cmagic.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.Validate;

public class AccountDeleteActivity extends BaseActivity {
    @FindViewById(id = R.id.tv_ad_account)
    private TextView tvAccount;
    @FindViewById(id = R.id.et_ad_pwd)
    private EditText etPassword;
    @FindViewById(id = R.id.btn_ad_confirm)
    private Button btnConfirm;

    private WaitDialog waitDialog;

    /**
     * Static entry point so callers need not build the Intent themselves.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AccountDeleteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete);
        initView();
    }

    /**
     * description：初始化布局
     */
    private void initView() {
        waitDialog = new WaitDialog(this);
        // Starts disabled because the field is empty. afterTextChanged keeps the button in step
        // with the untrimmed text, so a password of only spaces still enables it.
        btnConfirm.setEnabled(false);
        String delAccount = getString(R.string.account_to_be_deleted) + ": " + StringCache.get("last_user_Id");
        tvAccount.setText(delAccount);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnConfirm.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletAccount();
            }
        });
    }

    /**
     * description：删除账号
     */
    private void deletAccount() {
        // The trimmed password is checked locally first; an invalid one shows the wrong-password
        // toast and sends no request.
        String pwd = etPassword.getText().toString().trim();
        if (Validate.isInvalidPassword(pwd, false)) {
            PrintUtil.toastMakeText(getString(R.string.account_del_failed_by_pwd_error));
        } else {
            waitDialog.show();
            UserBo.deleteAccount(pwd, new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {
                    // The dialog is closed before any branch, so it is dismissed whatever code
                    // comes back.
                    waitDialog.dismiss();
                    if (result.isSuccess()) {
                        logout();
                        PrintUtil.toastMakeText("注销成功");
                    } else if ("30001".equals(result.getRetCode())) {
                        logout();
                        PrintUtil.toastMakeText("用户不存在，注销失败");
                    } else if ("30003".equals(result.getRetCode())) {
                        PrintUtil.toastMakeText(getString(R.string.account_del_failed_by_pwd_error));
                    } else if (!"10002".equals(result.getRetCode())) {
                        result.printError();
                    }
                }
            });
        }
    }

    /**
     * description：注销清除数据
     */
    private void logout() {
        // Resets the cached flags, removes gwSnHistory and clears the user and device caches
        // before leaving. finish runs before MainActivity.actionStart, so this screen does not
        // stay behind the new one.
        BooleanCache.put("key_is_setting_activity", false);
        StringCache.remove("gwSnHistory");
        BooleanCache.put("is_show_hbgd", false);
        UserCache.clean();
        DeviceUtil.setRemote();
        boolean clean = DeviceCache.clean();
        PrintUtil.log("清除设备  " + clean);
        //界面的动作
        finish();
        MainActivity.actionStart(mActivity, true);
    }
}
