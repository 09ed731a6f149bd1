package tv.dalbenia.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app in its host, Robolectric: `mvn -q test -Dtest=Launcher -Durl=<stream URL>`.
 * It plays the URL for a few seconds and prints what the app logged.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** The host's part: a SurfaceView here gets no real surface, so its holder's callbacks are told. */
	static void surfaceCreated(PlayerActivity activity) {
		// Assumes the content's first child is a container whose first child is the SurfaceView.
		ViewGroup content = activity.findViewById(android.R.id.content);
		SurfaceView sv = (SurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
	}

	@Test
	public void start() {
		String url = System.getProperty("url");
		// fail throws, so url is not null past this check.
		if (url == null) {
			fail("No stream URL: start with -Durl=<stream URL>, e.g. -Durl=http://127.0.0.1/live/index.m3u8");
		}
		// Only .mp4 URLs are registered, with a 0 ms preparation delay.
		if (url.toLowerCase().contains(".mp4")) {
			// The host's part: Robolectric's MediaPlayer plays a registered 60 s clip for the URL.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
		// Called after setup, once the activity has added its holder callbacks.
		surfaceCreated(controller.get());
		// Advances the main looper's clock by three seconds, running every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		controller.pause().stop().destroy();
		// Read after destroy so that the pause and stop lines are printed too.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PlayerActivity.TAG)) {
			System.out.println(item.msg);
		}
	}
}
