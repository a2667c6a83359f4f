/*
 * Formats bytes as upper-case hex text, high nibble first. The mask after the shift drops the sign
 * bits, so byte -1 gives FF.
 */
package com.zensatra.jzmy.kit;

public class CodecKit {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Each byte as two upper-case hex digits.
	 */
	public static char[] byteHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
		}
		return out;
	}
}
