/*
 * Hashes text with the platform's MD5 digest over its UTF-8 bytes. It hands the 16 resulting bytes
 * to CodecKit.byteHex, which gives 32 upper-case hex characters.
 */
package com.zensatra.jzmy.kit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Hex MD5 of the UTF-8 text.
	 */
	public String encode(String text) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		return new String(CodecKit.byteHex(digest.digest(text.getBytes(StandardCharsets.UTF_8))));
	}
}
