/*
 * Signs a string with HMAC-SHA1 under a given key and returns the digest as Base64, or null when
 * either argument is null.
 */
package com.miravio.freeask.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

	private static final String ALGORITHM = "HmacSHA1";
	
	/**
	 * 生成Hmac密文
	 * 
	 * @param paramStr
	 * 
	 * @param secretKey
	 * 			  
	 * @return String
	 * 
	 *         throws NoSuchAlgorithmException
	 *         throws InvalidKeyException
	 */
	public static String hmacSha1Base64(String paramStr, String secretKey)
			throws NoSuchAlgorithmException, InvalidKeyException {
		String resultEncodeStr = null;
		if (paramStr != null && secretKey != null) {
			// Key and message bytes come from the platform default charset. The 20-byte digest
			// becomes 28 Base64 characters, and the DEFAULT flag ends them with a line break.
			byte[] keyBytes = secretKey.getBytes();
			SecretKeySpec signingKey = new SecretKeySpec(keyBytes, ALGORITHM);
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(signingKey);
			// 编码
			resultEncodeStr = Base64.encodeToString(
					mac.doFinal(paramStr.getBytes()), Base64.DEFAULT);

		}
		return resultEncodeStr;
	}

}
