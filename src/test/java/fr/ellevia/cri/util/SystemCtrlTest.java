/*
 * Checks SystemCtrl on a test machine that systemId reports as SYSTEM_OTHER: environment lookup,
 * the temporary folder, the output of a shell command, and openFile reporting failures as message
 * strings instead of throwing.
 */
package fr.ellevia.cri.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SystemCtrlTest {

	@Test
	void environmentTempDirAndCommands() throws Exception {
		assertEquals(SystemCtrl.SYSTEM_OTHER, SystemCtrl.systemId());
		assertEquals(System.getenv("PATH"), SystemCtrl.systemVariable("PATH"));
		// Backslashes in the temporary folder path are turned into forward slashes.
		assertEquals(System.getProperty("java.io.tmpdir").replace('\\', '/'), SystemCtrl.tempDir());
		assertEquals("hello\n", SystemCtrl.execCommand("echo hello"));
		// Nothing on standard output: the error output is returned instead.
		assertTrue(SystemCtrl.execCommand("ls /no-such-dir").contains("no-such-dir"));
	}

	@Test
	void openFileFailuresComeBackAsMessages() {
		// For a missing file, the message is followed on the next line by the path as given.
		assertEquals("Fichier n'existe pas :\n/no-such-dir/f.txt", SystemCtrl.openFile("/no-such-dir/f.txt"));
		// For an invalid URI, the message is the exception's class name followed by its text.
		assertTrue(SystemCtrl.openFile("http://bad host/").startsWith("java.net.URISyntaxException : "));
	}
}
