/* Stand-in for Baidu BOS's object storage client (a cloud service that can't be reached here): objects are
 * kept as files in a local folder, <bos.dir>/<bucket>/<key>; bos.dir is a system property, by default
 * <java.io.tmpdir>/bos. The ETag is the MD5 hex of the bytes, as BOS gives for a simple upload. */
package com.baidubce.services.bos;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.services.bos.model.GetObjectRequest;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectResponse;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class BosClient {
	private final BosClientConfiguration config;

	/**
	 * The credentials and endpoint in config are never read, unlike BOS, which authenticates each
	 * request.
	 */
	public BosClient(BosClientConfiguration config) {
		this.config = config;
	}

	private static File objectFile(String bucketName, String key) {
		String dir = System.getProperty("bos.dir", new File(System.getProperty("java.io.tmpdir"), "bos").getPath());
		return new File(new File(dir, bucketName), key);
	}

	public PutObjectResponse putObject(String bucketName, String key, File file) {
		try {
			File object = objectFile(bucketName, key);
			object.getParentFile().mkdirs();
			Files.copy(file.toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return new PutObjectResponse(DigestUtils.md5Hex(Files.readAllBytes(object.toPath())));
		} catch (IOException e) {
			throw new BceClientException("Unable to put object " + key, e);
		}
	}

	public ObjectMetadata getObject(GetObjectRequest request, File destination) {
		File object = objectFile(request.getBucketName(), request.getKey());
		if (!object.isFile()) {
			throw new BceServiceException("The specified key does not exist.", "NoSuchKey", 404);
		}
		try {
			Files.copy(object.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return new ObjectMetadata(DigestUtils.md5Hex(Files.readAllBytes(object.toPath())));
		} catch (IOException e) {
			throw new BceClientException("Unable to get object " + request.getKey(), e);
		}
	}
}
