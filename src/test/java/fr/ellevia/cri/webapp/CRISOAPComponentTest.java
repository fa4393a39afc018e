/*
 * Builds a CRISOAPComponent for a POST request with a text/xml body, or no body at all, and checks
 * that tag values are read from the posted envelope. A failed lookup sets a fault code and a fault
 * string, and an empty body is reported on standard output.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CRISOAPComponentTest {

	/**
	 * A null body sends a request with no content; the component is woken in the context before
	 * use.
	 */
	static CRISOAPComponent post(String body) {
		WOContext context = new WOContext(new WORequest("POST", "/cgi-bin/WebObjects/Application.woa/wa/soap", Map.of("Content-Type", "text/xml"),
				body == null ? null : new NSData(body.getBytes())));
		CRISOAPComponent component = new CRISOAPComponent(context);
		component.ensureAwakeInContext(context);
		return component;
	}

	@Test
	void readsTheTagsOfThePostedBody() {
		CRISOAPComponent soap = post("<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><m:usr xmlns:m=\"urn:x\"><Login>jdoe</Login><Alias> ALIAS </Alias></m:usr></soap:Body></soap:Envelope>");
		// Tags are found by their unprefixed name inside the namespaced body.
		assertEquals("jdoe", soap.getValueForTagName("Login"));
		// tryValueForTagName returns the text with its spaces, so the test trims it.
		assertEquals("ALIAS", soap.tryValueForTagName("Alias").trim());
		// There is no fault until a lookup fails; an unknown tag then sets code 1001 and a message
		// naming the tag.
		assertNull(soap.getFaultCode());
		assertNull(soap.getValueForTagName("Password"));
		assertEquals("1001", soap.getFaultCode());
		assertEquals("Unknown tag name : Password", soap.getFaultString());
		// The generated response is sent as text/xml.
		assertEquals("text/xml", soap.generateResponse().headerForKey("Content-Type"));
	}

	@Test
	void anEmptyBodyIsLogged() {
		// Standard output is captured to read the log line and restored in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			CRISOAPComponent soap = post(null);
			// With no body there is no root node, and every lookup gives null.
			assertNull(soap.documentRootNode());
			assertNull(soap.getValueForTagName("Login"));
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("CRISOAPComponent.initSoap() - Empty Message Content"));
	}
}
