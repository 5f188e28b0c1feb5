/*
 * Holds the shared request state for every packet type: the GET flag, the token flag, the pack ID,
 * the base URL and an accumulating list of form pairs. Subclasses fill the list in encodeKVs(),
 * which getParamPairs() runs before returning it, while getRequestUrl() builds the final
 * path-style URL.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Http请求包 每一个包类继承自此BasePacket
 */
public abstract class BasePacket {
	public static final String SEP = "/";
	public static final String TagDataType = "dataType";
	public static final String TagAccessToken = "access_token";
	
	//true if use Get method, or false if use Post method.
	protected boolean httpGetMethodUsed = true;
	protected boolean mNeedAuthedKey = false;

	protected String mRequestUrl = "";
	
	protected int mPackId = 0;
	/**
	 * Nothing ever clears this list; encodeKVs() only appends to it.
	 */
	protected ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
	public BasePacket(boolean httpGetMethodUsed, boolean needAuthKey, int nPackId, String requestUrl){
		this.httpGetMethodUsed = httpGetMethodUsed;
		this.mNeedAuthedKey = needAuthKey;
		this.mPackId = nPackId;
		this.mRequestUrl  = requestUrl;
	}
	/**
	 * Encode key-values pairs into the packet
	 */
	public abstract void encodeKVs();

	/**
	 * Each call runs encodeKVs() again, so a second call appends a second copy of every pair. Call
	 * it once per packet.
	 */
	public ArrayList<NameValuePair> getParamPairs() {
		encodeKVs();
		return params;
	}
	public boolean isGetMethodUsed(){
		return httpGetMethodUsed;
	}
	
	public int getPackId(){
		return mPackId;
	}

	public String getRequestUrl() {
		// Rewrites the stored URL itself, so each call adds the suffix again. For example,
		// ".../about" becomes ".../about/dataType/json/access_token/TOKEN", where TOKEN is read
		// from preferences at call time.
		mRequestUrl += SEP+TagDataType+SEP+"json";
		if(mNeedAuthedKey) {
			String authToken = PreferenceUtil.getAuthToken(MyApplication.getApplication());
			mRequestUrl += SEP+TagAccessToken+SEP+authToken;
		}
		return mRequestUrl;
	}
	/**
	 * Returns the list without encoding, so it is empty until getParamPairs() has run.
	 */
	public List<NameValuePair> getParams(){
		return params;
	}
	public boolean isNeedAuthedKey() {
		return mNeedAuthedKey;
	}
}
