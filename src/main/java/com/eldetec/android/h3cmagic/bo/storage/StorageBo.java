/*
 * Builds storage and file-management requests for the bound gateway device and sends them off
 * without waiting for the reply. Most public methods fill an attributeStatus map from their
 * arguments and from values in IntegerCache and StringCache. They then pass it with a numeric
 * eleType to storageBo, which wraps it in a command map and an outer map carrying the gateway
 * serial, user id and control password from UserCache and DeviceCache. storageBo queues that map
 * on the WifiRuestQueue singleton, and the StorageResultCallBack receives the reply.
 * addOfflineDown and offlineDownCtrl build the same wrapping themselves so they can pass an extra
 * queue argument; remoteDownFile and remoteDisplayPic send over WebSocketManage, tagged with a
 * fresh getSessionId value; the downImg overloads download directly through GeekDownload. The
 * class keeps no state, and every call reads the caches at the moment it runs.
 */
package com.eldetec.android.h3cmagic.bo.storage;

import android.text.TextUtils;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.GeekDownload;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.bo.wifi.WifiURL;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.IntegerCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.AlbumImgInfo;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.Tags;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.entity.listPhoto.ListPhotoParams;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.WifiQueue.WifiRuest;
import com.eldetec.android.h3cmagic.utils.WifiQueue.WifiRuestQueue;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;
import com.yolanda.nohttp.download.DownloadListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 存储器
 */
public class StorageBo {

