/*
 * Asks the status API about one Message, synchronously on the calling thread. check builds a
 * signed status URL from the message's ids and runs it through executeRequest. onResponse parses
 * the XML answer and, when the message takes the new status, saves it to the database.
 */
package com.d.payment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Asks the server for a message's billing status, applies it and stores it.
 */
public final class MessageChecker extends HttpRequestThread {

	private SQLiteDatabase db;
	private Message message;

	public MessageChecker(Context context, SQLiteDatabase db) {
		super(context);
		this.db = db;
	}

	/**
	 * The path carries what identifies the payment: service, user, product and reference.
	 */
	public final void check(Message message) {
		this.message = message;
		// The last path segment is the MD5 of serviceId, userId, product, reference and appId
		// joined together, followed by .xml.
		URI uri = URI.create(String.format("%s/%s/%s/%s/%s/%s.%s.xml", "https://api.payments.example/api", "in-app-payments/status",
				message.getServiceId(), message.getUserId(), message.getProduct(), message.getReference(),
				joinParts(message.getServiceId(), message.getUserId(), message.getProduct(), message.getReference(), message.getAppId())));
		// Method 1 makes a single attempt with 5 s connect and read timeouts. A failure leaves the
		// message unchanged, so MessageStatusThread simply polls again.
		executeRequest(new ApiRequest(uri, 1, 5000, 5000));
	}

	/**
	 * Reads the status attribute of the payment element, e.g. status="CONFIRMED".
	 */
	@Override
	protected final void onResponse(ApiResponse response) throws IOException {
		super.onResponse(response);
		// The IOException thrown here becomes the ApiResponse error in executeRequest, and nothing
		// is saved.
		if (response.statusCode != 200 || response.stream == null) {
			throw new IOException("status not served: " + response.statusCode);
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(response.stream, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Only the first payment element is read; the break stops the scan after it, with
				// or without a status attribute.
				if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("payment")) {
					String status = parser.getAttributeValue(null, "status");
					// The message is written to the database only when updateStatus reports a
					// change.
					if (status != null && message.updateStatus(status)) {
						message.save(db);
					}
					break;
				}
			}
		} catch (Exception e) {
			// Parser failures and database errors alike are turned into an IOException, so
			// executeRequest reports them as the response error.
			throw new IOException("bad status answer: " + e.getMessage());
		} finally {
			response.stream.close();
		}
	}
}
