package com.garrozo.yl.ts.tools;

/**
 * Constants for a server root and the relative endpoint paths appended to it. Each path already
 * ends in "?", so a query string can be concatenated directly, as OpenUrl does for GET requests by
 * appending the body.
 */
public class Common {
	/** 服务器根地址  */
	public static final String SERVER_ADDRESS = "http://server.example";
	/** 2.0接口GetAd.aspx  */
	public static final String GET = "/api20/GetAd.aspx?";
	/** 3.0接口GetAd.aspx  */
	public static final String GET_DATA = "/api30/GetAd.aspx?";
	/** InitConnect.aspx  */
	public static final String INIT_CONNECT = "/api30/InitConnect.aspx?";
	/** ShowFlowAd接口  */
	public static final String SHOW_FLOW_AD = "/api30/ShowFlowAd.aspx?";
	/**OnlineTime接口*/
	public static final String ONLINE_TIME = "/api30/OnlineTime.aspx?";
	/** SDK错误日志接口 */
	public static final String SDKERRORLOG = "/api30/SDKErrorLog.aspx?";
	/** 获取应用列表接口  */
	public static final String SOFTWARE_LIST = "/api30/SoftwareList.aspx?";


}
