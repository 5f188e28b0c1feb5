/*
 * Gives empty implementations of every OperationListener callback, so callers override only the
 * ones they need. The two error callbacks log the operation id and the exception.
 */
package com.alverel.httpoperation;

import android.os.Bundle;

import com.alverel.utils.LogUtil;

import java.io.IOException;

public class OperationListenerAdapter implements OperationListener{

	/**
	 * The tag is always this class's name, even in subclasses.
	 */
	LogUtil logger = new LogUtil(OperationListenerAdapter.class.getSimpleName(), true);

	public OperationListenerAdapter(){

	}

	@Override
	public void onResult(long id, Bundle bun, HandledResult result) {

	}

	@Override
	public void onStateChanged(long id, Bundle bun, int what, Object result) {

	}

	@Override
	public void onNotOkay(long id, Bundle bun, int responseCode, String content) {

	}

	@Override
	public void onError(long id, Bundle bun, Exception exception) {
		logger.logE("id:" + id);
		logger.logW(exception);
	}

	@Override
	public void onError(long id, Bundle bun, IOException exception) {
		logger.logE("id:" + id);
		logger.logW(exception);
	}

}
