/*
 * Asks for the password of a repeater network, whose name comes in as the title, and hands the
 * entered text to a caller-supplied callback. initView fills the layout and picks one of two
 * modes. In empty-password mode it asks for confirmation and hides the input field. In the other
 * mode it asks for the password. Both buttons share one click listener.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.Validate;
import com.eldetec.android.h3cmagic.view.ClearEditText;

import java.util.Map;

@SuppressLint("ValidFragment")
public class RepeaterPwdDialog  extends BaseDialog {

	private String title;
	/**
	 * This flag is set only by the title constructor and is false for the other two constructors.
	 */
	private boolean isPwdEmpty;
	private TextView escTv,saveTv,titleTv,textView;
	private ClearEditText editText;
	private ReperterPwdCallBack callBack;
	private WaitDialog waitDialog;
	private Map<String, Object> map;
	
	public RepeaterPwdDialog(GeekActivity mActivity) {
		super(mActivity);
		
	}
	public RepeaterPwdDialog(GeekActivity mActivity,String title,boolean isPwdEmpty) {
		super(mActivity);
		this.title =title;
		this.isPwdEmpty =isPwdEmpty;
	}
	public RepeaterPwdDialog(GeekActivity mActivity,Map<String, Object> map) {
		super(mActivity);
		this.map =map;
	}
	@Override
	public int getLayoutId() {
		return R.layout.dialog_repeater;
	}

	@Override
	public void initView(View view) {
		waitDialog = new WaitDialog(mActivity);
		escTv = (TextView) findViewByid(R.id.tv_reperter_esc);
		saveTv = (TextView) findViewByid(R.id.tv_reperter_ok);
		titleTv = (TextView) findViewByid(R.id.tv_reperter_title);
		textView = (TextView) findViewByid(R.id.textView);
		editText = (ClearEditText) findViewByid(R.id.clera_et_reperter);

		
		// In empty-password mode the input field is hidden, so its text is read on OK but not
		// shown.
		if (isPwdEmpty) {
			textView.setText("确定连接?");
			titleTv.setText("当前  "+title+"  密码为空");
			editText.setVisibility(View.GONE);
		}else {
			textView.setText("输入密码");
			titleTv.setText("请输入"+title+"的密码");
		}

		
		escTv.setOnClickListener(listener);
		saveTv.setOnClickListener(listener);
	}


	private void save(){
		String pwd = editText.getText().toString().trim();
		map.put("wifiPwd", pwd);
		waitDialog.show();
		WifiBo.setRepeaterCtrl(map, new WifiResultCallBack() {
			
			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					DeviceUtil.setRemote();
					PrintUtil.ToastMakeText("中继成功，稍后自动切换完远程模式");
					waitDialog.dismiss();
					dismiss();
				}else {
					waitDialog.dismiss();
					result.printError();
				}
			}
		});
	}
	/**
	 * Cancel just dismisses the dialog. OK reports the untrimmed field text and then dismisses.
	 */
	private View.OnClickListener listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_reperter_esc:
				dismiss();
				break;
			case R.id.tv_reperter_ok:
				String pwd = editText.getText().toString();
				// Unless the network has an empty password, the password must pass the repeater
				// validator. If the validator rejects it, the click does nothing and the dialog
				// stays open.
				if (isPwdEmpty||!Validate.isInvalidRepeaterPassWord(pwd)) {
					// The callback is optional. With none set, OK only closes the dialog.
					if (callBack!=null) {
						callBack.setReperterPwd(pwd);
					}
					dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	public interface ReperterPwdCallBack{
		//密码方法回调
		void setReperterPwd(String pwd);
	}
	
	/**
	 * Returns this, so the setter can be chained right after the constructor.
	 */
	public RepeaterPwdDialog setCallBack(ReperterPwdCallBack callBack){
		this.callBack =callBack;
		return this;
	}
}
