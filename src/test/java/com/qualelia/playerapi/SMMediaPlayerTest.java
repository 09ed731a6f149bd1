/*
 * Drives SMMediaPlayer under Robolectric on a SurfaceView in a fresh Activity. An MP4 URL is
 * expected to go to a shadowed MediaPlayer with preset media info; HLS URLs go to
 * VOCommonPlayerImpl. The tests check state, position, seeking and restart, events reaching both
 * listeners, tracks and duration from a generated playlist, subtitle and header settings read back
 * through EngineFixture.engine, and a thumbnail taken from an ID3 picture passed in as a timed-tag
 * event. Work posted to the main looper runs only when idle() drains it.
 */
package com.qualelia.playerapi;

import static com.telvinex.OSMPPlayerImpl.EngineFixture.engine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.view.SurfaceView;
import android.view.accessibility.CaptioningManager;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SMMediaPlayerTest {
	static final String HLS = "http://127.0.0.1/live/index.m3u8";
	static final String MP4 = "http://127.0.0.1/vod/movie.mp4";

	Activity mActivity;
	SurfaceView mView;
	SMMediaPlayer mPlayer;
	final List<Integer> mPlayerEvents = new ArrayList<>();
	final List<VO_OSMP_CB_EVENT_ID> mVOEvents = new ArrayList<>();

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mView = new SurfaceView(mActivity);
		mActivity.setContentView(mView);
	}

	@After
	public void tearDown() {
		// Only an engine-backed player is stopped here; the MediaPlayer used by the MP4 test is
		// not.
		if (mPlayer != null && mPlayer.getPlayer() instanceof VOCommonPlayerImpl) {
			mPlayer.stop();
		}
	}

	VOCommonPlayerImpl playHls() throws Exception {
		return playHls(HLS);
	}

	VOCommonPlayerImpl playHls(String url) throws Exception {
		mPlayer = new SMMediaPlayer(mActivity, url);
		// Both listeners are set before play, so events raised while the source opens are recorded
		// too.
		mPlayer.setEventListener((what, arg1, arg2, obj) -> mPlayerEvents.add(what));
		mPlayer.setVOEventListener((id, arg1, arg2, obj) -> {
			mVOEvents.add(id);
			return 0;
		});
		mPlayer.play(url, mView);
		idle();
		return (VOCommonPlayerImpl) mPlayer.getPlayer();
	}

	/** A finished playlist of 24.5 s with two audio tracks and one subtitle track, by its file: URL. */
	static String playlist() throws Exception {
		File f = File.createTempFile("index", ".m3u8");
		f.deleteOnExit();
		// Example: segments of 10.0 + 10.0 + 4.5 s give the 24500 ms duration asserted later, and
		// ENDLIST marks the playlist finished. The second audio NAME holds a comma inside quotes,
		// which must survive parsing.
		Files.write(f.toPath(), String.join("\n", "#EXTM3U",
				"#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\"",
				"#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"Deutsch, AD\",LANGUAGE=\"de\"",
				"#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"sub\",NAME=\"English CC\",URI=\"en.m3u8\"",
				"#EXTINF:10.0,", "s1.ts", "#EXTINF:10.0,", "s2.ts", "#EXTINF:4.5,", "s3.ts", "#EXT-X-ENDLIST").getBytes());
		return f.toURI().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mp4PlaysThroughMediaPlayer() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP4), new ShadowMediaPlayer.MediaInfo(60000, 0));
		mPlayer = new SMMediaPlayer(mActivity, MP4);
		// EMULATE makes the shadow react to calls made in the wrong state as a real MediaPlayer
		// would.
		shadowOf((MediaPlayer) mPlayer.getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		mPlayer.play(MP4, mView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// play runs a second time after 2 s of looper time. The test then expects the player to be
		// running and to report the 60000 ms duration preset above.
		mPlayer.play(MP4, mView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertTrue(((MediaPlayer) mPlayer.getPlayer()).isPlaying());
		assertEquals(60000, mPlayer.getDuration());
		assertTrue(mPlayer.getPosition() >= 1000);
	}

	@Test
	public void badUrlsAreRefused() throws Exception {
		try {
			// A null URL must be refused in the constructor itself, not later in play.
			new SMMediaPlayer(mActivity, null);
			fail();
		} catch (MalformedURLException expected) {
		}
		SMMediaPlayer hls = new SMMediaPlayer(mActivity, HLS);
		// An HLS player must also refuse null, a string that is not a URL, and an MP4 URL when
		// play is called.
		for (String url : new String[] {null, "abc", MP4}) {
			try {
				hls.play(url, mView);
				fail(url);
			} catch (MalformedURLException expected) {
			}
		}
	}

	@Test
	public void hlsPlaysOnTheEngine() throws Exception {
		VOCommonPlayerImpl engine = playHls();
		assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, engine.getPlayerState());
		// A short wall-clock wait so the engine's position can move past 0.
		Thread.sleep(50);
		assertTrue(mPlayer.getPosition() > 0);
		mPlayer.pause();
		assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PAUSED, engine.getPlayerState());
		mPlayer.seekTo(7000);
		// While paused, the position after a seek must equal the target exactly.
		assertEquals(7000, mPlayer.getPosition());
		mPlayer.resume();
		assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, engine.getPlayerState());

		// Playing again must create a new engine and leave the old one at position 0.
		mPlayer.play(HLS, mView);
		assertNotSame(engine, mPlayer.getPlayer());
		assertEquals(0, engine.getPosition());
		mPlayer.stop();
		assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_STOPPED, ((VOCommonPlayerImpl) mPlayer.getPlayer()).getPlayerState());
	}

	@Test
	public void engineEventsReachBothListeners() throws Exception {
		playHls();
		mPlayer.seekTo(1000);
		idle();
		// The int listener and the VO listener must see the same two events in the same order:
		// open finished, then seek complete.
		assertEquals(List.of(33554448, 13), mPlayerEvents);
		assertEquals(List.of(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEEK_COMPLETE), mVOEvents);
	}

	@Test
	public void localPlaylistGivesTracksAndDuration() throws Exception {
		playHls(playlist());
		mPlayer.queryAudioTrack();
		assertEquals(2, mPlayer.getAudioTrackSize());
		// Index 1 is the second audio entry, so its display name keeps the comma that sat inside
		// quotes.
		assertEquals("Deutsch, AD", mPlayer.getAudioTrackDisplay(1));
		mPlayer.queryCCTrack();
		assertEquals(1, mPlayer.getCCTrackSize());
		assertEquals(24500, mPlayer.getDuration());
	}

	@Test
	public void trackAndSubtitleSettingsReachTheEngine() throws Exception {
		VOCommonPlayerImpl engine = playHls(playlist());
		mPlayer.selectAudioTrack(1);
		assertTrue(mPlayer.getAudioTrackPlaying(1));
		mPlayer.selectCCTrack(0);
		assertTrue(mPlayer.getCCTrackPlaying(0));
		mPlayer.enableClosedCaption(true);
		// Each of these assertions expects the fixture lookup to report the argument the named
		// engine call received.
		assertEquals(true, engine(engine, 0, "EnableSubtitle"));
		mPlayer.setSubtitleFontColor(0xFFFF0000);
		assertEquals(0xFFFF0000, engine(engine, 0, "SetSubtitleFontColor"));
		mPlayer.setSubtitleFontSizeScale(150);
		assertEquals(150, engine(engine, 0, "SetSubtitleFontSizeScale"));
		mPlayer.setSubtitleFontSize(2.1f);
		// Example: a font size of 2.1 reaches the engine as the scale 210, which is 100 times the
		// size, replacing the 150 set just before.
		assertEquals(210, engine(engine, 0, "SetSubtitleFontSizeScale"));

		// false selects the system caption style, so its foreground colour is expected at the
		// engine. true then drops that style, so both the settings and the engine's font colour
		// read back null.
		mPlayer.selectClosedCaptionType(false);
		CaptioningManager.CaptionStyle style = (CaptioningManager.CaptionStyle) mPlayer.getClosedCaptionSettings();
		assertEquals(style.foregroundColor, engine(engine, 0, "SetSubtitleFontColor"));
		mPlayer.selectClosedCaptionType(true);
		assertNull(mPlayer.getClosedCaptionSettings());
		assertNull(engine(engine, 0, "SetSubtitleFontColor"));
	}

	@Test
	public void headersAndCookiesReachTheEngine() throws Exception {
		VOCommonPlayerImpl engine = playHls();
		mPlayer.setHeader("X-Token", "abc");
		assertArrayEquals(new String[] {"X-Token", "abc"}, (String[]) engine(engine, 50331674, null));
		mPlayer.setCDNCookie("session", "42", null, "/", "cdn.example");
		// Example: name session, value 42 and the null third argument, plus path and domain, give
		// a single Cookie header whose parts are joined by "; ". The null adds nothing.
		assertArrayEquals(new String[] {"Cookie", "session=42; Path=/; Domain=cdn.example"},
				(String[]) engine(engine, 50331674, null));
	}

	@Test
	public void thumbnailComesFromTheTimedTagPicture() throws Exception {
		VOCommonPlayerImpl engine = playHls();
		byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		// APIC frame body: text-encoding byte 0, the MIME type ended by a zero byte, picture-type
		// byte 3, an empty description ended by a zero byte, then the picture bytes; 1 + 11 + 1 +
		// 1 + 7 = 21 bytes.
		frame.write(0);
		frame.write("image/jpeg\0".getBytes());
		frame.write(3);
		frame.write(0);
		frame.write(picture);
		ByteArrayOutputStream id3 = new ByteArrayOutputStream();
		// ID3 header: version 3, revision 0, no flags, then a four-byte size. Only its last byte
		// is set, to 10 + 21 = 31, the frame header plus its body. This holds only while the value
		// stays below 128, since each size byte carries just 7 bits.
		id3.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (10 + frame.size())});
		// Frame header: the ID APIC, a four-byte body size (21 here), then two flag bytes.
		id3.write(new byte[] {'A', 'P', 'I', 'C', 0, 0, 0, (byte) frame.size(), 0, 0});
		frame.writeTo(id3);

		Parcel parc = Parcel.obtain();
		// The fields go in the order voOSTimedTagImpl holds them: timestamp 20000, size, data,
		// then flag 1.
		parc.writeLong(20000);
		parc.writeInt(id3.size());
		parc.writeByteArray(id3.toByteArray());
		parc.writeInt(1);
		engine.onVOEventInternal(33554464, 1, 0, parc);
		idle();

		assertEquals(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG, mVOEvents.get(mVOEvents.size() - 1));
		// A request at 21000, 1 s after the tag's 20000 timestamp, is expected to use the tag's
		// picture, written to a file whose path is returned.
		String path = mPlayer.getFrameScrubbingThumbnail(21000);
		assertArrayEquals(picture, Files.readAllBytes(Paths.get(path)));
	}
}
