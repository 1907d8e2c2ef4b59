/*
 * Shows the account kept in the string cache under "last_user_Id" and sends taps on its two rows
 * to the password-change and account-delete screens. onCreate sets the layout, fills the account
 * label once and attaches one shared listener to both rows. The listener picks the next screen by
 * the tapped view's id.
 */
package com.eldetec.android.h3cmagic.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.ChangePwdActivity;

/**
 * 账号与安全: shows the signed-in account and leads to changing the password and to deleting the
 * account.
 */
public class AccountSafeActivity extends BaseActivity {

    @FindViewById(id = R.id.tv_accountsafe_account)
    private TextView accountTv;
    @FindViewById(id = R.id.ll_accountsafe_changepwd)
    private View changePwdLayout;
    @FindViewById(id = R.id.ll_accountsafe_delete)
    private View deleteLayout;

    /**
     * Starts the screen from any Context with no extras or flags, so every launch looks the same
     * to onCreate.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        // The account (phone number) is the one kept at login, as UserDataActivity shows it.
        String account = StringCache.get("last_user_Id");
        // A missing entry shows an empty label rather than the text "null".
        accountTv.setText(account == null ? "" : account);
        changePwdLayout.setOnClickListener(listener);
        deleteLayout.setOnClickListener(listener);
    }

    /**
     * The field initializer builds this when the activity is constructed, so it already exists
     * when onCreate hands it to the rows.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_accountsafe_changepwd:
                    ChangePwdActivity.actionStart(mActivity);
                    break;
                case R.id.ll_accountsafe_delete:
                    AccountDeleteActivity.actionStart(mActivity);
                    break;
                default:
                    break;
            }
        }
    };
}
