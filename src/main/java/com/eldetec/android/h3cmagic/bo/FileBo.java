/*
 * Builds request parameters for the album endpoints and posts them through the shared GeekHttp
 * client, handing each response to the caller's ResultCallBack. Every call reads the access token
 * from UserCache at call time, so a user must already be cached before any method runs.
 */
package com.eldetec.android.h3cmagic.bo;

import android.text.TextUtils;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.eldetec.android.h3cmagic.cache.UserCache;

public class FileBo {

	public static void saveAlbum(String id, String name, String coverUrl, String bgMusicUrl, String details, String description, String template, ResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		// An empty or null id, or "0", leaves id out of the request. Any other value must parse as
		// an int, or Integer.parseInt throws NumberFormatException before anything is sent.
		if (!TextUtils.isEmpty(id) && !id.equals("0")) {
			params.put("id", Integer.parseInt(id));
		}
		if (!TextUtils.isEmpty(name)) {
			params.put("name", name);
		}
		params.put("coverUrl", coverUrl);
		if (!TextUtils.isEmpty(bgMusicUrl)) {
			params.put("bgMusicUrl", bgMusicUrl);
		}
		params.put("details", details);
		params.put("description", description);
		// An empty or null template falls back to "A1", so template is always sent. coverUrl,
		// details and description are put even when they are null.
		if (!TextUtils.isEmpty(template)) {
			params.put("template", template);
		} else {
			params.put("template", "A1");
		}
		GeekHttp.getHttp().post(URL.SAVEALBUM, params, callBack);
	}

	public static void albumList(ResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(URL.ALBUMLIST, params, callBack);
	}

	public static void albumDetail(String albumId, ResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("albumId", albumId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(URL.ALBUMDETAIL, params, callBack);
	}

	public static void deleteAlbum(int albumId, ResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("albumId", albumId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(URL.DELETEALBUM, params, callBack);
	}
}
