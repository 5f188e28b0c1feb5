/*
 * Wraps any string response body, unparsed, in a Bundle under the "html" key as the result's first
 * part, with no payload.
 */
package com.valmefen.jobexpress.net;

import android.os.Bundle;

import com.alverel.httpoperation.AbstractOperation;
import com.alverel.httpoperation.Handleable;
import com.alverel.httpoperation.HandledResult;

import java.io.InputStream;

public class DummyHtmlHandler implements Handleable {

	@Override
	public int getContentType() {
		return TYPE_STRING;
	}

	@Override
	public HandledResult handle(String content, Bundle requestInfo,
			AbstractOperation operation) {
		Bundle bundle = new Bundle();
		bundle.putString("html", content);
		return new HandledResult(bundle,null,null);
	}

	@Override
	public HandledResult handle(InputStream content, Bundle requestInfo,
			AbstractOperation operation) {
		// Stream and object bodies are not handled and give a null result.
		return null;
	}

	@Override
	public HandledResult handle(Object obj, Bundle requestInfo,
			AbstractOperation operation) {
		return null;
	}

}
