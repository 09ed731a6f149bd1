/*
 * Tests SmHttpConnection against two loopback servers started once for the class. One is a JDK
 * HttpServer whose handler picks status, framing and body by path and records POST bodies. The
 * other is a TLS socket server that requires a client certificate. The tests cover GET results
 * (code, header text and body), chunked and error replies, refused and silent hosts,
 * certificate-bound https, POST, and the provider-update calls.
 */
package com.qualelia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmHttpConnectionTest {
	private static HttpServer sHttp;
	private static SSLServerSocket sHttps;
	/**
	 * Written by the server's handler thread and read by postSendsItsBytes; only the body of the
	 * most recent POST is kept.
	 */
	private static byte[] sPosted;

	static byte[] resource(String name) throws Exception {
		// Loads from the classpath root. A missing resource gives a null stream, and readAllBytes
		// then fails with a NullPointerException.
		try (InputStream in = SmHttpConnectionTest.class.getResourceAsStream("/" + name)) {
			return in.readAllBytes();
		}
	}

	private static void reply(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		if (ex.getRequestMethod().equals("POST")) {
			sPosted = ex.getRequestBody().readAllBytes();
		}
		// Example: /missing answers 404 "gone", /chunked answers 200 "hello" with no length, and
		// any other path answers 200 "hello" with Content-Length 5.
		byte[] body = (path.equals("/missing") ? "gone" : "hello").getBytes(StandardCharsets.UTF_8);
		// The JDK Headers class stores this key as X-test, the spelling the GET test looks for in
		// the header text.
		ex.getResponseHeaders().add("X-Test", "yes");
		// A length of 0 makes the reply chunked.
		ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/chunked") ? 0 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	@BeforeClass
	public static void startServers() throws Exception {
		// Port 0 lets the system choose a free port; url() reads the chosen port back from
		// getAddress.
		sHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		sHttp.createContext("/", SmHttpConnectionTest::reply);
		sHttp.start();

		// The https server presents the test certificate and asks the client for the same one. It
		// runs on a plain SSLServerSocket: under Robolectric the TLS provider is Conscrypt, whose
		// engine the JDK's HttpsServer cannot drive.
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(SmHttpConnectionTest.class.getResourceAsStream("/localhost.p12"), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// Bound to loopback only, with a backlog of 4 pending connections.
		sHttps = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
		sHttps.setNeedClientAuth(true);
		Thread t = new Thread(() -> {
			while (!sHttps.isClosed()) {
				try (Socket s = sHttps.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads lines until the blank line that ends the request headers; any request
					// body is ignored. A stream closed early makes readLine return null, and the
					// resulting exception falls into the catch below.
					while (!in.readLine().isEmpty()) {
					}
					// A fixed 5-byte reply with Connection: close, because try-with-resources
					// closes the socket right after the write.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello".getBytes());
				} catch (Exception e) {
					// a refused handshake; wait for the next client
				}
			}
		});
		// Daemon, so the thread blocked in accept cannot keep the JVM alive. Closing sHttps in
		// stopServers makes accept throw, and the loop then ends on isClosed.
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		sHttp.stop(0);
		sHttps.close();
	}

	private static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static SmHttpConnection connection() {
		return new SmHttpConnection(RuntimeEnvironment.getApplication());
	}

	@Test
	public void getReturnsCodeHeadersAndBody() {
		SmHttpConnection.SmHttpResponse resp = connection().doGet(url(sHttp, "/index"));
		assertEquals(200, resp.code);
		assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), resp.data);
		// The header text is expected as Name:value lines with no space after the colon, ending in
		// a blank line.
		assertTrue(resp.header.contains("X-test:yes\r\n"));
		assertTrue(resp.header.endsWith("\r\n\r\n"));
	}

	@Test
	public void chunkedBodyComesBackWhole() {
		SmHttpConnection.SmHttpResponse resp = connection().doGet(url(sHttp, "/chunked"));
		assertEquals(200, resp.code);
		// Even without a Content-Length the body must arrive whole, the same 5 bytes as a sized
		// reply.
		assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), resp.data);
	}

	@Test
	public void getOfMissingPageReadsErrorStream() {
		SmHttpConnection.SmHttpResponse resp = connection().doGet(url(sHttp, "/missing"));
		assertEquals(404, resp.code);
		assertArrayEquals("gone".getBytes(StandardCharsets.UTF_8), resp.data);
	}

	@Test(timeout = 20000)
	public void getOfUnreachablePortIsNull() throws Exception {
		int port;
		// Binds a free port and releases it at once, so nothing listens there when doGet connects.
		// A refused connection must give null, not an exception.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertNull(connection().doGet("http://127.0.0.1:" + port + "/"));

		// A server that takes the connection and never answers.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			SmHttpConnection conn = connection();
			conn.setTimeout(1);
			long start = System.currentTimeMillis();
			assertNull(conn.doGet("http://127.0.0.1:" + silent.getLocalPort() + "/"));
			// The call must give up well within 10 s of wall-clock time.
			assertTrue(System.currentTimeMillis() - start < 10000);
		}
	}

	@Test
	public void httpsIsTrustedOnlyThroughTheGivenCertificate() throws Exception {
		SmHttpConnection conn = new SmHttpConnection(RuntimeEnvironment.getApplication(),
				resource("localhost.p12"), "changeit");
		// The client key pair alone is not enough. Until the CA certificate is set, the server's
		// certificate is not trusted and doGet returns null.
		assertNull(conn.doGet("https://127.0.0.1:" + sHttps.getLocalPort() + "/index"));

		conn.setCACertificate(resource("localhost.pem"));
		SmHttpConnection.SmHttpResponse resp = conn.doGet("https://127.0.0.1:" + sHttps.getLocalPort() + "/index");
		assertEquals(200, resp.code);
		assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), resp.data);
	}

	@Test
	public void postSendsItsBytes() {
		byte[] payload = {1, 2, 3, 4};
		SmHttpConnection.SmHttpResponse resp = connection().doPost(url(sHttp, "/post"), payload);
		assertEquals(200, resp.code);
		// sPosted was filled by the server's handler, so this compares the bytes as received, not
		// as sent.
		assertArrayEquals(payload, sPosted);
	}

	@Test
	public void withoutPlayServicesTheProviderIsNotUpdated() throws Exception {
		SmHttpConnection conn = connection();
		// The test expects Play services to be absent here. Both update calls must then report
		// false, and a null install listener must be refused with IllegalArgumentException.
		assertFalse(conn.isGooglePlayInstalled());
		assertFalse(conn.updateProvider());
		assertFalse(conn.updateProviderAsync());
		try {
			conn.setGMSInstallListener(null);
			org.junit.Assert.fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
