/*
 * Callbacks through which an operation reports a parsed result, a state change, a non-OK status or
 * an error, each with its id and a Bundle.
 */
package com.alverel.httpoperation;

import android.os.Bundle;

import java.io.IOException;

public interface OperationListener {

	void onResult(long id, Bundle bun, HandledResult result);

	void onStateChanged(long id, Bundle bun, int what, Object result);

	void onNotOkay(long id, Bundle bun, int responseCode, String responseContent);

	void onError(long id, Bundle bun, Exception exception);
	
	void onError(long id, Bundle bun, IOException exception);
}
