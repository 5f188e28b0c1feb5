/*
 * Subclasses the library HTTP operation service, passing 3 to setIdleInMinute.
 */
package com.valmefen.jobexpress.service;

import com.alverel.httpoperation.HttpOperationService;

public class NetworkService extends HttpOperationService {
	
	public NetworkService() {
		setIdleInMinute(3);
	}

}
