package com.solvemex.gamesdk.util;

import android.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the account file on the SD card. The AES key is the MD5 of the given key text, and the
 * cipher text is kept as Base64.
 */
public class SecretUtil {

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// MD5 yields 16 bytes, so the key is always AES-128 whatever the length of the key text.
		// The same key text must be used to decrypt.
		cipher.init(mode, new SecretKeySpec(DigestUtils.md5(key), "AES"));
		return cipher;
	}

	public static String encrypt(String key, String data) throws Exception {
		// NO_WRAP keeps the Base64 on one line; decrypt reads it with the same flag.
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String data) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}
}
