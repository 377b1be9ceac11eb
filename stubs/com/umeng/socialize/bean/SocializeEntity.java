package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's entity: the service (by its descriptor) a result is about.
 */
public class SocializeEntity {
	private final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}

	@Override
	public String toString() {
		return "SocializeEntity[" + mDescriptor + "]";
	}
}
