/*
 * Sends a form-encoded POST with the collected parameters and headers, then turns the response
 * into a not-OK report, a parsed success, or an exception report. Parameters are added before the
 * operation runs, and the client is either supplied or created on the first run. A 200 response
 * can still be reported as not OK when its JSON body carries a different code.
 */
package com.alverel.httpoperation;

import android.util.Log;

import com.valmefen.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PostOperation extends AbstractOperation{

	/**
	 * setParamList swaps in the caller's list itself, so later add calls write into that list.
	 */
	private List<NameValuePair> params;
	private DefaultHttpClient mClient;

	/**
	 * Give another DefaultHttpClient to let handle outside?
	 * */
	public void setHttpClient(DefaultHttpClient client){
		this.mClient = client;
	}
	
	public DefaultHttpClient getHttpClient(){
		return this.mClient;
	}

	public PostOperation(int id, String url, Class<? extends Handleable> handlerClass, OperationListener listener) {
		super(id,url, handlerClass, listener);
		params = new ArrayList<NameValuePair>();
	}

	public void addBasicNameValuePairs(String key, String item){
		params.add(new BasicNameValuePair(key, item));
	}

	public void addNameValuePair(NameValuePair nameValuePair){
		params.add(nameValuePair);
	}

	public void addNameValuePairs(Collection<NameValuePair> nameValuePairs){
		params.addAll(nameValuePairs);
	}

	public void setParamList(List<NameValuePair> paramList){
		this.params = paramList;
	}

	@Override
	protected void handleOperation(){
		// Without a client supplied, a plain DefaultHttpClient is created, not the dispatcher's
		// shared one, and it is kept for later runs.
		if(mClient == null){
			mClient = new DefaultHttpClient();
		}
		try {
			HttpPost postRequest = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					params, mEncoding);
			
			if(headers != null){
				for (BasicNameValuePair header : headers) {
					postRequest.addHeader(header.getName(), header.getValue());
				}
			}

			postRequest.setEntity(entity);
			HttpResponse response = mClient.execute(postRequest);
			int code = response.getStatusLine().getStatusCode();

			// The body is read only when a listener exists. A JSON body's "msg" field replaces the
			// raw body, and a body that is not JSON or lacks "msg" is reported as is.
			if (code != HttpStatus.SC_OK) {
				if (getOperationListener() != null) {

					String invalidStatusMsg = EntityUtils.toString(response.getEntity());
					try {
						JSONObject js = new JSONObject(invalidStatusMsg);
						invalidStatusMsg = js.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.e("Post Error", invalidStatusMsg);
					sendNotOlayMsg(code, invalidStatusMsg);
				}
			}else {
				InputStream is = null;
				String content = EntityUtils.toString(response.getEntity());
				Logger.LogI("PostOperation", "URL:"+ url);
				Logger.LogI("PostOperation", "Params:" + params);
				Logger.LogI("PostOperation", "Content:" + content);
				
				JSONObject json = null;
				
				// Only a trimmed body starting with '{' is parsed as JSON; an empty body makes
				// charAt throw, which the generic catch reports as an exception.
				if('{' == content.trim().charAt(0))
					json = new JSONObject(content);
				
				// A missing "code" counts as 200. For example, HTTP 200 with
				// {"code":401,"msg":"x"} is reported as not OK with 401 and "x".
				if(json!=null && json.optInt("code", HttpStatus.SC_OK)!=HttpStatus.SC_OK){
					if(getOperationListener()!=null){
						int json_code  = json.getInt("code");
						String detailMsg = json.getString("msg");
						sendNotOlayMsg(json_code, detailMsg);
					}
				}else{
					// Without a listener, the result is only cached, and only when both cacheKey
					// and cacher are set. With a listener, it is sent and not cached.
					if (getOperationListener() == null) {
						HandledResult result = parse(content,is, null);
						if (cacheKey != null && cacher != null) {
							cacher.cache(cacheKey, result);
						}
					} else {
						HandledResult result = parse(content,is, null);
						sendSuccessMsg(result);
					}
				}
			}
			
		}catch (IOException e) {
			// Network and read failures land here; other failures, JSON errors in the success
			// branch among them, go to the next catch, and both report through sendExceptionMsg.
			e.printStackTrace();
			sendExceptionMsg(e);
		}catch (Exception e) {
			e.printStackTrace();
			sendExceptionMsg(e);
		}
	}

}
