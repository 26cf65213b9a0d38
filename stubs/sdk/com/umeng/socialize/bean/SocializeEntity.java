package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's entity (the share service is not rebuilt): the service a
 * share went through, named by its descriptor, and what it shared.
 */
public class SocializeEntity {
	private final String descriptor;
	private final Object content;

	public SocializeEntity(String descriptor, Object content) {
		this.descriptor = descriptor;
		this.content = content;
	}

	@Override
	public String toString() {
		return descriptor + ": " + content;
	}
}
