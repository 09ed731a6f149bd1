/*
 * A render thread loops under mLock: it waits while paused, opens a track when mReconfig is set or
 * none exists, then either writes the pending bytes or, with the lock released, pulls the next
 * buffer from the listener. The control methods only change shared fields under mLock and notify,
 * so the loop picks up each change on its next pass. A generation counter throws away a buffer
 * pulled while a flush, stop or reconfigure ran. Pacing sleeps for as long as the writes run ahead
 * of wall-clock time plus the track's buffer.
 */
package com.telvinex.OSMPRender;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.telvinex.OSMPUtils.voLog;
import com.telvinex.OSMPUtils.voOSAudioFormat;
import com.telvinex.OSMPUtils.voOSAudioRenderFormat;

/**
 * Plays the engine's PCM: a render thread pulls buffers through the listener and writes them to an
 * AudioTrack built from the engine's format. Writes are paced to real time, at most the track's buffer ahead.
 */
public class voAudioRender {
	private static final String TAG = "@@@voAudioRender";
	/** Tells the engine the render format and the size of the buffers the render pulls. */
	private static final int PARAM_RENDER_FORMAT = 92;
	/** Engine parameter answering non-zero when the engine clocks playback from the audio DSP. */
	private static final long PARAM_DSP_CLOCK = 69650;
	private static final int FORMAT_PCM = 0;
	/**
	 * At 48000 Hz stereo 16-bit, each pulled buffer is 192000 * 20 / 1000 = 3840 bytes.
	 */
	private static final int BUFFER_MS = 20;
	private static final int RETRY_MS = 10;

	public enum UNSTABLE_REASON {
		SEEK, CONNECTION_STATE_CHANGE, HDMI_DISCONNECT
	}

	public interface onAudioRenderListener {
		int onGetFormatID();

		voOSAudioFormat onGetAudioFormat();

		int onAudioRenderEvent(int nID, int nParam1, int nParam2, Object obj);

		long onSetAudioParam(int nID, Object obj);

		Object onGetAudioParam(long nID);

		long GetAudioData(byte[] buf);

		long onGetPos();
	}

	private final onAudioRenderListener mListener;
	private final Object mLock = new Object();
	private Thread mThread;
	private AudioTrack mTrack;
	private byte[] mBuf;
	private long mPending;
	/**
	 * Bumped by dropPending; a pulled buffer whose captured generation no longer matches is thrown
	 * away.
	 */
	private int mGeneration;
	private boolean mPaused;
	/**
	 * Starts true so the first loop pass opens a track.
	 */
	private boolean mReconfig = true;
	private boolean mFailed;
	private float mLeft = 1f;
	private float mRight = 1f;
	private int mBytesPerSec;
	private int mTrackMs;
	/**
	 * Pacing origin in nanoTime; -1 makes the next write restart the clock and mWritten.
	 */
	private long mBaseNanos = -1;
	private long mWritten;

	public voAudioRender(onAudioRenderListener listener) {
		mListener = listener;
	}

	public void init() {
		synchronized (mLock) {
			mReconfig = true;
			mPaused = false;
		}
	}

	/** Starts the render thread, or resumes it when paused. */
	public void run() {
		synchronized (mLock) {
			// Clearing mBaseNanos restarts pacing so time spent paused is not counted as played;
			// notifyAll wakes a loop waiting on mPaused.
			mPaused = false;
			mBaseNanos = -1;
			if (mThread == null) {
				mThread = new Thread(this::loop, "voAudioRender");
				mThread.setDaemon(true);
				mThread.start();
			}
			mLock.notifyAll();
		}
	}

	public void pause() {
		synchronized (mLock) {
			mPaused = true;
			if (mTrack != null) {
				mTrack.pause();
			}
		}
	}

