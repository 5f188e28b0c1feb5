// Stand-in for Trinea's java-common StringUtils, which no registry serves: only the method the app calls.
package com.trinea.java.common;

public class StringUtils {

	/** 半角转全角：空格转为全角空格，其余可见 ASCII 字符平移到全角区 */
	public static String halfWidthToFullWidth(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == ' ') {
				chars[i] = (char) 12288;
			} else if (chars[i] >= 33 && chars[i] <= 126) {
				chars[i] = (char) (chars[i] + 65248);
			}
		}
		return new String(chars);
	}
}
