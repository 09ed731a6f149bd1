/*
 * Shared setup for the player tests. Before each test it builds a live Activity whose content is a
 * FrameLayout holding one SurfaceView, initialises a VOCommonPlayerImpl with the native library
 * path, and records each async event the listener gets; after each test it stops and destroys the
 * player. Helpers open the fixed local URL asynchronously, read values back by id or setter name,
 * run the main looper so posted events are delivered, and return the newest recorded event.
 */
package com.telvinex.OSMPPlayerImpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A player on the stand-in engine, initialised on an Activity whose SurfaceView sits in a FrameLayout. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineFixture {
	/**
	 * The JVM's library search path is passed to init as the place to load native code from.
	 */
	static final String LIB = System.getProperty("java.library.path");
	static final String URL = "http://127.0.0.1/live/index.m3u8";

	Activity mActivity;
	FrameLayout mFrame;
	SurfaceView mView;
	VOCommonPlayerImpl mPlayer;
	/**
	 * Each async event is stored as {id, p1, p2, obj}; sync events are answered with ERR_NONE but
	 * not recorded.
	 */
	final List<Object[]> mEvents = new ArrayList<>();

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mFrame = new FrameLayout(mActivity);
		mView = new SurfaceView(mActivity);
		mFrame.addView(mView);
		mActivity.setContentView(mFrame);
		mPlayer = new VOCommonPlayerImpl();
		// If init fails, every test in a subclass fails here in setup.
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, mPlayer.init(mActivity, LIB));
		mPlayer.setOnEventListener(new VOCommonPlayerListener() {
			@Override
			public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int p1, int p2, Object obj) {
				mEvents.add(new Object[] {id, p1, p2, obj});
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
			}

			@Override
			public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int p1, int p2, Object obj) {
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
			}
		});
	}

	@After
	public void tearDown() {
		// The player is null only when setup threw before creating it.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.destroy();
		}
	}

	static VOOSMPOpenParam openParam() {
		VOOSMPOpenParam param = new VOOSMPOpenParam();
		param.setDecoderType(1 | 0x10000);
		return param;
	}

	VO_OSMP_RETURN_CODE open() {
		// Async open returns before loading finishes, so later results arrive as events that need
		// idle().
		return mPlayer.open(URL, VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, openParam());
	}

	/** What the stand-in engine keeps under a parameter id, or under a setter's name when one is given. */
	public static Object engine(VOCommonPlayerImpl player, long id, String name) {
		return player.mJNI.nativeGetParam(id, name);
	}

	Object param(long id) {
		// Reads through the Java layer rather than from the native side, narrowing the id to int.
		return mPlayer.mJavaImpl.getParameter2((int) id, null);
	}

	static void idle() {
		// Runs every task posted to the main looper, which is where events reach the listener
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Object[] lastEvent() {
		// Needs at least one recorded event; on an empty list get(-1) throws.
		return mEvents.get(mEvents.size() - 1);
	}
}
