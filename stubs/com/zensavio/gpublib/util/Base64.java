/*
 * Stand-in for the Play billing helper's Base64 codec (the billing helper can't be had here);
 * hands on to java.util.Base64.
 */
package com.zensavio.gpublib.util;

public class Base64 {
	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) throws Base64DecoderException {
		try {
			return java.util.Base64.getDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
