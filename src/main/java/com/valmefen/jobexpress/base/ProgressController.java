package com.valmefen.jobexpress.base;

/**
 * Implementations own the progress dialog that these two calls show and hide.
 */
public interface ProgressController {
	/**
	 * show progress dialog
	 */
	void showProgress();
	
	/**
	 * hide progress dialog
	 */
	void hideProgress();

}
