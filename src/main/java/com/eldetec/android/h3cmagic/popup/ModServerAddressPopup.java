/*
 * Popup that switches the app between five backend environments or opens UrlSetDialog for manual
 * entry. Each environment is a seven-string array. Choosing a radio button passes that array to
 * setServerAddress, which writes each entry both to StringCache and to the static field read at
 * runtime, then clears the gateway serial-number history, and the popup closes. Writing to both
 * places changes the running process at once and keeps the cache holding the same values as the
 * static fields.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.h3cmagic.bo.URL;
import com.eldetec.android.h3cmagic.dialog.UrlSetDialog;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.oss.OSSUpload;

public class ModServerAddressPopup extends GeekPopupWindow {

	/**
	 * Kept to read the build-time string resource that is handed to UrlSetDialog.
	 */
	private GeekActivity ga;
	
	/**7环境---*/
	private String[] sohord7 = new String[]{
			"bucket-a",
			"https://stage7.example/smarthomeback/api/",
			"https://bucket-a.oss.example/",
			"http://stage7.example/smarthomeback/web/album/",
			"ws://stage7.example/smarthomeback/websocket",
			"oss-cn-hangzhou.aliyuncs.com/",
			"https://stage7.example/"};
	/**10环境---*/
	private String[] sohord10 = new String[]{
			"bucket-b",
			"https://stage10.example/smarthomeback/api/",
			"https://bucket-b.oss.example/",
			"http://stage10.example/smarthomeback/web/album/",
			"ws://stage10.example/smarthomeback/websocket",
			"oss-cn-hangzhou.aliyuncs.com/",
			"https://stage10.example/"};
	/**18环境---*/
	private String[] sohord18 = new String[]{
			"bucket-c",
			"https://stage18.example/smarthomeback/api/",
			"https://bucket-c.oss.example/",
			"http://stage18.example/smarthomeback/web/album/",
			"ws://stage18.example/smarthomeback/websocket",
			"oss-cn-hangzhou.aliyuncs.com/",
			"https://stage18.example/"};

	/**19环境---*/
	private String[] sohord19 = new String[]{
			"bucket-d",
			"https://stage19.example/smarthomeback/api/",
			"https://bucket-d.oss.example/",
			"http://stage19.example/smarthomeback/web/album/",
			"ws://stage19.example/smarthomeback/websocket",
			"oss-cn-hangzhou.aliyuncs.com/",
			"https://stage19.example/"};
	/**正式环境---*/
	private String[] magic = new String[]{
			"bucket-e",
			"https://prod.example/smarthomeback/api/",
			"https://bucket-e.oss.example/",
			"https://prod.example/smarthomeback/web/album/",
			"ws://prod.example/smarthomeback/websocket",
			"oss-cn-hangzhou.aliyuncs.com/",
			"https://prod.example/"};

	/**
	 * All five arrays share one order: 0 bucket name, 1 API root, 2 OSS root, 3 album URL, 4
	 * WebSocket, 5 OSS endpoint, 6 shop root. setServerAddress reads by these indices, so a new
	 * environment must keep the order and have at least seven entries.
	 */
	public ModServerAddressPopup(GeekActivity activity) {
		super(activity);
		ga = activity;
		setContentView(R.layout.pop_modseraddr, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_modseraddr_set);
		TextView hand = (TextView) findViewById(R.id.tv_modseraddr_hand);
		TextView cancel = (TextView) findViewById(R.id.tv_modseraddr_cancel);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_modseraddr_rd7:
						setServerAddress(sohord7);
						break;
					case R.id.rb_modseraddr_rd10:
						setServerAddress(sohord10);
						break;
					case R.id.rb_modseraddr_rd18:
						setServerAddress(sohord18);
						break;
					case R.id.rb_modseraddr_rd19:
						setServerAddress(sohord19);
						break;
					case R.id.rb_modseraddr_magic:
						setServerAddress(magic);
						break;
				}
				// Runs after the switch whatever the checked id, so any check change closes the
				// popup.
				dismiss();
			}
		});

		hand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the dialog on top without dismissing this popup.
				new UrlSetDialog(mActivity, ga.getResources().getString(R.string.app_build_time)).show();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 配置服务器地址
	 * */
	private void setServerAddress(String[] serverAddress) {
		// 阿里云bucket_name
		StringCache.put("aliyun_bucket_name_transfer", serverAddress[0]);
		// Each cache key is paired with the static field it mirrors, and the two lines of each
		// pair must change together.
		Key.BUCKET_NAME = serverAddress[0];
		// 接口根地址
		StringCache.put("root_url", serverAddress[1]);
		URL.HOST = serverAddress[1];
        // 阿里云URL
		StringCache.put("aliyun_oss_root_url", serverAddress[2]);
		Key.ALIYUN_OSS_ROOT_URL = serverAddress[2];
		// 相册接口URL
		StringCache.put("url_album_new",serverAddress[3]);
		Key.ALBUM_URL = serverAddress[3];
		// WebSocket
		StringCache.put("web_socket_server",serverAddress[4]);
		Key.WEBSOCKET = serverAddress[4];
        // 阿里云OSS服务器地址
		StringCache.put("aliyun_oss_server",serverAddress[5]);
		OSSUpload.ENDPOINT =  serverAddress[5];
		// 微信商城地址
		StringCache.put("wechat_shop",serverAddress[6]);
		// Is followed by clearing gwSnHistory, so every switch, even back to the same environment,
		// empties that history.
		Key.WECHAT_SHOP =  serverAddress[6];
		// 清除本地记录的网关SN历史
		StringCache.remove("gwSnHistory");
	}
}
