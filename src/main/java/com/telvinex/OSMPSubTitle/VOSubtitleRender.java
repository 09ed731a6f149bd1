package com.telvinex.OSMPSubTitle;

import android.graphics.Typeface;
import android.view.View;

/**
 * The subtitle drawing settings the engine's subtitle output uses: the view it draws over, the
 * characters trimmed from each subtitle line and the typeface.
 */
public class VOSubtitleRender {
	/**
	 * Only setSurfaceView replaces this; reset() keeps it.
	 */
	private View mView;
	private String mTrim;
	private Typeface mTypeface;

	public VOSubtitleRender() {
	}

	public void setSurfaceView(View view) {
		mView = view;
	}

	/**
	 * Null, as reset() leaves it, means no trimming.
	 */
	public void setSubtitleTrim(String trim) {
		mTrim = trim;
	}

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}

	/** Back to the defaults: no trimming, the default typeface. The view stays. */
	public void reset() {
		mTrim = null;
		mTypeface = null;
	}
}
