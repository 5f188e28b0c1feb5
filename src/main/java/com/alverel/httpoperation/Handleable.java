/*
 * Contract for parsers that turn a response given as text, stream or object into a HandledResult;
 * getContentType says which form a parser expects, using the three TYPE constants.
 */
package com.alverel.httpoperation;

import android.os.Bundle;

import java.io.InputStream;

public interface Handleable {
	public static final int TYPE_STRING = 1;// 字符串解析
	public static final int TYPE_STREAM = 2;// stream解析
	public static  final int TYPE_OBJECT = 3;//对象解析
	int getContentType();
	HandledResult handle(String content, Bundle extras, AbstractOperation operation);
	HandledResult handle(InputStream stream, Bundle extras, AbstractOperation operation);
	HandledResult handle(Object obj, Bundle extras, AbstractOperation operation);
}
