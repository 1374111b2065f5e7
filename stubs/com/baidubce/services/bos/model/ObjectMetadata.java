/* Stand-in for Baidu BOS's object metadata. */
package com.baidubce.services.bos.model;

public class ObjectMetadata {
	private final String eTag;

	public ObjectMetadata(String eTag) {
		this.eTag = eTag;
	}

	public String getETag() {
		return eTag;
	}
}
