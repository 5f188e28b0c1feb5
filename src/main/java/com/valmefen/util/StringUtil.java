/*
 * Digit test: true only for one or more ASCII digits, so "", "-1" and "1.5" give false.
 */
package com.valmefen.util;

public final class StringUtil {
	/**
	 * 检查是否为数字
	 * **/
	public static boolean isNumber(String str) {
	    return str.matches("^[0-9]+$");
	}
}
