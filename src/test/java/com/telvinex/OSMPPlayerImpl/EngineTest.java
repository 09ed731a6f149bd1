/*
 * Drives VOCommonPlayerImpl from both the engine side and the app side. Engine events are injected
 * through onVOEventInternal with a numeric id, two ints and an optional Parcel; the main looper is
 * idled, and the last recorded event is checked for its mapped id and for the typed object parsed
 * from the Parcel. Each Parcel is written in the order and widths its parser reads. Settings go in
 * through the Java layer and come back through param() or engine(), and the lifecycle, layout,
 * brightness, DRM and audio-route tests check return codes and view state.
 */
package com.telvinex.OSMPPlayerImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPChunkInfo;
import com.telvinex.OSMPPlayer.VOOSMPDRMInit;
import com.telvinex.OSMPPlayer.VOOSMPHTTPDownloadFailure;
import com.telvinex.OSMPPlayer.VOOSMPPlaylistData;
import com.telvinex.OSMPPlayer.VOOSMPSessionData;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;
import com.telvinex.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;
import com.telvinex.OSMPUtils.voOSHTTPHeader;
import com.telvinex.OSMPUtils.voOSLoadAudioCodec;
import com.telvinex.OSMPUtils.voOSPerformanceData;
import com.telvinex.OSMPUtils.voOSSrcBAThreshold;
import com.telvinex.OSMPUtils.voOSType;

import org.junit.Test;

public class EngineTest extends EngineFixture {

	@Test
	public void chunkInfoParcelArrivesAsTypedObject() {
		// Fields must match the parser's order and widths; a missing or extra field shifts every
		// later read.
		Parcel parc = Parcel.obtain();
		parc.writeInt(2);
		parc.writeString("http://cdn/");
		parc.writeString("http://cdn/seg1.ts");
		parc.writeLong(10000);
		parc.writeLong(6000);
		parc.writeLong(1000);
		parc.writeInt(0);
		parc.writeInt(0);
		parc.writeLong(17);
		parc.writeLong(250);
		parc.writeLong(65536);
		parc.writeInt(800000);
		// Id 33554480 with p1 6 arrives as adaptive-streaming info whose object is a
		// VOOSMPChunkInfo, with p1 passed through.
		mPlayer.onVOEventInternal(33554480, 6, 0, parc);
		idle();

		Object[] ev = lastEvent();
		assertEquals(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, ev[0]);
		assertEquals(6, ev[1]);
		VOOSMPChunkInfo info = (VOOSMPChunkInfo) ev[3];
		assertEquals(2, info.getType());
		assertEquals("http://cdn/seg1.ts", info.getURL());
		assertEquals(10000, info.getStartTime());
		assertEquals(17, info.getChunkID());
		assertEquals(65536, info.getDownloadSize());
		assertEquals(800000, info.getBitrate());

		// Rewinding lets the same bytes be parsed again; without it the reads would start at the
		// end of the data.
		parc.setDataPosition(0);
		// The same layout under id 33554512 is delivered as an adaptive-streaming warning that
		// carries the same chunk.
		mPlayer.onVOEventInternal(33554512, 2, 0, parc);
		idle();
		assertEquals(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING, lastEvent()[0]);
		assertEquals("http://cdn/seg1.ts", ((VOOSMPChunkInfo) lastEvent()[3]).getURL());
	}

	@Test
	public void nullPayloadAndUnknownIdsAreHandled() {
		// A null Parcel still produces the event, with a null object.
		mPlayer.onVOEventInternal(33554480, 6, 0, null);
		idle();
		assertEquals(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, lastEvent()[0]);
		assertNull(lastEvent()[3]);

		int before = mEvents.size();
		// An unmapped id is dropped, so the event count stays unchanged.
		mPlayer.onVOEventInternal(0x0ABCDEF, 1, 2, null);
		idle();
		assertEquals(before, mEvents.size());
	}

