package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's (platform, user id) pair.
 */
public class SNSPair {
	public final String platform;
	public final String usid;

	public SNSPair(String platform, String usid) {
		this.platform = platform;
		this.usid = usid;
	}
}
