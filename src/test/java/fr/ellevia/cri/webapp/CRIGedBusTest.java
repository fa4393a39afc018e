/*
 * Runs CRIGedBus against a GEDFS server started by GedfsServer that stores each document in a
 * temporary folder as a file named by its number, next to a .txt properties description. Each bus
 * is built from configuration lines passed to WebAppTests.config and read back through LRConfig
 * from the CRIAppConfig property. The tests cover saving from bytes and from a file, inspecting,
 * deleting, the gedMessage text after each kind of failure, missing settings, a closed port, and a
 * full application start in which SAUT supplies the database login and sessions get buses tagged
 * with a user number.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.webobjects.appserver.WOApplication;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.foundation.NSDictionary;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import fr.ellevia.cri.util.GEDDescription;
import standin.GedfsServer;
import standin.SautServer;

/** The GED bus against the GEDFS stand-in; the example started with SAUT completing its model. */
class CRIGedBusTest {

	static Path folder;
	static ServerSocket gedfs;

	@BeforeAll
	static void start() throws IOException {
		// One folder and one server on a free port are shared by every test of the class.
		folder = Files.createTempDirectory("gedfs");
		gedfs = GedfsServer.start(0, folder.toString());
	}

	@AfterAll
	static void stop() throws IOException {
		gedfs.close();
	}

	static CRIGedBus bus(String... config) throws IOException {
		WebAppTests.config(config);
		// The configuration path is read from the CRIAppConfig system property after config has
		// been given the lines.
		return new CRIGedBus(new LRConfig(System.getProperty("CRIAppConfig")));
	}

	/**
	 * Loads the description that the server stored for a document number.
	 */
	static Properties stored(int noDocument) throws IOException {
		Properties description = new Properties();
		try (Reader reader = new FileReader(folder.resolve(noDocument + ".txt").toFile())) {
			description.load(reader);
		}
		return description;
	}

	@Test
	void documentsAreSavedInspectedAndDeleted() throws IOException {
		CRIGedBus bus = bus("GEDFS_SERVICE_HOST = 127.0.0.1", "GEDFS_SERVICE_PORT = " + gedfs.getLocalPort(), "APP_ID = EXEMPLE");
		// A save returns the new document number, which is positive, or -1 on failure.
		int fromBytes = bus.saveDocumentGED("bonjour".getBytes(), "Salut", "salut.txt", "COURRIER");
		Path file = Files.writeString(Files.createTempFile("note", ".txt"), "une note");
		int fromFile = bus.saveDocument(file.toString(), "Note", "NOTES");
		assertTrue(fromBytes > 0 && fromFile != fromBytes && fromFile > 0);
		assertArrayEquals("bonjour".getBytes(), Files.readAllBytes(folder.resolve(String.valueOf(fromBytes))));
		assertEquals("EXEMPLE", stored(fromBytes).getProperty("application"));
		// A bus built directly from the configuration records -1 as the user.
		assertEquals("-1", stored(fromBytes).getProperty("utilisateur"));
		GEDDescription description = bus.inspectDocumentGED(fromFile);
		// The name is the file's name without its folder, and the size is in bytes: "une note" is
		// 8.
		assertEquals("Note " + file.getFileName() + " NOTES 8", description.titre() + " " + description.nom() + " "
				+ description.categorie() + " " + description.taille());
		// The bus keeps the last description it read, and it is the same object.
		assertSame(description, bus.gedDescription());
		assertTrue(bus.deleteDocumentGED(fromFile));
		assertFalse(Files.exists(folder.resolve(String.valueOf(fromFile))));
		// After the delete, inspecting gives null and gedMessage explains the unknown document.
		assertNull(bus.inspectDocumentGED(fromFile));
		assertEquals("Erreur de communication avec le service GEDFS :\nDocument inconnu : " + fromFile, bus.gedMessage());
		assertFalse(bus.deleteDocumentGED(fromFile));
		// A local file that does not exist gives -1 and a message naming FileNotFoundException.
		assertEquals(-1, bus.saveDocument(file + ".absent", "Note", "NOTES"));
		assertTrue(bus.gedMessage().startsWith("Erreur lors de la sauvegarde de document :\njava.io.FileNotFoundException"));
	}

