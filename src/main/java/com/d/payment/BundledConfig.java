/*
 * Reads the service id and app secret from a properties file on the classpath. It returns a config
 * only when both keys are present, and null otherwise, including when reading throws an
 * IOException.
 */
package com.d.payment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BundledConfig {

	public String serviceId;
	public String appSecret;

	private BundledConfig() {}

	public static BundledConfig load() {
		BundledConfig result = null;
		InputStream stream = null;
		try {
			stream = BundledConfig.class.getResourceAsStream("/fortumo_res/values/service.properties");
			Properties properties = new Properties();
			properties.load(stream);
			if (properties.containsKey("service-id") && properties.containsKey("app-secret")) {
				result = new BundledConfig();
				result.appSecret = properties.getProperty("app-secret");
				result.serviceId = properties.getProperty("service-id");
			}
		} catch (IOException ex) {
			InAppLog.logException(ex);
		} finally {
			// A close error is ignored, since the values are already copied into the result.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
		}
		return result;
	}
}
