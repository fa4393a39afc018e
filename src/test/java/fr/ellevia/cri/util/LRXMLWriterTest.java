/*
 * Writes documents with LRXMLWriter into a StringWriter, compares the exact text, then parses it
 * back with LRXMLNode to show the reader and the writer agree. The cases are a namespace prefix
 * with indented output under an ISO-8859-1 declaration, compact mode with a comment left out,
 * endDocument called while an element is still open, and decimal character references in text and
 * in attribute values.
 */
package fr.ellevia.cri.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringWriter;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class LRXMLWriterTest {

	@Test
	void writesADocumentTheReaderReadsBack() throws Exception {
		StringWriter out = new StringWriter();
		LRXMLWriter w = new LRXMLWriter(out);
		// setNamespace is called before startDocument, and the output shows the prefix on every
		// element and the xmlns declaration only on the root.
		w.setNamespace("cas", "http://cas.example/ns");
		w.startDocument();
		w.startElement("serviceResponse");
		Hashtable attributes = new Hashtable();
		attributes.put("code", "INVALID_TICKET");
		// Markup characters and non-ASCII characters in text become decimal references; for
		// example, e with an acute accent is written as &#233;.
		w.writeElement("authenticationFailure", attributes, "Ticket <T-1> refus\u00e9");
		w.endElement();
		w.endDocument();
		w.close();

		assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n<cas:serviceResponse xmlns:cas=\"http://cas.example/ns\">\n"
				+ "  <cas:authenticationFailure code=\"INVALID_TICKET\">Ticket &#60;T-1&#62; refus&#233;</cas:authenticationFailure>\n"
				+ "</cas:serviceResponse>\n", out.toString());
		LRXMLNode node = LRXMLNode.parse(out.toString()).findChild("cas:authenticationFailure", true);
		assertEquals("INVALID_TICKET", node.getAttributes().get("code"));
		assertEquals("Ticket <T-1> refus\u00e9", node.getCharacters());
	}

	@Test
	void compactModeAndUnclosedElement() throws Exception {
		StringWriter out = new StringWriter();
		LRXMLWriter w = new LRXMLWriter(out);
		w.setUseCompactMode(true);
		w.startElement("a");
		w.writeElement("b", "x");
		w.writeComment("dropped");
		// endDocument refuses to run while an element is still open, and the writer still accepts
		// the closing calls afterwards.
		assertThrows(IllegalStateException.class, () -> w.endDocument());
		w.endElement();
		w.endElement();
		w.endDocument();
		w.close();
		assertEquals("<a><b>x</b></a>", out.toString());
	}

	@Test
	void escapesAttributeValuesAndCharactersOutsideTheBasicPlane() throws Exception {
		StringWriter out = new StringWriter();
		LRXMLWriter w = new LRXMLWriter(out);
		Hashtable attributes = new Hashtable();
		attributes.put("titre", "\"Dupont & fils\" <SARL>");
		// A surrogate pair is written as a single reference to its code point, 128512, not as two
		// separate references.
		w.writeElement("societe", attributes, "\uD83D\uDE00");
		w.close();
		// In attribute values the quote, the ampersand and the less-than sign are escaped, while
		// the greater-than sign stays literal.
		assertEquals("<societe titre=\"&#34;Dupont &#38; fils&#34; &#60;SARL>\">&#128512;</societe>\n", out.toString());
		// With no declaration written, the document element is a direct child of the parse root,
		// so the search does not need to descend.
		LRXMLNode node = LRXMLNode.parse(out.toString()).findChild("societe", false);
		assertEquals("\"Dupont & fils\" <SARL>", node.getAttributes().get("titre"));
		assertEquals("\uD83D\uDE00", node.getCharacters());
	}
}
