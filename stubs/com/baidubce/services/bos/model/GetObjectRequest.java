/* Stand-in for Baidu BOS's get-object request. */
package com.baidubce.services.bos.model;

public class GetObjectRequest {
	private final String bucketName;
	private final String key;

	public GetObjectRequest(String bucketName, String key) {
		this.bucketName = bucketName;
		this.key = key;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getKey() {
		return key;
	}
}
