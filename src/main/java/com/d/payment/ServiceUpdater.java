package com.d.payment;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * Refreshes the cached full service description {serviceId}.xml (services_api_response 6.0) in
 * the app's files, then removes {serviceId}.lock.
 */
public final class ServiceUpdater extends HttpRequestThread {

	private String serviceId;

	public ServiceUpdater(Context context) {
		super(context);
	}

	public final void update(String serviceId, String appId) {
		this.serviceId = serviceId;
		URI uri = URI.create(String.format("%s/%s/%s.%s.xml", "https://api.payments.example/api", "services/6/full", serviceId, joinParts(serviceId, appId)));
		executeAsync(new ApiRequest(uri, 2, 10000, 5000));
	}

	/**
	 * Writes the answer to a temporary file first, so a broken transfer leaves the old cache.
	 */
	@Override
	protected final void onResponse(ApiResponse response) throws IOException {
		super.onResponse(response);
		if (response.statusCode != 200 || response.stream == null) {
			throw new IOException("service description not served: " + response.statusCode);
		}
		File tmp = context.getFileStreamPath(serviceId + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			InputStream in = response.stream;
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
		} finally {
			out.close();
		}
		if (!tmp.renameTo(context.getFileStreamPath(serviceId + ".xml"))) {
			throw new IOException("cache not written");
		}
		context.getFileStreamPath(serviceId + ".lock").delete();
	}
}
