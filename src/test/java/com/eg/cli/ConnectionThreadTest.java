/*
 * Runs ConnectionThread against a loopback HttpServer with two echo contexts, and against ports
 * that refuse the connection or cut the reply. Each case reads the thread's done, code and data
 * fields after join. /lines answers "got " before each posted line, and /objects reads two objects
 * and writes back "got " plus the first object, then the second unchanged. The expected data shows
 * that the caller string is sent ahead of the list: as a line in text mode and as an object of its
 * own in object mode.
 */
package com.eg.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ConnectionThreadTest {

	/**
	 * Enabling output makes HttpURLConnection send a POST once a body is written.
	 */
	private HttpURLConnection post(int port, String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		con.setDoOutput(true);
		return con;
	}

	@Test
	public void postedLinesAndObjectsAreAnsweredInData() throws Exception {
		// Port 0 takes a free port, which is read back from getAddress once the server has
		// started.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/lines", exchange -> {
			StringBuffer reply = new StringBuffer();
			BufferedReader in = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8"));
			// Each posted line gets its own reply line, so the expected data holds three lines:
			// the caller, then the two list items.
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				reply.append("got " + line + "\n");
			}
			byte[] bytes = reply.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.createContext("/objects", exchange -> {
			try {
				ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
				Object whoIs = in.readObject();
				Object input = in.readObject();
				// Length 0 makes the response chunked, since the size of the objects is not known
				// before they are written.
				exchange.sendResponseHeaders(200, 0);
				ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
				out.writeObject("got " + whoIs);
				out.writeObject(input);
				out.close();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		});
		server.start();
		try {
			int port = server.getAddress().getPort();
			ConnectionThread thread = new ConnectionThread(post(port, "/lines"), false, "caller", new ArrayList(Arrays.asList("first", "second")));
			thread.join();
			assertTrue(thread.done);
			assertEquals(200, thread.code);
			// In text mode, data holds the reply split into lines.
			assertEquals(Arrays.asList("got caller", "got first", "got second"), thread.data);

			thread = new ConnectionThread(post(port, "/objects"), true, "caller", new ArrayList(Arrays.asList("first", "second")));
			thread.join();
			assertEquals(200, thread.code);
			// In object mode, data holds the objects read back, and the echoed list is compared
			// with equals.
			assertEquals(Arrays.asList("got caller", Arrays.asList("first", "second")), thread.data);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void refusedConnectionOrCutReplyLeavesCodeZero() throws Exception {
		// Binding a socket and closing it again gives a loopback port with nothing listening on
		// it, so the connection is refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = socket.getLocalPort();
		socket.close();
		ConnectionThread thread = new ConnectionThread(post(port, "/lines"), false, "caller", new ArrayList(Arrays.asList("first")));
		thread.join();
		assertTrue(thread.done);
		// A refused connection must still end with done set and code left at 0.
		assertEquals(0, thread.code);

		// a reply whose body ends before its last chunk
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket client = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
				// The server reads until the posted "first" line, so the reply goes out only after
				// the request body has arrived.
				while (!in.readLine().equals("first")) {
				}
				// Sends a chunked 200 whose only chunk is 6 bytes, "first" plus a newline, with no
				// closing zero-size chunk. Closing the socket then ends the body early.
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n6\r\nfirst\n\r\n".getBytes("UTF-8"));
			} catch (Exception e) {
			}
		}).start();
		thread = new ConnectionThread(post(server.getLocalPort(), "/lines"), false, "caller", new ArrayList(Arrays.asList("first")));
		thread.join();
		server.close();
		assertTrue(thread.done);
		// Even though a 200 status line was received, a cut-off body must leave code at 0.
		assertEquals(0, thread.code);
	}
}
