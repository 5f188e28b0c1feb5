/*
 * Plain bean for one column menu entry, filled by fastjson through its setters: id, name, image,
 * type, target url, value, update time and msg_type come from parsed JSON. The notification
 * receiver matches a pushed message's msg_type against getMsg_type to pick the column to open, and
 * passes that column's name and url on as intent extras.
 */
package com.valmefen.jobexpress.data.cache;

import android.graphics.Bitmap;

/** 栏目菜单项（fastjson 解析），category 与 bitmap 在本地设置 */
public class ColumnInfo {
	private int id;
	private String name;
	private String image;
	private int type;
	private String url;
	private String value;
	private int updatetime;
	/**
	 * MsgNotificationBroadcast calls equals on the entity's value with this as the argument, so a
	 * null here never matches.
	 */
	private String msg_type;
	private String category;
	private Bitmap bitmap;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(int updatetime) {
		this.updatetime = updatetime;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
