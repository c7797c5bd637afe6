package com.talnevio.ring.config;

/**
 * Every field is a static final String set from a constant expression, so the compiler copies each
 * value into every class that reads it; after editing a value, recompile all users or they keep
 * the old string. The class has no methods and no instance state. Addresses derived from BASE_URL
 * use https, while the upload hosts and UPDATE_VERSION_TALNEVIO use plain http. NAKED_URL is the
 * bare host with no scheme, for places that need a domain rather than a URL.
 */
public class UrlConstants {

	/** 基础URL */
	public static final String BASE_URL = "https://iface.ringapp.example";
	/** 服务路径 */
	public static final String SERVICE_URL = BASE_URL + "/service";
	/** 接口ROOT_URL */
	public static final String IFACE_URL = BASE_URL + "/iface";
	/** 校园登录  */
	public static final String SCHOOL_LOGIN = IFACE_URL + "/school/logon";
	/** 登录 */
	public static final String LOGIN = IFACE_URL + "/user/login";
	/** 注册 */
	public static final String REGISTER = IFACE_URL + "/user/register";
	/** 统计 */
	public static final String CHANNEL_LOG = IFACE_URL + "/channellog";
	/** 意见反馈 */
	public static final String FEEDBACK = IFACE_URL + "/idea";
	/** 音乐分组列表 */
	public static final String GROUP = IFACE_URL + "/group";
	/** 其他分组 */
	public static final String GROUP_OTHER = IFACE_URL + "/group/other";
	/** 分享增加次数 */
	public static final String SHARE_COUNT = IFACE_URL + "/token/sharecount";
	/** 排行榜 */
	public static final String TOP = IFACE_URL + "/top";
	/** 专辑列表 */
	public static final String MUSIC_COLLECTIONS_LIST = IFACE_URL + "/publicity";
	/** 乐谱 */
	public static final String MAGAZINE_NEXT_DETAIL = IFACE_URL + "/publicity_next";
	/** 乐谱详情 */
	public static final String MAGAZINE_DETAIL = IFACE_URL + "/paper_detail";
	/** 专辑详情 */
	public static final String COMPILATION_DETAIL = IFACE_URL + "/collections_detail";
	/** 收藏杂志 */
	public static final String MYLOVE_MAGAZINE = IFACE_URL + "/token/mypaper";
	/** 音乐收藏和歌单收藏 */
	public static final String MYLOVE_MUSIC = IFACE_URL + "/token/mylike";
	/** 我的收藏歌单 */
	public static final String MYLOVE_MUSICMENU = IFACE_URL + "/token/mycollections";
	/** 音乐播放量增加 */
	public static final String RAISE_PLAYCOUNT = IFACE_URL + "/music/play";
	/** 杂志收藏 */
	public static final String RAISE_LOVECOUNT = IFACE_URL + "/token/likepaper";
	/** 专辑 */
	public static final String PUBLICITY_COLLECTIONS = IFACE_URL + "/publicity_collections";
	/** 头部横幅 */
	public static final String BANNER = IFACE_URL + "/header";
	/** 搜索页头部 */
	public static final String SEARCH_HEADER = IFACE_URL + "/header/search";
	/** 移除收藏 */
	public static final String REMOVE_LIKE = IFACE_URL + "/token/removelike";
	/** 我换铃声 */
	public static final String MUSIC_RING = IFACE_URL + "/music/ring";
	/** loading头像 */
	public static final String LOADING_PIC = IFACE_URL + "/welcome";
	/** 获取云平台token */
	public static final String ALIYUN = IFACE_URL + "/token/aliyun";
	/** 图片上传 */
	public static final String ALIYUN_UPLOAD_IMAGE = "http://img.ringapp.example/";
	/** 音频上传 */
	public static final String ALIYUN_UPLOAD_AUDIO = "http://audio.ringapp.example/";
	/** 音频上传 */
	public static final String ALIYUN_UPLOAD_MUSIC = "http://tb.ringapp.example/";
	/** 设置用户头像 */
	public static final String USER_HEADER = IFACE_URL + "/token/user/header";
	/** 随机铃音接口 */
	public static final String RING_RANDOM = IFACE_URL + "/sms";
	/** 是否登录 */
	public static final String IS_LOGINED = IFACE_URL + "/token/logined";
	/** 随机获取彩铃服务号段地接口 */
	public static final String GET_CT_SINGLE_RING_RANDOM = SERVICE_URL + "/ring/randomSingleRing";
	/** 开通中国电信单曲彩铃服务铃音 */
	public static final String BUG_CT_SINGLE_RING = SERVICE_URL + "/ring/buySingleRing";
	/** 随机获取彩铃服务号段地接口 */
	public static final String GET_CT_RINGTONE_PKG_RANDOM = SERVICE_URL + "/ring/randomPKG";
	/** 开通中国电信彩铃铃音包服务铃音 */
	public static final String BUY_CT_RINGTONE_PKG = SERVICE_URL + "/ring/buyPKG";
	/** 我的已定彩铃彩印 */
	public static final String RING_MY = SERVICE_URL + "/ring/my";
	/** 彩铃设置 */
	public static final String RING_SET = SERVICE_URL + "/ring/set";
	/** 设置彩铃铃声为默认铃声 */
	public static final String RING_VIP = SERVICE_URL + "/ring/vip";
	/** 电信KA是否是VIP */
	public static final String CHINATELECOM_VIP = SERVICE_URL + "/ring/isVIP2";
	/** APP版本更新 */
	public static final String UPDATE_VERSION = BASE_URL + "/android/version-";

	/** APP版本更新 */
	public static final String UPDATE_VERSION_TALNEVIO = "http://iface.ringapp.example/android/version.json";

	/** 接口域名 */
	public static final String NAKED_URL = "iface.ringapp.example";
	
	/**图标合成 推荐扫描二维码*/
	public static final String SHARE_LOGO = BASE_URL+ "/resources/wap/music/images/logo.png";
	
	/** 新版分享歌曲*/
	public static final String SHARE_MUSIC = BASE_URL + "/service/music/share/";
	
	/** 新版分享乐刊*/
	public static final String SHARE_PUBLICITY = BASE_URL + "/service/publicity/index/";
	
	/** 搜索乐谱*/
	public static final String SEARCH_MUSIC = BASE_URL + "/service/search/music/{page}";
	
	/** 电信订购，查询下发验证码*/
	public static final String TB_PHONE = IFACE_URL + "/token/tb_phone";
	/** 电信订购，验证验证码*/
	public static final String TB_OK = IFACE_URL + "/token/tb_ok";
	/** 电信订购，点击后设定歌曲铃声*/
	public static final String TB_SETUP = IFACE_URL + "/token/tb_setup";
	/** 电信订购，提交内容匹配电信推广歌曲*/
	public static final String TB_PUSH_RECODE = IFACE_URL + "/token/tb_push";
	/** 电信订购，请求推送匹配的电信推广歌曲*/
	public static final String TB_PUSH_MUSIC = IFACE_URL + "/token/ring_tb_push";
}
