/*
 * Checks whether this SIM's subscriber has a confirmed payment for a product and, if so, stores it
 * in the given database. listPayments cleans the product name, keeps the ids that onResponse later
 * reads, and sends a request whose path holds the service id, subscriber id and product name.
 * onResponse scans the XML reply for a CONFIRMED payment element with that product name, then
 * builds a Message from the service id, app id, payment code, product and subscriber id, sets its
 * status and saves it. Saving is its only normal return; every other outcome ends in an
 * IOException.
 */
package com.d.payment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PaymentStatusChecker extends HttpRequestThread {

    private Context ctx;
    private SQLiteDatabase db;
    private String productName;
    private String serviceId;
    private String appId;
    private String subscriberId;

    public PaymentStatusChecker(Context context, SQLiteDatabase database) {
        super(context);
        this.db = database;
        this.ctx = context;
    }

    @Override
    protected final void onResponse(ApiResponse response) throws IOException {
        super.onResponse(response);
        // A reply other than HTTP 200, or one without a body, fails at once with an IOException.
        if(response == null || response.statusCode != 200 || response.stream == null)
            throw new IOException();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(response.stream, null);
            for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            	if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("payment")) {
            		String attr = parser.getAttributeValue(null, "product_name");
            		String status = parser.getAttributeValue(null, "status");
            		// The first payment element with both the stored product name and status
            		// CONFIRMED is taken; later ones are never read.
            		if(productName.equals(attr) && "CONFIRMED".equals(status)) {
            			// Only the text before the first 'a' is parsed: "12345a67" gives 12345. A
            			// value starting with 'a' or a missing attribute throws, is logged below
            			// and ends in an IOException.
            			long paymentCode = Long.valueOf(parser.getAttributeValue(null, "payment_code").split("a")[0]);
                        Message message = new MessageBuilder(serviceId, appId, paymentCode)
                                .withProduct(productName, 1)
                                .withUserId(subscriberId)
                                .getMessage();
                        message.updateStatus(status);
                        message.save(db);
                        return;
                    }
            	}
            }
            response.stream.close();
        }
        catch(Exception exc) {
        	if(exc instanceof IOException)
        		throw (IOException) exc;
        	else
        		InAppLog.logException(exc);
        }
        // Reached when no confirmed match was found or a non-IO error was logged.
        throw new IOException();
    }

    public final void listPayments(String serviceId, String appId, String productName) {
        // A missing service id, app id or product name makes the call do nothing: no request is
        // sent.
        if(TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(productName) || TextUtils.isEmpty(appId)) {
            return;
        }
        TelephonyManager telephonyService = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Must match MessageBuilder.withProduct, the name the payments were sent with.
        productName = productName.replaceAll("[^A-Za-z0-9]", "");
        // Example: "Gold Pack #1" becomes "GoldPack1"; names longer than 32 characters are cut to
        // the first 32.
        productName = productName.substring(0, Math.min(productName.length(), 32));
        // These fields must be set before the request goes out, because onResponse matches and
        // builds the Message from them.
        this.serviceId = serviceId;
        this.appId = appId;
        this.productName = productName;
        subscriberId = telephonyService.getSubscriberId();
        URI uri = URI.create(String.format("%s/%s/%s/%s/%s/%s.xml",
                "https://api.payments.example/api", "in-app-payments/list-by-product",
                serviceId, subscriberId, productName,
                joinParts(serviceId, telephonyService.getSubscriberId(), productName, appId)));
        executeRequest(new ApiRequest(uri, 1, 5000, 5000));
    }
}
