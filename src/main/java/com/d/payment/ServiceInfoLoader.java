/*
 * Fetches a service's details for an id and secret over HTTP and reports them to a
 * ServiceFetchListener. load keeps the listener and credentials and sends a request with the mcc,
 * mnc and device locale; onResponse parses the reply through ApiRequest.parseResponse into
 * serviceInfo, and onResult then calls onServiceLoaded or onServiceError.
 */
package com.d.payment;

import android.content.Context;

import java.io.IOException;
import java.net.URI;
import java.util.Locale;

public final class ServiceInfoLoader extends HttpRequestThread {

    private boolean extendedTimeout;
    private ServiceFetchListener callback;
    private String localeTag;
    private String serviceId;
    private Service serviceInfo = null;
    private String secretKey;

    public ServiceInfoLoader(Context ctx, boolean extended) {
        super(ctx);
        Locale locale = ctx.getResources().getConfiguration().locale;
        // Language "en" with country "gb" gives "en_GB"; an empty country gives "en_".
        localeTag = (new StringBuilder()).append(locale.getLanguage().toLowerCase()).append("_").append(locale.getCountry().toUpperCase()).toString();
        extendedTimeout = extended;
    }

    @Override
    protected final void onResponse(ApiResponse apiResponse) throws IOException {
        super.onResponse(apiResponse);
        serviceInfo = ApiRequest.parseResponse(apiResponse.stream, serviceId, secretKey);
        apiResponse.stream.close();
    }

    public final void load(ServiceFetchListener listener, String serviceId, String secretKey, int mcc, int mnc) {
        callback = listener;
        this.serviceId = serviceId;
        this.secretKey = secretKey;
        URI uri = URI.create(String.format("%s/%s/%s.%s.xml?mcc=%d&mnc=%d&locale=%s",
                "https://api.payments.example/api", "services/6", serviceId, joinParts(serviceId, secretKey),
                mcc, mnc, localeTag));
        int method = 2;
        int timeout = 5000;
        // Extended mode uses method code 2 with a 10000 ms connect timeout, otherwise code 1 with
        // 5000 ms; the read timeout is 5000 ms in both.
        if(extendedTimeout) {
            timeout = 10000;
        } else {
            method = 1;
        }
        executeAsync(new ApiRequest(uri, method, timeout, 5000));
    }

    @Override
	protected final void onResult(ApiResponse apiResponse)
	{
		try
		{
			// onServiceError receives null when no service was parsed but no error was recorded.
			if(serviceInfo != null && apiResponse.error == null)
				callback.onServiceLoaded(serviceInfo);
			else
				callback.onServiceError(apiResponse.error);
		}
		catch(Exception exception) {
			// An exception thrown by the listener itself is reported back through onServiceError
			// as an IOException naming its class.
			callback.onServiceError(new IOException(exception.getClass().getName()+": "+exception.getMessage()));
			InAppLog.logException(exception);
		}
	}
}