	/**
	 * @param eleType
	 * @param attributeStatus
	 * @param callBack
	 */
	public static void storageBo(int eleType, Map<String, Object> attributeStatus, StorageResultCallBack callBack) {
		// Command map: portNum is always 1 here, eleType selects the device operation, and
		// attributeStatus carries the caller's fields unchanged.
		Map<String, Object> command = new HashMap<String, Object>();
		command.put("portNum", 1);
		command.put("eleType", eleType);
		command.put("attributeStatus", attributeStatus);
		// Every key of this outer map is read from the caches when this method runs, so a request
		// already queued keeps the gateway serial and password that were cached at that moment.
		Map<String, Object> params = new HashMap<>();
		params.put("gwSn", UserCache.getUser().getBindGwSn());
		// userId is left out entirely, not sent as null or empty, when the cached id is null or an
		// empty string, because TextUtils.isEmpty returns true for both.
		if (!TextUtils.isEmpty(UserCache.getUser().getUserId()))
			params.put("userId", UserCache.getUser().getUserId());
		params.put("ctrlPassword", DeviceCache.getDevice().getPassword());
		params.put("command", command);
		// The request is only queued, so the method returns at once and the reply arrives later
		// through callBack. Every queued request in this class passes the same 101 to WifiRuest.
		WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.FILE, params, callBack, 101));
	}

	/**
	 * 设备管理_文件显示
	 *
	 * @param path          路径
	 * @param accessMode    访问模式（实际取自缓存）
	 * @param orderBy       排序规则
	 * @param filterBy      过滤规则
	 * @param searchType    搜索类型
	 * @param searchKey     搜索关键字
	 * @param pageNumber    每页返回文件数量
	 * @param lastMemberId  上页最后文件的id
	 * @param callBack
	 */
	public static void getResource(String path, int accessMode, Integer orderBy, Integer filterBy, Integer searchType,
								   String searchKey, int pageNumber, Integer lastMemberId, StorageResultCallBack callBack) {
		// The boxed orderBy, filterBy, searchType and lastMemberId may be null; HashMap keeps such
		// keys with null values instead of dropping them, so they are still sent.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("path", path);
		// The accessMode sent is read from IntegerCache under the key accessMode, passing "1" as
		// its second argument, so every listing follows whatever mode is cached at call time.
		attributeStatus.put("accessMode", com.eldetec.android.h3cmagic.cache.IntegerCache.get("accessMode", "1"));
		attributeStatus.put("orderBy", orderBy);
		attributeStatus.put("filterBy", filterBy);
		attributeStatus.put("searchType", searchType);
		attributeStatus.put("searchKey", searchKey);
		attributeStatus.put("pageNumber", pageNumber);
		attributeStatus.put("lastMemberId", lastMemberId);
		// The partition comes from StringCache, not from a parameter, so the listing targets
		// whichever partition name was last stored there.
		attributeStatus.put("partitionName", StringCache.get("partitionName"));
		storageBo(1201, attributeStatus, callBack);
	}

	/**
	 * 设备管理_文件显示
	 *
	 * @param partitionName 分区名
	 * @param path          路径
	 * @param orderBy       排序规则
	 * @param filterBy      过滤规则
	 * @param searchType    搜索类型
	 * @param searchKey     搜索关键字
	 * @param pageNumber    每页返回文件数量
	 * @param callBack
	 */
	public static void getResource(String partitionName, String path, int accessMode, int orderBy, int filterBy, int searchType, String searchKey,
								   int pageNumber, StorageResultCallBack callBack) {
		// Unlike the other two getResource overloads, this one sends no lastMemberId key at all,
		// and the partition comes from the argument rather than from StringCache.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("path", path);
		attributeStatus.put("accessMode", com.eldetec.android.h3cmagic.cache.IntegerCache.get("accessMode", "1"));
		attributeStatus.put("orderBy", orderBy);
		attributeStatus.put("filterBy", filterBy);
		attributeStatus.put("searchType", searchType);
		attributeStatus.put("searchKey", searchKey);
		attributeStatus.put("pageNumber", pageNumber);
		attributeStatus.put("partitionName", partitionName);

		storageBo(1201, attributeStatus, callBack);
	}

	/**
	 * 设备管理_文件显示
	 *
	 * @param partitionName 分区名
	 * @param path          路径
	 * @param orderBy       排序规则
	 * @param filterBy      过滤规则
	 * @param searchType    搜索类型
	 * @param searchKey     搜索关键字
	 * @param pageNumber    每页返回文件数量
	 * @param lastMemberId  上页最后文件的id
	 * @param callBack
	 */
	public static void getResource(String partitionName, String path, int accessMode, int orderBy, int filterBy, int searchType, String searchKey,
								   int pageNumber, int lastMemberId, StorageResultCallBack callBack) {
		// Same as the previous overload plus lastMemberId; because it is a primitive int it is
		// always present, so a zero is sent as 0 instead of being omitted.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("path", path);
		attributeStatus.put("accessMode", com.eldetec.android.h3cmagic.cache.IntegerCache.get("accessMode", "1"));
		attributeStatus.put("orderBy", orderBy);
		attributeStatus.put("filterBy", filterBy);
		attributeStatus.put("searchType", searchType);
		attributeStatus.put("searchKey", searchKey);
		attributeStatus.put("lastMemberId", lastMemberId);
		attributeStatus.put("pageNumber", pageNumber);
		attributeStatus.put("partitionName", partitionName);

		storageBo(1201, attributeStatus, callBack);
	}

	/**
	 * 设备管理_文件列表_图片
	 *
	 * @param path          路径
	 * @param accessMode    访问模式
	 * @param orderBy       排序规则
	 * @param searchType    搜索类型
	 * @param searchKey     搜索关键字
	 * @param partitionName 当前分区名
	 * @param picNumber     每页图片数量
	 * @param lastMemberId  上页最后文件id
	 * @param callBack
	 */
	public static void listImage(String path, int accessMode, int orderBy, int searchType, String searchKey, String partitionName,
								 int picNumber, int lastMemberId, StorageResultCallBack callBack) {
		// Image listing uses eleType 1202 and picNumber as its page-size key instead of
		// pageNumber; timeLen is fixed at 0 in every image and video request built in this class.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("path", path);
		attributeStatus.put("accessMode", com.eldetec.android.h3cmagic.cache.IntegerCache.get("accessMode", "1"));
		attributeStatus.put("orderBy", orderBy);
		attributeStatus.put("timeLen", 0);
		attributeStatus.put("searchType", searchType);
		attributeStatus.put("searchKey", searchKey);
		attributeStatus.put("picNumber", picNumber);
		attributeStatus.put("lastMemberId", lastMemberId);
		attributeStatus.put("partitionName", partitionName);
		storageBo(1202, attributeStatus, callBack);
	}

	/**
	 * 设备管理_文件列表_图片
	 *
	 * @param photoParams     searchTime 搜索时间（秒级时间点）
	 * @param callBack
	 */
	public static void listImage(ListPhotoParams photoParams, StorageResultCallBack callBack) {
		// Copies the ListPhotoParams fields into the request one by one and adds searchTime, which
		// the positional overload above cannot send.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("path", photoParams.path);
		attributeStatus.put("accessMode", com.eldetec.android.h3cmagic.cache.IntegerCache.get("accessMode", "1"));
		attributeStatus.put("orderBy", photoParams.orderBy);
		attributeStatus.put("timeLen", 0);
		attributeStatus.put("searchType", photoParams.searchType);
		attributeStatus.put("searchKey", photoParams.searchKey);
		attributeStatus.put("picNumber", photoParams.picNumber);
		attributeStatus.put("searchTime", photoParams.searchTime);
		attributeStatus.put("lastMemberId", photoParams.lastMemberId);
		attributeStatus.put("partitionName", photoParams.partitionName);
		storageBo(1202, attributeStatus, callBack);
	}

	/**
	 * 设备管理_文件列表_图片 视频
	 * @param photoParams searchTime 搜索时间（秒级时间点）
	 * @param callBack
	 */
	public static void listImageVideo(ListPhotoParams photoParams, StorageResultCallBack callBack) {
		// Differs from listImage(ListPhotoParams, ...) only by the extra mediaType key and by
		// eleType 1226 instead of 1202, so a change to the shared keys belongs in both methods.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("path", photoParams.path);
		attributeStatus.put("accessMode", com.eldetec.android.h3cmagic.cache.IntegerCache.get("accessMode", "1"));
		attributeStatus.put("orderBy", photoParams.orderBy);
		attributeStatus.put("timeLen", 0);
		attributeStatus.put("searchType", photoParams.searchType);
		attributeStatus.put("searchKey", photoParams.searchKey);
		attributeStatus.put("picNumber", photoParams.picNumber);
		attributeStatus.put("searchTime", photoParams.searchTime);
		attributeStatus.put("lastMemberId", photoParams.lastMemberId);
		attributeStatus.put("partitionName", photoParams.partitionName);
		attributeStatus.put("mediaType", photoParams.mediaType);
		storageBo(1226, attributeStatus, callBack);
	}

	/**
	 * 设备管理_文件列表_图片
	 *
	 * @param callBack
	 */
	public static void listImage(StorageResultCallBack callBack) {
		// Parameterless variant: it sends no path, partitionName or paging keys, and readTagInfo,
		// orderBy and searchType are fixed at 1.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("accessMode", com.eldetec.android.h3cmagic.cache.IntegerCache.get("accessMode", "1"));
		attributeStatus.put("readTagInfo", 1);
		attributeStatus.put("timeLen", 0);
		attributeStatus.put("orderBy", 1);
		attributeStatus.put("searchType", 1);
		storageBo(1202, attributeStatus, callBack);
	}

	/**
	 * 设备管理_文件共享状态修改
	 *
	 * @param name      文件名
	 * @param path      文件所在目录
	 * @param shareFlag 共享标志 0私有 1共享
	 * @param callBack
	 */
	public static void fileShareFlag(String name, String path, int shareFlag, StorageResultCallBack callBack) {
		// Name, directory and flag go out as given with eleType 1203; unlike fileSetting, no
		// partitionName is attached.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("name", name);
		attributeStatus.put("path", path);
		attributeStatus.put("shareFlag", shareFlag);
		storageBo(1203, attributeStatus, callBack);
	}

	/**
	 * 文件操作_文件重命名/复制/移动/删除
	 * <p>
	 *
	 * @param name     文件名
	 * @param path     文件所在路径
	 * @param toDir    移动、复制、重命名目标路径
	 * @param rename   当type操作类型等于4即重命名操作时，此项参数为重命名值
	 * @param type     操作类型
	 * @param forceProc 文件冲突检查 0检查 1不检查
	 * @param fileType  文件类型 0文件 1文件夹
	 * @param callBack
	 */
	public static void fileSetting(String name, String path, String toDir, String rename, int type, int forceProc, int fileType, StorageResultCallBack callBack) {
		// One request shape serves every file operation: type picks the operation, and rename is
		// sent even when null because HashMap keeps null values. The partition is always the
		// cached one.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("name", name);
		attributeStatus.put("path", path);
		attributeStatus.put("toDir", toDir);
		attributeStatus.put("rename", rename);
		attributeStatus.put("type", type);
		attributeStatus.put("forceProc", forceProc);
		attributeStatus.put("fileType", fileType);
		attributeStatus.put("partitionName", StringCache.get("partitionName"));
		storageBo(1204, attributeStatus, callBack);
	}

	/**
	 * 文件操作_文件重命名/复制/移动/删除
	 * <p>
	 *
	 * @param name     文件名
	 * @param path     文件所在路径
	 * @param toDir    移动、复制、重命名目标路径
	 * @param rename   当type操作类型等于4即重命名操作时，此项参数为重命名值
	 * @param type     操作类型
	 * @param forceProc 文件冲突检查 0检查 1不检查
	 * @param fileType  文件类型 0文件 1文件夹
	 * @param callBack
	 */
	public static void fileSetting(String name, String path, String toDir, String rename, int type, int forceProc, int fileType,
								   String partitionName, String toPartitionName, StorageResultCallBack callBack) {
		// Cross-partition variant: toPartitionName passes through as given, possibly null, while
		// partitionName falls back to the cached value when null or empty. For example, the
		// arguments "" and "B" send the cached partition as the source and B as the target.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("name", name);
		attributeStatus.put("path", path);
		attributeStatus.put("toDir", toDir);
		attributeStatus.put("rename", rename);
		attributeStatus.put("type", type);
		attributeStatus.put("forceProc", forceProc);
		attributeStatus.put("fileType", fileType);
		attributeStatus.put("toPartitionName", toPartitionName);
		attributeStatus.put("partitionName", TextUtils.isEmpty(partitionName) ? StringCache.get("partitionName") : partitionName);
		storageBo(1204, attributeStatus, callBack);
	}


	/**
	 * 设备管理-创建标签
	 * @param tagName 标签名
	 * @param callBack
	 */
	public static void cteatTag(String tagName, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("tagName", tagName);
		storageBo(1205, attributeStatus, callBack);
	}

	/**
	 * 设备管理-删除标签
	 * @param tagIds 标签列表
	 * @param callBack
	 */
	public static void delTags(List<DeviceTag> tagIds, StorageResultCallBack callBack) {
		// The DeviceTag objects are placed in the map as objects, not reduced to ids here.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("tagIds", tagIds);
		storageBo(1206, attributeStatus, callBack);
	}

	/**
	 * 设备管理-添加标签
	 * @param fileIds 文件id列表
	 * @param tagIds 标签id列表
	 * @param callBack
	 */
	public static void addTags(List<Map<String, Integer>> fileIds, List<Tags> tagIds, StorageResultCallBack callBack) {
		// addTags and imgTags share eleType 1207 but use different keys: this one sends tagIds,
		// while imgTags sends addTagIds and delTagIds.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("fileIds", fileIds);
		attributeStatus.put("tagIds", tagIds);
		storageBo(1207, attributeStatus, callBack);
	}

	/**
	 * 设备管理-图片标签设置
	 * @param fileIds 文件id列表
	 * @param addTagIds 要添加的标签id列表
	 * @param delTagIds 要删除的标签id列表
	 * @param callBack
	 */
	public static void imgTags(List<Map<String, Integer>> fileIds, List<Tags> addTagIds, List<Tags> delTagIds, StorageResultCallBack callBack) {
		// Both attaching and detaching happen in one request on the same fileIds; each list is
		// sent as given, including when null.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("fileIds", fileIds);
		attributeStatus.put("addTagIds", addTagIds);
		attributeStatus.put("delTagIds", delTagIds);
		storageBo(1207, attributeStatus, callBack);
	}


	/**
	 * 设备管理_列出所有标签
	 * @param pageNumber 每页返回文件夹数量
	 * @param lastMemberId 上页最后文件夹的id
	 * @param callBack
	 */
	public static void listAllTags(int pageNumber, int lastMemberId, StorageResultCallBack callBack) {
		// Paged form of the tag listing; the overload below sends eleType 1208 with no keys, and
		// getTagList sends it with only tagId.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("pageNumber", pageNumber);
		attributeStatus.put("lastMemberId", lastMemberId);
		storageBo(1208, attributeStatus, callBack);
	}

	/**
	 * 设备管理_列出所有标签
	 * @param callBack
	 */
	public static void listAllTags( StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<>();
		storageBo(1208, attributeStatus, callBack);
	}


	/**
	 * 回收站设置
	 * @param type 请求类型：1文件列表 2清空回收站 3文件管理回收站操作
	 * @param fileName 文件名
	 * @param path 文件所在路径
	 * @param callBack
	 */
	public static void recycleSet(int type, String fileName, String path, StorageResultCallBack callBack) {
		// All three keys go out for every type; a null fileName or path stays in the map as a null
		// value.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("type", type);
		attributeStatus.put("fileName", fileName);
		attributeStatus.put("path", path);
		storageBo(1209, attributeStatus, callBack);
	}


	/**
	 * 设备管理-获取文件在外网中的地址
	 * @param fileName 文件名
	 * @param path 文件所在路径
	 * @param callBack
	 */
	public static void getFileURL(String fileName, String path, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("fileName", fileName);
		attributeStatus.put("path", path);
		storageBo(1210, attributeStatus, callBack);
	}


	/**
	 * 设备管理-列出时间
	 * @param lastTime 上个时间
	 * @param callBack
	 */
	public static void listDate(String lastTime, StorageResultCallBack callBack) {
	    // The date listing also carries the cached accessMode, so it follows the same access mode
	    // as the file listings; lastTime is sent as a string exactly as given.
	    Map<String, Object> attributeStatus = new HashMap<>();
	    attributeStatus.put("lastTime", lastTime);
	    attributeStatus.put("accessMode", com.eldetec.android.h3cmagic.cache.IntegerCache.get("accessMode", "1"));
	    storageBo(1211, attributeStatus, callBack);
    }

	/**
	 * 设备管理-列出地点
	 * @param regionInfo 地点列表
	 * @param callBack
	 */
	public static void listPhotoPlace(List<Map<String, String>> regionInfo, StorageResultCallBack callBack) {
	    // Region-list form of eleType 1212; unlike the bounding-box overload below, it sends no
	    // accessMode.
	    Map<String, Object> attributeStatus = new HashMap<>();
	    attributeStatus.put("regionInfo", regionInfo);
		storageBo(1212,attributeStatus,callBack);
    }

	/**
	 * 设备管理-列出地点
	 * @param zoom 缩放级别
	 * @param latitudeTop 纬度上值
	 * @param latitudeBottom 纬度下值
	 * @param longitudeLeft 经度左值
	 * @param longitudeRight 经度右值
	 * @param callBack
	 */
	public static void listPhotoPlace(double zoom, double latitudeTop, double latitudeBottom,
									  double longitudeLeft, double longitudeRight, StorageResultCallBack callBack) {
		// Bounding-box form: zoom and the four edges go out as doubles exactly as passed, with no
		// check that top lies above bottom or left lies west of right.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("accessMode", com.eldetec.android.h3cmagic.cache.IntegerCache.get("accessMode", "1"));
		attributeStatus.put("zoom", zoom);
		attributeStatus.put("latitudeTop", latitudeTop);
		attributeStatus.put("latitudeBottom", latitudeBottom);
		attributeStatus.put("longitudeLeft", longitudeLeft);
		attributeStatus.put("longitudeRight", longitudeRight);
		storageBo(1212, attributeStatus, callBack);
	}

	/**
	 * 设备管理-列统计信息
	 * @param callBack
	 */
	public static void listStatistics(StorageResultCallBack callBack) {
	    // Sends an empty attributeStatus map, so only eleType and the fields storageBo adds
	    // identify the request.
	    Map<String, Object> attributeStatus = new HashMap<>();
		storageBo(1213, attributeStatus, callBack);
    }

	/**
	 * 文件上传请求_判断是否允许文件上传
	 * @param type
	 * @param name
	 * @param path
	 * @param callBack
	 */
	public static void judgeAllowLoadFile(int type, String name, String path, long size, StorageResultCallBack callBack) {
		// size is a long, so a file of 3,000,000,000 bytes, above the int maximum of
		// 2,147,483,647, is sent without truncation; the partition is read from StringCache, as in
		// fileSetting.
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("type", type);
		attributeStatus.put("partitionName", StringCache.get("partitionName"));
		attributeStatus.put("size", size);
		attributeStatus.put("name", name);
		attributeStatus.put("path", path);
		storageBo(1214, attributeStatus, callBack);
	}

	/**
	 * 设备管理_文件置顶
	 * @param fileName 文件名
	 * @param path 所在目录
	 * @param callBack
	 */
	public static void fileStick(String fileName, String path, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("fileName", fileName);
		attributeStatus.put("path", path);
		storageBo(1215, attributeStatus, callBack);
	}

	/**
	 * 搜索设备列表
	 * @param callBack
	 */
	public static void searchDevList(StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<>();
		storageBo(1217, attributeStatus, callBack);
	}

	/**
	 * 弹出U盘
	 * @param barnd U盘名
	 * @param manuinfo 厂商信息
	 * @param callBack
	 */
	public static void popupUSB(String barnd, String manuinfo, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("barnd", barnd);
		attributeStatus.put("manuinfo", manuinfo);
		storageBo(1262, attributeStatus, callBack);
	}

	/**
	 * 路由器备份启动
	 * @param procType 操作类型 0：备份 1：还原
	 * @param callBack
	 */
	public static void routerBakStart (int procType, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("procType", procType);
		storageBo(1218, attributeStatus, callBack);
	}

	/**
	 * 下载图片
	 * @param imgInfo
	 */
	public static void downImg(DevicePhotoInfo imgInfo, DownloadListener downloadListener) {
		// Downloads straight into FileUtil's download directory through GeekDownload, without the
		// request queue; the file is saved under the photo's own name, and downloadListener
		// receives the download events.
		String target = FileUtil.getDownloadPath();
		// Uses getImageUrl(0), whereas the other two downImg overloads use getLoadUrl.
		String url = imgInfo.getImageUrl(0);
		GeekDownload.getDownload().downFile(url, target, imgInfo.getName(), downloadListener);
	}

	/**
	 * Same download as the overload above, but the URL comes from the photo's getLoadUrl.
	 */
	public static void downImg(DevicePhotoInfo imgInfo, int levle, DownloadListener downloadListener) {
		String target = FileUtil.getDownloadPath();
		String url = imgInfo.getLoadUrl();
		GeekDownload.getDownload().downFile(url, target, imgInfo.getName(), downloadListener);
	}

	/**
	 * Album variant of the same download, taking the URL and file name from AlbumImgInfo.
	 */
	public static void downImg(AlbumImgInfo imgInfo, DownloadListener downloadListener) {
		String target = FileUtil.getDownloadPath();
		String url = imgInfo.getLoadUrl();
		GeekDownload.getDownload().downFile(url, target, imgInfo.getName(), downloadListener);
	}

	/**
	 * Sends over the WebSocket connection instead of the Wi-Fi request queue, so the reply comes
	 * through a WifiResultCallBack. Unlike storageBo, userId is put in even when null or empty,
	 * and gwSn and userId appear both inside attributeStatus and in the outer message.
	 */
	public static void remoteDownFile(List<Map<String, Object>> files, int level, WifiResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("gwSn", UserCache.getUser().getBindGwSn());
		attributeStatus.put("userId", UserCache.getUser().getUserId());
		attributeStatus.put("files", files);
		// A level of -1 leaves the level key out; any other value, including 0, is sent. For
		// example, level 2 adds level=2, and level -1 sends no level at all.
		if (level != -1)
			attributeStatus.put("level", level);
		// Each call generates a new sessionId, so two requests for the same files still carry
		// different sessions.
		attributeStatus.put("sessionId", getSessionId());

		Map<String, Object> command = new HashMap<String, Object>();
		command.put("attributeStatus", attributeStatus);
		command.put("eleType", 1251);
		command.put("portNum", 1);

		Map<String, Object> message = new HashMap<String, Object>();
		message.put("ctrlPassword", DeviceCache.getDevice().getPassword());
		// The outer message repeats the gateway serial, user id, password and command that
		// storageBo sends, and adds forwardType 101.
		message.put("forwardType", 101);
		message.put("gwSn", UserCache.getUser().getBindGwSn());
		message.put("userId", UserCache.getUser().getUserId());
		message.put("command", command);

		WebSocketManage.getInstance().sendSocket(message, callBack);
	}

	/**
	 * Same as remoteDownFile, also with eleType 1251, except for isEentireFile set to 1; a change
	 * to the message shape has to be made in both methods.
	 */
	public static void remoteDisplayPic(List<Map<String, Object>> files, int level, WifiResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("gwSn", UserCache.getUser().getBindGwSn());
		attributeStatus.put("userId", UserCache.getUser().getUserId());
		attributeStatus.put("files", files);
		if (level != -1)
			attributeStatus.put("level", level);
		attributeStatus.put("sessionId", getSessionId());
		attributeStatus.put("isEentireFile", 1);

		Map<String, Object> command = new HashMap<String, Object>();
		command.put("attributeStatus", attributeStatus);
		command.put("eleType", 1251);
		command.put("portNum", 1);

		Map<String, Object> message = new HashMap<String, Object>();
		message.put("ctrlPassword", DeviceCache.getDevice().getPassword());
		message.put("forwardType", 101);
		message.put("gwSn", UserCache.getUser().getBindGwSn());
		message.put("userId", UserCache.getUser().getUserId());
		message.put("command", command);

		WebSocketManage.getInstance().sendSocket(message, callBack);
	}

	//删除
	public static void delFiles(List<Map<String, String>> fileList, StorageResultCallBack callBack) {
		// Deletes several files in one request: the string maps are sent unchanged under fileList
		// with eleType 1219.
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("fileList", fileList);
		storageBo(1219, attributeStatus, callBack);
	}

	public static void statisticsData(StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		storageBo(1220, attributeStatus, callBack);
	}

	public static void statisticsTravel(StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		// The year comes from Calendar.getInstance(), that is, the phone's clock in its default
		// time zone, read when the request is built.
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		attributeStatus.put("currentYear", currentYear);

		storageBo(1221, attributeStatus, callBack);
	}

	public static void cityInfo(String lastAddr, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		// The imported IntegerCache is the same class the other methods name in full, so
		// accessMode is read exactly as in the listings.
		attributeStatus.put("accessMode", IntegerCache.get("accessMode", "1"));
		attributeStatus.put("lastAddr", lastAddr);

		storageBo(1222, attributeStatus, callBack);
	}

	/**
	 * tagId and tagOffset are sent together with eleType 1225, and no page-size key is included.
	 */
	public static void getMainPageTagList(int tagId, int tagOffset, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("tagId", tagId);
		attributeStatus.put("tagOffset", tagOffset);

		storageBo(1225, attributeStatus, callBack);
	}

	/**
	 * Shares eleType 1208 with listAllTags and adds only tagId.
	 */
	public static void getTagList(int tagId, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("tagId", tagId);

		storageBo(1208, attributeStatus, callBack);
	}

	public static void getTagTime(int tagId, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("tagId", tagId);

		storageBo(1224, attributeStatus, callBack);
	}


	/**
	 * The finished and in-progress download lists differ only in eleType, 1274 here and 1273 in
	 * getDownLoadList; both page with pageNum and a long lastMemberId.
	 */
	public static void getDownloadEndList(int pageNum, long lastMemberId, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("pageNum", pageNum);
		attributeStatus.put("lastMemberId", lastMemberId);

		storageBo(1274, attributeStatus, callBack);
	}

	public static void getDownLoadList(int pageNum, long lastMemberId, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("pageNum", pageNum);
		attributeStatus.put("lastMemberId", lastMemberId);

		storageBo(1273, attributeStatus, callBack);
	}

	/**
	 * Builds the same request as storageBo by hand so that the extra 20 can be given to WifiRuest;
	 * a change to the structure in storageBo has to be repeated here and in offlineDownCtrl.
	 */
	public static void addOfflineDown(int downloadType, String downloadVal, int forceDownload, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("downloadType", downloadType);
		attributeStatus.put("downloadVal", downloadVal);
		attributeStatus.put("forceDownload", forceDownload);

		Map<String, Object> command = new HashMap<String, Object>();
		command.put("portNum", 1);
		command.put("eleType", 1275);
		command.put("attributeStatus", attributeStatus);

		Map<String, Object> params = new HashMap<>();
		params.put("gwSn", UserCache.getUser().getBindGwSn());
		if (!TextUtils.isEmpty(UserCache.getUser().getUserId()))
			params.put("userId", UserCache.getUser().getUserId());
		params.put("ctrlPassword", DeviceCache.getDevice().getPassword());
		params.put("command", command);
		WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.FILE, params, callBack, 101, 20));
	}

	/**
	 * taskNum is sent as passed, not computed from the size of taskIDList, and the whole request
	 * uses eleType 1276 with the same extra 20 as addOfflineDown.
	 */
	public static void offlineDownCtrl(int opType, int taskNum, List<Map<String, String>> taskIDList, StorageResultCallBack callBack) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("opType", opType);
		attributeStatus.put("taskNum", taskNum);
		attributeStatus.put("taskIDList", taskIDList);

		Map<String, Object> command = new HashMap<String, Object>();
		command.put("portNum", 1);
		command.put("eleType", 1276);
		command.put("attributeStatus", attributeStatus);

		Map<String, Object> params = new HashMap<>();
		params.put("gwSn", UserCache.getUser().getBindGwSn());
		if (!TextUtils.isEmpty(UserCache.getUser().getUserId()))
			params.put("userId", UserCache.getUser().getUserId());
		params.put("ctrlPassword", DeviceCache.getDevice().getPassword());
		params.put("command", command);
		WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.FILE, params, callBack, 101, 20));

	}

	public static String getSessionId() {
		// randomUUID yields 36 characters with four hyphens; removing them leaves 32 hex digits,
		// which are then upper-cased, so 0f8fad5b-d9cb-469f-a165-70867728950e becomes
		// 0F8FAD5BD9CB469FA16570867728950E.
		String uuidString = UUID.randomUUID().toString().replace("-", "");
		String sessionId = uuidString.toUpperCase();
		return sessionId;
	}

}
