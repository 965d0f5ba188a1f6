/*
 * Stand-in for the Play billing helper's Base64 error (the billing helper can't be had here).
 */
package com.zensavio.gpublib.util;

public class Base64DecoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public Base64DecoderException(String message) {
		super(message);
	}
}
