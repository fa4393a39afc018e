package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

/** The example application in the test's JVM (surefire gives each test class its own). */
final class WebAppTests {

	/** Makes lines the application's config (CRIAppConfig); none keeps the example's own. */
	static void config(String... lines) throws IOException {
		Path file = Files.createTempFile("app", ".config");
		Files.write(file, List.of(lines));
		System.setProperty("CRIAppConfig", file.toString());
	}

	/** Starts the example as its README does, on a free port; answers its URL once it serves. */
	static String start() throws Exception {
		Class app = Class.forName("Application");
		Thread thread = new Thread(() -> WOApplication.main(new String[] { "-WOPort", "0" }, app));
		thread.setDaemon(true);
		thread.start();
		for (int i = 0; i < 400; i++, Thread.sleep(50))
			try {
				String url = WOApplication.application().directConnectURL();
				if (open(url + "/wa/WOAliveCheck").getResponseCode() == 200)
					return url;
			} catch (NullPointerException | IOException e) {
			}
		throw new IllegalStateException("The application did not start");
	}

	static HttpURLConnection open(String url, String... headers) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		for (int i = 0; i < headers.length; i += 2)
			c.setRequestProperty(headers[i], headers[i + 1]);
		return c;
	}

	static String body(HttpURLConnection c) throws IOException {
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
	}

	/** A GET of url (relative to the application) with the headers given as name, value... */
	static WOContext context(String url, String... headers) {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < headers.length; i += 2)
			map.put(headers[i], headers[i + 1]);
		return new WOContext(new WORequest("GET", "/cgi-bin/WebObjects/Application.woa" + url, map, null));
	}

	static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}
}
