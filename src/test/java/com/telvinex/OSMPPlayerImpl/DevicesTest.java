/*
 * Exercises the player's device-facing code under Robolectric: analytics facts drawn from battery,
 * build and display data; the spherical view's sensor-driven rotation; PCM writes through
 * AudioTrack; and the output-protection query against attached displays. Each test uses the player
 * that EngineFixture initialises before it and tears down after it. Results are read back either
 * from values the engine stored under a setter name, through engine(), or from Robolectric
 * shadows. Work on other threads is awaited by polling with waitFor, because idling the main
 * looper would not reach it.
 */
package com.telvinex.OSMPPlayerImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.media.AudioTrack;
import android.os.Build;
import android.view.Display;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPUtils.VOSupportEncoding;
import com.telvinex.OSMPUtils.voOSType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSensor;

public class DevicesTest extends EngineFixture {

	/**
	 * Passes id 0 so that the setter name alone selects the stored value.
	 */
	Object engine(String name) {
		return engine(mPlayer, 0, name);
	}

	/**
	 * Polls up to 500 times at 10 ms, about five seconds in all. It then asserts once more, so a
	 * condition that never becomes true fails the test instead of ending the loop silently.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void analyticsReportsDeviceThenTimerFacts() throws Exception {
		// A sticky broadcast stays available to receivers registered later, so analytics can read
		// level 45, scale 90 and plugged 1 whenever it registers.
		mActivity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 45).putExtra("scale", 90).putExtra("plugged", 1));
		// The host cannot give per-process memory, so it lists no process of the app.
		shadowOf((ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
		VOOSAnalytics analytics = new VOOSAnalytics();
		// Init returns 0 here, and the UUID must already exist after it.
		assertEquals(0, analytics.Init(mPlayer.mJNI, mActivity));
		String uuid = VOOSAnalytics.getUUID();
		assertNotNull(uuid);

		// FirstReport sends the one-off device facts, and each is read back under the setter name
		// the engine stored it by.
		analytics.FirstReport();
		assertEquals(mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()).toString(), engine("Analytics100"));
		assertEquals(Build.MANUFACTURER + "_" + Build.PRODUCT + "_" + Build.MODEL, engine("Analytics200"));
		assertEquals(Build.CPU_ABI, engine("Analytics201"));
		assertEquals(Build.VERSION.RELEASE, engine("Analytics205"));
		assertEquals(mActivity.getResources().getDisplayMetrics().widthPixels, engine("Analytics209"));

		// The timed reports are not driven by the main looper, so the test polls until
		// Analytics208 appears before it checks the other values.
		analytics.start();
		waitFor(() -> engine("Analytics208") != null);
		assertTrue(engine("Analytics203") instanceof Integer);
		assertTrue(engine("Analytics206") instanceof Integer);
		analytics.stop();
		analytics.Uninit();

		// A second Init after Uninit must give the same UUID, so the id outlives one Init and
		// Uninit cycle.
		analytics.Init(mPlayer.mJNI, mActivity);
		assertEquals(uuid, VOOSAnalytics.getUUID());
		analytics.Uninit();
	}

	@Test
	public void sphericalViewFollowsTheSensorAndClampsPitch() {
		SensorManager sm = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(sm).addSensor(sensor);
		// Two views share the one sensor: one gets an out-of-range pitch and the other gets 85, so
		// that their rotations can be compared.
		VOOSMPSphericalVideoViewImpl view = new VOOSMPSphericalVideoViewImpl(mActivity);
		VOOSMPSphericalVideoViewImpl other = new VOOSMPSphericalVideoViewImpl(mActivity);
		view.start();
		other.start();
		// A quarter turn about x: the camera looks along -y, level with the horizon.
		float s = (float) Math.sqrt(0.5);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] {s, 0, 0, s}).setTimestamp(1).build());

		// Row-major 3x3 matrix for that turn: x stays put, y maps to z and z maps to -y.
		assertArrayEquals(new float[] {1, 0, 0, 0, 0, -1, 0, 1, 0}, view.getRotation(), 1e-5f);

		// Pitch 500 and pitch 85 must give the same rotation, which shows that pitch is clamped
		// and that 85 is at or past the limit.
		view.setTouchPitch(500);
		other.setTouchPitch(85);
		assertArrayEquals(other.getRotation(), view.getRotation(), 1e-6f);
		view.stop();
		other.stop();
		// Stopping both views must unregister every sensor listener they added.
		assertTrue(shadowOf(sm).getListeners().isEmpty());
	}

	@Test
	public void audioRenderWritesEnginePcmUntilPausedAndFollowsHdmi() throws Exception {
		// The listener runs on whichever thread writes the audio while the test reads from its own
		// thread, so both lists are copy-on-write.
		List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
		List<byte[]> writes = new CopyOnWriteArrayList<>();
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
			tracks.add(track);
			writes.add(data);
		};
		// The listener is registered statically, so the finally block must remove it or it would
		// keep recording in later tests.
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			mPlayer.setView(mView);
			open();
			mPlayer.start();
			waitFor(() -> !writes.isEmpty());
			assertEquals(44100, tracks.get(0).getSampleRate());
			assertEquals(2, tracks.get(0).getChannelCount());
			// The first write is compared with a zero-filled array of the same length, so the
			// engine's first PCM buffer is silence.
			assertArrayEquals(new byte[writes.get(0).length], writes.get(0));

			// Not an HDMI device that IS_AMZN names: the report changes no codec setting.
			mPlayer.mJavaImpl.onHdmiConnectChanged(new VOSupportEncoding(new int[] {5, 6}, 1));
			assertNull(param(0x200000 | 1));

			// Keeps the newest track so that the disconnect can be shown to build a new AudioTrack
			// rather than reuse this one.
			AudioTrack first = tracks.get(tracks.size() - 1);
			mPlayer.mJavaImpl.onHdmiDisconnect();
			waitFor(() -> tracks.get(tracks.size() - 1) != first);
			assertNotSame(first, tracks.get(tracks.size() - 1));

			// After the pause, no write may arrive for 200 ms, and the newest track must report
			// PLAYSTATE_PAUSED.
			mPlayer.pause();
			int count = writes.size();
			Thread.sleep(200);
			assertEquals(count, writes.size());
			assertEquals(AudioTrack.PLAYSTATE_PAUSED, tracks.get(tracks.size() - 1).getPlayState());

			// Starting again must resume writing, and stop must halt the writes for good.
			mPlayer.start();
			waitFor(() -> writes.size() > count);
			mPlayer.stop();
			int stopped = writes.size();
			Thread.sleep(200);
			assertEquals(stopped, writes.size());
		} finally {
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
	}

	@Test
	public void outputProtectionIsAnsweredFromTheDisplays() throws Exception {
		// The engine calls this private method by name; the test does the same.
		Method query = VOCommonPlayerJavaImpl.class.getDeclaredMethod("queryOutputControlCapacity", int.class, int.class);
		// The method is private, so reflection must lift access checks before it can be invoked.
		query.setAccessible(true);
		int hdcp = voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDCP.getValue();
		int mirroring = voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING.getValue();
		int refused = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
		// With only the default display present, anti-mirroring is refused.
		assertEquals(refused, query.invoke(mPlayer.mJavaImpl, mirroring, 0));

		// A secure wireless display (one without the product info of a wired sink).
		int id = ShadowDisplayManager.addDisplay("w1280dp-h720dp");
		DisplayManager dm = (DisplayManager) mActivity.getSystemService(Context.DISPLAY_SERVICE);
		// A display flagged secure and presentation lets anti-mirroring succeed, while HDCP is
		// still refused for it.
		shadowOf(dm.getDisplay(id)).setFlags(Display.FLAG_SECURE | Display.FLAG_PRESENTATION);
		assertEquals(0, query.invoke(mPlayer.mJavaImpl, mirroring, 0));
		assertEquals(refused, query.invoke(mPlayer.mJavaImpl, hdcp, 0));
	}
}
