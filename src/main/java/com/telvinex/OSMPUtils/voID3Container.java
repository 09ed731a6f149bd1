package com.telvinex.OSMPUtils;

/** Takes the stream's timed tags, keeps the pictures they carry and finds them by time. */
public interface voID3Container {
	void setID3Listener(voCustomerTagWrap.onID3Listener listener);

	void reset();

	/**
	 * Answers the path of the kept picture nearest to ms, or null when none is kept.
	 */
	String getThumbnailByTime(int ms);

	void onRequest(int nID, int param1, int param2, Object obj);
}
