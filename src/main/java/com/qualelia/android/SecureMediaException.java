package com.qualelia.android;

/**
 * Thrown by the natives of Client when the secure-media client refuses a call.
 */
public class SecureMediaException extends Exception {

	/**
	 * Only a message is carried, with no cause or error code.
	 */
	public SecureMediaException(String message) {
		super(message);
	}
}
