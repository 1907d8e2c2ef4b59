/*
 * Asks for the router's admin password and hands the entry to the caller through
 * CheckRouterPwdInfoCallbak. Before the dialog appears, show() and show(Device) fetch a notice
 * flag and pick a hint text for attentionTv; superShow skips the request. The callback gets the
 * trimmed password on save, an empty string on cancel, and null when the dialog closes any other
 * way, which isOtherClick tracks for each display.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class  RouterPswDialog extends GeekDialog {
    private ClearEditText editText;
    private TextView escTv;
    private TextView saveTv;
    private TextView titleTv;
    private TextView attentionTv;//密码提示
    private WaitDialog waitDialog;
    private CheckRouterPwdInfoCallbak callBak;
    private boolean isOtherClick = true;//按钮关闭时为false，其他方式关闭时回调null
    private String pwd,title;

    public RouterPswDialog(GeekActivity activity) {
        super(activity);
        onCreate();
        waitDialog = new WaitDialog(mActivity);
    }
    /**
     * onCreate must run before the title is applied because it looks up titleTv; an empty title
     * keeps the text the layout set.
     */
    public RouterPswDialog(GeekActivity activity,String title) {
        super(activity);
        onCreate();
        waitDialog = new WaitDialog(mActivity);
        this.title = title;
        if(!TextUtils.isEmpty(title) && null != titleTv) {
            titleTv.setText(title);
        }
    }
    public void setDiallogTitle(String title) {
        if(!TextUtils.isEmpty(title)&& null != titleTv) {
            titleTv.setText(title);
        }
    }

    /**
     * Builds the view once per instance from the constructors; the input field is masked as a
     * password.
     */
    protected void onCreate() {
        setContentView(R.layout.dialog_et_input, -2, -2);
        setGravity(Gravity.CENTER);
        escTv = (TextView) findViewById(R.id.tv_esc);
        saveTv = (TextView) findViewById(R.id.tv_ok);
        titleTv = (TextView) findViewById(R.id.tv_dlg_title);
        attentionTv = (TextView) findViewById(R.id.tv_attention);
        editText = (ClearEditText) findViewById(R.id.clera_et_dialog);
        editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        escTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel reports an empty string, so the caller can tell it apart from the null
                // sent for other ways of closing.
                if (callBak != null) {
                    callBak.setInfoDialog("");
                }
                isOtherClick = false;
                dismiss();
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback set, a blank entry shows a toast and returns before isOtherClick
                // changes, so the dialog stays open. Without a callback, save just closes.
                if (callBak != null) {
                    pwd = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd)) {
                        PrintUtil.ToastMakeText("密码不能为空");
                        return;
                    }
                    callBak.setInfoDialog(pwd);
                }
                isOtherClick = false;
                dismiss();
            }
        });

        // Runs on every dismiss; both buttons clear isOtherClick first, so only other kinds of
        // close reach the null report.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isOtherClick && callBak != null) {
                    callBak.setInfoDialog(null);
                }
            }
        });
    }

    @Override
    public void show() {
        waitDialog.show();
        isOtherClick = true;
        WifiBo.passwordSyncFlag(new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // Flags 1 to 4 either hide the notice or choose one of three hint texts. Any
                    // other value leaves the notice as it was on the last show.
                    int passwordNoticeFlag = WifiBo.infoInt(result, "passwordNoticeFlag");
                    PrintUtil.log("passwordNoticeFlag = " + passwordNoticeFlag);
                    if (attentionTv == null) {
                        return;
                    } else if (passwordNoticeFlag == 1) {
                        attentionTv.setVisibility(View.GONE);
                    } else if (passwordNoticeFlag == 2) {
                        attentionTv.setText("当前管理密码与Wi-Fi密码一致");
                        attentionTv.setVisibility(View.VISIBLE);
                    } else if (passwordNoticeFlag == 3) {
                        attentionTv.setText("当前为默认密码【admin】，建议登录后修改");
                        attentionTv.setVisibility(View.VISIBLE);
                    } else if (passwordNoticeFlag == 4) {
                        attentionTv.setText("管理密码与自动连接的上级设备密码一致");
                        attentionTv.setVisibility(View.VISIBLE);
                    }
                }
                // The field is cleared on each show, so a previous entry never reappears.
                editText.setText("");
                RouterPswDialog.super.show();
            }
        });
    }

    /**
     * Same flow as show(), but the flag is read by posting gwSn directly to the device's LAN
     * address instead of going through WifiBo. The notice is hidden first, so a failed request
     * shows the dialog without a hint.
     */
    public void show(Device device) {
        waitDialog.show();
        isOtherClick = true;
        attentionTv.setVisibility(View.GONE);
        String url = "http://" + device.getGwLanIp() + "/ihomers/app/getInfoBeforeLogin";
        Map<String, Object> params = new HashMap<>();
        params.put("gwSn", device.getGwSn());
        params.put("eleType", 1115);
        GeekHttp.getHttp().post(url, params, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    int passwordNoticeFlag = WifiBo.infoInt(result, "passwordNoticeFlag");
                    PrintUtil.log("passwordNoticeFlag = " + passwordNoticeFlag);
                    if (attentionTv == null) {
                        return;
                    } else if (passwordNoticeFlag == 1) {
                        attentionTv.setVisibility(View.GONE);
                    } else if (passwordNoticeFlag == 2) {
                        attentionTv.setText("当前管理密码与Wi-Fi密码一致");
                        attentionTv.setVisibility(View.VISIBLE);
                    } else if (passwordNoticeFlag == 3) {
                        attentionTv.setText("当前为默认密码【admin】，建议登录后修改");
                        attentionTv.setVisibility(View.VISIBLE);
                    } else if (passwordNoticeFlag == 4) {
                        attentionTv.setText("管理密码与自动连接的上级设备密码一致");
                        attentionTv.setVisibility(View.VISIBLE);
                    }
                }
                editText.setText("");
                RouterPswDialog.super.show();
            }
        });
    }

    /**
     * Shows the dialog at once without any request, with the notice hidden and the field empty.
     */
    public void superShow() {
        attentionTv.setVisibility(View.GONE);
        isOtherClick = true;
        editText.setText("");
        RouterPswDialog.super.show();
    }

    //增加一个回调
    public void setCheckRoutPwdInfo(CheckRouterPwdInfoCallbak callBak) {
        this.callBak = callBak;
    }


    public interface CheckRouterPwdInfoCallbak {
        void setInfoDialog(String pwd);
    }
}
