/*
 * Compiles a one-class source into a temporary folder with the JDK's system compiler, then loads
 * it through a FileClassLoader pointed at that folder. The test checks that the loader defines
 * that class itself, still hands back the platform's String class, and reports an absent class
 * with ClassNotFoundException.
 */
package fr.ellevia.cri._imports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileClassLoaderTest {

	@Test
	void loadsClassesFromAFolderOfClassFiles(@TempDir Path dir) throws Exception {
		Path source = Files.createDirectories(dir.resolve("src/p")).resolve("Q.java");
		Files.writeString(source, "package p; public class Q { public String toString() { return \"Q loaded\"; } }");
		// A zero exit code means the compile succeeded; this needs a JDK, since
		// getSystemJavaCompiler returns null on a bare runtime.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.resolve("classes").toString(), source.toString()));

		ClassLoader loader = new FileClassLoader(dir.resolve("classes").toString());
		Class q = loader.loadClass("p.Q");
		assertSame(loader, q.getClassLoader());
		assertEquals("Q loaded", q.getDeclaredConstructor().newInstance().toString());
		assertSame(String.class, loader.loadClass("java.lang.String"));
		assertThrows(ClassNotFoundException.class, () -> loader.loadClass("p.Missing"));
	}
}
