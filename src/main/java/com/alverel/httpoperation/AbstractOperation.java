/*
 * Base for an HTTP request that runs on a pool thread and reports its outcome on a Handler thread.
 * run wraps the subclass's handleOperation with the service counter. The subclass turns the
 * response into a HandledResult through parse and reports it with one of the send methods. A
 * report needs both a live listener and the Handler set by setServiceAndHandler, otherwise it is
 * dropped.
 */
package com.alverel.httpoperation;

import android.os.Bundle;
import android.os.Handler;

import com.valmefen.jobexpress.net.ApiJsonHandler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public abstract class AbstractOperation implements Runnable {
	/**
	 * Weak, so a queued operation does not keep its listener alive; every use re-reads get().
	 */
	private WeakReference<OperationListener> mCallback;//回调 弱引用的方式 不用了就回收
	private HttpOperationService mService;
	protected long id;
	private Handler mHandler;//handler处理类
	protected List<BasicNameValuePair> headers;	
	protected String url;
	protected Class<? extends Handleable> mHandlerClass;
	protected Bundle extras;//回调时传递的扩展数据
	public Cachable cacher;
	public String cacheKey;
	//是否显示log
	public boolean showLog;
	//编码的方式
	public String mEncoding = "UTF-8";

	/**
	 * A null listener gives an empty reference, so the operation still runs but reports nothing.
	 */
	public AbstractOperation(long id, String url, Class<? extends Handleable> handlerClass, OperationListener listener) {
		this.id = id;
		this.url = url;
		this.mHandlerClass = handlerClass;
		mCallback = new WeakReference<OperationListener>(listener);
	}

	/**
	 * Narrows the long id to int; the callbacks receive the full long id.
	 */
	public int getId() {
		return (int) id;
	}
	
	
	//设置bundle扩展
	public void setExtras(Bundle b) {
		extras = b;
	}
	//获取bundle扩展
	public Bundle getExtras() {
		return extras;
	}

	/**
	 * The list exists only after the first header; duplicates are kept in insertion order.
	 */
	public void addHeader(String name, String value) {
		if (headers == null) {
			headers = new LinkedList<BasicNameValuePair>();
		}
		headers.add(new BasicNameValuePair(name, value));
	}

	public void setOperationListener(OperationListener listener) {
		mCallback = new WeakReference<OperationListener>(listener);
	}
		
	
	//状态回调，在handler线程中通知监听器
	public void updateState(final int what, final Bundle extras, final Object obj) {
		// The listener is checked again on the Handler thread because it may be collected after
		// posting; every send method follows the same pattern.
		if (mCallback.get() == null||mHandler == null)
			return;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mCallback.get() == null) {
					return;
				}
				mCallback.get().onStateChanged(id, extras, what, obj);
				
			}
		});
		
	}

	//用ApiJsonHandler解析结果，出错时抛给调用者，由它在handler线程回调onError
	protected HandledResult parse(String response, InputStream is, Object obj) {
		HandledResult result = null;
		
		try {
			// The stream is tried first, then the string, then the object; if all are null the
			// result is null.
			Handleable handler=ApiJsonHandler.getInstance();
			if (handler != null) {
				if (is != null) {
					result = handler.handle(is, extras, this);
				} else if (response != null) {
					result = handler.handle(response, extras, this);
				} else if (obj != null) {
					result = handler.handle(obj, extras, this);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so that GetOperation's catch reports it through sendExceptionMsg.
			throw e;
		}
		
		return result;
	}

	protected void sendExceptionMsg(final IOException e) {
		if (mCallback.get() == null||mHandler == null)
			return;
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mCallback.get() == null) {
					return;
				}
				mCallback.get().onError(id, extras, e);
				
			}
		});
	}
	
	//callback对象用弱引用 只要有调用类就会发生回调 
	protected void sendExceptionMsg(final Exception e) {
		
		if (mCallback.get() == null||mHandler == null)
			return;
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mCallback.get() == null) {
					return;
				}
				mCallback.get().onError(id, extras, e);
				
			}
		});
	}

	protected void sendSuccessMsg(final HandledResult result) {
		if (mCallback.get() == null||mHandler == null)
			return;
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mCallback.get() == null) {
					return;
				}
				mCallback.get().onResult(id, extras, result);
				
			}
		});
	}
	
	protected void sendNotOlayMsg(final int status, final String responseMsg) {
		if (mCallback.get() == null||mHandler == null)
			return;
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mCallback.get() == null) {
					return;
				}
				mCallback.get().onNotOkay(id, extras, status, responseMsg);
				
			}
		});
	}
	
	
	protected OperationListener getOperationListener(){
		return mCallback.get();
	}

	//run里面有自动的handleOperation和service的计时器计数。
	void setServiceAndHandler(HttpOperationService service, Handler handler) {
		// Until this is called mHandler is null, so every send method returns without reporting.
		mService = service;
		mHandler = handler;
	}
	
	public void run() {
		// Counting up before handleOperation and down after it lets the service start its idle or
		// stop timer when the last running operation ends.
		if (mService != null) {
			mService.increaseCounter();
		}
		handleOperation();//在handleOperation方法里启动httpClient，比如Get方式启动,在GetOperation。
		if (mService != null) {
			mService.decreaseCounter();
		}
	}

	//具体请求由子类实现，如GetOperation
	protected abstract void handleOperation();

}
