/*
 * Lets the user choose between uploading pictures and videos or uploading files. Each option
 * passes 0 or 1 to the registered UploadListener, when one is set, and then dismisses the popup.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.dao.UploadDao;

/**
 * 上传选择框-------图片、视频上传与文件上传
 * 
 * 
 */
public class UploadPicVideoAndFilePopup extends GeekPopupWindow {
	private TextView picvideoTv, fileTv;
	private UploadListener uploadListener;

	public UploadPicVideoAndFilePopup(GeekActivity mActivity) {
		super(mActivity);
		setContentView(R.layout.ppw_upload_picvid_file);
		picvideoTv = (TextView) findViewById(R.id.tv_uploadpicfile_picvideo);
		fileTv = (TextView) findViewById(R.id.tv_uploadpicfile_file);
		juideDot();
		picvideoTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener, the tap only closes the popup.
				if (uploadListener != null) {
					uploadListener.setType(0);
				}
				dismiss();
			}
		});
		fileTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (uploadListener != null) {
					uploadListener.setType(1);
				}
				dismiss();
			}
		});
	}

	public void juideDot() {
		UploadDao.isNotUploadFiles();
		DownloadDao.isNotDownloadFiles();
	}

	/**
	 * The click handlers read this field at tap time, so a listener set any time before the tap is
	 * used.
	 */
	public void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	public interface UploadListener {
		// 0:上传图片 1:上传文件
		void setType(int type);
	}

}
