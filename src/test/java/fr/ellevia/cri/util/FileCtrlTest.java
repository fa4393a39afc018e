/*
 * Tests FileCtrl's file operations inside a JUnit temporary directory: making directories under an
 * allowed root, listing and finding files by wildcard mask, reading sizes, deleting by mask, by
 * directory and by path, and building names and paths.
 */
package fr.ellevia.cri.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCtrlTest {

	@Test
	void makesFindsAndDeletesFilesByMask(@TempDir Path tmp) throws Exception {
		String root = tmp.toString();
		// makeDirs creates nested directories below the root given as second argument; a root that
		// does not exist, or a path outside the root, gives false.
		assertTrue(FileCtrl.makeDirs(root + "/a/b", root));
		for (String f : new String[] { "/x.txt", "/y.log", "/a/z.txt", "/a/b/w.txt" })
			Files.writeString(Paths.get(root + f), "data");

		// listDir with a mask stays in the directory itself, while findFiles also goes down into
		// subdirectories.
		assertEquals(List.of(root + "/x.txt"), List.of(FileCtrl.listDir(root, "*.txt", true)));
		assertEquals(Set.of(root + "/x.txt", root + "/a/z.txt", root + "/a/b/w.txt"), new HashSet(FileCtrl.findFiles(root, "*.txt", true)));
		// The file holds the four bytes "data", so its size is 4.
		assertEquals(4, FileCtrl.getFileSize(root + "/y.log"));

		// A mask in the path deletes only the matching files of that one directory.
		assertTrue(FileCtrl.deleteFiles(root + "/*.txt"));
		assertFalse(FileCtrl.existsFile(root + "/x.txt"));
		assertTrue(FileCtrl.existsFile(root + "/y.log"));
		// deleteDir with false answers false for a, which still holds z.txt and b, while
		// deletePath removes the whole tree and answers true again once nothing is left.
		assertFalse(FileCtrl.deleteDir(root + "/a", false));
		assertTrue(FileCtrl.deletePath(root + "/a"));
		assertFalse(FileCtrl.existsFile(root + "/a"));
		assertTrue(FileCtrl.deletePath(root + "/a"));
	}

	@Test
	void missingPlacesAndRefusedPaths(@TempDir Path tmp) {
		String root = tmp.toString();
		// A missing directory gives null from listDir, an empty result from findFiles and -1 as a
		// size.
		assertNull(FileCtrl.listDir(root + "/none"));
		assertEquals(0, FileCtrl.findFiles(root + "/none", "*", true).size());
		assertEquals(-1, FileCtrl.getFileSize(root + "/none"));
		assertFalse(FileCtrl.makeDirs(root + "/c", root + "/none"));
		assertFalse(FileCtrl.makeDirs("/elsewhere/c", root));
	}

	@Test
	void pathsAndNames(@TempDir Path tmp) {
		// Both kinds of separator count; with true every extension is dropped, not only the last.
		assertEquals("rep.tar.gz", FileCtrl.getFileName("C:\\docs/rep.tar.gz"));
		assertEquals("rep", FileCtrl.getFileName("C:\\docs/rep.tar.gz", true));
		// A path ending with a separator has an empty name.
		assertEquals("", FileCtrl.getFileName("/a/b/"));
		assertEquals("/a/b", FileCtrl.getParentDirectory("/a/b/c"));
		assertEquals("/", FileCtrl.getParentDirectory("/file.txt"));
		// Empty segments from doubled or trailing separators are skipped.
		assertEquals(List.of("a", "b"), FileCtrl.pathToVector("/a//b/"));
		assertTrue(FileCtrl.isBasicPath("/dir/sub_dir/f-1.txt"));
		// A space makes a path not basic, while letters, digits, dash, underscore, dot and slash
		// pass.
		assertFalse(FileCtrl.isBasicPath("/dir/f 1.txt"));
		// A new name in the directory is ten digits followed by ".0".
		assertTrue(FileCtrl.getNewNameInDir(tmp + "/").matches("\\d{10}\\.0"));
		// The prefix goes before the file name and the suffix after its extension, in the same
		// directory.
		assertEquals("/d/old_a.txt.bak", FileCtrl.getNewNameFromName("/d/a.txt", "old_", ".bak", false));
	}

	@Test
	void aBareNameHasTheWorkingDirectoryAsParent() {
		// A name with no directory gets "." as parent, and names built from it are placed under
		// "./".
		assertEquals(".", FileCtrl.getParentDirectory("a.txt"));
		assertEquals("./old_a.txt.bak", FileCtrl.getNewNameFromName("a.txt", "old_", ".bak", false));
	}

	@Test
	void deletingALinkLeavesWhatItPointsTo(@TempDir Path tmp) throws Exception {
		Path outside = Files.createDirectories(tmp.resolve("outside")), kept = Files.writeString(outside.resolve("f"), "data");
		Files.createSymbolicLink(Files.createDirectories(tmp.resolve("tree")).resolve("link"), outside);
		Files.createSymbolicLink(tmp.resolve("link"), outside);
		// Deleting a tree that holds a symbolic link, or the link itself, removes the link without
		// touching the directory it points to.
		assertTrue(FileCtrl.deletePath(tmp + "/tree"));
		assertTrue(FileCtrl.deletePath(tmp + "/link"));
		assertFalse(Files.exists(tmp.resolve("link"), LinkOption.NOFOLLOW_LINKS));
		assertTrue(Files.exists(kept));
	}
}
