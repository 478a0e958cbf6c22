/*
 * Builds a Message step by step before it is saved. A constructor fills the service and app ids
 * and the creation time, and chained calls add price, user and product data. applyPrice reads a
 * Price from the Service passed to the constructor, so it needs the Service constructor. Static
 * helpers compute the MD5 digest of a string as a number or as hex text.
 */
package com.d.payment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageBuilder {

	private Message message;
	private Service service;
	
	public MessageBuilder() {
	}
	
	/**
	 * Keyword and shortcode read "unknown" until a price is applied.
	 */
	public MessageBuilder(String serviceId, String appId, long createdAt) {
		message = new Message();
		message.createdAt = createdAt;
		message.serviceId = serviceId;
		message.appId = appId;
		
		message.keyword = "unknown";
		message.shortcode = "unknown";
	}
	
	
	public MessageBuilder(Service service) {
		this.service = service;
		message = new Message();
		message.createdAt = System.currentTimeMillis();
		message.serviceId = service.getServiceId();
		message.serviceName = service.getName();
		message.appId = service.getAppId();
	}
	
	
	/**
	 * calculate the digital thumbprint represented as string
	 * @param message
	 */
	public static String md5Hex (String message) {
	    // BigInteger.toString drops leading zeros, so the loop pads to the 32 hex digits of a
	    // 128-bit digest; a digest whose first byte is 0x0a prints as 31 digits and gains one
	    // zero.
	    String digest = md5Digest(message).toString(16);
	    while (digest.length() < 32) {
	        digest = "0" + digest;
	    }
	    return digest;
	}
	
	/**
	 * calculate the digital thumbprint represented as BigInteger instance
	 * @param data
	 * @return digest, or null if MD5 is not available
	 */
	public static BigInteger md5Digest(String data) {
	    try {
	        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	        messageDigest.reset();
	        // getBytes uses the platform default charset, so the same text can give different
	        // digests where the defaults differ.
	        messageDigest.update(data.getBytes());
	        byte messageDigestMD5[] = messageDigest.digest();
	        // Signum 1 keeps the value non-negative even when the first byte has its high bit set.
	        return new BigInteger(1, messageDigestMD5);
	     } catch (NoSuchAlgorithmException e) { }
	    return null;
	}

	
	/**
	 * get message
	 */
	public final Message getMessage() {
		
		return message;
	}
	
	
	/**
	 * apply price (syntax sugar)
	 * @param priceIndex
	 */
	public final MessageBuilder applyPrice(int priceIndex) {
		
		Price price = service.getPrice(priceIndex);
		
		message.keyword = price.getKeyword();
		message.shortcode = price.getShortcode();
		message.priceCode = price.getCode();
		
		message.priceAmount = price.getAmount();
		message.priceCurrency = price.getCurrency();
		
		message.creditAmount = price.getCreditsAmount();
		message.creditName = price.getCreditsName();
		
		// Opt-in data is copied and optinStatus set to 1 only when keyword, MT pattern and
		// shortcode are all non-empty; otherwise the opt-in fields keep their previous values.
		if (!ApiResponse.isNullOrEmpty(price.getOptInKeyword()) && 
			!ApiResponse.isNullOrEmpty(price.getOptInMtPattern()) &&
			!ApiResponse.isNullOrEmpty(price.getOptInShortcode())) {
			message.optinKeyword = price.getOptInKeyword();
			message.optinShortcode = price.getOptInShortcode();
			message.optinStatus = 1;
		}
		
		return this;
		
	}
	
	public final MessageBuilder withUserId(String userId) {
		message.userId = userId;
		return this;
	}
	
	public final MessageBuilder withProduct(String product, int productType) {
		message.product = product;
		if (message.product != null) {
			// Same sanitizing as Message.findLatest, so a stored product can be found again by the
			// same input.
			message.product = message.product.replaceAll("[^A-Za-z0-9]", "");
			message.product = message.product.substring(0, Math.min(message.product.length(), 32));
		}
		message.productType = productType;
		return this;
	}
	
}
