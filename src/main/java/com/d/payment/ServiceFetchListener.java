package com.d.payment;

import java.io.IOException;

/**
 * ServiceFetcher reports undetected network codes through onServiceError with code -7.
 */
public interface ServiceFetchListener {

	/**
	 * Service was loaded successfully
	 * @param service
	 */
	public void onServiceLoaded(Service service);

	/**
	 * Service loading failed
	 * @param ex serverside error or local parser failure exception
	 */
	public void onServiceError(IOException ex);

}
