/*
 * Checks each setContent overload of LRDataResponse for its bytes, MIME type and headers. It also
 * checks that null content empties the response and that a stream failure surfaces as an unchecked
 * exception.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.webobjects.foundation.NSData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LRDataResponseTest {

	static void assertContent(LRDataResponse response, byte[] bytes, String type) {
		assertArrayEquals(bytes, response.content().bytes());
		assertEquals(type, response.headerForKey("Content-Type"));
		assertEquals(String.valueOf(bytes.length), response.headerForKey("Content-Length"));
		assertEquals("no-cache", response.headerForKey("Pragma"));
	}

	@Test
	void contentSetsTypeAndLength() {
		LRDataResponse response = new LRDataResponse();
		response.setContent(new byte[] { 1, 2, 3 }, LRDataResponse.MIME_PDF);
		assertContent(response, new byte[] { 1, 2, 3 }, "application/pdf");
		// The length argument caps what is read, so 4 bytes of the ten-byte stream give 0123.
		response.setContent(new ByteArrayInputStream("0123456789".getBytes()), 4, LRDataResponse.MIME_TXT);
		assertContent(response, "0123".getBytes(), "text/plain");
		// Without a type argument, the MIME_ANY type is expected.
		response.setContent(new NSData(new byte[] { 9 }));
		assertContent(response, new byte[] { 9 }, LRDataResponse.MIME_ANY);
		response.setContent(new NSData(new byte[] { 8 }), LRDataResponse.MIME_XML);
		assertContent(response, new byte[] { 8 }, "text/xml");
		// The expected bytes use the JVM's default charset, so this line checks whatever encoding
		// the response uses against that default.
		response.setContent("été");
		assertContent(response, "été".getBytes(), LRDataResponse.MIME_ANY);
		response.setContent(new char[] { 'o', 'k' });
		assertContent(response, "ok".getBytes(StandardCharsets.US_ASCII), LRDataResponse.MIME_ANY);
		// The file name, space included, is expected both quoted in Content-Disposition and bare
		// in Content-Title.
		response.setFileName("bilan 2024.pdf");
		assertEquals("attachement; filename=\"bilan 2024.pdf\"", response.headerForKey("Content-Disposition"));
		assertEquals("bilan 2024.pdf", response.headerForKey("Content-Title"));
	}

	@Test
	void noContentGivesAnEmptyResponse() {
		LRDataResponse response = new LRDataResponse();
		// A fresh response has null content but a Content-Length of 0.
		assertNull(response.content());
		assertEquals("0", response.headerForKey("Content-Length"));
		response.setContent(new byte[] { 1 }, LRDataResponse.MIME_PDF);
		// Null content after real content must reset the length to 0, not keep the old one.
		response.setContent((byte[]) null, LRDataResponse.MIME_TXT);
		assertEquals("0", response.headerForKey("Content-Length"));
		response.setContent((java.io.InputStream) null, 10, LRDataResponse.MIME_TXT);
		assertEquals("0", response.headerForKey("Content-Length"));
	}

	@Test
	void failedStreamIsReported() {
		InputStream failing = new InputStream() {
			public int read() throws IOException {
				throw new IOException("disque");
			}
		};
		// The IOException of the stream is expected wrapped in UncheckedIOException, not
		// swallowed.
		assertThrows(UncheckedIOException.class, () -> new LRDataResponse().setContent(failing, 10, LRDataResponse.MIME_TXT));
	}
}
