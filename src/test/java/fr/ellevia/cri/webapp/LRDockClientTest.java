/*
 * Runs the dock server from the standin package on a free port, loaded with the example ticket
 * file, for the whole class. It resolves tickets to net ids through the static and instance forms
 * of LRDockClient, and checks that a refused connection is recorded as an error.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.DockServer;

/** Against the click dock stand-in and its example tickets (4242 is jdupont's). */
class LRDockClientTest {

	static ServerSocket server;
	static int port;

	@BeforeAll
	static void start() throws IOException {
		// Port 0 lets the system pick a free port; the real one is read back for the clients.
		server = DockServer.start(0, "stubs/src/main/resources/standin/dock.txt");
		port = server.getLocalPort();
	}

	@AfterAll
	static void stop() throws IOException {
		server.close();
	}

	@Test
	void netIdOfATicket() {
		assertEquals("jdupont", LRDockClient.getNetID("127.0.0.1", String.valueOf(port), "4242"));
		assertEquals("mmartin", LRDockClient.getNetID("127.0.0.1", port, 1789L));
		// An unknown ticket gives null.
		assertNull(LRDockClient.getNetID("127.0.0.1", port, 1L));
		// A port text that is not a number also gives null instead of throwing.
		assertNull(LRDockClient.getNetID("127.0.0.1", "dock", "4242"));
	}

	@Test
	void serverDownIsAnError() throws IOException {
		LRDockClient client = new LRDockClient("127.0.0.1", port, 4242L);
		assertEquals("jdupont", client.getNetID());
		assertFalse(client.hasErrors());
		int closed;
		// Opening and closing a socket yields a port nothing listens on, so the connection is
		// refused.
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		client = new LRDockClient("127.0.0.1", closed, 4242L);
		assertNull(client.getNetID());
		assertTrue(client.hasErrors());
		// The recorded message starts with the exception's class name.
		assertTrue(client.getLastErrorMessage().startsWith("java.net.ConnectException"), client.getLastErrorMessage());
	}
}
