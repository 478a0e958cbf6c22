/*
 * Holds one purchase record and maps it to rows of the SQLite messages table. A query helper fills
 * a record from the first row of a cursor. save inserts a new row and keeps the returned row id,
 * and later calls rewrite only the status and timestamp columns. The billing status moves from 0
 * or 1 to 2 or 3 through updateStatus and then stays there. MessageBuilder and other classes in
 * the package set the plain fields directly before the first save.
 */
package com.d.payment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class Message {

	/**
	 * Row id from the database; -1 means not yet inserted, which isStored tests and save uses to
	 * choose between insert and update.
	 */
	private long messageId = -1;
	String serviceId = null;
	String appId = null;
	String userId = null;
	String shortcode = null;
	String keyword = null;
	String priceCode = null;
	String product = null;
	int productType = 0;
	String serviceName = null;
	private int billingStatus = 0;
	long createdAt = 0;

	String optinShortcode = null;
	String optinKeyword = null;
	int optinStatus = 0;
	String priceAmount;
	String priceCurrency;
	String creditName;
	String creditAmount;

	/**
	 * Seek out the latest message (if any) for given product and service.
	 * 
	 * @param db
	 * @param serviceId
	 * @param product
	 * @return Message
	 */

	public final static Message findLatest(SQLiteDatabase db, String serviceId, String product) {
		// Product is reduced to ASCII letters and digits and cut to 32 characters, the same way
		// withProduct stores it, so the lookup can match; "Gold-Pack #1" becomes "GoldPack1".
		if (product != null) {
			product = product.replaceAll("[^A-Za-z0-9]", "");
			product = product.substring(0, Math.min(product.length(), 32));
		}
		// Only rows with product type 1 are searched, and the LIMIT clause is appended to the
		// order-by text, so at most one row comes back: the newest by created_at.
		return queryFirst(db, "product = ? AND product_type = ? AND service_id = ?", new String[] { product, String.valueOf(1), serviceId }, "created_at DESC LIMIT 1");
	}

	/**
	 * Helper method
	 * 
	 * @param db
	 * @return null or first message
	 */
	private static Message queryFirst(SQLiteDatabase db, String selection, String[] selectionArgs, String orderBy) {
		Message message = null;

		// A closed database gives null, the same result as no matching row.
		if (!db.isOpen()) {
			return null;
		}

		String columns[] = { "id", "service_id", "app_id", "user_id", "shortcode", "keyword", "pricecode", "product", "service_name", "billing_status", "optin_status", "optin_keyword", "optin_shortcode", "created_at", "updated_at", "product_type", "credit_name", "credit_amount", "price_currency", "price_amount" };

		try {
			Cursor c = db.query("messages", columns, selection, selectionArgs, null, null, orderBy);
			if (c != null) {
				if (c.moveToNext()) {

					message = new Message();
					// Cursor indexes follow the order of the columns array above, so the array and
					// these reads must change together.
					message.messageId = c.getLong(0);
					message.serviceId = c.getString(1);
					message.appId = c.getString(2);
					message.userId = c.getString(3);
					message.shortcode = c.getString(4);
					message.keyword = c.getString(5);
					message.priceCode = c.getString(6);
					message.product = c.getString(7);
					message.serviceName = c.getString(8);
					message.billingStatus = c.getInt(9);
					message.optinStatus = c.getInt(10);
					message.optinKeyword = c.getString(11);
					message.optinShortcode = c.getString(12);
					message.createdAt = c.getLong(13);
					message.productType = c.getInt(15);
					message.creditName = c.getString(16);
					message.creditAmount = c.getString(17);
					message.priceCurrency = c.getString(18);
					message.priceAmount = c.getString(19);
				}
				c.close();
			}
		} catch (Exception ex) {
		}

		// Null when the database is closed, no row matches, or the query fails before the first
		// row is read.
		return message;
	}

	public final long getMessageId() {
		return messageId;
	}

	/**
	 * Changes the status only in memory; a later save or update writes it to the row.
	 */
	protected final void markNotConfirmed(int status) { // status is ignored
		this.billingStatus = Message.BILLING_STATUS_NOT_CONFIRMED;
		
	}

	/**
	 * Inserts every column when the record has no row id yet, and otherwise delegates to update,
	 * which writes only the status columns; a closed database returns false.
	 */
	public final boolean save(SQLiteDatabase db) {
		if (!db.isOpen()) {
			return false;
		}

		if (this.isStored()) {
			return update(db);
		} else {

			ContentValues values = new ContentValues();
			values.put("service_id", serviceId);
			values.put("app_id", appId);
			values.put("user_id", userId);
			values.put("shortcode", shortcode);
			values.put("keyword", keyword);
			values.put("pricecode", priceCode);
			values.put("product", product);
			values.put("service_name", serviceName);
			values.put("billing_status", billingStatus);
			values.put("optin_status", optinStatus);
			values.put("optin_keyword", optinKeyword);
			values.put("optin_shortcode", optinShortcode);
			values.put("created_at", createdAt);
			values.put("updated_at", System.currentTimeMillis());

			values.put("product_type", productType);
			values.put("credit_name", creditName);
			values.put("credit_amount", creditAmount);
			values.put("price_currency", priceCurrency);
			values.put("price_amount", priceAmount);

			// SQLiteDatabase.insert returns -1 on failure, which leaves the record unstored and
			// makes save return false.
			this.messageId = db.insert("messages", null, values);

			return isStored(); // check if the record was stored in db
		}
	}

	/**
	 * Update message instance, so it will reflect given status
	 * 
	 * @param status
	 *            CONFIRMED is stored as 2, NOTCONFIRMED as 1,
	 *            BILLFAIL as 3
	 * @return true if status changed; false for an unknown status or
	 *         when the message is already billed or failed
	 */

	public final boolean updateStatus(String status) {

		// Statuses 2 and 3 are final. A record at 1 given "BILLFAIL" moves to 3, and a later
		// "CONFIRMED" then returns false.
		if (billingStatus == 2 || billingStatus == 3) {
			return false;
		}

		// status must not be null; matching ignores case.
		if (status.equalsIgnoreCase("CONFIRMED")) {
			billingStatus = 2;
			return true;
		}

		if (status.equalsIgnoreCase("BILLFAIL")) {
			billingStatus = 3;
			return true;
		}

		if (status.equalsIgnoreCase("NOTCONFIRMED")) {
			this.billingStatus = Message.BILLING_STATUS_NOT_CONFIRMED;
			return true;
		}

		return false;

	}

	/**
	 * Is this instance stored in database
	 * 
	 * @return true if instance is stored, false otherwise
	 */
	public final boolean isStored() {
		return this.messageId != -1;
	}

	public final boolean update(SQLiteDatabase db) {

		if (!db.isOpen()) {
			return false;
		}

		boolean result = false;

		ContentValues values = new ContentValues();

		// Only the timestamp and the two status columns are written; all other columns keep the
		// values from the insert.
		values.put("updated_at", System.currentTimeMillis());
		values.put("billing_status", billingStatus);
		values.put("optin_status", optinStatus);

		int rc = db.update("messages", values, "id = ?", new String[] { String.valueOf(messageId) });

		// True only if a row with the stored id exists; an unstored record (id -1) matches no row
		// and returns false.
		if (rc > 0) {
			result = true;
		}

		return result;
	}

	public final String getProduct() {
		return product;
	}

	public final int getBillingStatus() {
		return billingStatus;
	}

	public final String getServiceId() {
		return serviceId;
	}

	public final String getUserId() {
		return userId;
	}

	public final String getAppId() {
		return appId;
	}

	/**
	 * Value written by markNotConfirmed and by the NOTCONFIRMED branch of updateStatus.
	 */
	private static final int BILLING_STATUS_NOT_CONFIRMED = 1;

	public final int getOptinStatus() {
		return optinStatus;
	}

	public final String getReference() {
		// Joins the creation time and the row id with the letter a; createdAt 1000 and id 5 give
		// "1000a5".
		return createdAt + "a" + messageId;
	}

	public final String getShortcode() {
		return shortcode;
	}

	public final long getCreatedAt() {
		return createdAt;
	}

	/**
	 * Space-separated fields; an empty service name or product is printed as the word null.
	 */
	public final String describe() {
		// Generate pretty print description
		return keyword + " " + serviceId + " " + userId + " " + (ApiResponse.isNullOrEmpty(serviceName) ? "null" : serviceName) + " " + (ApiResponse.isNullOrEmpty(product) ? "null" : product) + " " + getReference() + " " + priceCode;
	}
}
