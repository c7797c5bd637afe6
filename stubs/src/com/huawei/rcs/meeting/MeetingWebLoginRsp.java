/* Stand-in for the Huawei RCS SDK's MeetingWebLoginRsp: the meeting server login answer, a plain value. */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingWebLoginRsp implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serverDomain;
	private String proxyServer;
	private String userName;
	private String password;
	private String portalName;
	private String tmsServer;
	private int svnMode;
	private String[] svnSrvAddressList;
	private String svnCltName;
	private String svnCltPwd;

	public MeetingWebLoginRsp(String serverDomain, String proxyServer, String userName, String password, String portalName, String tmsServer, int svnMode, String[] svnSrvAddressList, String svnCltName, String svnCltPwd) {
		this.serverDomain = serverDomain;
		this.proxyServer = proxyServer;
		this.userName = userName;
		this.password = password;
		this.portalName = portalName;
		this.tmsServer = tmsServer;
		this.svnMode = svnMode;
		this.svnSrvAddressList = svnSrvAddressList;
		this.svnCltName = svnCltName;
		this.svnCltPwd = svnCltPwd;
	}

	public String getServerDomain() {
		return serverDomain;
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getPortalName() {
		return portalName;
	}

	public String getTmsServer() {
		return tmsServer;
	}

	public int getSvnMode() {
		return svnMode;
	}

	public String[] getSvnSrvAddressList() {
		return svnSrvAddressList;
	}

	public String getSvnCltName() {
		return svnCltName;
	}

	public String getSvnCltPwd() {
		return svnCltPwd;
	}
}
