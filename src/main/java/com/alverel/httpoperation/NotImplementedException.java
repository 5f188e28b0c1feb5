/*
 * Checked exception whose message is fixed by toString; both constructors ignore their argument,
 * so the string passed in is not kept.
 */
package com.alverel.httpoperation;

public class NotImplementedException extends Exception {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "request type is no implemented return either TYPE_STRING or TYPE_STREAM from Handleable.getContentType";
	}
	
	public NotImplementedException(String string) {
	}
	
	public NotImplementedException() {
	}
	
}
