/*
 * Each program's main runs with System.out swapped for an in-memory buffer, and the test checks
 * the captured text. The XML case instead starts a separate JVM whose working directory is a
 * temporary folder, so the program's relative file path resolves inside it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The five programs of 001, run through their main and judged by what they print. */
class ProgramsTest {

	/**
	 * Lets a lambda that calls a main declared to throw Exception be passed to output.
	 */
	interface Main {
		void run() throws Exception;
	}

	private static String output(Main main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on so each println reaches the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void testCocktailCryptMatchesBothSchemes() throws Exception {
		String out = output(() -> TestCocktailCrypt.main(null));
		assertTrue(out.contains("Is same unix with 'toto' : true\nIs same md5 with 'toto' : true\n"), out);
	}

	@Test
	void testCryptGivesEachStringBackThenTrueAndFalse() throws Exception {
		String dico = "userName=grhum\nusername=grhum\npassword=PASSWORD_PLACEHOLDER\nserverId=GEST\n"
				+ "URL=jdbc:oracle:thin:@127.0.0.1:1521:gest\nsautEndMark=END\n";
		String out = output(() -> TestCrypt.main(null));
		assertTrue(out.startsWith("Original : 2PtiC\nhex : 3250746943\n"), out);
		assertTrue(out.contains("Decrypted : ABCFTRGS5454\n"), out);
		// The same text must appear both as the input and as the decrypted result, so the round
		// trip gives it back unchanged.
		assertTrue(out.contains("Chaine : " + dico) && out.contains("Decrypted : " + dico), out);
		assertTrue(out.endsWith("Is same with 'thepass' : true\nIs same with 'theotherpass' : false\n"), out);
	}

	@Test
	void testReflectionInvokesTheMethod() throws Exception {
		assertEquals("*** Test Reflection : No Parameters method ***\nmethodNoParameters invoked\n", output(() -> TestReflection.main(null)));
	}

	@Test
	void testStringCtrlPrintsTrueThenFalse() throws Exception {
		String out = output(() -> TestStringCtrl.main(null));
		for (String word : new String[] { "oui", "yes", "O", "Y", "vrai", "true", "1", "OK" })
			assertTrue(out.contains("  " + word + " : true\n"), word);
		for (String word : new String[] { "OKK", "11", "yy", "oo" })
			assertTrue(out.contains("  " + word + " : false\n"), word);
	}

	@Test
	void testXMLparseListsTheChildren(@TempDir Path dir) throws Exception {
		// D:/TempStuff/test.xml is a relative path here: the program runs in its own JVM inside dir.
		Path xml = Files.createDirectories(dir.resolve("D:/TempStuff")).resolve("test.xml");
		Files.writeString(xml, "<?xml version=\"1.0\"?>\n<ListeAffaire>\n  <MAFWREPG>\n    <numero>1</numero>\n"
				+ "    <devise>EUR</devise>\n  </MAFWREPG>\n</ListeAffaire>\n");
		// The child JVM gets the directory this test's classes were loaded from, so it runs the
		// same compiled TestXMLparse.
		String classes = Paths.get(TestXMLparse.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classes, "TestXMLparse")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		assertEquals("Parsing file : D:/TempStuff/test.xml\nRoot children count : 1\nChild 0 : MAFWREPG\n"
				+ "Children for node \"MAFWREPG\" : 2\n > Child 0 : numero\n > Child 1 : devise\n", out);
	}
}
