/*
 * Returns a fresh random UUID in its 36-character hyphenated string form.
 */
package com.zensavio.gpublib;

import java.util.UUID;

public class UUIDUtil {

	public static String generateUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
}
