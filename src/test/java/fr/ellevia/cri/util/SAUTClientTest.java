/*
 * Runs SAUTClient against a local HTTP server that SautServer starts once for the class, reading
 * its entries from a data file. The raw answers decrypted with CRIpto must equal what the
 * requestDecrypted methods return, with and without an alias. Errors, including a port with
 * nothing listening, come back as plain errno/msg text, and toProperties reads both kinds of
 * answer.
 */
package fr.ellevia.cri.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.SautServer;

/** Against the SAUT stand-in and its example data (client GEST, alias TEST; user jdupont). */
class SAUTClientTest {

	/**
	 * Decrypted answers are key=value lines that end with the sautEndMark entry.
	 */
	static final String GEST = "userName=grhum\npassword=grhum\nserverId=GEST\nURL=jdbc:h2:mem:gest\nsautEndMark=END";
	static final String JDUPONT = "login=jdupont\nnoIndividu=1\nnom=DUPONT\nprenom=Jean\nsautEndMark=END";

	static HttpServer server;
	static SAUTClient client;

	@BeforeAll
	static void start() throws IOException {
		// Port 0 lets the system choose a free port, and the client URL is built from the port
		// actually bound.
		server = SautServer.start(0, "stubs/src/main/resources/standin/saut.txt");
		client = new SAUTClient("http://127.0.0.1:" + server.getAddress().getPort() + "/saut");
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	@Test
	void connectionInfoWithAndWithoutAlias() {
		// A null alias and an empty alias both give the plain client's connection information.
		assertEquals(GEST, CRIpto.decrypt(client.requestConnectionInfo("GEST", null)));
		assertEquals(GEST, client.requestDecryptedConnectionInfo("GEST", ""));
		// With an alias, the server answers with the connection information of that alias's entry.
		assertEquals("userName=grhum_test\npassword=test\nserverId=GESTTEST\nURL=jdbc:h2:mem:gesttest\nsautEndMark=END",
				client.requestDecryptedConnectionInfo("GEST", "TEST"));
	}

	@Test
	void userInfoAfterCheckingThePassword() {
		assertEquals(JDUPONT, CRIpto.decrypt(client.requestUserInfo("jdupont", "secret")));
		assertEquals(JDUPONT, client.requestDecryptedUserInfo("jdupont", "secret"));
		assertEquals(JDUPONT, client.requestDecryptedUserInfo("jdupont", "secret", ""));
	}

	@Test
	void faultsAndServerDownGiveErrno() throws IOException {
		assertEquals("errno=1\nmsg=Client inconnu : NOPE", client.requestDecryptedConnectionInfo("NOPE", null));
		// Error answers are returned as plain text even by the raw method; the unknown name is the
		// client and the alias joined by a space.
		assertEquals("errno=1\nmsg=Client inconnu : GEST PROD", client.requestConnectionInfo("GEST", "PROD"));
		assertEquals("errno=2\nmsg=Login ou mot de passe incorrect", client.requestDecryptedUserInfo("jdupont", "wrong"));
		// Under the TEST alias the same credentials are refused with errno 2.
		assertEquals("errno=2\nmsg=Login ou mot de passe incorrect", client.requestUserInfo("jdupont", "secret", "TEST"));
		int closed;
		// Binding a socket and closing it at once gives a port with nothing listening, so the
		// request cannot connect.
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		// Every communication failure is reported as errno 100, whatever the trailing slash on the
		// URL.
		String down = new SAUTClient("http://127.0.0.1:" + closed + "/saut/").requestDecryptedConnectionInfo("GEST", null);
		assertEquals("errno=100\nmsg=Erreur de communication avec le serveur", down);
		assertEquals("100", SAUTClient.toProperties(down).getProperty("errno"));
	}

	@Test
	void toPropertiesReadsTheDictionary() {
		Properties props = SAUTClient.toProperties(client.requestDecryptedConnectionInfo("GEST", null));
		assertEquals("jdbc:h2:mem:gest", props.getProperty("URL"));
		assertEquals("END", props.getProperty("sautEndMark"));
		// toProperties returns null for null input rather than an empty Properties object.
		assertNull(SAUTClient.toProperties(null));
	}
}
