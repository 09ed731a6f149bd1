/*
 * Runs HTTP and HTTPS GET and POST requests, each on a new thread, while the caller blocks on a
 * latch until that thread finishes. The result holds the status code, the body bytes and a
 * flattened header string, or is null if anything throws. Before an HTTPS request it makes sure
 * the Google Play services security provider was updated, then installs a fresh TLS context. That
 * context is built from the optional PKCS12 client key given to the constructor and the optional
 * CA certificate passed to setCACertificate. The provider can be updated synchronously, or
 * asynchronously with results sent to a listener, and that listener may only be set when Play
 * services are present.
 */
package com.qualelia.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SmHttpConnection {
	/**
	 * Receives the outcome of updateProviderAsync: onSuccess once the provider is installed, or
	 * onError with the installer's error code and recovery intent.
	 */
	public interface SmGMSInstallListener {
		void onSuccess();
		void onError(int errorCode, Intent recoverIntent);
	}

	/**
	 * In seconds; requests multiply it by 1000, so 20 becomes a 20000 ms connect and read timeout.
	 */
	public static final int DEF_TIMEOUT_SECS = 20;

	/**
	 * False only when the availability check returns SERVICE_INVALID or SERVICE_MISSING; any other
	 * code, even one that needs an update, still counts as installed.
	 */
	private boolean mIsGooglePlayInstalled;
	/**
	 * Written by both the synchronous update and the async callback, and read by request threads
	 * through ensureProviderUpdated.
	 */
	private boolean mIsUpdated;
	private int mTimeoutSecs = DEF_TIMEOUT_SECS;

	/**
	 * A null array makes SSLContext.init fall back to the platform defaults.
	 */
	private KeyManager[] mKeyManagers = null;
	private TrustManager[] mTrustManagers = null;
	private SmGMSInstallListener mListener;
	private Context mContext;

	/**
	 * PKCS12 bytes, unlocked with mSSLKeyPassword.
	 */
	private byte[] mSSLCertificate;
	private byte[] mCACertificate;
	private String mSSLKeyPassword;

	public SmHttpConnection(Context ctx) {
		this(ctx, null, null);
	}
	
	public SmHttpConnection(Context ctx, byte[] sslCertificate, String sslKeyPassword) {
		mIsGooglePlayInstalled = true;
		mContext = ctx;

		mSSLCertificate = sslCertificate;
		mSSLKeyPassword = sslKeyPassword;

		GoogleApiAvailability gaa = GoogleApiAvailability.getInstance(); // requires google-play-services jar
		int retCode = gaa.isGooglePlayServicesAvailable(mContext);

		if (retCode == ConnectionResult.SERVICE_INVALID || retCode == ConnectionResult.SERVICE_MISSING) {
			Log.w(Client.LOG_TAG, "Google play service is not present! \n"); // some custom android build without GMS.
			mIsGooglePlayInstalled = false;
		}

		// Key managers are built only here, from the constructor arguments.
		setKeyManagers();
	}

	public static class SmHttpResponse {
		public	int		code;
		/**
		 * Package-private, unlike the other fields. It stays null when the response has a
		 * Content-Length of 0, or no body stream.
		 */
		byte	data[];
		public	String	header;
	}

	private SmHttpResponse getResponse(HttpURLConnection conn) throws IOException {
		SmHttpResponse resp;
		DataInputStream dis = null;

		try {
			resp = new SmHttpResponse();

			// Sends the request if it has not been sent yet and blocks until the status line
			// arrives.
			resp.code = conn.getResponseCode();

			int contentLength = conn.getContentLength();

			// A length of 0 skips the body. A length of -1 (unknown: chunked, or removed by the
			// HTTP stack for gzip) is read to the end of the stream.
			if (contentLength != 0) {
				InputStream is = null;

				// 200 to 299 inclusive counts as success.
				if ((resp.code >= HttpURLConnection.HTTP_OK) && (resp.code < HttpURLConnection.HTTP_MULT_CHOICE)) {
					// 2xx indicates OK
					is = conn.getInputStream();
				}
				else {
					// anything else is read from the error stream
					is = conn.getErrorStream();
				}

				if (contentLength > 0) {
					// Allocates exactly the advertised length, so a body of 512 bytes needs
					// exactly 512 bytes read.
					resp.data = new byte[conn.getContentLength()];
					dis = new DataInputStream(is);
					dis.readFully(resp.data); // will throw EOF exception if expected length is not read.
				}
				else if (is != null) {
					dis = new DataInputStream(is);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// Reads at most 4096 bytes per call until end of stream, so bodies of unknown
					// length are fully buffered.
					for (int n; (n = dis.read(buf)) != -1; ) {
						body.write(buf, 0, n);
					}
					resp.data = body.toByteArray();
				}
			}

			StringBuffer buff = new StringBuffer();
			Map<String, List<String>> respHeaderFields = conn.getHeaderFields();

			// Keeps only the first value of each header, as "key:value\r\n". The status line,
			// which HttpURLConnection stores under a null key, is written with the text null as
			// its key.
			for (Map.Entry<String,List<String>> e: respHeaderFields.entrySet()) {
				buff.append(e.getKey()).append(":").append(e.getValue().get(0));
				buff.append("\r\n");
			}
			// The trailing blank line ends the block as in an HTTP header section, giving for
			// example "Content-Type:text/plain\r\n\r\n".
			buff.append("\r\n");

			resp.header = buff.toString();
		}
		finally {
			// Closing the DataInputStream also closes the body or error stream under it.
			if (dis != null)
				dis.close();
		}

		return resp;
	}

	private void setTrustManagers() {
		// Without a CA certificate, the platform's default trust store is used.
		if (mCACertificate == null) {
			mTrustManagers = null;
		}
		else {
			ByteArrayInputStream is = null;

			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");

				is = new ByteArrayInputStream(mCACertificate);
				Certificate ca = cf.generateCertificate(is);

				// Create a KeyStore containing the trusted CA cert
				String keyStoreType = KeyStore.getDefaultType();
				KeyStore keyStore = KeyStore.getInstance(keyStoreType);
				// Loading with null creates the empty store that setCertificateEntry needs.
				keyStore.load(null, null);
				// This is the only entry, so the resulting trust managers accept only chains
				// ending at this CA.
				keyStore.setCertificateEntry("arris_ca", ca);

				// Create a TrustManager that trust the above CA
				String tmfAlgo = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgo);

				// Initialize the trust manager factory
				tmf.init(keyStore);

				mTrustManagers = tmf.getTrustManagers();
			}
			catch (Exception e) {
				Log.w(Client.LOG_TAG, "Failed to create trust store!");
				e.printStackTrace();
			}
			finally {
				if (is != null) {
					try {
						is.close();
					}
					catch (Exception e) { /* ignore */ }
				}
			}
		}
	}

	private void setKeyManagers() {
		// Both the certificate and the password are required; if either is missing, no client
		// certificate is presented.
		if (mSSLCertificate == null || mSSLKeyPassword == null) {
			mKeyManagers = null;
		}
		else {
			ByteArrayInputStream is = null;

			try {
				is = new ByteArrayInputStream(mSSLCertificate);

				KeyStore keyStore = KeyStore.getInstance("PKCS12");
				// The same password unlocks the store and, in kmf.init below, the private key.
				keyStore.load(is, mSSLKeyPassword.toCharArray());

				// Initialize Key Manager
				String kmfAlgo = KeyManagerFactory.getDefaultAlgorithm();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(kmfAlgo);
				kmf.init(keyStore, mSSLKeyPassword.toCharArray());

				mKeyManagers = kmf.getKeyManagers();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (is != null) {
					try {
						is.close();
					}
					catch (Exception e) { /* ignore */ }
				}
			}
		}
	}

	private void setSSLContext(HttpsURLConnection conn) {
		try {
			// A new context is built for each connection, so a CA set later applies to the next
			// HTTPS request.
			SSLContext sslContext = SSLContext.getInstance("TLS");

			sslContext.init(mKeyManagers, mTrustManagers, new SecureRandom());

			SSLSocketFactory ssf = sslContext.getSocketFactory();
			conn.setSSLSocketFactory(ssf);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ensureProviderUpdated() throws Exception {
		// Skipped when Play services are absent or an update already succeeded; while an async
		// update is still pending, this triggers a blocking one.
		if (mIsGooglePlayInstalled && mIsUpdated == false) {
			updateProvider(); // sync call
		}
	}

	public int getTimeout() {
		return mTimeoutSecs;
	}

	/**
	 * Applied as the connect timeout and as the read timeout.
	 */
	public void setTimeout(int secs) {
		// No validation is done; HttpURLConnection treats 0 as no timeout.
		mTimeoutSecs = secs;
	}

	/**
	 * Rebuilds the trust managers at once; requests already running are unaffected.
	 */
	public void setCACertificate(byte CACertificate[]) {
		mCACertificate = CACertificate;
		setTrustManagers();
	}

	public boolean isGooglePlayInstalled() {
		return mIsGooglePlayInstalled;
	}

	public void setGMSInstallListener(SmGMSInstallListener listener) {
		if (!mIsGooglePlayInstalled) {
			// Without Play services, no provider update can run, so a listener would never be
			// called.
			throw new IllegalArgumentException("GMS is not available. Can't set listener.");
		}

		mListener = listener;
	}

	public  boolean updateProvider() throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {// sync call
		if (mIsGooglePlayInstalled) {
			// Cleared first, so if installIfNeeded throws, the flag stays false and the next HTTPS
			// request tries again.
			mIsUpdated = false;

			Log.i(Client.LOG_TAG, "GMS provider update check \n");
			// Blocks until the provider is installed or throws one of the two declared exceptions.
			ProviderInstaller.installIfNeeded(mContext);

			Log.i(Client.LOG_TAG, "GMS provider is up-to-date \n");
			mIsUpdated = true;
		}

		// Returns false when Play services are absent.
		return mIsUpdated;
	}

	public boolean updateProviderAsync() { // async call
		if (mIsGooglePlayInstalled) {
			mIsUpdated = false;

			// On failure, mIsUpdated stays false, so the next HTTPS request falls back to the
			// synchronous update.
			ProviderInstaller.installIfNeededAsync(mContext, new ProviderInstaller.ProviderInstallListener() {
				@Override
				public void onProviderInstalled() {
					mIsUpdated = true;
					Log.i(Client.LOG_TAG, "GMS provider is up-to-date");

					if (mListener != null) {
						mListener.onSuccess();
					}
				}

				@Override
				public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
					Log.e(Client.LOG_TAG, "GMS provider update failed! err = " + errorCode + ", intent = " + recoveryIntent);

					if(mListener != null) {
						mListener.onError(errorCode, recoveryIntent);
					}
				}
			});

			// True means the update was started, not that it finished.
			return true;
		}

		return false;
	}

	public SmHttpResponse doGet(String strUrl) {
		// Makes the call synchronous: the worker counts down in finally, so the caller is released
		// whether the request succeeds or throws.
		final CountDownLatch latch = new CountDownLatch(1);
		// A one-element array lets the worker hand back its result; the latch's countDown and
		// await make that write visible to the caller.
		final SmHttpResponse []resp = new SmHttpResponse[1];
		// The timeout is read once, when the call starts, so setTimeout during a request has no
		// effect on it.
		final int fTimeoutSecs = mTimeoutSecs; // need this since inner classes can only access final variable.

		Thread t = new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;

				try {
					conn = (HttpURLConnection)new URL(strUrl).openConnection();

					if (conn instanceof HttpsURLConnection) {
						// May block on a provider install inside the worker; any exception from it
						// turns into a null result.
						ensureProviderUpdated();

						setSSLContext((HttpsURLConnection)conn);
					}

					conn.setConnectTimeout(fTimeoutSecs * 1000);
					conn.setReadTimeout(fTimeoutSecs * 1000);
					conn.setRequestMethod("GET");

					// A non-2xx status still returns a response; null means an exception was
					// thrown.
					resp[0] = getResponse(conn);
				}
				catch (Exception e) {
					e.printStackTrace();
					resp[0] = null;
				}
				finally {
					if (conn != null) {
						conn.disconnect();
					}

					latch.countDown();
				}
			}
		};

		t.start();

		try {
			// There is no timeout of its own; the wait is bounded only by the connection's connect
			// and read timeouts.
			latch.await();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag; the worker may still be running, so the result returned
			// is usually null.
			Thread.currentThread().interrupt();
		}

		return resp[0];
	}

	public SmHttpResponse doPost(String strUrl, byte[] postData) {
		final CountDownLatch latch = new CountDownLatch(1);
		final SmHttpResponse[] resp = new SmHttpResponse[1];
		final int fTimeoutSecs = mTimeoutSecs; // need this since inner classes can only access final variable.
		// A null postData makes os.write throw, which yields a null response.
		final byte[] data = postData;

		Thread t = new Thread() {
			@Override
			public void run() {
				OutputStream os = null;
				HttpURLConnection conn = null;

				try {
					conn = (HttpURLConnection)new URL(strUrl).openConnection();

					if (conn instanceof HttpsURLConnection) {
						ensureProviderUpdated();

						setSSLContext((HttpsURLConnection)conn);
					}

					conn.setConnectTimeout(fTimeoutSecs * 1000);
					conn.setReadTimeout(fTimeoutSecs * 1000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/octet-stream");

					// Opens the connection, which must happen after every request property above
					// is set.
					os = conn.getOutputStream();

					os.write(data);
					os.flush();

					resp[0] = getResponse(conn);
				}
				catch (Exception e) {
					e.printStackTrace();
					resp[0] = null;
				}
				finally {
					// The output stream is closed before disconnect releases the connection.
					if (os != null) {
						try {
							os.close();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (conn != null) {
						conn.disconnect();
					}

					latch.countDown();
				}
			}
		};

		t.start();

		try {
			latch.await();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}

		return resp[0];
	}
}
