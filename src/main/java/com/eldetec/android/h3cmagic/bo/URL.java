/*
 * Holds the server endpoints as static strings. Most are built by appending a path to HOST, while
 * the agreement, privacy, contact and third-party cloud pages are fixed absolute addresses
 * independent of it. Because the endpoint constants are static final fields with non-constant
 * initializers, they are computed once when the class is initialized; reassigning HOST later, or
 * changing the cached root, does not change them in the running process. Some names share a path:
 * GETRESOURCEURL and LIST_FILE both end in file/list, and GET_PIC and LIST_DATE both end in
 * file/listDate.
 */
package com.eldetec.android.h3cmagic.bo;

import com.eldetec.android.geek.cache.StringCache;

/**
 * URL;
 * 
 */
public class URL {

	/**
	 * Read from StringCache under the key root_url when the class initializes, with the literal
	 * passed as the lookup's default. The value must end with a slash, because every endpoint path
	 * is appended with no separator: a root of host/api/ plus user/login yields
	 * host/api/user/login. The field is not final, but only the value present at initialization
	 * reaches the derived constants.
	 */
	public static String HOST = StringCache.get("root_url", "https://portal.example/smarthomeback/api/");

	/**
	 * 用户协议
	 */
	public static final String USER_PROTOCOL = "http://portal.example/html/protocol-v2.html";

	/**
	 *隐私协议
	 */
	public static final String PRIVACY_PROTOCOL = "https://portal.example/html/privacy-memory.html";

	/**
	 * 服务协议
	 */
	public static final String AGREEMENT = "http://portal.example/html/protocol.html";

	/**
	 * 联系信息
	 */
	public static final String CONTACT = "http://support.example/Services/SOHO/GetInfo.ashx";

	/**
	 * 云媒到家打开其他云端
	 */
	public static final String CLOUD_MOVEHOUSE_CALL_OTHER_CLOUD = "http://app.imwallet.com/web/login/huaSan/home";

	/**
	 * 短信验证;
	 * 
	 * 参数: mobile # 用户手机号码
	 */
	public static final String CODE = HOST + "user/checkCode";

	/**
	 * Like the other derived endpoints, this one is fixed from HOST at class initialization.
	 * CLOUD_MOVEHOUSE_UPDATE_KEY further down differs from the rest by carrying a query string,
	 * platform=1, inside the constant itself.
	 */
	public static final String ISCUSTOMDEVICE = HOST + "user/isCustomDevice";
	/**
	 * 根据用户手机号码查询用户;
	 *
	 * 参数: mobile # 用户手机号码
	 */
	public static final String USER_QUERY = HOST + "ihomers/user/userQuery";

    /**
     * 用户登录;
     */
    public static final String LOGIN = HOST + "user/login";

	/**
	 * 用户注册;
	 */
	public static final String SIGNUP = HOST + "user/register";

	/**
	 * 校验验证码是否正确
	 *
	 */
	public static final String VALIDATECHECKCODE = HOST + "user/validateCheckCode";

	/**
	 * 用户绑定
	 */
	public static final String BIND = HOST + "router/bind";

	/**
	 * 批量绑定
	 */
	public static final String BIND_LIST = HOST + "router/batchBind";

	/**
	 * 解绑定
	 */
	public static final String UNBIND = HOST + "router/unbind";
	/**
	 * 切换设备
	 */
	public static final String SWITCH_DEVICE = HOST + "router/switchDevice";

	/**
	 * 忘记密码
	 */
	public static final String RESETPASSWORD = HOST + "user/resetPassword";

	/**
	 * 用户资料
	 */
	public static final String QUERYUSERINFO = HOST + "user/queryUserInfo";

	/**
	 * 修改用户资料
	 */
	public static final String UPDATEUSERINFO = HOST + "user/updateUserInfo";

	/**
	 * 修改密码
	 */
	public static final String UPDATEPASSWORD = HOST + "user/updatePassword";

	/**
	 * 修改头像
	 */
	public static final String UPLOADAVATAR = HOST + "user/uploadAvatar";

	/**
	 * 验证get之前密码接口
	 */
	public static final String PWDCHECK = HOST + "ihomers/app/user/modifyPassword";

	/**
	 * 绑定提示解绑信息(所有历史+当前绑定)
	 */
	public static final String LISTBINDHISTORY = HOST + "router/listBindHistory";

	/**
	 * 修改绑定设备信息
	 */
	public static final String UPDATEGWNAME = HOST + "router/updateGwName";

	/**
	 * 删除绑定设备信息
	 */
	public static final String REMOVEBIND = HOST + "router/removeBind";

	/**
	 * 批量删除绑定设备信息
	 */
	public static final String REMOVEBINDLIST = HOST + "router/batchRemoveBind";

	/**
	 * 保存个人相册
	 * 
	 * @param//id 相册id (为0则为新增,不为0则为修改)
	 */
	public static final String SAVEALBUM = HOST + "storage/saveAlbum";

	/**
	 * 个人相册列表
	 */
	public static final String ALBUMLIST = HOST + "storage/albumList";

	/**
	 * 个人相册详情
	 */
	public static final String ALBUMDETAIL = HOST + "storage/albumDetail";

	/**
	 * 删除相册
	 */
	public static final String DELETEALBUM = HOST + "storage/deleteAlbum";

