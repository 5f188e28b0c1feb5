/*
 * Receives a parsed result by key; GetOperation calls it when no listener remains.
 */
package com.alverel.httpoperation;

public interface Cachable {
	//无监听器时缓存请求结果
	public void cache(String key,HandledResult result);
}
