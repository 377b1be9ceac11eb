package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's kind of service asked of UMServiceFactory.
 */
public enum RequestType {
	SOCIAL
}
