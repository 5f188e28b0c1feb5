/*
 * Performs a GET with the stored headers and reports one of three outcomes: a non-200 HTTP status,
 * a 200 whose JSON body carries a non-200 "code", or success. A successful body is parsed and sent
 * to the listener, or cached under cacheKey when no listener is left. Any exception, including one
 * from parse, ends in sendExceptionMsg.
 */
package com.alverel.httpoperation;

import android.util.Log;

import com.valmefen.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOperation extends AbstractOperation {

	
	private DefaultHttpClient mClient;
	
	public void setHttpClient(DefaultHttpClient client){
		mClient = client;
	}
	
	public DefaultHttpClient getHttpClient() {
		return mClient;
	}
	
	public GetOperation(long id, String url,
			Class<? extends Handleable> handlerClass, OperationListener listener) {
		
		super(id, url, handlerClass, listener);
	}
	//请求的具体实现和结果回调
	@Override
	protected void handleOperation() {
		// Created lazily, so a client given to setHttpClient beforehand is reused instead.
		if (mClient == null) {
			mClient = new DefaultHttpClient();
		}
		try {
			HttpGet get = new HttpGet(url);
			//添加header
			if (headers != null) {
				for (BasicNameValuePair bnp : headers) {
					get.addHeader(bnp.getName(), bnp.getValue());
				}
			}

			
			HttpResponse response = mClient.execute(get);
			
			StatusLine sl = response.getStatusLine();
			
			int status = sl.getStatusCode();
			if (status != HttpStatus.SC_OK) {
				OperationListener listener = getOperationListener();
				if (listener != null) {
					// The body is read only when a listener exists; a "msg" field from a JSON body
					// is reported, and otherwise the caught JSONException leaves the raw body as
					// the message.
					String responseMsg = EntityUtils.toString(response.getEntity());
					try {
						JSONObject js = new JSONObject(responseMsg);
						responseMsg = js.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					Log.e("Post Error", responseMsg);
					
					sendNotOlayMsg(status, responseMsg);
				}
			}else {
				InputStream is = null;
				String string = EntityUtils.toString(response.getEntity());
				Logger.LogI("GetOperation", "protocal:" + id + "content:" + string);
				JSONObject jsonObject = null;
				// An empty body makes charAt(0) throw, and the final catch turns that into
				// onError; a body not starting with '{' skips the code check and goes straight to
				// parse.
				if ('{' == string.trim().charAt(0)) {
					jsonObject = new JSONObject(string);
				}
				// A missing "code" counts as 200, so {"code":401,"msg":"x"} becomes onNotOkay(401,
				// "x") while {"data":[]} is treated as success.
				if (jsonObject != null && jsonObject.optInt("code", HttpStatus.SC_OK) != HttpStatus.SC_OK) {
					OperationListener listener = getOperationListener();
					if (listener != null) {
						int code = jsonObject.getInt("code");
						String msg = jsonObject.getString("msg");
						sendNotOlayMsg(code, msg);
					}
					
				}else {
					OperationListener listener = getOperationListener();
					//无监听器时解析并缓存结果
					if (listener == null) {
						Logger.LogD("GetOperation", "activity null");
						
						HandledResult result = parse(string, is, null);
						if (cacheKey != null && cacher != null) {
							cacher.cache(cacheKey, result);
						}
						
					}else {
						HandledResult result = parse(string, is, null);
						sendSuccessMsg(result);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			sendExceptionMsg(e);
		}catch (Exception e) {
			e.printStackTrace();
			sendExceptionMsg(e);
		}
		
	}
	
	@Override
	public String toString() {
		return "GetOperation []"+url;
	}
	
	
	public void generateUrl(Collection<NameValuePair> params ){
		StringBuilder builder = new StringBuilder();
		for (NameValuePair nameValuePair : params) {
			// Each pair adds "/name/value" without encoding; url "/list" with page=2 and size=10
			// becomes "/list/page/2/size/10", and a second call appends again.
			builder.append("/" +nameValuePair.getName()+"/"+nameValuePair.getValue());
		}
		url = url + builder.toString();
	}
	
}
