package com.d.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs an ApiRequest over HTTP. The system property payment.api.url, when set, replaces the API
 * base address the callers write (e.g. http://127.0.0.1:8080/api for the stand-in server).
 */
public abstract class HttpRequestThread {

	private static final String API_BASE = "https://api.payments.example/api";

	protected Context context;
	private Handler handler;

	public HttpRequestThread(Context context) {
		this.context = context;
		// onResult goes back to the creating thread; the checkers created on worker threads run
		// their requests with executeRequest and need no Looper.
		handler = Looper.myLooper() != null ? new Handler() : null;
	}

	/**
	 * Runs the request on a worker thread; onResult gets the response on the creating thread.
	 */
	public final void executeAsync(final ApiRequest request) {
		new Thread(new Runnable() {
			public void run() {
				final ApiResponse response = executeRequest(request);
				handler.post(new Runnable() {
					public void run() {
						onResult(response);
					}
				});
			}
		}).start();
	}

	/**
	 * Runs the request on the calling thread. Method 2 tries the connection a second time when the
	 * first fails.
	 */
	public final ApiResponse executeRequest(ApiRequest request) {
		String address = request.uri.toString();
		String base = System.getProperty("payment.api.url");
		if (base != null && address.startsWith(API_BASE)) {
			address = base + address.substring(API_BASE.length());
		}
		IOException error = null;
		for (int attempt = 0; attempt < request.method; attempt++) {
			HttpURLConnection connection = null;
			ApiResponse response;
			try {
				connection = (HttpURLConnection) new URL(address).openConnection();
				connection.setConnectTimeout(request.connectTimeout);
				connection.setReadTimeout(request.readTimeout);
				int status = connection.getResponseCode();
				response = new ApiResponse(status < 400 ? connection.getInputStream() : connection.getErrorStream(), status);
			} catch (IOException e) {
				// no answer: tried again while attempts remain
				error = e;
				if (connection != null) {
					connection.disconnect();
				}
				continue;
			}
			try {
				onResponse(response);
				return response;
			} catch (IOException e) {
				return new ApiResponse(e);
			} finally {
				connection.disconnect();
			}
		}
		return new ApiResponse(error);
	}

	/**
	 * Gets the server's answer on the request's thread; an IOException becomes the response's
	 * error.
	 */
	protected void onResponse(ApiResponse response) throws IOException {
	}

	protected void onResult(ApiResponse response) {
	}

	/**
	 * The signature the URLs carry: the MD5 hex of the parts joined in order.
	 */
	protected static String joinParts(String... parts) {
		StringBuilder joined = new StringBuilder();
		for (String part : parts) {
			joined.append(part);
		}
		return MessageBuilder.md5Hex(joined.toString());
	}
}
