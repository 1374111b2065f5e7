/* Stand-in for Baidu BOS's put-object response. */
package com.baidubce.services.bos.model;

public class PutObjectResponse {
	private final String eTag;

	public PutObjectResponse(String eTag) {
		this.eTag = eTag;
	}

	public String getETag() {
		return eTag;
	}
}
