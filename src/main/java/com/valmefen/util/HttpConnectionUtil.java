/*
 * Builds GET or POST requests with Apache HttpClient and delivers each response body to a callback
 * as a single string. syncConnect picks the thread: from the main thread it starts a new worker
 * thread, and elsewhere it runs dispatchRequest inline. dispatchRequest builds the request through
 * getRequest, reads the body of a 200 response, and calls the callback on the UI thread when the
 * stored context is an Activity. The single instance shares one static context, and every
 * getInstance call replaces it, so callbacks follow whichever context was passed last.
 */
package com.valmefen.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP请求工具类<br>
 * 采用单例模式实现工具类<br>
 * 采用同步的方式连接Web服务<br>
 */
public final class HttpConnectionUtil {

	private static final String TAG = HttpConnectionUtil.class.getSimpleName();

	/** 工具类实例 */
	private static HttpConnectionUtil util;
	/** Android上下文 */
	private static Context cxt;

	/**
	 * 单例模式的防护方式
	 */
	private HttpConnectionUtil() {

	}

	/**
	 * 取得工具类实例
	 * 
	 * @return 工具类实例
	 */
	public static HttpConnectionUtil getInstance(Context context) {
		if (null == context) {
			throw new NullPointerException("HttpConnectionUtil.getInstance的参数不能为null");
		}
		// Double-checked locking creates the instance once, while the context is assigned outside
		// the lock on every call.
		if (null == util) {
			synchronized (HttpConnectionUtil.class) {
				if (null == util) {
					util = new HttpConnectionUtil();
				}
			}
		}
		cxt = context;
		return util;
	}

	/**
	 * 连接Web服务
	 * 
	 * @param url 请求路径<br>
	 * @param requestCode 请求号（可根据不同的请求号调用不同的处理方法）<br>
	 * @param params 请求参数
	 * @param method 请求类型：GET或POST<br>
	 * @param callback 连接回调方法<br>
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public void syncConnect(final String url, final int requestCode,
			final int flag, final Map<String, String> params,
			final HttpMethod method, final HttpConnectionCallback callback)
			throws ClientProtocolException, IOException {
		// The main thread is recognized by the name "main" or thread id 1. On it, the request runs
		// on a new thread, where checked exceptions are only printed and the callback is not
		// called.
		if (Thread.currentThread().getName().equals("main")||Thread.currentThread().getId()==1) {
			new Thread(new Runnable() {
				public void run() {
					try {
						dispatchRequest(url, requestCode, flag, params, method,
								callback);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			// Off the main thread, the call blocks until the callback has run or been posted to
			// the UI thread.
			dispatchRequest(url, requestCode, flag, params, method, callback);
		}
	}

	/**
	 * 连接Web服务
	 * 
	 * @param url 请求路径<br>
	 * @param requestCode 请求号（可根据不同的请求号调用不同的处理方法）<br>
	 * @param flag 标志，原样传给回调方法
	 * @param params 请求参数
	 * @param method 请求类型：GET或POST<br>
	 * @param callback 连接回调方法<br>
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private void dispatchRequest(final String url, final int requestCode,
			final int flag, final Map<String, String> params,
			final HttpMethod method, final HttpConnectionCallback callback)
			throws ClientProtocolException, IOException {
		// 验证参数
		if (TextUtils.isEmpty(url)) {
			// Both checks throw before any network work; flag is passed to the callback unchanged.
			throw new NullPointerException("url为null或空");
		}
		if (null == callback) {
			throw new NullPointerException("callback为null");
		}
		// 如果参数method为null，那么默认为GET
		final HttpMethod requestMethod = (method == null ? HttpMethod.GET : method);
		
		// Stays empty for a non-200 status or an I/O error, so the callback then receives an empty
		// string, never null.
		final StringBuilder json = new StringBuilder();
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		BufferedReader br = null;
		// A new client is made for each request, with 5 s to connect and 10 s to wait for data.
		HttpClient client = new DefaultHttpClient(httpParameters);
		// Built outside the try, so an encoding error propagates to the caller instead of reaching
		// the callback.
		HttpUriRequest request = getRequest(url, params, requestMethod);
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				br = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				// Lines are joined without separators, so a body with the lines "a" and "b"
				// arrives as "ab".
				String line = br.readLine();
				while (line != null) {
					json.append(line);
					line = br.readLine();
				}
			}
		} catch (IOException e) {
			// 网络错误或超时：与非200的回答一样，以空结果回调
			e.printStackTrace();
			// Discards any partial body read before the failure.
			json.setLength(0);
		} finally {
			if (null != br) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.i(TAG, "requestCode:" + requestCode + " | resp rsult:" + json.toString());
		Activity act=null;
		// The callback runs on the UI thread only when the stored context is an Activity;
		// otherwise it runs on the current thread.
		if(cxt instanceof Activity){
			act=(Activity) cxt;
		}
		if(act!=null){
			act.runOnUiThread(new Runnable() {
				public void run() {
					// 执行回调方法
					callback.execute(requestCode, flag, json.toString());
				}
			});
		}else{
			callback.execute(requestCode, flag, json.toString());
		}
	}

	/**
	 * 取得请求
	 * 
	 * @param url
	 *            请求路径
	 * @param params
	 *            请求参数
	 * @param method
	 *            请求类型
	 * @return 请求
	 * @throws UnsupportedEncodingException
	 */
	public HttpUriRequest getRequest(String url ,
			Map<String, String> params, HttpMethod method)
			throws UnsupportedEncodingException {
		HttpUriRequest request;
		// method must not be null here; dispatchRequest substitutes GET beforehand.
		if (method.equals(HttpMethod.GET)) {
			if (url.indexOf("?") < 0) {
				url += "?";
			} else if (!url.endsWith("?") && !url.endsWith("&")) {
				url += "&";
			}
			if (null != params) {
				for (String key : params.keySet()) {
					// Values are UTF-8 form-encoded, with null turned into an empty string. Keys
					// are appended as given, and their order follows the map's iteration.
					url += key
							+ "="
							+ URLEncoder.encode(params.get(key) == null ? ""
									: params.get(key), "UTF-8") + "&";
				}
				url = url.substring(0, url.length() - 1);
			}
			request = new HttpGet(url);
			Log.i(TAG, "requestUrl:" + url);
		} else {
			// POST sends the pairs as a form-urlencoded body in the entity's default charset, and
			// keys and values are passed as they are.
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			if (!(null == params)) {
				for (String key : params.keySet()) {
					listParams.add(new BasicNameValuePair(key, params.get(key)));
				}
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(listParams);
			request = new HttpPost(url);
			((HttpPost) request).setEntity(entity);
		}
		return request;
	}

	/**
	 * HTTP请求回调函数定义
	 * 
	 */
	public interface HttpConnectionCallback {

		/**
		 * 执行回调函数（回调函数一般由调用者来定义）<br>
		 * 内容参考：<br>
		 * 1.根据requestCode的不同执行不用地处理Web服务返回结果代码<br>
		 * 2.根据result的不同处理不同的业务逻辑<br>
		 * 3.自己处理异常情况<br>
		 */
		public void execute(int requestCode, int flag, String result);
	}

	/**
	 * HTTP请求类型
	 * 
	 */
	public enum HttpMethod {
		GET, POST;
	}

}
