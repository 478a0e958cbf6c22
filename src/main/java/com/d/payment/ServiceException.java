package com.d.payment;

import java.io.IOException;

/**
 * A failure with the server's status code or a local code (negative), and its message.
 */
public class ServiceException extends IOException {

	private boolean fatal;
	private int code;

	public ServiceException(boolean fatal, int code, String message) {
		super(message);
		this.fatal = fatal;
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

	/**
	 * The code with the message, e.g. "code 5: No country with mcc=1 found".
	 */
	public final String describeCode() {
		return "code " + code + ": " + getMessage();
	}
}
