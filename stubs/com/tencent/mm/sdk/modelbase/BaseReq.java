package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base: a request the app hands to IWXAPI.sendReq.
 */
public class BaseReq {
	/** Tag the app sets to tell its requests apart. */
	public String transaction;
}