	@Test
	public void blockOutputCoversTheViewUntilUnblocked() {
		mPlayer.setView(mView);
		int hdcp = voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDCP.getValue();
		// The first block adds one covering child to the frame, and a repeated block must not add
		// a second one.
		mPlayer.onVOEventInternal(37, hdcp, 0, null);
		idle();
		assertEquals(2, mFrame.getChildCount());
		mPlayer.onVOEventInternal(37, hdcp, 0, null);
		idle();
		assertEquals(2, mFrame.getChildCount());
		assertEquals(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_BLOCK_OUTPUT, lastEvent()[0]);

		// p2 of 1 unblocks the output and removes the cover, leaving only the SurfaceView.
		mPlayer.onVOEventInternal(37, hdcp, 1, null);
		idle();
		assertEquals(1, mFrame.getChildCount());
	}

	@Test
	public void setParameterPacksHolders() {
		VOCommonPlayerJavaImpl impl = mPlayer.mJavaImpl;
		// A header holder is packed as a two-element String array of name and value.
		impl.setParameter(50331674, new voOSHTTPHeader("X-Token", "abc"));
		assertArrayEquals(new String[] {"X-Token", "abc"}, (String[]) param(50331674));

		impl.setParameter(50331686, new voOSSrcBAThreshold(3000000, 500000));
		assertArrayEquals(new int[] {3000000, 500000}, (int[]) param(50331686));

		// A plain int is stored as a long, so the read-back value is 7L.
		impl.setParameter(50331702, 7);
		assertEquals(7L, param(50331702));

		impl.setParameter(26, new voOSPerformanceData(1, 2, 3, 4, 5, 6));
		// Six performance values are padded with four zeros into a ten-int array.
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 0, 0, 0, 0}, (int[]) param(26));

		// The codec holder becomes {codec type, 1 for true}, and loading it also sets id 39 to 1.
		impl.setParameter(103, new voOSLoadAudioCodec(voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingDOLBY, true));
		assertArrayEquals(new int[] {voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingDOLBY.getValue(), 1}, (int[]) param(103));
		assertEquals(1, param(39));

		// A View is not an accepted value for id 69, so the call returns ERR_ARGUMENT.
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT, impl.setParameter(69, new View(mActivity)));
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, impl.getParameter(20, null));
	}

	@Test
	public void subtitlePathNeedsTheLibrary() {
		// The flag is static and shared by every test, so it must be restored in finally.
		VOCommonPlayerJNI.mJNILoaded = false;
		try {
			assertEquals(-2147483633, mPlayer.mJNI.setSubtitlePath("file:///sdcard/a.srt"));
		} finally {
			VOCommonPlayerJNI.mJNILoaded = true;
		}
		assertEquals(0, mPlayer.mJNI.setSubtitlePath("file:///sdcard/a.srt"));
		assertEquals("/sdcard/a.srt", param(111));
	}

	@Test
	public void bluetoothRouteChangeRestartsAtTheSamePosition() {
		mPlayer.setView(mView);
		open();
		mPlayer.start();
		// Playback is paused at 3000 before the A2DP connect broadcast arrives.
		mPlayer.setPosition(3000);
		mPlayer.pause();
		mActivity.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
		idle();
		// The route change sets id 4141 to 1 and resumes playing from at least the earlier
		// position.
		assertEquals(1, param(4141));
		assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, mPlayer.getPlayerState());
		assertTrue(mPlayer.getPosition() >= 3000);
	}

	@Test
	public void lifecycleReturnsSuccessCodes() {
		// start before open returns ERR_UNINITIALIZE, and a View that is not a SurfaceView is
		// refused with ERR_PARAMID.
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue(), mPlayer.start());
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAMID.getValue(), mPlayer.setView(new View(mActivity)));

		assertEquals(0, mPlayer.setView(mView));
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, open());
		assertEquals(0, mPlayer.start());
		assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, mPlayer.getPlayerState());
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, mPlayer.mJavaImpl.setZoomMode(VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX, null));
		assertEquals(0, mPlayer.pause());
		assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PAUSED, mPlayer.getPlayerState());
		assertEquals(0, mPlayer.stop());
		assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_STOPPED, mPlayer.getPlayerState());
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, mPlayer.destroy());
		// destroy releases the native side, and init on the same object then makes it usable
		// again.
		assertEquals(false, mPlayer.mJNI.isAvailable());
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, mPlayer.init(mActivity, LIB));
		assertEquals(0, mPlayer.setView(mView));
	}

	@Test
	public void openWithBuiltInLicenseManagerFailsWithoutItsLibrary() {
		VOOSMPOpenParam param = openParam();
		// The built-in license manager needs its own native library, and without it open returns
		// ERR_UNINITIALIZE.
		param.setDrmLicenseManager(new VOOSMPLicenseManager());
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE,
				mPlayer.open(URL, VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, param));
	}

	@Test
	public void screenBrightnessGoesToWindowAndSettings() throws Exception {
		// 50 becomes 0.5 on the window and 127 in settings (50*255/100 = 127.5, cut to 127).
		// Reading it back gives 49 (127*100/255 = 49.8, cut to 49), so a set-then-get round trip
		// can lose one step.
		assertEquals(0, mPlayer.mJavaImpl.setScreenBrightness(50));
		assertEquals(0.5f, mActivity.getWindow().getAttributes().screenBrightness, 0.0001f);
		assertEquals(127, Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(49, mPlayer.mJavaImpl.getScreenBrightness());
	}

	@Test
	public void drmAdapterAndInitData() {
		VOCommonPlayerJavaImpl impl = mPlayer.mJavaImpl;
		Object adapter = new Object();
		// A non-string adapter object is stored under 50331679 exactly as given.
		assertEquals(0, impl.setDRMAdapter(adapter, false));
		assertSame(adapter, param(50331679));

		// A name with true stores 0L there, and a second load by the same name returns
		// ERR_UNKNOWN.
		assertEquals(0, impl.setDRMAdapter("voOSPlayer", true));
		assertEquals(0L, param(50331679));
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue(), impl.setDRMAdapter("voOSPlayer", true));

		// The first value of the DRM init holder, 5, is stored under 50331654.
		assertEquals(0, impl.setDRMInitData(new VOOSMPDRMInit(5, 9L, new byte[] {1, 2})));
		assertEquals(5, param(50331654));
	}

	/**
	 * Injects with p2 fixed at 0, runs the looper, and returns the payload of the newest event.
	 */
	Object send(int id, int p1, Parcel parc) {
		mPlayer.onVOEventInternal(id, p1, 0, parc);
		idle();
		return lastEvent()[3];
	}

	@Test
	public void parcelPayloadsArriveParsed() {
		Parcel parc = Parcel.obtain();
		parc.writeString("http://cdn/");
		parc.writeString("http://cdn/index.m3u8");
		// A null string still occupies its slot, so the fields after it are read in place.
		parc.writeString(null);
		parc.writeInt(3);
		parc.writeByteArray(new byte[] {'#', 'E', 'X'});
		parc.writeInt(1);
		parc.writeInt(0);
		parc.writeInt(0);
		// p1 7 under the same id parses playlist data, and p1 13 parses a session data string
		// array.
		VOOSMPPlaylistData playlist = (VOOSMPPlaylistData) send(33554480, 7, parc);
		assertEquals("http://cdn/index.m3u8", playlist.getURL());
		assertArrayEquals(new byte[] {'#', 'E', 'X'}, playlist.getData());
		assertEquals(1, playlist.getPlaylistType());

		parc = Parcel.obtain();
		parc.writeStringArray(new String[] {"a=1", "b=2"});
		assertArrayEquals(new String[] {"a=1", "b=2"}, ((VOOSMPSessionData) send(33554480, 13, parc)).getItems());

		parc = Parcel.obtain();
		parc.writeString("http://cdn/seg9.ts");
		parc.writeInt(2);
		parc.writeString("HTTP/1.1 403 Forbidden");
		parc.writeString("denied");
		// Id 50331651 carries a URL, a reason code and two strings, and arrives as a download
		// failure with a client-error reason.
		VOOSMPHTTPDownloadFailure failure = (VOOSMPHTTPDownloadFailure) send(50331651, 0, parc);
		assertEquals(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL, lastEvent()[0]);
		assertEquals(VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON.VO_OSMP_HTTP_CLIENT_ERROR, failure.getReason());
		assertEquals("http://cdn/seg9.ts", failure.getURL());
		assertEquals("denied", failure.getResponsePayload());

		// From the same bytes, id 50331650 delivers only the leading URL string, as the
		// start-download event.
		parc.setDataPosition(0);
		assertEquals("http://cdn/seg9.ts", send(50331650, 0, parc));
		assertEquals(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD, lastEvent()[0]);

		parc = Parcel.obtain();
		parc.writeLong(1234);
		parc.writeInt(4);
		parc.writeByteArray(new byte[] {1, 2, 3, 4});
		// Id 28 reads a long timestamp, an int length and a byte array into a PCM buffer.
		VOOSMPPCMBufferImpl pcm = (VOOSMPPCMBufferImpl) send(28, 0, parc);
		assertEquals(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PCM_OUTPUT, lastEvent()[0]);
		assertEquals(1234, pcm.getTimestamp());
		assertArrayEquals(new byte[] {1, 2, 3, 4}, pcm.getBuffer());
	}

	@Test
	public void analyticsExportEventReachesItsListener() {
		int[] calls = new int[1];
		assertEquals(0, mPlayer.mJavaImpl.setAnalyticsExportListener(() -> calls[0]++));
		int before = mEvents.size();
		// This id goes to the export listener alone; the app listener records nothing.
		mPlayer.onVOEventInternal(83886084, 0, 0, null);
		idle();
		assertEquals(1, calls[0]);
		assertEquals(before, mEvents.size());
	}

	@Test
	public void javaSideSettingsReachTheEngine() {
		VOCommonPlayerJavaImpl impl = mPlayer.mJavaImpl;
		impl.enableSEIPostProcessVideo(true);
		// A boolean setting is stored as the int 1 under its id.
		assertEquals(1, param(128));
		impl.setDefaultAudioLanguage("eng");
		assertArrayEquals(new String[] {"eng"}, (String[]) param(50331697));
		impl.enableAnalyticsFoundationLocation(true);
		assertEquals(1, param(132));
		impl.enableSphericalVideo(true);
		assertEquals(true, engine(mPlayer, 0, "EnableSphericalVideo"));
		assertEquals(0, impl.getPlayerType());

		mPlayer.setView(mView);
		// Loading by URL opens the source, and the open-finished event arrives once the looper
		// runs.
		impl.loadVideoByUrl(URL);
		idle();
		assertEquals(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, lastEvent()[0]);
	}

	@Test
	public void viewIsFittedToVideoSizeAndZoomMode() {
		mPlayer.setView(mView);
		idle();
		int w = mFrame.getWidth();
		int h = mFrame.getHeight();
		// The frame must be taller than 16:9 of its width, so that letterbox is bound by the
		// width.
		assertTrue(w > 0 && h > w * 9 / 16);
		// Id 15 reports a 1600 by 900 video, a 16:9 ratio.
		mPlayer.onVOEventInternal(15, 1600, 900, null);
		idle();
		assertEquals(w, mView.getLayoutParams().width);
		// For example, a width of 480 gives a height of 270; the tolerance of 1 allows for integer
		// rounding.
		assertEquals(w * 9 / 16, mView.getLayoutParams().height, 1);

		// Pan-scan fills the frame's height instead, so the width grows past the frame to 16/9 of
		// that height.
		mPlayer.mJavaImpl.setZoomMode(VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN, null);
		idle();
		assertEquals(h, mView.getLayoutParams().height);
		assertEquals(h * 16 / 9, mView.getLayoutParams().width, 1);
	}
}
