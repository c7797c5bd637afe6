// Stand-in for China Mobile's CMMusic SDK (com.cmsc.cmmusic): the answer to a membership query.
package com.cmsc.cmmusic.common.data;

public class GetUserInfoRsp extends Result {
	private UserInfo userInfo;

	public GetUserInfoRsp(String resCode, String resMsg, UserInfo userInfo) {
		super(resCode, resMsg);
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
