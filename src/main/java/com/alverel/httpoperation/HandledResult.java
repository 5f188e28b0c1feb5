/*
 * Holder for a parse result; the no-argument constructor gives an empty Bundle and list with obj
 * null, and the other keeps the given values as they are.
 */
package com.alverel.httpoperation;

import android.os.Bundle;

import java.util.ArrayList;

public class HandledResult {
	public Bundle extras;
	public ArrayList<?> results;
	public Object obj;
	
	public HandledResult() {
		extras = new Bundle();
		results = new ArrayList<Object>();
	}
	public HandledResult(Bundle extras, ArrayList<?> results, Object obj) {
		this.extras = extras;
		this.results = results;
		this.obj = obj;
	}
	
}
