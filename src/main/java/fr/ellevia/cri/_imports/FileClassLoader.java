/*
 * Reads a class's bytes from a file under rootDir and defines the class from them; any read
 * failure becomes a ClassNotFoundException.
 */
package fr.ellevia.cri._imports;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Charge les classes depuis un dossier de fichiers .class (rootDir/paquetage/Classe.class).
 */
public class FileClassLoader extends ClassLoader {

	private String rootDir;

	public FileClassLoader(String rootDir) {
		this.rootDir = rootDir;
	}

	protected Class findClass(String name) throws ClassNotFoundException {
		try {
			// The dotted name becomes a relative path, so a.b.C under /x is read from
			// /x/a/b/C.class.
			byte[] b = Files.readAllBytes(Paths.get(rootDir, name.replace('.', '/') + ".class"));
			return defineClass(name, b, 0, b.length);
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}
}
