/*
 * Checks LuaOpInf.doHttpPost against a local JDK HttpServer and against a port with nothing
 * listening. The answer arrives from another thread, so awaitAnswer polls the bridge log instead
 * of idling once.
 */
package com.vellalia.jzql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

public class HttpPostTest extends JzqlTestBase {

	/** Waits up to 30 seconds for two bridge calls: the answer and the release. */
	static List<String> awaitAnswer() throws InterruptedException {
		List<String> calls = new ArrayList<String>();
		// 600 rounds of 50 ms make the 30 seconds; the loop stops once two calls are in, and
		// returns fewer if time runs out, so the asserts then fail.
		for (int i = 0; i < 600 && calls.size() < 2; i++) {
			Thread.sleep(50);
			calls.addAll(lua());
		}
		return calls;
	}

	@Test
	public void postsTheFormPairsAndSendsTheReplyToLua() throws Exception {
		start(MOBILE, IMEI);
		// A one-element array lets the anonymous handler, running on the server's thread, hand the
		// request body back to the test.
		final String[] form = new String[1];
		// Port 0 lets the system pick a free port, read back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/post", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The "\\A" delimiter makes next() return the whole body as one token.
				form[0] = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
				byte[] reply = "{\"ok\":1}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		server.start();
		try {
			LuaOpInf.doHttpPost("http://127.0.0.1:" + server.getAddress().getPort() + "/post",
					"a,1;bad;c,2,3;b,2", 12);
			assertEquals(Arrays.asList("call 12 {\"ok\":1}", "release 12"), awaitAnswer());
			assertEquals(new HashSet<String>(Arrays.asList("a=1", "b=2")),
					new HashSet<String>(Arrays.asList(form[0].split("&"))));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRefusedConnectionSendsTheError() throws Exception {
		start(MOBILE, IMEI);
		// Binding and then closing the socket leaves a port with no listener, so the connection is
		// refused; the answer must carry result "1" and an error mentioning "refused".
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		LuaOpInf.doHttpPost("http://127.0.0.1:" + port + "/post", "", 13);
		List<String> calls = awaitAnswer();
		JSONObject answer = answer(calls.get(0), 13);
		assertEquals("1", answer.getString("result"));
		assertTrue(answer.getString("error").contains("refused"));
		assertEquals("release 13", calls.get(1));
	}
}
