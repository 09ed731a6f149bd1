package com.telvinex.OSMPRender;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.telvinex.OSMPUtils.voLog;

/**
 * Follows the display's VSync with a Choreographer frame callback on the main looper while
 * enabled. The engine gets this helper as its VSync context and reads the latest frame time and
 * the scheme from it.
 */
public class voVSyncHelper {
	private static final String TAG = "@@@voVSyncHelper";
	private static final long REPOST_DELAY_MS = 1;

	private Handler mHandler;
	/**
	 * Volatile because these are written on the caller's thread and read on the main looper, and
	 * the frame time is also read by the engine.
	 */
	private volatile boolean mEnabled;
	private volatile long mFrameTimeNanos;
	private volatile int mScheme;

	/**
	 * Each frame re-posts the callback with a short delay: the next frame is still caught, and the
	 * looper can go idle in between (a looper drained to idle would otherwise never finish).
	 */
	private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
		@Override
		public void doFrame(long frameTimeNanos) {
			// Once disabled, the callback stops re-posting itself.
			if (mEnabled) {
				mFrameTimeNanos = frameTimeNanos;
				Choreographer.getInstance().postFrameCallbackDelayed(this, REPOST_DELAY_MS);
			}
		}
	};

	/** Drops any pending frame callback, then posts one when enabled; runs on the main looper. */
	private final Runnable mApply = new Runnable() {
		@Override
		public void run() {
			Choreographer c = Choreographer.getInstance();
			// Removing first keeps repeated enable calls from leaving two callbacks posted.
			c.removeFrameCallback(mFrameCallback);
			if (mEnabled) {
				c.postFrameCallbackDelayed(mFrameCallback, REPOST_DELAY_MS);
			}
		}
	};

	private voVSyncHelper() {
	}

	/** Choreographer runs on the main looper, so the context is not needed. */
	public static voVSyncHelper newVSyncHelper(Context context) {
		// Choreographer needs API level 16, so older systems get null.
		return Build.VERSION.SDK_INT >= 16 ? new voVSyncHelper() : null;
	}

	/**
	 * Must run before enable or disable, which post through mHandler.
	 */
	public void init() {
		mHandler = new Handler(Looper.getMainLooper());
		mEnabled = false;
		mFrameTimeNanos = 0;
		voLog.i(TAG, "init");
	}

	public Object getContext() {
		return this;
	}

	public void enable() {
		mEnabled = true;
		// Choreographer.getInstance belongs to the calling thread's looper, so the change is
		// posted to the main looper.
		mHandler.post(mApply);
	}

	public void disable() {
		mEnabled = false;
		mHandler.post(mApply);
	}

	public void setVSyncScheme(int scheme) {
		mScheme = scheme;
		voLog.i(TAG, "VSync scheme %d", scheme);
	}

	public void uninit() {
		disable();
		mFrameTimeNanos = 0;
	}
}
