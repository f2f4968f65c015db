package com.eg.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ConnectionThreadTest {

	private HttpURLConnection post(int port) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/lines").openConnection();
		con.setDoOutput(true);
		return con;
	}

	@Test
	public void postedLinesAreAnsweredInData() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/lines", exchange -> {
			StringBuffer reply = new StringBuffer();
			BufferedReader in = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				reply.append("got " + line + "\n");
			}
			byte[] bytes = reply.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		try {
			ConnectionThread thread = new ConnectionThread(post(server.getAddress().getPort()), false, "caller",
					new ArrayList(Arrays.asList("first", "second")));
			thread.join();
			assertTrue(thread.done);
			assertEquals(200, thread.code);
			assertEquals(Arrays.asList("got caller", "got first", "got second"), thread.data);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void refusedConnectionLeavesCodeZero() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = socket.getLocalPort();
		socket.close();
		ConnectionThread thread = new ConnectionThread(post(port), false, "caller", new ArrayList(Arrays.asList("first")));
		thread.join();
		assertTrue(thread.done);
		assertEquals(0, thread.code);
	}
}
