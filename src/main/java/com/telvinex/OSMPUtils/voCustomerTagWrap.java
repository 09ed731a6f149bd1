package com.telvinex.OSMPUtils;

/** Holds the listener through which customer tags (ID3 timed tags) go back to the player. */
public class voCustomerTagWrap {

	/**
	 * voID3ContainerImpl passes every request through this with its ID and parameters unchanged.
	 */
	public interface onID3Listener {
		int onSendID3Event(int id, int param1, int param2, Object value);
	}
}
