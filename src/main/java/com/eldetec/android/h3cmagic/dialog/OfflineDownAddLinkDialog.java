/*
 * Collects a download link and submits it as an offline download task of the type given at
 * construction or through setDownloadType. The OK button passes the typed text to upInfo, which
 * rejects an empty or unsupported link with a toast and otherwise calls addOfflineDown. That
 * method shows a wait dialog, sends the request through StorageBo, and in its callback reports to
 * the optional callback, dismisses, or asks whether to resend. The views exist only once onCreate
 * has run, which the constructor does.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.utils.Validate;

@SuppressLint("ValidFragment")
public class OfflineDownAddLinkDialog extends GeekDialog {

	private ImageView closeImg;
	private Button button;
	private EditText urlEt;
	private OfflineDownAddLinkCallback addLinkCallback;
	private WaitDialog mWaitDialog;
	private int downloadType;

	public OfflineDownAddLinkDialog(GeekActivity activity, int downloadType, OfflineDownAddLinkCallback addLinkCallback) {
		super(activity);
		this.addLinkCallback = addLinkCallback;
		this.downloadType = downloadType;
		mWaitDialog = new WaitDialog(activity);
		// Views are bound here in the constructor, so setDownloadType can clear the field right
		// after construction.
		onCreate();
	}

	protected void onCreate() {
		// 设置内容区域为自定义View
		setContentView(R.layout.dialog_down, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				false);
		setGravity(Gravity.CENTER);

		closeImg = (ImageView) findViewById(R.id.img_dlg_offline);
		button = (Button) findViewById(R.id.btn_ok);
		urlEt = (EditText) findViewById(R.id.et_url_offlinedown);

		closeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upInfo(urlEt.getText().toString());

			}
		});

	}

	private void upInfo(String downloadUrl) {

		// The emptiness test runs before trimming, so a spaces-only entry passes it and is
		// validated as an empty string.
		if (TextUtils.isEmpty(downloadUrl)) {
			PrintUtil.ToastMakeText("请输入下载地址");
		} else {
			downloadUrl = downloadUrl.trim();

			// A true result from isInvalidOfflineURL is treated as an unsupported type, and nothing is
			// sent.
			if (Validate.isInvalidOfflineURL(downloadUrl)) {
				PrintUtil.ToastMakeText("暂不支持该类型");
			} else {
				addOfflineDown(downloadUrl, 0);
			}

		}

	}

	/**
	 * isDownloaded is 0 on the first request from upInfo, and 1 only when the request is resent
	 * after the user confirms the prompt for ret code "144".
	 */
	private void addOfflineDown(final String downloadUrl, final int isDownloaded) {

		mWaitDialog.show(20);// 20秒超时
		StorageBo.addOfflineDown(downloadType, downloadUrl, isDownloaded, new StorageResultCallBack() {
			@Override
			public void onSuccess(StorageResult result) {

				if (result.isSuccess()) {// 添加成功
					PrintUtil.ToastMakeText("新建离线任务成功");
					if (addLinkCallback != null) {
						addLinkCallback.addLinkCallback(true);
					}
					OfflineDownAddLinkDialog.this.dismiss();
				} else if ("143".equals(result.getRetCode())) {
					// Ret code "143" is handled like a success: the callback gets true and the
					// dialog closes.
					PrintUtil.ToastMakeText("任务正在下载，请勿重复创建");
					if (addLinkCallback != null) {
						addLinkCallback.addLinkCallback(true);
					}
					OfflineDownAddLinkDialog.this.dismiss();

				} else if ("144".equals(result.getRetCode())) {

					// For ret code "144" this dialog stays open. Confirming the prompt calls
					// addOfflineDown again with the same URL and isDownloaded 1, which shows the
					// wait dialog again.
					MyAlertDialog previewDialog = new MyAlertDialog(mActivity)
							.setTitle("任务下载完成，是否重新下载？").setCallBack(new MyAlertDialog.SelectCallBack() {

								@Override
								public void select(Boolean isOk) {
									if (isOk) {
										addOfflineDown(downloadUrl, 1);
									}
								}
							});
					previewDialog.show();

				} else {
					// Any other failure reports false to the callback and leaves this dialog open,
					// so the link can be edited and sent again.
					if (addLinkCallback != null) {
						addLinkCallback.addLinkCallback(false);
					}
					result.printError();
				}
				// Runs after every branch, so the wait dialog closes whichever ret code came back.
				mWaitDialog.dismiss();
			}
		});

	}

	public interface OfflineDownAddLinkCallback {
		void addLinkCallback(boolean isSuccess);
	}

	/**
	 * Returns this for chaining. The field is cleared only if the views were already bound.
	 */
	public OfflineDownAddLinkDialog setDownloadType(int type){
		this.downloadType = type;
		if(urlEt != null){
			urlEt.setText("");
		}
		return this;
	}
	
	private int getWordCount(String s) {
		int length = s.length();
		return length;
	}

}
