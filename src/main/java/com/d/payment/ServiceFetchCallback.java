/*
 * Handles the outcome of an online service fetch for ServiceFetcher. A loaded service goes to the
 * fetcher's listener and may trigger a refresh of the cached service file. An error is either
 * passed straight on or answered by parsing the cached file, or the bundled one, when no lock file
 * exists. When that offline parse fails, the lock file is created.
 */
package com.d.payment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

final class ServiceFetchCallback implements ServiceFetchListener {
	private ServiceFetcher owner;
	private File lockFile;
	private File xmlFile;
	private ServiceUpdater cacheUpdater;
	private String serviceId;
	private String appId;
	private MobileNetworkCodes operatorCodes;

	ServiceFetchCallback(ServiceFetcher owner, File lockFile, File xmlFile, ServiceUpdater cacheUpdater, String serviceId, String appId, MobileNetworkCodes operatorCodes) {
		this.owner = owner;
		this.lockFile = lockFile;
		this.xmlFile = xmlFile;
		this.cacheUpdater = cacheUpdater;
		this.serviceId = serviceId;
		this.appId = appId;
		this.operatorCodes = operatorCodes;
	}

	public final void onServiceLoaded(Service service) {
		// Analytics and the cache refresh run only when a listener is set.
		if (owner.listener != null) {
			owner.listener.onServiceLoaded(service);

			Hashtable params = new Hashtable();
			params.put("type", "online");
			Analytics.logEvent("Service fetched", params);

			// refresh the local service.xml when locked, missing or older than a week
			if (this.lockFile.exists() || !this.xmlFile.exists() || System.currentTimeMillis() - this.xmlFile.lastModified() > 604800000L) {
				// 604800000 ms is 7 days; a lock file left by a failed offline parse also forces a
				// refresh.
				this.cacheUpdater.update(this.serviceId, this.appId);
			}
		}
	}

	public final void onServiceError(IOException exception) {
		// client failure immediately returned to caller
		if (exception instanceof ServiceException) {
			switch (((ServiceException) exception).getCode()) {
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 31:
			case 32:
			case 51:
			case 71:
			case 72:
				if (owner.listener != null) {
					owner.listener.onServiceError(exception);
				}
				return;
			}
		}

		InputStream is = null;

		try {

			if (lockFile.exists()) {
				// A lock file means an earlier offline parse failed; this throw goes to the catch
				// below, which keeps the lock and reports the error.
				throw new ServiceException(true, -1, "xml is locked");
			} else {
				if (xmlFile.exists() && xmlFile.canRead()) {
					is = new FileInputStream(xmlFile);
				} else {
					is = ServiceFetcher.class.getResourceAsStream("/fortumo_res/xml/service.xml");
				}
				
				Service s = new ServiceInfoParser(serviceId, appId, operatorCodes.mcc, operatorCodes.mnc).parse(is);

				if (owner.listener != null) {
					owner.listener.onServiceLoaded(s);
				}

				Hashtable params = new Hashtable();
				params.put("type", "offline");
				Analytics.logEvent("Service fetched", params);
			}

		} catch (Exception ex2) {
			try {
				// create/renew lock file
				lockFile.createNewFile();
			} catch (IOException ex) {
				//fail silently
			}

			// ServiceException is an IOException and is reported. Other exceptions, such as
			// runtime errors from parsing, only create the lock file, and the listener gets no
			// callback.
			if (ex2 instanceof IOException && owner.listener != null) {
				owner.listener.onServiceError((IOException)ex2);
			}
			
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					//fail silently
				}
			}
		}

	}
}
