/* Stand-in for Baidu BCE's access-key credentials. */
package com.baidubce.auth;

public class DefaultBceCredentials {
	final String accessKeyId;
	final String secretKey;

	public DefaultBceCredentials(String accessKeyId, String secretKey) {
		this.accessKeyId = accessKeyId;
		this.secretKey = secretKey;
	}
}