	@Test
	void missingSettingsAndServerDownGiveMessages() throws IOException {
		String init = "Erreur d'initialisation du service GEDFS (GEDFS_SERVICE_HOST, GEDFS_SERVICE_PORT)";
		// Missing either the host or the port makes every operation fail with the same
		// initialisation message.
		for (CRIGedBus bus : new CRIGedBus[] { bus("GEDFS_SERVICE_HOST = 127.0.0.1"), bus("GEDFS_SERVICE_PORT = 1") }) {
			assertEquals(-1, bus.saveDocumentGED(new byte[1], "t", "n", "c"));
			assertEquals(init, bus.gedMessage());
			assertNull(bus.inspectDocumentGED(1));
			assertFalse(bus.deleteDocumentGED(1));
			assertEquals(init, bus.gedMessage());
		}
		int closed;
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		CRIGedBus bus = bus("GEDFS_SERVICE_HOST = 127.0.0.1", "GEDFS_SERVICE_PORT = " + closed);
		assertEquals(-1, bus.saveDocumentGED(new byte[1], "t", "n", "c"));
		// Save and inspect prefix the connection failure with different messages.
		assertTrue(bus.gedMessage().startsWith("Erreur lors de la sauvegarde de document :\njava.net.ConnectException"), bus.gedMessage());
		assertNull(bus.inspectDocumentGED(1));
		assertTrue(bus.gedMessage().startsWith("Erreur de communication avec le service GEDFS :\njava.net.ConnectException"));
	}

	@Test
	void exampleGetsItsDatabaseUserFromSautAndSessionsTheirGedBus() throws Exception {
		// The SAUT server is needed only while the application starts, when it supplies the
		// database login; it is stopped right after.
		HttpServer saut = SautServer.start(0, "stubs/src/main/resources/standin/saut.txt");
		try {
			WebAppTests.config("APP_USE_DATABASE = YES", "SAUT_URL = http://127.0.0.1:" + saut.getAddress().getPort() + "/saut/",
					"APP_ID = ANNUAIRE", "APP_USE_GEDFS = YES", "GEDFS_SERVICE_HOST = 127.0.0.1", "GEDFS_SERVICE_PORT = " + gedfs.getLocalPort());
			WebAppTests.start();
		} finally {
			saut.stop(0);
		}
		NSDictionary connection = EOModelGroup.defaultGroup().modelNamed("Annuaire").connectionDictionary();
		// The Annuaire model's connection dictionary holds the login supplied by SAUT.
		assertEquals("annuaire annuaire", connection.valueForKey("userName") + " " + connection.valueForKey("password"));
		CRIWebSession session = (CRIWebSession) WebAppTests.context("/wa/default").session();
		assertNull(session.setConnectedUser("jdupont"));
		// The database at that URL refuses empty credentials.
		assertThrows(SQLException.class, () -> DriverManager.getConnection((String) connection.valueForKey("URL"), "", ""));
		// gedBus(7) records user 7, while gedBus() records the session's connected user, numbered
		// 1 in the SAUT data.
		int noDocument = session.gedBus(7).saveDocumentGED(new byte[1], "t", "n", "c");
		assertEquals("7", stored(noDocument).getProperty("utilisateur"));
		noDocument = session.gedBus().saveDocumentGED(new byte[1], "t", "n", "c");
		assertEquals("1", stored(noDocument).getProperty("utilisateur"));
		assertEquals("ANNUAIRE", stored(noDocument).getProperty("application"));
		CRIWebApplication app = (CRIWebApplication) WOApplication.application();
		CRIGedBus forSeven = app.gedBus(7);
		app.gedBus(8);
		// Asking for the bus of user 8 does not change the bus already returned for user 7.
		assertEquals("7", stored(forSeven.saveDocumentGED(new byte[1], "t", "n", "c")).getProperty("utilisateur"));
	}
}
