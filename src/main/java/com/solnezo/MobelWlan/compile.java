package com.solnezo.MobelWlan;

/**
 * 登录状态
 */
public class compile {
	/** 1 已登录, -1 登录失败, 0 未登录或二维码认证后手机端已下线 */
	public static int islogin = 0;
}
