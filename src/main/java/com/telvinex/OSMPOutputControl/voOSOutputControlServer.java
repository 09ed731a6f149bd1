package com.telvinex.OSMPOutputControl;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.MediaRouter;
import android.os.Handler;
import android.view.Display;

import com.telvinex.OSMPUtils.voLog;

/**
 * Watches the external displays and posts each change to the player's handler as
 * VO_OSMP_CB_VIDEO_DISPLAY_CHANGED (46, arg1 the display id, arg2 1 present or 0 removed); it also
 * ends wireless-display output on request.
 */
public class voOSOutputControlServer implements DisplayManager.DisplayListener {
	private static final String TAG = "@@@voOSOutputControlServer";
	/**
	 * Must equal VO_OSMP_CB_VIDEO_DISPLAY_CHANGED (46) in VOCommonPlayerListener; change both
	 * together.
	 */
	private static final int MSG_DISPLAY_CHANGED = 46;

	/** The server needs no callback from the player: it reports through the handler. */
	public interface onOutputControlListener {
	}

	private final Context mContext;
	private final Handler mHandler;
	private final DisplayManager mDisplayManager;
	private onOutputControlListener mListener;
	/**
	 * Keeps register and unregister paired, so repeated starts or stops add nothing.
	 */
	private boolean mListening = false;

	public voOSOutputControlServer(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
	}

	public void setOutputControlListener(onOutputControlListener listener) {
		mListener = listener;
	}

	/** Starts listening once, and reports every external display present now. */
	public void startDisplayListener() {
		if (!mListening) {
			// Display callbacks run on the player's handler thread.
			mDisplayManager.registerDisplayListener(this, mHandler);
			mListening = true;
		}
		// Sent on every call, even when already listening, so the player learns of displays
		// connected earlier. post skips the built-in display.
		for (Display d : mDisplayManager.getDisplays()) {
			post(d.getDisplayId(), 1);
		}
	}

	public void stopDisplayListener() {
		if (mListening) {
			mDisplayManager.unregisterDisplayListener(this);
			mListening = false;
		}
	}

	/**
	 * Selects the default live-video route when another (a wireless display) is selected. Android
	 * disconnects the wireless display only for apps allowed to configure wireless displays.
	 */
	public void closeMiracast() {
		MediaRouter router = (MediaRouter) mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
		MediaRouter.RouteInfo route = router.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
		MediaRouter.RouteInfo def = router.getDefaultRoute();
		// Nothing is selected when the live-video route is already the default.
		if (route != null && route != def) {
			voLog.i(TAG, "closeMiracast: leaving route %s for the default route", route.getName());
			router.selectRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, def);
		} else {
			voLog.i(TAG, "closeMiracast: no wireless display route is selected");
		}
	}

	@Override
	public void onDisplayAdded(int displayId) {
		post(displayId, 1);
	}

	@Override
	public void onDisplayChanged(int displayId) {
		// A change is reported as present, the same as an add.
		post(displayId, 1);
	}

	@Override
	public void onDisplayRemoved(int displayId) {
		post(displayId, 0);
	}

	private void post(int displayId, int present) {
		// The device's own screen is never reported.
		if (displayId == Display.DEFAULT_DISPLAY) {
			return;
		}
		voLog.i(TAG, "display %d %s", displayId, present == 1 ? "present" : "removed");
		mHandler.sendMessage(mHandler.obtainMessage(MSG_DISPLAY_CHANGED, displayId, present));
	}
}
