/*
 * Parses the full service XML for a given mcc and mnc into a Service, keeping only prices that
 * apply to that network. parse finds the versioned services_api_response root and hands status and
 * service elements to parseStatus and parseCountries; parseCountries walks each country,
 * collecting prices through parsePrice and checking mcc codes, and stops at the first country
 * whose mcc matches. The helpers share the parser field and two flags: foundCountry, set by
 * parseMccCodes, and allOperators, reset per country and set by parseMncCodes or an all_operators
 * profile. Together these flags decide which prices are kept and whether parse succeeds;
 * getOperator reads the SIM's own codes.
 */
package com.d.payment;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ServiceInfoParser {

	private int mcc;
	private int mnc;
	private Service serviceInfo;
	/**
	 * True once prices in the current country apply to the configured mnc; parsePrice reads it to
	 * decide what to keep, and parse requires it at the end.
	 */
	private boolean allOperators = false;
	/**
	 * Once set by parseMccCodes it stays true, ending the country scan in parseCountries and
	 * parse.
	 */
	private boolean foundCountry = false;
	/**
	 * Created in parse, so the private helpers work only while parse runs.
	 */
	private XmlPullParser parser;

	/**
	 * With this constructor serviceInfo stays null, while parseCountries reads it, so parse needs
	 * the four-argument constructor.
	 */
	public ServiceInfoParser() {}

	/**
	 * parse never resets the flags or serviceInfo, so one instance handles one document.
	 */
	public ServiceInfoParser(String serviceId, String serviceSecret, int mcc, int mnc) {
		this.serviceInfo = new Service(serviceId, serviceSecret);
		this.mcc = mcc;
		this.mnc = mnc;
	}

	public static MobileNetworkCodes getOperator(Context ctx) {
		String operator = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		MobileNetworkCodes codes = new MobileNetworkCodes();
		// Accepts 5 or 6 characters: "310260" gives mcc 310 and mnc 260, "26201" gives 262 and 1;
		// any other length leaves the codes unset, and non-digits make parseInt throw.
		if (operator != null && operator.length() > 4 && operator.length() < 7) {
			codes.mcc = Integer.parseInt(operator.substring(0, 3), 10);
			codes.mnc = Integer.parseInt(operator.substring(3, operator.length()), 10);
		}
		return codes;
	}

	private void parseStatus() throws IOException, XmlPullParserException {
		// Starts on the status start tag itself; message and code are read with nextText, so the
		// first END_TAG met afterwards belongs to status.
		int event = parser.getEventType();
		String message = null;
		int code = 0;
		while(event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG) {
            if(parser.getEventType() == XmlPullParser.START_TAG) {
                if(parser.getName().equalsIgnoreCase("message")) {
					message = parser.nextText();
                } else if(parser.getName().equalsIgnoreCase("code")) {
					// A missing code element leaves code at 0, meaning no error; text that is not
					// an integer gives code -5.
					try {
						String codeText = parser.nextText();
						code = Integer.parseInt(codeText);
					} catch(Exception e) {
						throw new ServiceException(true, -5, "couldn't parse XML");
					}
				}
            }
            event = parser.next();
        }
		// A non-zero code such as 12 stops parsing with that code and the message text, which may
		// be null.
		if(code != 0)
			throw new ServiceException(true, code, message);
	}

	private void parseCountries() throws IOException, XmlPullParserException {
		// Called on the service start tag: its id must equal the Service's id, else code -3.
		String id = parser.getAttributeValue(null, "id");
		if(!serviceInfo.getServiceId().equals(id)) {
			throw new ServiceException(true, -3, "Service ID does not match the one received from server. discarding.");
		}
		// Each loop here starts on the current START_TAG and stops at the first END_TAG, which by
		// then is the end tag of the element it began on; the enclosing loop's next() then steps
		// past it.
		for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
			if(parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equalsIgnoreCase("countries")) {
				continue;
			}
			for(event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
				if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("country")) {
					serviceInfo.setVirtualCreditSales(Boolean.parseBoolean(parser.getAttributeValue(null, "virtual_credit_sales")));
					serviceInfo.setVat(parser.getAttributeValue(null, "vat"));
					// Reset per country so an mnc match inside an earlier country cannot make this
					// country's prices apply.
					allOperators = false;
					for(event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
						if(parser.getEventType() == XmlPullParser.START_TAG) {
							// Prices are collected before it is known whether this country
							// matches, since mcc_codes may come after them; non-matching countries
							// drop them again after their end tag.
							if(parser.getName().equalsIgnoreCase("prices")) {
								for(event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
									if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("price")) {
										parsePrice();
									}
								}
							} 
							else if(parser.getName().equalsIgnoreCase("mcc_codes")) {
								parseMccCodes();
							}
							else if(parser.getName().equalsIgnoreCase("info_text")) {
								for(event = parser.next(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
									if(parser.getEventType() == XmlPullParser.START_TAG) {
										if(parser.getName().equalsIgnoreCase("local"))
											serviceInfo.setLocalInfo(parser.nextText());
										else if(parser.getName().equalsIgnoreCase("english"))
											serviceInfo.setEnglishInfo(parser.nextText());
									}
								}
							} 
							else if(parser.getName().equalsIgnoreCase("legal_text")) {
								for(event = parser.next(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
									if(parser.getEventType() == XmlPullParser.START_TAG) {
										if(parser.getName().equalsIgnoreCase("local"))
											serviceInfo.setLocalLegal(parser.nextText());
										else if(parser.getName().equalsIgnoreCase("english"))
											serviceInfo.setEnglishLegal(parser.nextText());
									}
								}
							} 
							else if(parser.getName().equalsIgnoreCase("support")) {
								serviceInfo.setSupportEmail(parser.getAttributeValue(null, "email"));
								serviceInfo.setSupportPhone(parser.getAttributeValue(null, "phone"));
								serviceInfo.setSupportWebsite(parser.getAttributeValue(null, "website"));
								skipElement();
							}
						}
					}
					// A match keeps the prices and details just parsed and ends the countries
					// loop; the check after it then returns.
					if(foundCountry)
						break;
					// this country does not match, drop the prices collected for it
					serviceInfo.clearPrices();
				}
			}
			if(foundCountry)
				return;
		}
	}

	private void parseMccCodes() throws IOException, XmlPullParserException {
		// Example with mcc 262: code="310" changes nothing, code="262" sets foundCountry; a
		// missing or non-numeric code gives code -5.
		for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
			if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("mcc")) {
				try {
					int code = Integer.valueOf(parser.getAttributeValue(null, "code"));
					if(code == mcc)
						foundCountry = true;
				} catch(Exception e) {
					throw new ServiceException(true, -5, "malformed mcc code");
				}
				// Moves to the mcc element's end tag so this loop does not stop early.
				skipElement();
			}
		}
	}

	private void parsePrice() throws IOException, XmlPullParserException {
		Price price = new Price();
		try {
			// Attributes are copied before the children are read; any failure here is reported as
			// code -5.
			price.setAmount(parser.getAttributeValue(null, "amount"));
			price.setCurrency(parser.getAttributeValue(null, "currency"));
			price.setCode(parser.getAttributeValue(null, "code"));
			price.setDisplay(parser.getAttributeValue(null, "display"));
			price.setVatIncluded(Boolean.parseBoolean(parser.getAttributeValue(null, "vat_included")));
		}
		catch(Exception ex) {
			throw new ServiceException(true, -5, "Malformed price tag in XML");
		}
		for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
			if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("message_profile")) {
				try {
					// all_operators="true" makes this price apply to every network; parseBoolean
					// never throws and treats null or other text as false.
					if(Boolean.parseBoolean(parser.getAttributeValue(null, "all_operators")))
						allOperators = true;
				}catch(Exception e) {}
				String keyword = parser.getAttributeValue(null, "keyword");
				String shortcode = parser.getAttributeValue(null, "shortcode");
				for(event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
					if(parser.getEventType() == XmlPullParser.START_TAG) {
						if(parser.getName().equalsIgnoreCase("operators")) {
							for(event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
								if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("operator")) {
									String creditsName = null;
									String amount = null;
									String display = null;
									String confirmationText = null;
									// Operator values wait in locals and are copied only if
									// allOperators is true once the operator ends. Because the
									// flag is reset only per country, every later operator in that
									// country copies its values too.
									for(event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
										if(parser.getEventType() == XmlPullParser.START_TAG) {
											if(parser.getName().equalsIgnoreCase("mnc_codes")) {
												parseMncCodes();
											} 
											else if(parser.getName().equalsIgnoreCase("credits")) {
												creditsName = parser.getAttributeValue(null, "name");
												amount = parser.getAttributeValue(null, "amount");
												display = parser.getAttributeValue(null, "display");
												skipElement();
											} 
											else if(parser.getName().equalsIgnoreCase("confirmation_text")) {
												// nextText returns the element's text and leaves the
												// parser on its end tag.
												confirmationText = parser.nextText();
											}
										}
									}
									if(allOperators) {
										serviceInfo.setConfirmationText(confirmationText);
										price.setCreditsName(creditsName);
										price.setCreditsAmount(amount);
										price.setCreditsDisplay(display);
									}
								}
							}
						} 
						else if(parser.getName().equalsIgnoreCase("opt_in_profile")) {
							price.setOptInShortcode(parser.getAttributeValue(null, "shortcode"));
							price.setOptInKeyword(parser.getAttributeValue(null, "keyword"));
							price.setOptInMtPattern(parser.getAttributeValue(null, "mt_pattern"));
							skipElement();
						}
					}
				}
				// Keyword and shortcode of the profile are kept only for a price that applies to
				// this network.
				if(allOperators) {
					price.setKeyword(keyword);
					price.setShortcode(shortcode);
				}
			}
		}
		// With mnc 1, a price whose operator lists mnc 1 is added, while one listing only mnc 2 is
		// dropped unless the flag was already set earlier in the same country.
		if(allOperators)
			serviceInfo.addPrice(price);

	}

	private void parseMncCodes() throws IOException, XmlPullParserException {
		// Example with mnc 1: code="2" changes nothing, code="1" sets allOperators; a missing or
		// non-numeric code gives code -5.
		for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = parser.next()) {
			if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("mnc")) {
				try {
					int code = Integer.valueOf(parser.getAttributeValue(null, "code"));
					if(code == mnc)
						allOperators = true;
				} catch(Exception e) {
					throw new ServiceException(true, -5, "malformed mnc code");
				}
				skipElement();
			}
		}
	}

	private void skipElement()
			throws IOException, XmlPullParserException {
		// Advances to the next END_TAG, which is the element's own end tag when it has no child
		// elements.
		int event = parser.next();
		while(event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG)
			event = parser.next();
	}

	public final Service parse(InputStream stream) throws IOException {
		try {
			// Stored in the field that every helper reads.
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(stream, null);
			for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("services_api_response")) {
					String version = parser.getAttributeValue(null, "version");
					if(!"6.0".equalsIgnoreCase(version))
						throw new ServiceException(true, -6, "big XML has version="+version+", supported=6.0");
					// Starts on the root start tag and ends at the root's END_TAG or once a
					// service element yields a matching country.
					for(int subEvent = parser.getEventType(); subEvent != XmlPullParser.END_DOCUMENT && subEvent != XmlPullParser.END_TAG; subEvent = parser.next()) {
						if(parser.getEventType() == XmlPullParser.START_TAG) {
							if(parser.getName().equalsIgnoreCase("status")) {
								parseStatus();
							} 
							else if(parser.getName().equalsIgnoreCase("service")) {
								parseCountries();
								if(foundCountry)
									break;
							}
						}
					}
					// keep scanning the document until a matching country is found
					if(foundCountry)
						break;
				}
			}
			// A missing country, code 5, is reported before a missing network, code 7;
			// allOperators here belongs to the matched country, since parsing stopped there.
			if(!foundCountry) {
				throw new ServiceException(true, 5, "No country with mcc="+mcc+" found");
			}
			if(!allOperators) {
				throw new ServiceException(true, 7, "No network with mnc="+mnc+" found");
			}
			// Reached only with a matching country whose prices apply to the network.
			serviceInfo.validate();
			return serviceInfo;
		}
		catch(Exception e)
		{
			// IOExceptions pass through; anything else, such as an XmlPullParserException, becomes
			// code -5 with its message prefixed "xppe: ".
			if(e instanceof IOException)
				throw (IOException) e;
			else
				throw new ServiceException(true, -5, "xppe: "+e.getMessage());
		}
	}
}
