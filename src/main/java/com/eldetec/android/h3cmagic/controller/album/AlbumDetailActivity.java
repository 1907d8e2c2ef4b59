/*
 * Shows one album as a web page in a WebView loaded from Key.ALBUM_URL plus the album's uniqueId,
 * with share and edit buttons. actionStart packs the list row's values into intent extras, which
 * onCreate reads. Share builds a link card from the same URL, the cover URL extra and the current
 * name and description, then opens the share board; a share error for a platform whose app is
 * missing shows a toast. Edit fetches the album detail, builds an Album and checks that every
 * picture has a URL before starting AlbumActivity for a result. On RESULT_OK the name is updated
 * and the page reloaded, and audio focus is requested on pause and abandoned on resume.
 */
package com.eldetec.android.h3cmagic.controller.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.FileBo;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Album;
import com.eldetec.android.h3cmagic.entity.AlbumImgInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class AlbumDetailActivity extends BaseActivity {

	@FindViewById(id = R.id.wv_album)
	private WebView albumWv;

	@FindViewById(id = R.id.album_detail)
	private View albumDetailV;

	@FindViewById(id = R.id.share)
	private View shareIv;

	@FindViewById(id = R.id.edit)
	private View editIv;

	private String albumId;
	private String albumName;
	private String albumDescription;
	private String uniqueId;
	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener listener;
	private WaitDialog waitDialog;

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			PrintUtil.log("onResult = " + JSONUtil.toString(platform));
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			PrintUtil.log("onError = " + JSONUtil.toString(platform));
			// Only errors from a platform whose app is not installed get a user message; other
			// errors are just logged.
			if (!isInstallClient(platform)) {
				// Posting through shareIv runs the toast on that view's UI thread.
				shareIv.post(new Runnable() {
					@Override
					public void run() {
						PrintUtil.ToastMakeText("该软件尚未安装，请安装后重试");
					}
				});
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			PrintUtil.log("onCancel = " + JSONUtil.toString(platform));
		}
	};

	/**
	 * Starts from true, so platforms not listed are treated as installed. QQ and QZONE both check
	 * for the QQ app, and each other listed platform checks itself.
	 */
	private boolean isInstallClient(SHARE_MEDIA platform) {
		boolean isInstallClient = true;
		switch (platform) {
			case WEIXIN_CIRCLE:
				isInstallClient = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case WEIXIN:
				isInstallClient = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN);
				break;
			case SINA:
				isInstallClient = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.SINA);
				break;
			case QQ:
			case QZONE:
				isInstallClient = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ);
				break;
			default:
				break;
		}
		return isInstallClient;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.share:
					// The order of this array sets the order of the platforms on the share board.
					SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE};
					// The thumbnail comes from the launch extra, so it does not change after an
					// edit, while albumName may be updated in onActivityResult.
					UMImage umImage = new UMImage(mActivity, getIntent().getStringExtra("coverUrl"));
					UMWeb web = new UMWeb(Key.ALBUM_URL + uniqueId);
					web.setTitle(albumName);
					web.setThumb(umImage);
					web.setDescription(albumDescription);
					new ShareAction(AlbumDetailActivity.this).withMedia(web).setDisplayList(displaylist).setCallback(umShareListener).open();
					break;
				case R.id.edit:
					editAlbum();
					break;
				default:
					break;
			}
		}
	};
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
		}
	};

	/**
	 * All values travel as strings; isDefault must be "0" for the edit button to appear.
	 */
	public static void actionStart(Context mContext, String uniqueId, String albumId, String albumName, String albumDescription, String coverUrl, String isDefault) {
		Intent intent = new Intent(mContext, AlbumDetailActivity.class);
		intent.putExtra("uniqueId", uniqueId);
		intent.putExtra("albumId", albumId);
		intent.putExtra("albumName", albumName);
		intent.putExtra("albumDescription", albumDescription);
		intent.putExtra("coverUrl", coverUrl);
		intent.putExtra("isDefault", isDefault);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_album_detail);

		audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		waitDialog = new WaitDialog(mActivity);

		listener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				PrintUtil.log("focusChange = " + focusChange);
			}
		};

		// albumName is overwritten by the extra at the end of onCreate, and can become null there;
		// albumDescription keeps this default text because nothing here replaces it with the
		// extra.
		albumName = "我的影集";
		albumDescription = "我用华三魔术家创建的影集，点开看看吧";

		albumId = getIntent().getStringExtra("albumId");
		uniqueId = getIntent().getStringExtra("uniqueId");
		// 启用支持Javascript
		albumWv.getSettings().setJavaScriptEnabled(true);
		// 关闭缩放
		albumWv.getSettings().setSupportZoom(false);
		albumWv.getSettings().setBuiltInZoomControls(false);
		// 排版适应屏幕
		albumWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		albumWv.getSettings().setDefaultFontSize(18);

		// From API 21 on, the page may load http content inside an https page; older versions lack
		// this setting.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			albumWv.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Lets page media start playing without a tap.
			albumWv.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		// The page loads only when albumId is non-empty, although the URL itself is built from
		// uniqueId.
		if (!TextUtils.isEmpty(albumId)) {
			albumWv.loadUrl(Key.ALBUM_URL + uniqueId);
		}
		albumWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		editIv.setOnClickListener(clickListener);
		shareIv.setOnClickListener(clickListener);

		albumName = getIntent().getStringExtra("albumName");
		// A null or any value other than "0" hides the edit button.
		editIv.setVisibility("0".equals(getIntent().getStringExtra("isDefault")) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Tries up to 10 times to take transient music focus and stops at the first grant (1).
		// onResume gives the focus back, so the focus is held only while the screen is paused.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			for (int i = 0; i < 10; i++) {
				int result = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				if (result == 1) {
					PrintUtil.log("audioManager onPause");
					return;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			if (audioManager != null) {
				audioManager.abandonAudioFocus(listener);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (android.os.Build.VERSION.SDK_INT > 7) {
			// The WebView is destroyed and the field cleared before super.onDestroy.
			albumWv.destroy();
			albumWv = null;
		}
		super.onDestroy();
	}

	private void albumDel() {
		// albumId must parse as an int; on success the screen closes.
		FileBo.deleteAlbum(Integer.parseInt(albumId), new ResultCallBack() {
			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("影集删除成功");
					finish();
				} else {
					result.printError();
				}
			}
		});
	}

	protected void editAlbum() {
		// Converts the detail map into an Album: the cover goes into its own AlbumImgInfo, and the
		// "details" JSON string becomes the picture list.
		FileBo.albumDetail(albumId, new ResultCallBack() {
			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					String data = result.getData();
					Map<String, String> mapStr = JSONUtil.getMapStr(data);
					Album album = new Album();
					album.setId(mapStr.get("id"));
					album.setBgMusicUrl(mapStr.get("bgMusicUrl"));
					album.setBgMusicName(mapStr.get("bgMusicName"));
					AlbumImgInfo albumImgInfo = new AlbumImgInfo();
					albumImgInfo.setPicUrl(mapStr.get("coverUrl"));
					album.setCoverImgInfo(albumImgInfo);
					album.setDescription(mapStr.get("description"));
					album.setName(mapStr.get("name"));
					String details = mapStr.get("details");
					List<AlbumImgInfo> listObj = JSONUtil.getListObj(details, AlbumImgInfo.class);
					album.setAlbumImgInfoList(listObj);

					List<AlbumImgInfo> datasList = album.getAlbumImgInfoList();

					// Editing is refused when the cover URL is empty or there are no pictures.
					if (TextUtils.isEmpty(albumImgInfo.getPicUrl()) || datasList.size() == 0) {
						PrintUtil.ToastMakeText("影集异常，无法编辑");
						return;
					}
					Iterator<AlbumImgInfo> iterator = datasList.iterator();
					// Also refused if any single picture lacks a URL, so AlbumActivity only
					// receives albums whose images all have addresses.
					while (iterator.hasNext()) {
						AlbumImgInfo albumImgInfo2 = iterator.next();
						if(TextUtils.isEmpty(albumImgInfo2.getPicUrl())){
							PrintUtil.ToastMakeText("影集异常，无法编辑");
							return;
						}
					}

					Intent intent = new Intent(mActivity, AlbumActivity.class);
					intent.putExtra("album", album);
					// Request code 11; onActivityResult does not check it and reacts to any
					// RESULT_OK.
					startActivityForResult(intent, 11);
				} else {
					result.printError();
					waitDialog.dismiss();
				}
			}
		});
	}

	@Override protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that is not RESULT_OK is ignored entirely, including the share SDK callback.
		if (resultCode == RESULT_OK) {
			String name = data.getStringExtra("albumName");
			// An empty returned name keeps the current albumName for later shares.
			if (!TextUtils.isEmpty(name)) {
				albumName = name;
			}
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
			// Reloading shows the edited album in the page.
			albumWv.reload();
		}
	}
}
