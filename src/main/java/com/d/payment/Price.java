/*
 * Holds one price option of a service as strings plus a VAT flag, with getters and setters and
 * conversion to and from an Android Bundle. The Bundle constructor and toBundle use the same key
 * for each field, so a Price passes through a Bundle unchanged. MessageBuilder.applyPrice copies
 * most of these fields into a Message.
 */
package com.d.payment;

import android.os.Bundle;

public final class Price {
	private String currency;
	/**
	 * Amount is kept as text and copied as is into Message.priceAmount; no number format is
	 * enforced here.
	 */
	private String amount;
	private String code;
	/**
	 * False by default, and also when read from a bundle that lacks the key.
	 */
	private boolean vatIncluded;
	/**
	 * Display text and credits display travel in bundles but are not copied into a Message by
	 * applyPrice.
	 */
	private String display;

	private String shortcode;
	private String keyword;
	/**
	 * Credit amount is text like the price amount and is not parsed here.
	 */
	private String creditsAmount;
	private String creditsName;
	private String creditsDisplay;
	private String optInShortcode;
	private String optInKeyword;
	/**
	 * applyPrice checks this together with the opt-in keyword and shortcode; all three must be
	 * non-empty for opt-in to apply.
	 */
	private String optInMtPattern;

	/**
	 * Leaves every field null or false until setters run.
	 */
	public Price() { }

	/**
	 * Missing string keys come back as null; the bundle itself must not be null.
	 */
	protected Price(Bundle bundle) {
		this.amount = bundle.getString("com.fortumo.android.bundle.AMOUNT");
		this.currency = bundle.getString("com.fortumo.android.bundle.CURRENCY");
		this.code = bundle.getString("com.fortumo.android.bundle.CODE");
		this.vatIncluded = bundle.getBoolean("com.fortumo.android.bundle.VAT_INCLUDED");
		this.display = bundle.getString("com.fortumo.android.bundle.DISPLAY");
		this.shortcode = bundle.getString("com.fortumo.android.bundle.SHORTCODE");
		this.keyword = bundle.getString("com.fortumo.android.bundle.KEYWORD");
		this.creditsAmount = bundle.getString("com.fortumo.android.bundle.CREDITS_AMOUNT");
		this.creditsName = bundle.getString("com.fortumo.android.bundle.CREDITS_NAME");
		this.creditsDisplay = bundle.getString("com.fortumo.android.bundle.CREDITS_DISPLAY");
		this.optInShortcode = bundle.getString("com.fortumo.android.bundle.OPT_IN_SHORTCODE");
		this.optInKeyword = bundle.getString("com.fortumo.android.bundle.OPT_IN_KEYWORD");
		this.optInMtPattern = bundle.getString("com.fortumo.android.bundle.OPT_IN_MT_PATTERN");
	}

	/**
	 * Keys must match those read in the Bundle constructor exactly; a renamed key would read back
	 * as null or false without an error.
	 */
	protected final Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("com.fortumo.android.bundle.AMOUNT", this.amount);
		b.putString("com.fortumo.android.bundle.CURRENCY", this.currency);
		b.putString("com.fortumo.android.bundle.CODE", this.code);
		b.putBoolean("com.fortumo.android.bundle.VAT_INCLUDED", this.vatIncluded);
		b.putString("com.fortumo.android.bundle.DISPLAY", this.display);
		b.putString("com.fortumo.android.bundle.SHORTCODE", this.shortcode);
		b.putString("com.fortumo.android.bundle.KEYWORD", this.keyword);
		b.putString("com.fortumo.android.bundle.CREDITS_AMOUNT", this.creditsAmount);
		b.putString("com.fortumo.android.bundle.CREDITS_NAME", this.creditsName);
		b.putString("com.fortumo.android.bundle.CREDITS_DISPLAY", this.creditsDisplay);
		b.putString("com.fortumo.android.bundle.OPT_IN_SHORTCODE", this.optInShortcode);
		b.putString("com.fortumo.android.bundle.OPT_IN_KEYWORD", this.optInKeyword);
		b.putString("com.fortumo.android.bundle.OPT_IN_MT_PATTERN", this.optInMtPattern);
		return b;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final void setVatIncluded(boolean b) {
		this.vatIncluded = b;
	}

	public final String getAmount() {
		return this.amount;
	}

	public final void setCurrency(String currency) {
		this.currency = currency;
	}

	public final String getCurrency() {
		return this.currency;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getCode() {
		return this.code;
	}

	public final void setDisplay(String display) {
		this.display = display;
	}

	public final void setShortcode(String shortcode) {
		this.shortcode = shortcode;
	}

	public final boolean isVatIncluded() {
		return this.vatIncluded;
	}

	public final String getDisplay() {
		return this.display;
	}

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public final String getShortcode() {
		return this.shortcode;
	}

	public final void setCreditsAmount(String creditsAmount) {
		this.creditsAmount = creditsAmount;
	}

	public final String getKeyword() {
		return this.keyword;
	}

	public final void setCreditsName(String creditsName) {
		this.creditsName = creditsName;
	}

	public final String getCreditsAmount() {
		return this.creditsAmount;
	}

	public final void setCreditsDisplay(String creditsDisplay) {
		this.creditsDisplay = creditsDisplay;
	}

	public final String getCreditsName() {
		return this.creditsName;
	}

	public final void setOptInShortcode(String optInShortcode) {
		this.optInShortcode = optInShortcode;
	}

	public final String getCreditsDisplay() {
		return this.creditsDisplay;
	}

	public final void setOptInKeyword(String optInKeyword) {
		this.optInKeyword = optInKeyword;
	}

	public final String getOptInShortcode() {
		return this.optInShortcode;
	}

	public final void setOptInMtPattern(String optInMtPattern) {
		this.optInMtPattern = optInMtPattern;
	}

	public final String getOptInKeyword() {
		return this.optInKeyword;
	}

	public final String getOptInMtPattern() {
		return this.optInMtPattern;
	}

	public final String toString() {
		return null;
	}

}
