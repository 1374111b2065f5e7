/* Stand-in for Baidu BOS's client configuration. */
package com.baidubce.services.bos;

import com.baidubce.auth.DefaultBceCredentials;

public class BosClientConfiguration {
	DefaultBceCredentials credentials;
	String endpoint;

	public void setCredentials(DefaultBceCredentials credentials) {
		this.credentials = credentials;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
}
