package tv.dalbenia.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.qualelia.android.Client;
import com.qualelia.playerapi.SMMediaPlayer;

/**
 * The app's start: brings up the secure-media client, then plays the URL of the Intent that
 * started it on a SurfaceView once the surface exists.
 */
public class PlayerActivity extends Activity implements SurfaceHolder.Callback {
	public static final String TAG = "PlayerActivity";

	private SurfaceView mSurfaceView;
	private SMMediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The player's output-blocking overlay needs a FrameLayout around the SurfaceView.
		FrameLayout frame = new FrameLayout(this);
		mSurfaceView = new SurfaceView(this);
		frame.addView(mSurfaceView);
		setContentView(frame);
		// Playback waits for this callback, and the surface is created after onCreate, so adding
		// it here is in time.
		mSurfaceView.getHolder().addCallback(this);

		try {
			// A failed init is only logged; the player is still started when the surface comes.
			Log.i(TAG, "secure-media client init: " + new Client(this).SmInit(""));
		} catch (Exception e) {
			Log.w(TAG, "secure-media client init failed: " + e);
		}
	}

	/** The first surface starts the player; a later one (back from the background) is handed to it. */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player outlives a destroyed surface, so a new surface is only handed to it.
		if (mPlayer != null) {
			mPlayer.setDisplay(mSurfaceView);
			return;
		}
		String url = getIntent().getDataString();
		try {
			SMMediaPlayer player = new SMMediaPlayer(this, url);
			player.setEventListener(new SMMediaPlayer.onPlayerEventListener() {
				@Override
				public void onPlayerEvent(int what, int arg1, int arg2, Object obj) {
					Log.i(TAG, "event " + what + " (" + arg1 + ", " + arg2 + ") at " + player.getPosition() + " ms");
				}
			});
			player.play(url, mSurfaceView);
			// Kept only once play has succeeded, so after a failure the next surface tries again.
			mPlayer = player;
			Log.i(TAG, "playing " + url);
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + url + ": " + e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null) {
			mPlayer.pause();
			Log.i(TAG, "paused at " + mPlayer.getPosition() + " ms of " + mPlayer.getDuration() + " ms");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPlayer != null) {
			mPlayer.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (mPlayer != null) {
			// Stops before the base call, while the activity still exists.
			mPlayer.stop();
		}
		super.onDestroy();
	}
}
