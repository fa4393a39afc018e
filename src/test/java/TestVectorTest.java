/*
 * Runs TestVector's main with System.out redirected to an in-memory stream. It then compares the
 * whole printed text, so any change to the messages, quoting or separators breaks this test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TestVectorTest {

	@Test
	void printsTheArraysAfterAddRemoveAndClean() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			TestVector.main(null);
		} finally {
			// Restored in finally so a throwing main does not leave later tests writing into the
			// captured buffer.
			System.setOut(old);
		}
		assertEquals("Vector add : (\"-1-\", \"-2-\", \"-3-\", \"-END-\")\nVector remove : (\"-1-\", \"-3-\")\n"
				+ "Vector clean : ()\nMutable array : (\"-1-\", \"-2-\", \"-3-\")\n", out.toString());
	}
}