	public void stop() {
		Thread t;
		synchronized (mLock) {
			t = mThread;
			// Clearing mThread is what ends the loop, which checks mThread != self after waking.
			mThread = null;
			mPaused = false;
			mReconfig = true;
			releaseTrack();
			dropPending();
			mLock.notifyAll();
		}
		// Joined outside the lock because the loop needs the lock to see the change; a call from
		// the render thread itself skips the join, and the wait is capped at one second.
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void flush() {
		synchronized (mLock) {
			if (mTrack != null) {
				mTrack.flush();
			}
			dropPending();
		}
	}

	public void notifyReconfigAudioTrack(UNSTABLE_REASON reason) {
		voLog.i(TAG, "reconfigure audio track: %s", reason);
		synchronized (mLock) {
			mReconfig = true;
			dropPending();
			mLock.notifyAll();
		}
	}

	public void arsetVolume(float left, float right) {
		synchronized (mLock) {
			mLeft = left;
			mRight = right;
			if (mTrack != null) {
				mTrack.setStereoVolume(left, right);
			}
		}
	}

	public boolean DSPClockEnable() {
		Object v = mListener.onGetAudioParam(PARAM_DSP_CLOCK);
		return v instanceof Number && ((Number) v).intValue() != 0;
	}

	/** The output moved to or from a Bluetooth device: the next write goes to a new track. */
	public void setBluetoothStatus(Boolean connected) {
		voLog.i(TAG, "Bluetooth connected: %s", connected);
		notifyReconfigAudioTrack(UNSTABLE_REASON.CONNECTION_STATE_CHANGE);
	}

	public void hdmiDisConnect() {
		notifyReconfigAudioTrack(UNSTABLE_REASON.HDMI_DISCONNECT);
	}

	public void unInit() {
		stop();
	}

	private void dropPending() {
		mGeneration++;
		mPending = 0;
		mBaseNanos = -1;
	}

	private void loop() {
		Thread self = Thread.currentThread();
		try {
			while (true) {
				byte[] buf;
				int generation;
				synchronized (mLock) {
					while (mThread == self && mPaused) {
						mLock.wait();
					}
					if (mThread != self) {
						break;
					}
					// A failed open leaves mTrack null and mReconfig true, so another open is
					// tried after RETRY_MS.
					if (mReconfig || mTrack == null) {
						openTrack();
					}
					if (mTrack == null) {
						mLock.wait(RETRY_MS);
						continue;
					}
					if (mPending > 0) {
						long ahead = write();
						if (ahead > 0) {
							// Sleeps off the lead so writes stay about one track buffer ahead;
							// notifyAll from a control method cuts the wait short.
							mLock.wait(ahead);
						}
						continue;
					}
					// The buffer and generation are captured under the lock, and the listener is
					// called without it so the control methods can run meanwhile.
					buf = mBuf;
					generation = mGeneration;
				}
				long got = mListener.GetAudioData(buf);
				synchronized (mLock) {
					if (got > 0 && generation == mGeneration) {
						mPending = Math.min(got, buf.length);
					} else if (got <= 0 && mThread == self) {
						mLock.wait(RETRY_MS);
					}
				}
			}
		} catch (InterruptedException e) {
			voLog.w(TAG, "render thread interrupted");
		}
		voLog.i(TAG, "render thread ends");
	}

	/** Writes the pending buffer; answers how many ms the writes are ahead of the track. */
	private long write() {
		if (mTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			mTrack.play();
		}
		long now = System.nanoTime();
		if (mBaseNanos < 0) {
			mBaseNanos = now;
			mWritten = 0;
		}
		int n = mTrack.write(mBuf, 0, (int) mPending);
		// Cleared before the error check, so a failed buffer is dropped, not retried.
		mPending = 0;
		if (n < 0) {
			voLog.e(TAG, "write failed %d, reconfigure", n);
			mReconfig = true;
			return 0;
		}
		mWritten += n;
		// Lead = ms written - ms elapsed - ms the track holds; at 192000 bytes/s with 192000 bytes
		// written, 500 ms elapsed and an 80 ms track, 1000 - 500 - 80 = 420 ms to wait, while zero
		// or less means write again at once.
		return mWritten * 1000 / mBytesPerSec - (now - mBaseNanos) / 1000000 - mTrackMs;
	}

	private void openTrack() {
		releaseTrack();
		int formatId = mListener.onGetFormatID();
		voOSAudioFormat f = mListener.onGetAudioFormat();
		int mask = f == null ? 0 : channelMask(f.getChannels());
		if (formatId == FORMAT_PCM && mask != 0 && f.getSampleRate() > 0) {
			int bytes = f.getSampleBits() == 8 ? 1 : 2;
			int encoding = bytes == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
			int frame = bytes * f.getChannels();
			mBytesPerSec = f.getSampleRate() * frame;
			// Rounded down to whole frames, never less than one frame.
			int bufSize = Math.max(frame, mBytesPerSec * BUFFER_MS / 1000 / frame * frame);
			// At least four pulled buffers: 4 * 3840 = 15360 bytes gives mTrackMs = 15360 * 1000 /
			// 192000 = 80, unless the platform minimum is larger.
			int trackSize = Math.max(AudioTrack.getMinBufferSize(f.getSampleRate(), mask, encoding), 4 * bufSize);
			mTrackMs = (int) (trackSize * 1000L / mBytesPerSec);
			try {
				mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, f.getSampleRate(), mask, encoding, trackSize,
						AudioTrack.MODE_STREAM);
			} catch (IllegalArgumentException e) {
				voLog.e(TAG, "AudioTrack: %s", e);
			}
			if (mTrack != null && mTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				mTrack.setStereoVolume(mLeft, mRight);
				if (mBuf == null || mBuf.length != bufSize) {
					mBuf = new byte[bufSize];
				}
				mReconfig = false;
				mFailed = false;
				// Pending bytes belonged to the old track, so they are dropped and pacing
				// restarts.
				dropPending();
				mListener.onSetAudioParam(PARAM_RENDER_FORMAT,
						new voOSAudioRenderFormat(f.getSampleRate(), f.getChannels(), bytes * 8, bufSize));
				voLog.i(TAG, "track %d Hz, %d channels, %d bits, buffer %d, at position %d ms",
						f.getSampleRate(), f.getChannels(), bytes * 8, bufSize, mListener.onGetPos());
				return;
			}
			releaseTrack();
		}
		if (!mFailed) {
			mFailed = true;
			voLog.e(TAG, "cannot render format %d", formatId);
		}
	}

	private void releaseTrack() {
		if (mTrack != null) {
			mTrack.release();
			mTrack = null;
		}
	}

	/**
	 * Channel counts other than 1, 2, 4, 6 and 8 give 0, which openTrack treats as unplayable.
	 */
	private static int channelMask(int channels) {
		switch (channels) {
		case 1:
			return AudioFormat.CHANNEL_OUT_MONO;
		case 2:
			return AudioFormat.CHANNEL_OUT_STEREO;
		case 4:
			return AudioFormat.CHANNEL_OUT_QUAD;
		case 6:
			return AudioFormat.CHANNEL_OUT_5POINT1;
		case 8:
			return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
		default:
			return 0;
		}
	}
}
