// Stand-in for the Umeng social SDK: SocializeConfig, with no SSO handler registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static final SocializeConfig config = new SocializeConfig();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	/** 没有登记任何 SSO 授权，总是返回 null */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
