package com.telvinex.OSMPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the DRM description a licence manager hands to the engine.
 */
public class voDRMHelper {
	private static final String TAG = "@@@voDRMHelper";

	/**
	 * Answers {typeKey: venderID, "PREFERENCE": preference}, the preference left out when null,
	 * or null without a vendor.
	 */
	public static JSONObject getDRMData(String venderID, String typeKey, String preference) {
		if (venderID == null) {
			return null;
		}
		try {
			// JSONObject.put with a null value removes the key, which is how a null preference is
			// left out.
			return new JSONObject().put(typeKey, venderID).put("PREFERENCE", preference);
		} catch (JSONException e) {
			// Any JSON failure answers null, as a missing vendor does.
			voLog.e(TAG, "DRM data for %s: %s", venderID, e.getMessage());
			return null;
		}
	}
}
