/*
 * Edits the user's personal signature. The current value from the "sign" extra fills the text box,
 * and a counter shows how many of the 140 allowed characters remain. Save sends the trimmed text
 * to the server. On success the new signature goes back to the caller under "sign" with RESULT_OK
 * and the screen closes; a failed response only prints its error and keeps the screen open.
 */
package com.eldetec.android.h3cmagic.controller.user.photp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.controller.BaseActivity;

public class UserAutographActivity extends BaseActivity{

    @FindViewById(id=R.id.et_userautograph)
    private EditText editText;

    @FindViewById(id=R.id.tv_autograph_save)
    private View save;

    @FindViewById(id=R.id.tv_sign_size)
     private TextView signSizeTv;

      private String sign;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_autograph);
        // The caller must supply the "sign" extra. It is trimmed before display, and the counter
        // starts at 140 minus its length, so a 20-character signature shows 120.
        sign = getIntent().getStringExtra("sign").toString().trim();
        if (!TextUtils.isEmpty(sign))
        {
            editText.setText(sign);
            signSizeTv.setText(""+(140-sign.toString().length()));
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation uses the trimmed text, so input made only of spaces counts as empty,
                // and anything over 140 characters is refused before any request.
                final String sign = editText.getText().toString().trim();
                if (TextUtils.isEmpty(sign)){

                    PrintUtil.ToastMakeText("请输入个人签名");

                } else if (sign.length()>140){
                    PrintUtil.ToastMakeText("签名最多支持140个字");

                } else {
                    upUserSign(sign);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit from the untrimmed length, so spaces at either end also
                // reduce the count.
                signSizeTv.setText(""+(140-s.toString().length()));
            }
        });
    }
    //请求修改
    protected void upUserSign(final String sign) {
        UserBo.updateUserInfo("","",sign, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                // The returned "sign" is the trimmed text the caller can show without asking the
                // server again.
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("修改签名成功");
                    Intent intent = new Intent();
                    intent.putExtra("sign", sign);
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    result.printError();
                }
        }});
    }
}
