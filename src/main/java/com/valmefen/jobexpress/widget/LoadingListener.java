/*
 * Callback for a retry action; implementers run the failed request again.
 */
package com.valmefen.jobexpress.widget;

public interface LoadingListener {
	/**
	 * 在重新请求时触发
	 */
	public void OnRetryClick();
}
