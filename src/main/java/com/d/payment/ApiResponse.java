package com.d.payment;

import java.io.IOException;
import java.io.InputStream;

/**
 * Represents an API response.
 */
public class ApiResponse {

	/** The stream. */
	protected InputStream stream;

	/** The status code. */
	protected int statusCode;

	/** The error. */
	protected IOException error;

	/**
	 * Instantiates a new API response.
	 */
	public ApiResponse() {}

	/**
	 * Instantiates a new API response.
	 *
	 * @param error the error
	 */
	protected ApiResponse(IOException error)
	{
		// A null stream and status -1 mark a request that failed with an I/O error.
		this(null, -1, error);
	}

	/**
	 * Instantiates a new API response.
	 *
	 * @param stream the stream
	 * @param statusCode the status code
	 */
	protected ApiResponse(InputStream stream, int statusCode)
	{
		// A completed exchange carries no error, whatever its status code.
		this(stream, statusCode, null);
	}

	/**
	 * Instantiates a new API response.
	 *
	 * @param stream the stream
	 * @param statusCode the status code
	 * @param error the error
	 */
	private ApiResponse(InputStream stream, int statusCode, IOException error)
	{
		this.stream = stream;
		this.statusCode = statusCode;
		this.error = error;
	}

	/**
	 * Checks if is null or empty.
	 *
	 * @param str the string to check
	 * @return true, if is null or empty
	 */
	public static boolean isNullOrEmpty(String str)
	{
		// Returns true for both null and "".
		return str == null || str.length() == 0;
	}
}
