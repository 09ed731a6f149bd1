package com.telvinex.OSMPUtils;

/**
 * An HTTP request header the engine adds to its downloads.
 */
public class voOSHTTPHeader {
	private final String mHeaderName;
	private final String mHeaderValue;

	/**
	 * Name and value are stored as given, without validation or trimming.
	 */
	public voOSHTTPHeader(String headerName, String headerValue) {
		mHeaderName = headerName;
		mHeaderValue = headerValue;
	}

	public String getHeaderName() {
		return mHeaderName;
	}

	public String getHeaderValue() {
		return mHeaderValue;
	}
}
