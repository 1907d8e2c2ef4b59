/*
 * Shows entries for the upload and download transfer lists. juideDot shows a dot beside each entry
 * when UploadDao.isNotUploadFiles or DownloadDao.isNotDownloadFiles returns true. It runs once in
 * the constructor and is public so callers can refresh the dots. Tapping an entry passes 0 (upload
 * list) or 1 (download list) to TransmissionListener, when set, and closes the popup.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.dao.UploadDao;

public class TransmissionPopup extends GeekPopupWindow {
	private TextView transmissionTv, downloadTv;
	private View uploadIv, downloadIv;

	public TransmissionPopup(GeekActivity mActivity) {
		super(mActivity);
		setContentView(R.layout.ppw_transmission);
		uploadIv = findViewById(R.id.upload_dot);
		downloadIv = findViewById(R.id.download_dot);
		transmissionTv = (TextView) findViewById(R.id.transmission);
		downloadTv = (TextView) findViewById(R.id.download);
		// Must come after both dot views are looked up, since it sets their visibility.
		juideDot();
		transmissionTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (transmissionListener != null) {
					transmissionListener.setType(0);
				}
				dismiss();
			}
		});
		downloadTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (transmissionListener != null) {
					transmissionListener.setType(1);
				}
				dismiss();
			}
		});
	}

	/**
	 * Optional; a tap still dismisses the popup when this is null.
	 */
	private TransmissionListener transmissionListener;

	public void juideDot() {
		boolean notUploadFiles = UploadDao.isNotUploadFiles();
		boolean notDownloadFiles = DownloadDao.isNotDownloadFiles();

		// GONE rather than INVISIBLE, so a hidden dot takes no layout space.
		if (notDownloadFiles) {
			downloadIv.setVisibility(View.VISIBLE);
		} else {
			downloadIv.setVisibility(View.GONE);
		}

		if (notUploadFiles) {
			uploadIv.setVisibility(View.VISIBLE);
		} else {
			uploadIv.setVisibility(View.GONE);
		}

	}

	public void setTransmissionListener(
			TransmissionListener transmissionListener) {
		this.transmissionListener = transmissionListener;
	}

	public interface TransmissionListener {
		// 0:上传列表 1:下载列表
		void setType(int type);
	}

}
