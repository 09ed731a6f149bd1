/*
 * Java front end to a native library that is loaded once, when the class is initialized; nearly
 * every operation is a native method that takes strings or byte arrays and returns a status, text
 * or bytes. An SmHttpConnection held by each instance is used here only by SmInit. SmInit first
 * updates the Google Play services security provider through it and logs the highest-priority
 * provider, then passes its argument string to the private native Init and returns that result.
 */
package com.qualelia.android;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.security.Security;

public class Client {

	static {
		// Runs once per class loader, before any native method can be called; if the library
		// cannot be found, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("smjni");
	}

	// ---------------------------------------------------------------
	// Application-level API
	// ---------------------------------------------------------------
	public static final String LOG_TAG = "SecureMedia";

	/**
	 * Set once by a constructor and never replaced; here only SmInit uses it.
	 */
	private SmHttpConnection mConnection;

	/**
	 * @param conn SmHttpConnection object
	 */
	public Client(SmHttpConnection conn) {
		mConnection = conn;
	}

	/**
	 * @param ctx   Application context
	 */
	public Client(Context ctx) {
		// Builds a connection with no client certificate, so it checks Play services availability
		// but creates no key managers.
		mConnection = new SmHttpConnection(ctx);
	}

	/**
	 * Wrapper for Init. Installs up-to-date SSL provider.
	 * 
	 * @throws GooglePlayServicesNotAvailableException
	 * @throws GooglePlayServicesRepairableException
	 */
	public int SmInit(String cmdLineArgs) throws SecureMediaException, 
	GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		// Does nothing and returns false when Play services are absent; if it throws either Play
		// services exception, the exception propagates and Init is never called.
		mConnection.updateProvider(); // install up-to-date security provider
		
		// Index 0 is the most preferred provider, so the log shows which one is consulted first
		// for TLS.
		Log.i(Client.LOG_TAG, "Using Security provider : " + Security.getProviders()[0].getName());

		// The native Init result is returned unchanged.
		return Init(cmdLineArgs);
	}

	/**
	 * Private, so callers reach it only through SmInit and the provider update above.
	 */
	private native int Init(String cmdLineArgs) throws SecureMediaException;

	@Deprecated
	public native int AcquireVod(String vodThinClientArgs) throws SecureMediaException;
	
	public native int Register(String userId, String smrId, String password, boolean wait) throws SecureMediaException;

	public native int RegisterWithParams(String userId, String smrId, String password, boolean wait, String strDeviceParams) throws SecureMediaException;

	public native boolean CheckRegistration(boolean compatibilityCheck);

	public native boolean HasRegistration();
	
	public native String SN() throws SecureMediaException;

	public native int MakeDough() throws SecureMediaException;

	public native String Status() throws SecureMediaException;

	public native String RequestService(String reqStr) throws SecureMediaException;

	public native int WebApiPort() throws SecureMediaException;

	public native int SetCookie(String name, String value, int version, String comment, String domain, int port, int secure) throws SecureMediaException;

	public native byte[] ProcessProtectedControlWord(byte[] protectedControlWord) throws SecureMediaException;

	public native String ProtectedControlWordKid(byte[] protectedControlWord) throws SecureMediaException;
	
	public native byte[] ProcessHlsProtectedControlWord(String audioPlaylistUri, String videoPlaylistUri, String fpsServerUrl, int keyRetryCount) throws SecureMediaException;
	
	/**
	 * Unlike its neighbours, declares no checked exception and reports only through its int
	 * result.
	 */
	public native int Finit(); // no exceptions

	public native int ClearKeys() throws SecureMediaException;

	public native int Unregister() throws SecureMediaException;

	public native int SynchronizeRights() throws SecureMediaException;

	public native boolean DeviceRooted();

	public native boolean IsVersionUpgradeRequired() throws SecureMediaException;

	public native String GetHttpAppParam(String key) throws SecureMediaException;

	public native int SetHttpAppParam(String key, String value) throws SecureMediaException;

	public native byte[] TextDecode(String text);
}
