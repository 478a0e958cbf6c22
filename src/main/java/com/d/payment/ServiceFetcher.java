/*
 * Starts loading a service description for the current mobile network. It reads the operator
 * codes, then tries to parse the cached or bundled service file to decide whether a fallback is
 * needed. Then it hands a ServiceFetchCallback to ServiceInfoLoader. Without valid codes, the
 * listener gets an error with code -7.
 */
package com.d.payment;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ServiceFetcher {

	ServiceFetchListener listener;

	public final void fetchService(Context context, String serviceId, String appId) {
		int mcc;
		int mnc;

		// Common settings
		boolean fallback = true;
		final ServiceUpdater updater;

		MobileNetworkCodes  mobilecodes  = ServiceInfoParser.getOperator(context);
		mcc = mobilecodes.mcc;
		mnc = mobilecodes.mnc;

		// -1 in either code means the operator could not be read.
		if (mcc != -1 && mnc != -1) {
			
			final File xml, lock;
			InputStream is = null;

			xml  = context.getFileStreamPath(serviceId + ".xml");
			lock = context.getFileStreamPath(serviceId + ".lock");
			
			try {
				if (lock.exists()) {
					// A lock file from a failed offline parse: the throw is swallowed below, so
					// fallback stays true.
					throw new ServiceException(true, -2, "xml is locked");
				} else {
					if (xml.exists() && xml.canRead()) {
						is = new FileInputStream(xml);
					} else {
						is = ServiceFetcher.class.getResourceAsStream("/fortumo_res/xml/service.xml");
					}
					
					// fallback stays set unless the local service description parses
					fallback = new ServiceInfoParser(serviceId, appId, mcc, mnc).parse(is) == null;
				}
			} catch (Exception ex) {
				
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			
			// fallback is false only when the local file parsed to a non-null Service.
			final ServiceInfoLoader loader = new ServiceInfoLoader(context, fallback);
			updater = new ServiceUpdater(context);
			
			loader.load(new ServiceFetchCallback(this, lock, xml, updater, serviceId, appId, mobilecodes), serviceId, appId, mcc, mnc);

		} else if (this.listener != null) {
			
			this.listener
					.onServiceError(new ServiceException(true, -7,"Couldn't detect mcc and/or mnc"));
		}
	}


	public final void setListener(ServiceFetchListener listener) {
		this.listener = listener;
	}

}
