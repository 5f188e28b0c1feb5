/*
 * Base for paged, Parcelable packets; it forwards the four request settings unchanged to
 * BasePacket and requires subclasses to expose a mutable page number.
 */
package com.valmefen.jobexpress.data;

import android.os.Parcelable;

public abstract class AbsListPacket extends BasePacket implements Parcelable {

	public AbsListPacket(boolean httpGetMethodUsed, boolean needAuthedKey, int nPackId, String reqUrl) {
		super(httpGetMethodUsed, needAuthedKey, nPackId, reqUrl);
	}

	public abstract int getPage();
	public abstract void setPage(int page);
}
