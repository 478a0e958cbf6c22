/*
 * Holds the URI, method code and connect and read timeouts of one HTTP request, and parses the
 * short service XML reply into a Service. parseResponse walks the document with a pull parser,
 * checks the root's version, turns a non-zero status code into a ServiceException and passes the
 * service element to parseService, which fills the Service with country, price, operator, support
 * and text details. Each nested loop stops at the first END_TAG it reads, so every handler must
 * leave the parser on its own element's end tag; skipElement and nextText do that for elements
 * without child elements.
 */
package com.d.payment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Represents an API request.
 */
public class ApiRequest {

	/** The URI. */
	protected URI uri;

	/** The method. */
	protected int method;

	/** The connect timeout. */
	protected int connectTimeout;

	/** The read timeout. */
	protected int readTimeout;

	/**
	 * Instantiates a new API request.
	 */
	public ApiRequest() {}

	/**
	 * Instantiates a new API request.
	 *
	 * @param uri the URI
	 * @param method the method
	 * @param connectTimeout the connect timeout
	 * @param readTimeout the read timeout
	 */
	public ApiRequest(URI uri, int method, int connectTimeout, int readTimeout)
	{
		this.uri = uri;
		this.method = method;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * Parse service from an API response.
	 *
	 * @param stream the stream
	 * @param serviceId the service id
	 * @param serviceSecret the service secret
	 * @return the service
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static Service parseResponse(InputStream stream, String serviceId, String serviceSecret) throws IOException
	{
		int event;
		try
		{
			// The Service is built first from the caller's id and secret so that parseService can
			// compare the reply's service id with it.
			Service serviceInfo = new Service(serviceId, serviceSecret);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// A null encoding lets the parser detect the encoding from the stream or the XML
			// declaration.
			parser.setInput(stream, null);
			event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				// Anything outside mobile_inapp_response is stepped over; tag names are matched
				// ignoring case.
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("mobile_inapp_response"))
				{
					// validate the version of the api
					String version = parser.getAttributeValue(null, "version");
					// Calling equalsIgnoreCase on the literal also covers a missing attribute:
					// null fails, as do "6" and "6.00", and each gives code -6.
					if(!"6.0".equalsIgnoreCase(version))
						throw new ServiceException(true, -6, "small XML has version="+version+", supported=6.0");
					event = parser.next();
					// This loop ends on the root's END_TAG because the status and service handlers
					// consume their own end tags; the outer next() then steps past it.
					while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG)
					{
						if (parser.getEventType() == XmlPullParser.START_TAG)
						{
							if (parser.getName().equalsIgnoreCase("status"))
							{
								// process status here
								int code = Integer.parseInt(parser.getAttributeValue(null, "code"));
								// Any non-zero code, e.g. code="3", stops parsing with that code
								// and the status message; a missing or non-numeric code has
								// already made parseInt throw, which the catch below turns into
								// code -5.
								if (code != 0)
								{
									String message = parser.getAttributeValue(null, "message");
									throw new ServiceException(true, code, message);
								}
								else
									skipElement(parser);
							}
							else if (parser.getName().equalsIgnoreCase("service"))
								parseService(parser, serviceInfo);
						}
						event = parser.next();
					}
				}
				event = parser.next();
			}
			// validate is reached only after the whole document has been read and no status error
			// was thrown.
			serviceInfo.validate();
			return serviceInfo;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// IOExceptions are rethrown unchanged; any other exception, such as an
			// XmlPullParserException or a NumberFormatException, becomes a ServiceException with
			// code -5 and false as its first argument.
			if (e instanceof IOException)
				throw (IOException) e;
			else
			{
				throw new ServiceException(false, -5, "reason: "+e.getMessage());
			}
		}
	}

	/**
	 * Advances from a START_TAG to the next END_TAG; for an element with no child elements, such
	 * as status or support, that is its own end tag, which keeps the callers' loops aligned. It
	 * also stops at END_DOCUMENT on a truncated stream.
	 */
	private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG)
			event = parser.next();
	}

	private static void parseService(XmlPullParser parser, Service service) throws IOException, XmlPullParserException
	{
		int event;
		String id = parser.getAttributeValue(null, "id");
		// The service element's id must equal the Service's id or parsing stops with code -3; a
		// missing id also fails, since equals(null) is false.
		if (!service.getServiceId().equals(id))
			throw new ServiceException(true, -3, "Service ID does not match the one received from server. discarding.");
		event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG)
		{
			if (parser.getEventType() == XmlPullParser.START_TAG)
			{
				if (parser.getName().equalsIgnoreCase("country"))
				{
					// parseBoolean gives true only for "true" in any case; "yes", "1" or a missing
					// attribute give false.
					service.setVirtualCreditSales(Boolean.parseBoolean(parser.getAttributeValue(null, "virtual_credit_sales")));
					service.setVat(parser.getAttributeValue(null, "vat"));
					skipElement(parser);
				}
				else if (parser.getName().equalsIgnoreCase("prices"))
				{
					event = parser.next();
					while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG)
					{
						// A new Price is filled from each price element's attributes and then from
						// its profile children; it is added to the Service only after that
						// element's end tag is reached, so prices keep document order.
						if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("price"))
						{
							// we found a new price
							Price price = new Price();
							price.setAmount(parser.getAttributeValue(null, "amount"));
							price.setCurrency(parser.getAttributeValue(null, "currency"));
							price.setCode(parser.getAttributeValue(null, "code"));
							price.setVatIncluded(Boolean.parseBoolean(parser.getAttributeValue(null, "vat_included")));
							price.setDisplay(parser.getAttributeValue(null, "display"));
							event = parser.next();
							while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG)
							{
								if (parser.getEventType() == XmlPullParser.START_TAG)
								{
									if (parser.getName().equalsIgnoreCase("message_profile"))
									{
										price.setShortcode(parser.getAttributeValue(null, "shortcode"));
										price.setKeyword(parser.getAttributeValue(null, "keyword"));
										skipElement(parser);
									}
									else if (parser.getName().equalsIgnoreCase("credits"))
									{
										price.setCreditsAmount(parser.getAttributeValue(null, "amount"));
										price.setCreditsName(parser.getAttributeValue(null, "name"));
										price.setCreditsDisplay(parser.getAttributeValue(null, "display"));
										skipElement(parser);
									}
									else if (parser.getName().equalsIgnoreCase("opt_in_profile"))
									{
										price.setOptInShortcode(parser.getAttributeValue(null, "shortcode"));
										price.setOptInKeyword(parser.getAttributeValue(null, "keyword"));
										price.setOptInMtPattern(parser.getAttributeValue(null, "mt_pattern"));
										skipElement(parser);
									}
								}
								event = parser.next();
							}
							service.addPrice(price);
						}
						event = parser.next();
					}
				}
				else if (parser.getName().equalsIgnoreCase("operator"))
				{
					event = parser.next();
					while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG)
					{
						// nextText leaves the parser on confirmation_text's end tag, so the next()
						// that follows moves on to the operator's remaining children.
						if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("confirmation_text"))
							service.setConfirmationText(parser.nextText());
						event = parser.next();
					}
					skipElement(parser);
				}
				else if (parser.getName().equalsIgnoreCase("support"))
				{
					service.setSupportWebsite(parser.getAttributeValue(null, "website"));
					service.setSupportPhone(parser.getAttributeValue(null, "phone"));
					service.setSupportEmail(parser.getAttributeValue(null, "email"));
					skipElement(parser);
				}
				else if (parser.getName().equalsIgnoreCase("info_text"))
				{
					event = parser.next();
					while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG)
					{
						if (parser.getEventType() == XmlPullParser.START_TAG)
						{
							// Only local and english children are read, each through nextText,
							// which returns the element's text and stops on its end tag.
							if (parser.getName().equalsIgnoreCase("local"))
								service.setLocalInfo(parser.nextText());
							else if (parser.getName().equalsIgnoreCase("english"))
								service.setEnglishInfo(parser.nextText());
						}
						event = parser.next();
					}
				}
				else if (parser.getName().equalsIgnoreCase("legal_text"))
				{
					event = parser.next();
					while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG)
					{
						if (parser.getEventType() == XmlPullParser.START_TAG)
						{
							if (parser.getName().equalsIgnoreCase("local"))
								service.setLocalLegal(parser.nextText());
							else if (parser.getName().equalsIgnoreCase("english"))
								service.setEnglishLegal(parser.nextText());
						}
						event = parser.next();
					}
				}
			}
			// This next() steps past the end tag each handler stopped on, so the loop ends at the
			// service element's own END_TAG.
			event = parser.next();
		}
	}
}
