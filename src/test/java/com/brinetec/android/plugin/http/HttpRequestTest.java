/*
 * Exercises HttpRequest and its executors against a local HTTP server started for each test. The
 * server records each request's method, URI, Content-Type, Cookie header and body in received, in
 * arrival order. It answers "ok <path>", sends 404 for /missing and issues a new session cookie
 * with every reply. Every request carries the same two form parameters, one of them non-ASCII.
 * That lets the tests check encoding, multipart layout, cookie replay, session saving and error
 * reporting.
 */
package com.brinetec.android.plugin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brinetec.android.plugin.PluginContext;
import com.brinetec.android.plugin.mime.content.ByteArrayBody;
import com.brinetec.android.plugin.pub.PluginSettings;
import com.brinetec.android.plugin.task.ResultCallback;
import com.brinetec.android.plugin.task.impl.AsyncRequestExecutor;
import com.brinetec.android.plugin.task.impl.SyncRequestExecutor;
import com.brinetec.android.plugin.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest
{
	private HttpServer server;
	private String base;
	private final List<String> received = new ArrayList<String>();
	private int sessions;

	@Before
	public void startServer() throws Exception
	{
		// Set before any request, so the saved session id lands in the application's preferences
		// that the cookie test reads.
		PluginContext.setContext(RuntimeEnvironment.getApplication());
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
					+ exchange.getRequestHeaders().getFirst("Content-Type") + "\nCookie: "
					+ exchange.getRequestHeaders().getFirst("Cookie") + "\n"
					+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			// sessions starts at 0 in each new test instance, so a test's first reply sets s1 and
			// the next sets s2.
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s" + ++sessions + "; Path=/");
			byte[] out = ("ok " + path).getBytes("UTF-8");
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private HttpRequest request(String path, String method)
	{
		HttpRequest request = new HttpRequest(base + path);
		request.setMethod(method);
		request.setParams(new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("name", "张"),
				new BasicNameValuePair("n", "1"))));
		return request;
	}

	@Test
	public void asyncTaskPostsFormAndReportsBody()
	{
		Callback callback = new Callback();
		RequestTask task = new RequestTask();
		task.setProvider(() -> request("/login", HttpRequest.METHOD_POST));
		task.setCallback(callback);
		task.setExecutor(new AsyncRequestExecutor());
		task.execute();

		// await pumps the main looper while waiting, so a callback posted there can run.
		callback.await();
		assertEquals("ok /login", callback.response);
		// With no charset set, the value is form-encoded as UTF-8, and the single character
		// becomes three escaped bytes.
		assertTrue(received.get(0).endsWith("name=%E5%BC%A0&n=1"));
	}

	@Test
	public void sendsGetPostCharsetAndMultipartParts() throws Exception
	{
		assertEquals("ok /info", request("/info?a=1", HttpRequest.METHOD_GET).send());
		assertTrue(received.get(0).startsWith("GET /info?a=1\n"));

		HttpRequest post = request("/form", "POST");
		post.setCharset("GBK");
		post.send();
		// GBK appears in the Content-Type, and the same character becomes two escaped bytes, as
		// the next check shows.
		assertTrue(received.get(1).startsWith("POST /form\napplication/x-www-form-urlencoded; charset=GBK\n"));
		assertTrue(received.get(1).endsWith("\nname=%D5%C5&n=1"));

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
		FileUtil.writeBytes(file.getPath(), "file text".getBytes());
		HttpRequest upload = request("/up", HttpRequest.METHOD_UPLOAD);
		upload.setFiles(Collections.singletonMap("doc", file));
		upload.setByteArrayParts(Collections.singletonMap("raw", new ByteArrayBody("raw bytes".getBytes(), "b.bin")));
		assertEquals("ok /up", upload.send());
		String body = received.get(2);
		assertTrue(body.startsWith("POST /up\nmultipart/form-data; boundary="));
		// In multipart mode the text part carries the character raw, after its name header, rather
		// than percent-encoded.
		assertTrue(body.indexOf("name=\"name\"") < body.indexOf("张") && body.contains("name=\"n\""));
		assertTrue(body.contains("name=\"doc\"; filename=\"a.txt\"") && body.contains("file text"));
		assertTrue(body.contains("name=\"raw\"; filename=\"b.bin\"") && body.contains("raw bytes"));
	}

	@Test
	public void keepsCookiesSavesSessionIdAndGivesNullForNon200()
	{
		HttpRequest request = request("/a", HttpRequest.METHOD_GET);
		request.send();
		// The same request object is reused, so the cookie stored from the first reply goes out
		// with the second request.
		request.setUrl(base + "/missing");
		// A 404 makes send return null, yet the status code and the new cookie are still taken
		// from that reply.
		assertNull(request.send());

		assertEquals(404, request.getStatusCode());
		assertTrue(received.get(0).contains("Cookie: null"));
		assertTrue(received.get(1).contains("Cookie: JSESSIONID=s1"));
		// s2 is the cookie from the 404 reply, so the session id is saved even when the request
		// fails.
		assertEquals("s2", request.getSessionId());
		assertEquals("s2", RuntimeEnvironment.getApplication().getSharedPreferences(PluginSettings.getPreferenceName(), 0)
				.getString("JSESSIONID", null));
	}

	@Test
	public void executorsReportNullAndExceptionsAsErrors() throws Exception
	{
		int closedPort;
		// Opening and then closing a socket yields a port nothing listens on, so connections to it
		// are refused.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		Callback missing = new Callback();
		// Runs at once, while base still points at the live server. The later lambdas read base
		// when they are called, so they see the closed port.
		new SyncRequestExecutor().executeRequest(() -> request("/missing", HttpRequest.METHOD_GET), missing);
		base = "http://127.0.0.1:" + closedPort;
		Callback refused = new Callback();
		new SyncRequestExecutor().executeRequest(() -> request("/", HttpRequest.METHOD_GET), refused);
		Callback asyncRefused = new Callback();
		new AsyncRequestExecutor().executeRequest(() -> request("/", HttpRequest.METHOD_GET), asyncRefused);
		asyncRefused.await();

		// A 404 ends the call with neither a response nor an error, while a refused connection
		// arrives as a ConnectException from both executors.
		assertTrue(missing.done && missing.response == null && missing.error == null);
		assertTrue(refused.error instanceof java.net.ConnectException);
		assertTrue(asyncRefused.error instanceof java.net.ConnectException);
	}

	private static class Callback implements ResultCallback
	{
		boolean done;
		String response;
		Exception error;

		@Override
		public void onSuccess(String response)
		{
			this.response = response;
			done = true;
		}

		@Override
		public void onError(Exception e)
		{
			error = e;
			done = true;
		}

		void await()
		{
			// Up to 200 rounds of 50 ms, about ten seconds. On timeout it just returns and leaves
			// the assertions to fail.
			for (int i = 0; i < 200 && !done; i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
	}
}
