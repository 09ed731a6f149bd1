package com.telvinex.OSMPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;

/**
 * Fits the video view to the video size, the view size, the zoom mode and the engine's
 * destination box, through the view's LayoutParams (size, and left/top margins that place it in
 * the area) and the surface buffer size. It hands view facts to the engine through its listener.
 * Views are only touched on the main thread; calls from other threads post the layout there.
 */
public class voVideoViewController {
	private static final String TAG = "@@@voVideoViewController";

	/** Engine parameter for setSphericalVideoView(yaw, pitch, fov): float[]{yaw, pitch, fov}. */
	private static final long PARAM_SPHERICAL_ANGLES = 4150L;
	/** Engine parameter for setSphericalVideoView(view): float[10], the 3x3 rotation row-major, then the FOV. */
	private static final long PARAM_SPHERICAL_ROTATION = 4151L;

	public interface onViewChangeListener {
		int onSetParam(long id, Object param);
	}

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private onViewChangeListener mListener;
	private View mView;
	private SurfaceHolder mHolder;
	private boolean mEnforceSW = false;
	private int mVideoWidth, mVideoHeight;
	private int mViewWidth, mViewHeight;
	private int mZoomMode = VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX.getValue();
	private int[] mDestBox;
	private boolean mSpherical = false;
	private boolean mCubemap = false;

	public void withContext(Context context) {
		mContext = context;
	}

	/** The view to fit and its surface holder (null for a TextureView). */
	public void withSurfaceView(View view, SurfaceHolder holder) {
		mView = view;
		mHolder = holder;
		layout();
	}

	/**
	 * With software scaling the engine scales the picture itself, so the surface buffer takes the
	 * displayed size; otherwise it keeps the video size and the display hardware scales it.
	 */
	public void withEnforceSWVideoScaling(boolean enable) {
		mEnforceSW = enable;
		layout();
	}

	public void setViewChangeListener(onViewChangeListener listener) {
		mListener = listener;
	}

	/** Forgets the stream's facts and modes (video size, box, zoom, spherical); keeps the view. */
	public void reset() {
		stop();
		mZoomMode = VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX.getValue();
		mSpherical = false;
		mCubemap = false;
	}

