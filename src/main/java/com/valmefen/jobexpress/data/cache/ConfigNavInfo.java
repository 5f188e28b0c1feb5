/*
 * Bean for one navigation config entry, bound by fastjson through its setters: the category
 * string, the url of that category's menu, and its md5 value.
 */
package com.valmefen.jobexpress.data.cache;

/** 导航配置项（fastjson 解析）：类别、菜单地址与 md5 */
public class ConfigNavInfo {
	private String type;
	private String url;
	private String md5;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
