/*
 * Launches PlayerActivity with a VIEW intent under Robolectric and checks what it logs under its
 * tag. One test plays a local stream URL and expects exactly one start even though the surface
 * callbacks fire twice, then a pause line. The other gives a URL the activity refuses and expects
 * no pause line, since no player was made.
 */
package tv.dalbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	@Test
	public void launchPlaysTheIntentUrl() {
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/live/index.m3u8"))).setup();
		// The surface callbacks fire once before the looper runs and once after it, to check that
		// a second surface does not start playback again.
		Launcher.surfaceCreated(controller.get());
		shadowOf(Looper.getMainLooper()).idle();
		Launcher.surfaceCreated(controller.get());

		String log = ShadowLog.getLogsForTag(PlayerActivity.TAG).toString();
		// Splitting on "playing " gives one more piece than the number of occurrences, so exactly
		// one start line must be logged.
		assertEquals(log, 1, log.split("playing ").length - 1);
		assertTrue(log, log.contains("secure-media client init: 0"));
		assertTrue(log, log.contains("event 33554448"));
		assertTrue(log, log.contains("playing http://127.0.0.1/live/index.m3u8"));

		controller.pause();
		assertTrue(ShadowLog.getLogsForTag(PlayerActivity.TAG).toString().contains("paused at"));
		controller.stop().destroy();
	}

	@Test
	public void refusedUrlLeavesNoPlayer() {
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("ftp-nonsense"))).setup();
		Launcher.surfaceCreated(controller.get());
		controller.pause().stop().destroy();

		String log = ShadowLog.getLogsForTag(PlayerActivity.TAG).toString();
		assertTrue(log, log.contains("cannot play ftp-nonsense"));
		// Pausing with no player must log no position.
		assertFalse(log, log.contains("paused at"));
	}
}