	/**
	 * 获取资源URL
	 */
	public static final String GETRESOURCEURL = HOST + "file/list";

	/**
	 * 新建目录
	 */
	public static final String CREATEDIRECTORY = HOST + "file/createDirectory";

	/**
	 * 删除文件
	 */
	public static final String DELETE_FILE = HOST + "file/delete";

	/**
	 * 下载文件
	 */
	public static final String DOWNLOAD_FILE = HOST + "file/download";

	/**
	 * 列举文件
	 */
	public static final String LIST_FILE = HOST + "file/list";

	/**
	 * 列举图片
	 */
	public static final String LISTIMAGE = HOST + "file/listImage";

	/**
	 * 根据文件列表或文件ID查询标签
	 */
	public static final String GET_TAG = HOST + "file/listTag";

	/**
	 * 根据日期查询照片
	 */
	public static final String GET_PIC = HOST + "file/listDate";

	/**
	 * 存储文件
	 */
	public static final String UPLOADFILE = HOST + "storage/uploadFile";

	/**
	 * 添加标签
	 */
	public static final String ADD_TAG = HOST + "file/addTag";

	/**
	 * 删除标签
	 */
	public static final String DELETE_TAG = HOST + "file/deleteTag";

	/**
	 * 列举日期
	 */
	public static final String LIST_DATE = HOST + "file/listDate";

	/**
	 * 查询系统消息
	 */
	public static final String QUERYSYSTEMMESSAGE = HOST + "user/querySystemMessage";

	/**
	 * 上传个推token
	 */
	public static final String UPLOAD_GETUI_TOKEN = HOST + "user/uploadToken";

	/**
	 * 删除个推token
	 */
	public static final String DELETE_TOKEN_BIND = HOST + "user/deleteTokenBind";

	/**
	 * 设置用户推送开关
	 */
	public static final String SET_PUSH_SWITCH = HOST + "user/setPushSwitch";

	/**
	 * 查询背景音乐列表
	 */
	public static final String QUERY_MUSIC = HOST + "user/queryMusic";

	/**
	 * 查询新版本
	 */
	public static final String UPDATE_APP = HOST + "getAppBestVer";

	/**
	 * 获取广告
	 */
	public static final String QUERY_AD_INFO = HOST + "user/queryAdInfo";

	/**
	 * 获取开机图片列表
	 */
	public static final String GET_GW_PICTURE = HOST + "getGwPicture";

	/**
	 * 获取设备信息
	 */
	public static final String GET_DEVICE_INFO = HOST + "getDeviceInfo";

	/**
	 * 查询用户登录信息
	 */
	public static final String QUERY_USER_LAST_LOGIN = HOST + "user/query";

    /**
     * 用户收藏夹
     */
	public static final String QUERY_USER_BOOKMARK = HOST + "offlinedownload/getWebsite";

    /**
     * 用户添加收藏
     */
	public static final String ADD_USER_BOOKMARK = HOST + "offlinedownload/addWebsite";

    /**
     * 用户删除收藏
     */
	public static final String DEL_USER_BOOKMARK = HOST + "offlinedownload/delWebsite";

    /**
     * 用户修改收藏
     */
	public static final String UPDATE_USER_BOOKMARK = HOST + "offlinedownload/updateWebsite";

	/**
	 * 云媒到家打开其他云端之前发送授权请求
	 */
	public static final String CLOUD_MOVEHOUSE_ADD_AUTH = HOST + "app/addauth";

	/**
	 * 检查授权
	 */
	public static final String CLOUD_MOVEHOUSE_CHECK_AUTH = HOST + "app/checkauth";

	/**
	 * 注册
	 */
	public static final String CLOUD_MOVEHOUSE_REGISTER = HOST + "app/plugin/imwallet";

	/**
	 * 更新key
	 */
	public static final String CLOUD_MOVEHOUSE_UPDATE_KEY = HOST + "app/plugin/imwallet/key?platform=1";

    /**
     * 是否支持捆绑管理员设备
     */
    public static final String SUPPORT_BIND_MANAGER = HOST + "user/isUnbindManageGw";
    /**
     * 获取捆绑用户列表
     *
     */

    public static final String QUSERY_BINDED_USER = HOST + "user/queryGwAppUserInfo";
    /**
     * 删除捆绑用户
     *
     */
    public static final String UNBIND_GW_USER = HOST + "user/unbindGwAppUserInfo";

    /**
     * 获取游戏图标
     */
    public static final String GBOOST_GAME_ICONS = HOST + "gameaccelerator/getGameIcons";
	/**
	 * 通用授权
	 */
	public static final String COMMON_AUTH_REGISTER = HOST + "app/plugin/authorize";
	/**
	 * 通用授权更新key
	 */
	public static final String COMMON_AUTH_UPDATE_KEY = HOST + "app/plugin/key";

	/**
	 * 删除app用户信息
	 * */
	public static final String DEL_APP_USER_INFO = HOST + "user/delAppUserInfo";

    /**
     * 查询系统消息
     */
    public static final String QUERY_SYSTEM_MESSAGE_NEW =  HOST + "user/querySystemMessageNew";
    /**
     * 删除系统消息
     */
    public static final String DEL_SYSTEM_MESSAGE =  HOST + "user/delSystemMessage";

	/**
	 *查询设备支持mesh
	 */
	public static final String MESH_SUPPORT =HOST + "router/funcSupport";

}
