/*
 * Checks how LRXMLNode.parse builds a tree and how its lookups read it. findChild matches the full
 * prefixed name, either among direct children only or at any depth. find follows a slash path with
 * comma-separated ranks that start at 1, and findFirst returns the first match of a trailing path.
 * Null, empty, badly nested and non-XML input all parse to null.
 */
package fr.ellevia.cri.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LRXMLNodeTest {

	@Test
	void readsACasAnswerByPrefixedNames() {
		// Text is returned trimmed of the surrounding whitespace, and its entities are decoded, so
		// &amp; comes back as a plain ampersand.
		LRXMLNode root = LRXMLNode.parse("<cas:serviceResponse xmlns:cas=\"http://cas.example/ns\">\n"
				+ "  <cas:authenticationSuccess>\n    <cas:user>\n      jdoe\n    </cas:user>\n"
				+ "    <cas:proxyGrantingTicket>PGTIOU-1&amp;2</cas:proxyGrantingTicket>\n  </cas:authenticationSuccess>\n</cas:serviceResponse>");
		assertNull(root.findChild("cas:authenticationFailure", true));
		assertEquals("jdoe", root.findChild("cas:user", true).getCharacters());
		assertEquals("PGTIOU-1&2", root.findChild("cas:proxyGrantingTicket", true).getCharacters());
		// With false only the root's direct children are searched, and the user element sits two
		// levels down.
		assertNull(root.findChild("cas:user", false));
		// Names match in full, prefix included, so the bare local name finds nothing.
		assertNull(root.findChild("user", true));
		assertTrue(root.findChild("cas:user", true).getAttributes().isEmpty());
	}

	@Test
	void findsByPathAndRank() {
		// The returned root sits above the document element, which is why find("L", "1") yields L
		// itself.
		LRXMLNode root = LRXMLNode.parse("<?xml version=\"1.0\"?><L><M>a</M><M><d>x</d><d>y</d></M></L>");
		LRXMLNode l = root.find("L", "1");
		assertEquals("L", l.getName());
		assertEquals(2, l.getChildren().size());
		// Each rank picks among same-named siblings at one path step: the first L, its second M,
		// then that M's second d, whose text is y.
		assertEquals("y", root.find("L/M/d", "1, 2, 2").getCharacters());
		assertEquals("a", root.find("L/M", "1").getCharacters());
		// A rank past the number of siblings gives null rather than an exception.
		assertNull(root.find("L/M", "1, 3"));
		assertNull(root.find("L/X", "1"));
		// findFirst takes the first match in document order at any depth, here the d under the
		// second M.
		assertEquals("x", root.findFirst("d").getCharacters());
		assertEquals("x", root.findFirst("M/d").getCharacters());
		assertNull(root.findFirst("X"));
		assertEquals(0, root.find("L/M", "1").getChildren().size());
	}

	@Test
	void emptyOrInvalidInputGivesNull() {
		assertNull(LRXMLNode.parse(null));
		assertNull(LRXMLNode.parse(""));
		assertNull(LRXMLNode.parse("<a><b></a>"));
		assertNull(LRXMLNode.parse("errno=100"));
	}
}
