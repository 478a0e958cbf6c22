package com.d.payment.stub;

import com.d.payment.MessageBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the payment server (api.payments.example), a billing stand-in on 127.0.0.1. It
 * answers each request from what it carries (service id, signature, mcc, mnc, locale) and from the
 * service descriptions registered with it. It learns of a payment from the library's status
 * request; every payment stays NOTCONFIRMED until the caller's own setStatus sets it CONFIRMED or
 * BILLFAIL. Point the library at it with -Dpayment.api.url=<address()>.
 */
public final class PaymentServer {

	/** One price point of a description. */
	public static final class Price {
		String amount, currency, display, shortcode, keyword;
		String creditsAmount, creditsName, creditsDisplay;

		public Price(String amount, String currency, String display, String shortcode, String keyword) {
			this.amount = amount;
			this.currency = currency;
			this.display = display;
			this.shortcode = shortcode;
			this.keyword = keyword;
		}

		public Price credits(String amount, String name, String display) {
			creditsAmount = amount;
			creditsName = name;
			creditsDisplay = display;
			return this;
		}
	}

	/** A service description: ids, the one country and network it serves, prices and texts. */
	public static final class Description {
		final String id, secret;
		final int mcc, mnc;
		public String vat = "20";
		public boolean vatIncluded = true;
		public boolean virtualCredits;
		public String confirmationText, englishInfo, englishLegal = "Terms of the service.";
		/** Local info texts by locale tag, e.g. "de_DE". */
		public final Map<String, String> localInfo = new LinkedHashMap<String, String>();
		public final List<Price> prices = new ArrayList<Price>();

		public Description(String id, String secret, int mcc, int mnc) {
			this.id = id;
			this.secret = secret;
			this.mcc = mcc;
			this.mnc = mnc;
		}
	}

	/** A payment as the library reported it. */
	public static final class Payment {
		public final String serviceId, userId, product, reference;
		public volatile String status = "NOTCONFIRMED";

		Payment(String serviceId, String userId, String product, String reference) {
			this.serviceId = serviceId;
			this.userId = userId;
			this.product = product;
			this.reference = reference;
		}
	}

	private final HttpServer server;
	private final Map<String, Description> services = new LinkedHashMap<String, Description>();
	private final Map<String, Payment> payments = new LinkedHashMap<String, Payment>();

