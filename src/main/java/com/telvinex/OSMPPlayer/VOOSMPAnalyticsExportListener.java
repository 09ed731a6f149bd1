package com.telvinex.OSMPPlayer;

/**
 * Told when the engine has analytics ready for export.
 */
public interface VOOSMPAnalyticsExportListener {
	/**
	 * The call carries no data, only the notice.
	 */
	void onVOAnalyticsEvent();
}
