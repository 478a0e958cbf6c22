/*
 * Describes a payable service: its ids and name, support and legal texts, a VAT string and an
 * ordered list of Price options. It can be built from ids alone or rebuilt from a Bundle written
 * by toBundle, which stores each price as a numbered sub-bundle. validate checks the two ids, and
 * MessageBuilder picks prices by index through getPrice.
 */
package com.d.payment;

import android.os.Bundle;

import java.util.Vector;

public final class Service {

	private String confirmationText;
	/**
	 * Raw Vector of Price objects; each position is the index callers pass to getPrice and the
	 * suffix of the PRICE_ bundle key.
	 */
	private Vector prices;
	private String serviceId;
	private String appId;
	private String name;
	private boolean virtualCreditSales;
	private String vat;

	private String supportWebsite;
	private String supportEmail;
	private String supportPhone;

	private String localInfo;
	private String englishInfo;
	private String localLegal;
	private String englishLegal;
	
	/**
	 * Class dealing with mobile service
	 * @param bundle service data as written by toBundle(), may be null
	 */
	public Service(Bundle bundle) {

		confirmationText = null;
		prices = new Vector();

		// A null bundle leaves an empty price list and every other field null or false.
		if (bundle != null) {
			serviceId = bundle.getString("com.fortumo.android.bundle.SERVICEID");
			appId = bundle.getString("com.fortumo.android.bundle.APPID");
			name = bundle.getString("com.fortumo.android.bundle.NAME");
			virtualCreditSales = bundle.getBoolean("com.fortumo.android.bundle.VIRTUAL_CREDIT_SALES", false);
			vat = bundle.getString("com.fortumo.android.bundle.VAT");

			supportWebsite = bundle.getString("com.fortumo.android.bundle.SUPPORTWEBSITE");
			supportEmail = bundle.getString("com.fortumo.android.bundle.SUPPORTEMAIL");
			supportPhone = bundle.getString("com.fortumo.android.bundle.SUPPORTPHONE");

			englishInfo = bundle.getString("com.fortumo.android.bundle.ENGLISHINFO");
			localInfo = bundle.getString("com.fortumo.android.bundle.LOCALINFO");
			englishLegal = bundle.getString("com.fortumo.android.bundle.ENGLISHLEGAL");
			localLegal = bundle.getString("com.fortumo.android.bundle.LOCALLEGAL");

			confirmationText = bundle.getString("com.fortumo.android.bundle.KEY_CONFIRMATION_TEXT");
			// Prices are read from PRICE_0 up to PRICE_(count-1); a count of 3 reads PRICE_0,
			// PRICE_1 and PRICE_2, and each must hold a sub-bundle because Price reads from it
			// without a null check.
			int priceCount = bundle.getInt("com.fortumo.android.bundle.PRICE_COUNT", 0);
			for (int i = 0; i < priceCount; i++) {
				prices.add(new Price(bundle.getBundle("com.fortumo.android.bundle.PRICE_" + i)));
			}
		}
	}

	/**
	 * Leaves the name, texts and flags unset and the price list empty; prices are added with
	 * addPrice.
	 */
	public Service(String serviceId, String appId) {
		confirmationText = null;
		this.serviceId = serviceId;
		this.appId = appId;
		this.prices = new Vector();
	}

	public final Price getPrice(int index) {
		// Vector.get throws ArrayIndexOutOfBoundsException for an index below 0 or not below
		// getPriceCount; the cast expects the list to hold only Price objects.
		return (Price) this.prices.get(index);
	}

	/**
	 * Both ids must be non-empty; the service id is checked first, and either failure throws
	 * ServiceException with code -4.
	 */
	public final void validate() throws ServiceException {
		if (ApiResponse.isNullOrEmpty(this.serviceId)) {
			throw new ServiceException(true, -4, "service field id empty");
		}

		if (ApiResponse.isNullOrEmpty(this.appId)) {
			throw new ServiceException(true, -4, "service field appid empty");
		}
	}

	public final void addPrice(Price price) {
		this.prices.add(price);
	}

	public final void setSupportWebsite(String url) {
		this.supportWebsite = url;
	}

	public final void setVirtualCreditSales(boolean virtualCreditSales) {
		this.virtualCreditSales = virtualCreditSales;
	}

	public final String getServiceId() {
		return this.serviceId;
	}

	public final void setSupportEmail(String email) {
		this.supportEmail = email;
	}

	public final String getAppId() {
		return this.appId;
	}

	public final void setSupportPhone(String number) {
		this.supportPhone = number;
	}

	public final String getName() {
		return this.name;
	}

	public final void setEnglishInfo(String info) {
		this.englishInfo = info;
	}

	public final void setLocalInfo(String info) {
		this.localInfo = info;
	}

	public final boolean isVirtualCreditSales() {
		return this.virtualCreditSales;
	}

	public final String getEnglishInfo() {
		return this.englishInfo;
	}

	public final void setEnglishLegal(String legal) {
		this.englishLegal = legal;
	}

	public final String getLocalInfo() {
		return this.localInfo;
	}

	public final void setLocalLegal(String legal) {
		this.localLegal = legal;
	}

	public final String getEnglishLegal() {
		return this.englishLegal;
	}

	public final void setVat(String vatString) {
		this.vat = vatString;
	}

	

	public final String getLocalLegal() {
		return this.localLegal;
	}

	public final void setConfirmationText(String text) {
		this.confirmationText = text;
	}

	public final int getPriceCount() {
		return this.prices.size();
	}

	public final String getVat() {
		return this.vat;
	}

	public final String getConfirmationText() {
		return confirmationText;
	}

	public final Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("com.fortumo.android.bundle.SERVICEID", this.serviceId);
		b.putString("com.fortumo.android.bundle.APPID", this.appId);
		b.putString("com.fortumo.android.bundle.NAME", this.name);
		b.putBoolean("com.fortumo.android.bundle.VIRTUAL_CREDIT_SALES", this.virtualCreditSales);
		b.putString("com.fortumo.android.bundle.VAT", this.vat);
		b.putString("com.fortumo.android.bundle.SUPPORTWEBSITE", this.supportWebsite);
		b.putString("com.fortumo.android.bundle.SUPPORTEMAIL", this.supportEmail);
		b.putString("com.fortumo.android.bundle.SUPPORTPHONE", this.supportPhone);
		b.putString("com.fortumo.android.bundle.ENGLISHINFO", this.englishInfo);
		b.putString("com.fortumo.android.bundle.LOCALINFO", this.localInfo);
		b.putString("com.fortumo.android.bundle.ENGLISHLEGAL", this.englishLegal);
		b.putString("com.fortumo.android.bundle.LOCALLEGAL", this.localLegal);
		b.putString("com.fortumo.android.bundle.KEY_CONFIRMATION_TEXT", this.confirmationText);
		// The count is written first so the Bundle constructor knows how many PRICE_ entries to
		// read back; the key names here and in the constructor must match.
		b.putInt("com.fortumo.android.bundle.PRICE_COUNT", this.prices.size());
		for(int i = 0; i < this.prices.size(); i++) {
			b.putBundle("com.fortumo.android.bundle.PRICE_" + i, getPrice(i).toBundle()); 
		}
		return b;
	}

	/**
	 * Empties the list in place, so indexes used earlier with getPrice no longer refer to any
	 * price.
	 */
	public final void clearPrices() {
		this.prices.clear();
	}

	public final String toString() {
		return null;
	}

}
