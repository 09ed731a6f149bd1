/*
 * Immutable report of one failed HTTP download: the reason, the response text, the URL and the
 * payload are set once in the constructor and returned unchanged by the getters.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOOSMPHTTPDownloadFailure;

/**
 * The app's report of a failed HTTP download.
 */
class VOOSMPHTTPDownloadFailureImpl implements VOOSMPHTTPDownloadFailure {
	private final VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON mReason;
	private final String mResponse;
	private final String mURL;
	private final String mResponsePayload;

	/**
	 * Nothing is checked, so null values are kept as passed.
	 */
	VOOSMPHTTPDownloadFailureImpl(VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON reason, String response, String url, String responsePayload) {
		mReason = reason;
		mResponse = response;
		mURL = url;
		mResponsePayload = responsePayload;
	}

	@Override
	public VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON getReason() {
		return mReason;
	}

	@Override
	public String getResponse() {
		return mResponse;
	}

	@Override
	public String getURL() {
		return mURL;
	}

	@Override
	public String getResponsePayload() {
		return mResponsePayload;
	}
}
