package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's token of a platform account.
 */
public class UMToken {
	public final SNSPair pair;
	public final String token;

	private UMToken(SNSPair pair, String token) {
		this.pair = pair;
		this.token = token;
	}

	public static UMToken buildToken(SNSPair pair, String token) {
		return new UMToken(pair, token);
	}
}