	public PaymentServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", this::handle);
		server.start();
	}

	/** The base address for payment.api.url. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void register(Description description) {
		services.put(description.id, description);
	}

	/** Waits up to timeoutMs for a payment the library reported, and returns the latest. */
	public synchronized Payment awaitPayment(long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (payments.isEmpty() && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		Payment last = null;
		for (Payment p : payments.values()) {
			last = p;
		}
		return last;
	}

	/** The caller's own billing decision: CONFIRMED or BILLFAIL. */
	public synchronized void setStatus(String reference, String status) {
		payments.get(reference).status = status;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/api/".length());
		Map<String, String> query = new LinkedHashMap<String, String>();
		String raw = exchange.getRequestURI().getQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		String body;
		int code = 200;
		synchronized (this) {
			String[] p = path.split("/");
			if (path.startsWith("services/6/full/")) {
				String[] name = p[3].split("\\.");
				Description d = services.get(name[0]);
				body = d == null || !sign(d.id, d.secret).equals(name[1]) ? null : full(d);
			} else if (path.startsWith("services/6/")) {
				String[] name = p[2].split("\\.");
				body = inapp(services.get(name[0]), name[0], name[1], query);
			} else if (path.startsWith("in-app-payments/status/") && p.length == 6) {
				body = status(p[2], p[3], p[4], p[5].substring(0, p[5].indexOf('.')), p[5].split("\\.")[1]);
			} else if (path.startsWith("in-app-payments/list-by-product/") && p.length == 6) {
				body = list(p[2], p[3], p[4], p[5].substring(0, p[5].indexOf('.')));
			} else {
				body = null;
			}
		}
		if (body == null) {
			code = 404;
			body = "<error/>";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String sign(String... parts) {
		return MessageBuilder.md5Hex(String.join("", parts));
	}

	/** mobile_inapp_response 6.0: status 2 unknown service, 3 bad signature, 5 country, 7 network. */
	private String inapp(Description d, String id, String signature, Map<String, String> query) {
		int status = 0;
		if (d == null) {
			status = 2;
		} else if (!sign(d.id, d.secret).equals(signature)) {
			status = 3;
		} else if (!String.valueOf(d.mcc).equals(query.get("mcc"))) {
			status = 5;
		} else if (!String.valueOf(d.mnc).equals(query.get("mnc"))) {
			status = 7;
		}
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><mobile_inapp_response version=\"6.0\">");
		if (status != 0) {
			return b.append("<status code=\"").append(status).append("\" message=\"service ").append(esc(id)).append(" not served: ").append(status).append("\"/></mobile_inapp_response>").toString();
		}
		b.append("<status code=\"0\"/><service id=\"").append(esc(d.id)).append("\">");
		b.append("<country virtual_credit_sales=\"").append(d.virtualCredits).append("\" vat=\"").append(esc(d.vat)).append("\"/><prices>");
		for (Price p : d.prices) {
			price(b, d, p).append("<message_profile shortcode=\"").append(esc(p.shortcode)).append("\" keyword=\"").append(esc(p.keyword)).append("\"/>");
			credits(b, p).append("</price>");
		}
		b.append("</prices>");
		texts(b, d, d.localInfo.get(query.get("locale")));
		if (d.confirmationText != null) {
			b.append("<operator><confirmation_text>").append(esc(d.confirmationText)).append("</confirmation_text></operator>");
		}
		return b.append("</service></mobile_inapp_response>").toString();
	}

	/** services_api_response 6.0, the full description ServiceUpdater caches. */
	private String full(Description d) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><services_api_response version=\"6.0\"><status><code>0</code></status>");
		b.append("<service id=\"").append(esc(d.id)).append("\"><countries><country virtual_credit_sales=\"").append(d.virtualCredits).append("\" vat=\"").append(esc(d.vat)).append("\">");
		b.append("<mcc_codes><mcc code=\"").append(d.mcc).append("\"/></mcc_codes><prices>");
		for (Price p : d.prices) {
			price(b, d, p).append("<message_profile shortcode=\"").append(esc(p.shortcode)).append("\" keyword=\"").append(esc(p.keyword)).append("\"><operators><operator><mnc_codes><mnc code=\"").append(d.mnc).append("\"/></mnc_codes>");
			credits(b, p);
			if (d.confirmationText != null) {
				b.append("<confirmation_text>").append(esc(d.confirmationText)).append("</confirmation_text>");
			}
			b.append("</operator></operators></message_profile></price>");
		}
		b.append("</prices>");
		texts(b, d, null);
		return b.append("</country></countries></service></services_api_response>").toString();
	}

	private static StringBuilder price(StringBuilder b, Description d, Price p) {
		return b.append("<price amount=\"").append(esc(p.amount)).append("\" currency=\"").append(esc(p.currency)).append("\" code=\"").append(esc(p.amount + p.currency))
				.append("\" vat_included=\"").append(d.vatIncluded).append("\"").append(p.display == null ? "" : " display=\"" + esc(p.display) + "\"").append(">");
	}

	private static StringBuilder credits(StringBuilder b, Price p) {
		if (p.creditsName != null) {
			b.append("<credits amount=\"").append(esc(p.creditsAmount)).append("\" name=\"").append(esc(p.creditsName)).append("\" display=\"").append(esc(p.creditsDisplay)).append("\"/>");
		}
		return b;
	}

	private static void texts(StringBuilder b, Description d, String local) {
		b.append("<info_text>");
		if (local != null) {
			b.append("<local>").append(esc(local)).append("</local>");
		}
		if (d.englishInfo != null) {
			b.append("<english>").append(esc(d.englishInfo)).append("</english>");
		}
		b.append("</info_text><legal_text><english>").append(esc(d.englishLegal)).append("</english></legal_text>");
	}

	/** A status request: the payment it names is learnt on first sight, as NOTCONFIRMED. */
	private String status(String serviceId, String userId, String product, String reference, String signature) {
		Description d = services.get(serviceId);
		if (d == null || !sign(serviceId, userId, product, reference, d.secret).equals(signature)) {
			return null;
		}
		Payment payment = payments.get(reference);
		if (payment == null) {
			payment = new Payment(serviceId, userId, product, reference);
			payments.put(reference, payment);
			notifyAll();
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><payment payment_code=\"" + esc(reference) + "\" product_name=\"" + esc(product) + "\" status=\"" + payment.status + "\"/>";
	}

	/** The payments of one user for one product of a service. */
	private String list(String serviceId, String userId, String product, String signature) {
		Description d = services.get(serviceId);
		if (d == null || !sign(serviceId, userId, product, d.secret).equals(signature)) {
			return null;
		}
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><payments>");
		for (Payment p : payments.values()) {
			if (p.serviceId.equals(serviceId) && p.userId.equals(userId) && p.product.equals(product)) {
				b.append("<payment payment_code=\"").append(esc(p.reference)).append("\" product_name=\"").append(esc(p.product)).append("\" status=\"").append(p.status).append("\"/>");
			}
		}
		return b.append("</payments>").toString();
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
