/*
 * Server result codes as strings, to be compared with equals against a returned code. Only
 * SUCCESS, "0", means the call went through. The rest are grouped by leading digit: 1xxxx for
 * system and request errors, 2xxxx for argument, data and feature-specific errors, 3xxxx for
 * account errors and 5xxxx for gateway binding errors, plus the short codes 103 and 110.
 */
package com.eldetec.android.geek.http;

/**
 * 文件名： RETCODE
 * 描述： 网登相关接口错误码
 */
public class RetCode {

    public final static String SUCCESS = "0";                  //请求网关成功

    public final static String SYS_ERROR = "10001";           //系统内部错误
    public final static String NO_PERMITTION = "10002";       //无操作权限
    public final static String SYSTEM_BUSY = "10003";        //系统繁忙，请稍候再试
    public final static String ILLEGAL_REQUEST = "10004";     //非法请求
    public final static String ILLEGAL_REQUEST_METHOD = "10005"; //非法的请求方法
    public final static String TIME_OUT = "10006";            //请求时间错误（或者时间戳错误）

    public final static String ACCOUNT_NOT_EXISTS = "30001";   //账号不存在
    public final static String ACCOUNT_EXIST = "30002";        //账号已存在
    public final static String ACCOUNT_WRONG_PASSWORD = "30003";  //账号或密码错误

    /**
     * Defined after the 3xxxx group, but it belongs with the 2xxxx codes below it.
     */
    public final static String ILLEGAL_ARGS = "20001";       //参数非法
    public final static String WRONG_DATA = "20002";         //数据错误（长度错误，格式错误等）
    public final static String NO_DATA = "20003";            //没有数据

    public final static String CLOUD_MOVEHOUSE_HAS_AUTH = "20005";      // 已经授权了
    public final static String CLOUD_MOVEHOUSE_HAS_NOT_AUTH = "20006";  // 尚未授权

    public final static String BOOKMARK_LIMIT = "20100";         //书签数量限制
    public final static String BOOKMARK_URL_REPEAT = "20101";     //书签URL重复

	public final static String CLOUD_MOVEHOUSE_AUTHINFO_EXIST = "20110"; // 云房子已有authinfo存在
    public final static String CLOUD_MOVEHOUSE_KEY_LOST = "20111";       // 请重新扫描下二维码
    public final static String CLOUD_MOVEHOUSE_NOT_SUPPORT_PLUGIN = "20112"; // 当前机型版本不支持同步加密书签，请升级系统

    public final static String GW_NOT_EXSIT = "50001";                   //云网关不存在
    public final static String USER_IS_NOT_BINDED_GW = "50002"; //      用户没有绑定任何网关
    public final static String GW_NOT_SUPPORT_BIND_MANAGER = "50003"; // 网关不支持绑定管理员	
    public final static String USER_IS_UNBINDED_BY_OTHER = "50004";   // 你在其他终端（客户端）被解除了绑定，请重新扫描管理员二维码进行绑定                     

    /**
     * These share no prefix with the five-digit groups, and 110 marks a finished service rather
     * than an error.
     */
    public final static String NOT_DISK = "103";    // 没有U盘
    public final static String DATA_FINISH = "110"; // 服务已经成功结束      
}
