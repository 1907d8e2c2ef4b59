/*
 * Edits the user's nickname. The field is filled from the launching intent's "name" extra, and a
 * clear icon empties it. Save requires a trimmed name of 1 to 10 characters. The name is then sent
 * through UserBo.updateUserInfo, and on success it is returned to the caller with RESULT_OK before
 * the activity finishes.
 */
package com.eldetec.android.h3cmagic.controller.user.photp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.controller.BaseActivity;

public class ReUserNameActivity extends BaseActivity {

    @FindViewById(id = R.id.et_reusername)
    private EditText nameEt;

    @FindViewById(id = R.id.img_reusername_clear)
    private ImageView clearImg;
    @FindViewById(id = R.id.tv_reusername_save)
    private TextView saveTv;

    /**
     * The trimmed name from the launching intent; it is used only to fill the field.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_reusername);
        // The caller must put a "name" string extra, because the value is dereferenced without a
        // null check.
        userName = getIntent().getStringExtra("name").toString().trim();
        nameEt.setText(userName);
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    PrintUtil.ToastMakeText("请输入昵称");
                } else if (name.length() > 10) {
                    PrintUtil.ToastMakeText("昵称最多支持10位");
                } else {
                    upUserName(name);
                }
            }
        });
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setText("");
            }
        });
    }

    private void upUserName(final String name) {
        // Only the second argument carries a value; the first and third are passed as empty
        // strings.
        UserBo.updateUserInfo("", name, "", new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("修改昵称成功");
                    Intent intent = new Intent();
                    // The result uses the same "name" key as the input extra, so the caller reads
                    // the new name under the key it sent.
                    intent.putExtra("name", name);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // On failure the activity stays open with the typed name intact, so the user
                    // can retry.
                    result.printError();
                }

            }
        });
    }
}