	/** Forgets the stopped stream's video size and destination box. */
	public void stop() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mDestBox = null;
	}

	public void destroy() {
		// Drops layouts still posted, so none runs after the view and listener are released.
		mMainHandler.removeCallbacksAndMessages(null);
		mListener = null;
		mView = null;
		mHolder = null;
		mContext = null;
	}

	public void setVideoSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		layout();
	}

	/** The area the view may take; without it the parent's size is used. */
	public void setViewSize(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
		layout();
	}

	/** A VO_OSMP_ZOOM_MODE value. */
	public void setZoomMode(int mode) {
		mZoomMode = mode;
		layout();
	}

	/**
	 * The rectangle of the area the engine wants the picture in; it overrides the zoom mode. An
	 * empty rectangle clears it.
	 */
	public void setVideoDestBox(voOSRect rect, int flag) {
		voLog.i(TAG, "dest box l:%d t:%d r:%d b:%d flag:%d", rect.Left(), rect.Top(), rect.Right(), rect.Bottom(), flag);
		// A zero-sized or inverted box clears the box, so the zoom mode applies again.
		if (rect.Right() > rect.Left() && rect.Bottom() > rect.Top()) {
			mDestBox = new int[] {rect.Left(), rect.Top(), rect.Right(), rect.Bottom()};
		} else {
			mDestBox = null;
		}
		layout();
	}

	/** 15: video size (arg1 width, arg2 height); 42 (aspect ratio) and 46 (display changed): lay out again. */
	public void handleExternalMessage(Message msg) {
		if (msg.what == 15) {
			setVideoSize(msg.arg1, msg.arg2);
		} else if (msg.what == 42 || msg.what == 46) {
			layout();
		}
	}

	/**
	 * 15: video size, int[]{width, height}. 10498: view size, int[]{width, height}. 4135: the
	 * surface change finished: lay out again and tell the engine. 58: the view goes away. 59:
	 * resume on a new view (a Surface brings no view). Returns 0, or the engine's answer for 4135.
	 */
	public int SetParam(long id, Object value) {
		voLog.i(TAG, "SetParam id %d value %s", id, value);
		// Other types, or arrays shorter than two, are ignored and still answer success.
		if ((id == 15 || id == 10498) && value instanceof int[] && ((int[]) value).length >= 2) {
			int[] size = (int[]) value;
			if (id == 15) {
				setVideoSize(size[0], size[1]);
			} else {
				setViewSize(size[0], size[1]);
			}
		} else if (id == 4135) {
			layout();
			// Off the main thread layout only posts itself, so the engine can hear of the change
			// before the layout runs.
			return mListener == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue() : mListener.onSetParam(id, value);
		} else if (id == 58) {
			withSurfaceView(null, null);
		} else if (id == 59) {
			View v = value instanceof View ? (View) value : null;
			// Only a SurfaceView brings a holder; any other view is sized without a buffer size.
			withSurfaceView(v, v instanceof SurfaceView ? ((SurfaceView) v).getHolder() : null);
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

	/** In spherical or cubemap mode the engine projects the picture over the whole view. */
	public void setSphericalEnable(boolean enable) {
		mSpherical = enable;
		layout();
	}

	public void setCubemapEnable(boolean enable) {
		mCubemap = enable;
		layout();
	}

	/** Angles in degrees, passed to the engine as PARAM_SPHERICAL_ANGLES. */
	public int setSphericalVideoView(float yaw, float pitch, float fov) {
		return toEngine(PARAM_SPHERICAL_ANGLES, new float[] {yaw, pitch, fov});
	}

	/** The view's rotation and FOV, passed to the engine as PARAM_SPHERICAL_ROTATION. */
	public int setSphericalVideoView(VOOSMPSphericalVideoView view) {
		float[] rotation = view == null ? null : view.getRotation();
		// At least nine values are needed; any beyond the ninth are dropped.
		if (rotation == null || rotation.length < 9) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT.getValue();
		}
		float[] param = new float[10];
		System.arraycopy(rotation, 0, param, 0, 9);
		param[9] = view.getFOV();
		return toEngine(PARAM_SPHERICAL_ROTATION, param);
	}

	private int toEngine(long id, Object param) {
		if (mListener == null) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}
		return mListener.onSetParam(id, param);
	}

	private void layout() {
		// Views may only change on the main thread. From elsewhere the whole layout runs again
		// there, with the field values of that later time.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mMainHandler.post(this::layout);
			return;
		}
		View v = mView;
		// There is nothing to fit until a view and a positive video size are known; the scaling
		// below also divides by them.
		if (v == null || mVideoWidth <= 0 || mVideoHeight <= 0) {
			return;
		}
		int areaW = mViewWidth, areaH = mViewHeight;
		if (areaW <= 0 || areaH <= 0) {
			// Without a set area it uses the parent's size, or the view's own when the parent is
			// not a View. Before the first layout pass these are 0 and nothing is done.
			View area = v.getParent() instanceof View ? (View) v.getParent() : v;
			areaW = area.getWidth();
			areaH = area.getHeight();
		}
		if (areaW <= 0 || areaH <= 0) {
			return;
		}
		int w, h, x, y;
		// The destination box wins over the zoom, spherical and cubemap modes; its left and top
		// become the margins.
		if (mDestBox != null) {
			x = mDestBox[0];
			y = mDestBox[1];
			w = mDestBox[2] - mDestBox[0];
			h = mDestBox[3] - mDestBox[1];
		} else {
			// Spherical and cubemap fill the area whatever the aspect ratio, as fit-window does.
			if (mSpherical || mCubemap || mZoomMode == VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_FITWINDOW.getValue()) {
				w = areaW;
				h = areaH;
			} else if (mZoomMode == VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_ORIGINAL.getValue()) {
				w = mVideoWidth;
				h = mVideoHeight;
			} else {
				// Example: 1920x1080 video in a 1280x1024 area gives sx 0.667 and sy 0.948.
				// Letterbox takes the smaller: 1280x720 at 0,152. Pan-scan takes the larger:
				// 1820x1024 at -270,0.
				double sx = (double) areaW / mVideoWidth, sy = (double) areaH / mVideoHeight;
				// Any mode besides fit-window, original and pan-scan scales as letterbox.
				double s = mZoomMode == VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN.getValue() ? Math.max(sx, sy) : Math.min(sx, sy);
				w = (int) Math.round(mVideoWidth * s);
				h = (int) Math.round(mVideoHeight * s);
			}
			// This centres the picture; one larger than the area gets negative margins. The
			// division truncates, so an odd leftover pixel goes to the right or bottom.
			x = (areaW - w) / 2;
			y = (areaH - h) / 2;
		}
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.MarginLayoutParams(w, h);
		}
		lp.width = w;
		lp.height = h;
		// Margins take effect only with MarginLayoutParams; other params get the size alone.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).leftMargin = x;
			((ViewGroup.MarginLayoutParams) lp).topMargin = y;
		}
		v.setLayoutParams(lp);
		if (mHolder != null) {
			if (mEnforceSW) {
				mHolder.setFixedSize(w, h);
			} else {
				mHolder.setFixedSize(mVideoWidth, mVideoHeight);
			}
		}
		voLog.i(TAG, "layout video %dx%d in %dx%d, mode %d: %dx%d at %d,%d", mVideoWidth, mVideoHeight, areaW, areaH, mZoomMode, w, h, x, y);
	}
}
