package com.telvinex.OSMPPlayer;

/**
 * What the player is initialised with: the app context and the engine's library path.
 */
public class VOOSMPInitParam {
	/**
	 * Both fields stay null until set.
	 */
	private Object mContext;
	private String mLibraryPath;

	public void setContext(Object context) {
		mContext = context;
	}

	public Object getContext() {
		return mContext;
	}

	public void setLibraryPath(String libraryPath) {
		mLibraryPath = libraryPath;
	}

	public String getLibraryPath() {
		return mLibraryPath;
	}
}
