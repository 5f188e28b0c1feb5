/*
 * Legacy menu item bound by fastjson through setValue, holding only a value string.
 */
package com.valmefen.jobexpress.object;

/** 旧版栏目菜单项（fastjson 解析） */
public class MenuElement {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
