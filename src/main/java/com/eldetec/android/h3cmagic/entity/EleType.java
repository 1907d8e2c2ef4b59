/*
 * Holds int constants that serve as codes for router, user, mesh, file, album, tag and
 * offline-download operations, explained by their trailing comments where those exist. No two
 * constants share a value, and declaration order does not follow numeric order.
 */
package com.eldetec.android.h3cmagic.entity;

/**
 * These static final ints with constant values are inlined into compiled callers. A changed value
 * therefore only takes effect in callers that are recompiled.
 */
public class EleType {

	public static final int WIFI_SET = 1001;//WIFI信道设置
	public static final int TX_RX_RATE = 1002;//实时上下行速率
	public static final int UPDATE = 1003;//路由器升级
	public static final int SYS_VERSION = 1004;//当前版本号
	public static final int RADIO_POWER = 1005;//射频信号强度
	public static final int DEV_CONTROL = 1006;//恢复出厂设置，远程备份,远程重启
	public static final int WIFI_TIMGING = 1007;//WIFI信号灯定时设置
	public static final int LED_TIMGING = 1008;//led灯亮度定时设置
	public static final int REPEATER = 1009;//中继器
	public static final int LED_MODE = 1010;//led灯模式设置
	public static final int NET_SET = 1011;//互联网和LAN口设置
	public static final int WIFI_SSID = 1012;//WIFIpassword
	public static final int NIGHT_LEDMODE = 1013;//夜间模式
	public static final int NIGHT_LED_TIMGING = 1014;//夜间模式时间设置
	public static final int CAPWAP = 1015;//普通和无缝漫游模式设置
	public static final int BRIDGE = 1016;//桥接模式设置
	public static final int GUIDE = 1017;//引导界面
	public static final int RESTART = 1018;//立即重启
	public static final int FORCEUPGRADE = 1019;//强制升级
	public static final int WIFI_TIMGING_MORE = 1020;//定时关wifi 多日期设置
	/**
	 * Codes 1021 and 1022 are not used by any constant here.
	 */
	public static final int GUIDE_M1_SET = 1023;//m1引导主界面
	public static final int COLOR_LED_SWITCH = 1024;//炫光灯是否开启
	public static final int COLOR_LED_TIMING = 1025;//炫光灯定时设置

	/**
	 * Declared out of numeric order, with 1047 before 1046 and 1045. A new code must therefore be
	 * checked against the whole class, not just its neighbours, to keep every value unique.
	 */
	public static final int BAND_WIDTH_SET = 1047;//带宽设置

	public static final int SWITCH_BALCK_WHITE = 1046;//切换绿色上网的模式
	public static final int SMART_BAND_WIDTH = 1045;//智能带宽设置


	public static final int RECOVER = 1102;
	public static final int ROUTER_PWD = 1103;
	
	public static final int Optimization = 1104;
	public static final int QOS = 1105;
	public static final int DISK_STATE= 1106;
	public static final int SYS_STATE= 1107;
	public static final int DEV_STATE= 1108;
	public static final int ROUTERUPGRADE= 1109;
	public static final int WIFI_SLEEP= 1110;
	public static final int REMOTE_LOCK= 1111;
	public static final int ROUTER_BAK_SET= 1112;
	public static final int DISKINIT = 1113;
	public static final int REPEATERSTATUS = 1114;

	public static final int GBOOST_CHINA_INFO = 1060; // 获取g-boost分享信息接口
	public static final int GET_GBOOST_STATUS = 1061; // 获取g-boost状态码

	public static final int ROUTERPWD_SYNCFLAG = 1115;
	public static final int TIME_SYNCHRONIZATION= 1120;
	public static final int TIMEING_SLEEP_CTRL= 1121;
	
	public static final int MESH_NET_INFO= 1080;
	public static final int MESH_NET_SWITCH= 1081;
	public static final int MESH_ADD_CHILD_ROUTE= 1082; // 添加子路由
	public static final int MESH_UPGRADE_CHILD_ROUTE= 1083; // 升级子路由
	public static final int MESH_NET_TOPOLOGICAL_GRAPH =  1084; // MESH网络拓扑图
	public static final int GUIDE_DEFAULT_MODE = 1091;//判断引导界面模式

	/**
	 * The 1040 to 1044 user codes are declared with 1041 first. Their order in the source carries
	 * no meaning for their values.
	 */
	public static final int USER_SPEED = 1041; // 用户速度监控
	public static final int USER_ACCESS = 1040; // 获取管理员权限
	public static final int USER_SPEED_LIMIT= 1042; // 用户限速策略
	public static final int USER_ACCESS_SINGLE= 1043; // 用户禁止上网策略
	public static final int USER_INTERNET_TIME= 1044; // 用户限时上网策略



	public static final int UPLOAD_ERR_MSG= 1050; // 上传日志错误信息

	
	
	/**
	 * The file, album and tag codes cover every value from 1201 to 1225 with no gaps, although
	 * they are declared out of order. Any new code in that area must come from outside this run.
	 */
	public static final int FILESHAREFLAG = 1203;
	public static final int FILESETTING = 1204;
	public static final int IMG_RESOURCE=1202;
	public static final int ALL_RESOURCE=1201;
	public static final int IMG_PLACE=1212;
	public static final int IMG_DATE=1211;
	public static final int STATISTICS = 1213;
	public static final int UDGE_ALLOWLOAD_FILE = 1214;
	public static final int FILE_STICK = 1215;
	public static final int FILE_UPDATE = 1216;
	public static final int SEARCH_DEV = 1217;
	public static final int ROUTER_BAK = 1218;
	public static final int DEL_FILES = 1219;
	public static final int STATISTICS_DATA = 1220;
	public static final int STATISTICS_TRAVEL = 1221;
	public static final int CITY_INFO = 1222;
	public static final int MAP_PIC = 1223;
	
	public static final int TAG_LIST=1225;
	public static final int TAG_TIME=1224;

	public static final int TAG_ALL=1208;
	public static final int TRASH=1209;
	public static final int IMG_URL=1210;
	public static final int TAG_ADD=1205;
	public static final int TAG_DEL=1206;
	public static final int TAG_ADD_TO_IMG=1207;
	/**
	 * This code and 1273 to 1276 below lie outside the contiguous 1201 to 1225 run.
	 */
	public static final int POPUP_USB = 1262;


	//离线下载
	public static final int OFFLINE_DOWN = 1273;
	public static final int OFFLINE_DOWN_END = 1274;
	public static final int OFFLINE_TASK_ADD = 1275;
	public static final int OFFLINE_TASK_CTRL = 1276;

}
