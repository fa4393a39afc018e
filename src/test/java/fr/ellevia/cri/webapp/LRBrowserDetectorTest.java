/*
 * Checks the browser detector against a table of user agents. For each row it builds a GET context
 * carrying that User-Agent header and compares browser, OS, version text and version number.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LRBrowserDetectorTest {

	@Test
	void userAgentGivesBrowserOsAndVersion() {
		// The rows encode the detector's rules: a Mozilla token with MSIE inside is still expected
		// as Netscape, and an agent with no recognised version gives Other and -1.
		String[][] cases = { // user agent, browser, OS, version, version number
				{ "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)", "Netscape", "Windows", "7.0", "7.0" },
				{ "iCab/7.1 (Macintosh; PPC)", "iCab", "Mac", "7.1", "7.1" },
				{ "MSIE 6.0 (X11; Linux)", "MSIE", "Linux", "6.0", "6.0" },
				{ "Mozilla/5.0 (X11; Linux x86_64)", "Netscape", "Linux", "5.0", "5.0" },
				{ "Opera 5.5", "Other", "Other", "5.5", "5.5" },
				{ "Lynx/4.0", "Other", "Other", "4.0", "4.0" },
				{ "Mozilla/4.5 [fr] (Win98)", "Netscape", "Windows", "4.5", "4.5" },
				{ "Mozilla/4.7 (Macintosh)", "Netscape", "Mac", "4.7", "4.7" },
				{ "iCab 3.0", "iCab", "Other", "3.0", "3.0" },
				{ "curl/8.1", "Other", "Other", "Other", "-1" },
				{ null, "Other", "Other", "Other", "-1" } };
		for (String[] c : cases) {
			// A null agent builds a request with no User-Agent header at all, not an empty one.
			LRBrowserDetector detector = new LRBrowserDetector(c[0] == null ? WebAppTests.context("") : WebAppTests.context("", "User-Agent", c[0]));
			assertEquals(c[1], detector.getBrowser(), c[0]);
			assertEquals(c[2], detector.getOS(), c[0]);
			assertEquals(c[3], detector.getVersion(), c[0]);
			// The last column is parsed as a float, so -1 expects -1.0f from getVersionNumber.
			assertEquals(Float.parseFloat(c[4]), detector.getVersionNumber(), c[0]);
		}
	}
}
