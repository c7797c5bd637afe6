package com.zennovex.school.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容自定义回调接口
 */
public interface ShareContentCustomizeCallback {

	/**
	 * 对每个平台的分享内容进行自定义。<br>
	 * 不要依赖onShare方法一直带有image参数，image可能为null
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
