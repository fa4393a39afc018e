/*
 * Checks how pages and components of the example insert head items, styles, scripts and body
 * attributes into the generated HTML; the application is started once for the class. Each page is
 * built in a fresh context on /wa/default, and the full response text is read back. The component
 * test repeats every insertion into one response to show that repeats are dropped. The last test
 * captures standard output to read what is logged when a tag is missing, then restores it in a
 * finally block.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Pages and components of the example started with its own config. */
class CRIWebPageTest {

	/**
	 * Prefix of the application's web server resources as it appears in the expected HTML.
	 */
	static final String WSR = "/WebObjects/Application.woa/Contents/WebServerResources/";

	@BeforeAll
	static void start() throws Exception {
		WebAppTests.start();
	}

	static String render(String name) {
		return WOApplication.application().pageWithName(name, WebAppTests.context("/wa/default")).generateResponse().contentString();
	}

	@Test
	void appendToResponseInsertsEachItemOnce() {
		CRIWebPage page = (CRIWebPage) WOApplication.application().pageWithName("Main", WebAppTests.context("/wa/default"));
		page.setPageTitle("Titre");
		page.setTargetPosition("bas");
		String html = page.generateResponse().contentString();
		// The exact page: title from setPageTitle, default meta tags, icon, stylesheet, inline
		// style, background image, and a script before </body> jumping to the anchor set by
		// setTargetPosition.
		assertEquals("<html>\n<head>\n<title>Titre</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n"
				+ "<meta http-equiv=\"Content-Language\" content=\"french\">\n<link rel=\"icon\" type=\"image/svg+xml\" href=\"" + WSR + "logo.svg\">\n"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + WSR + "exemple.css\">\n<style type=\"text/css\">body.chargee h1 { color: #2a5d8f; }</style>\n\n"
				+ "<style type=\"text/css\">\nbody{\nbackground-image:url(" + WSR + "fond.svg);\n}\n</style>\n</head>\n<body>\n<h1>Titre</h1>\n\n<p class=\"utilisateur\"></p>\n"
				+ "<script language=\"JavaScript\" type=\"text/javascript\">\ndocument.location='#bas';\n</script>\n</body>\n</html>\n", html);
		// Turning off default logos and styles removes the icon and stylesheet, and a second
		// generation still writes the meta tags only once.
		page.setIgnoreDefaultLogos(true);
		page.setIgnoreDefaultStyles(true);
		html = page.generateResponse().contentString();
		assertFalse(html.contains("logo.svg") || html.contains("exemple.css"));
		assertEquals(1, WebAppTests.count(html, "<meta http-equiv=\"Content-Language\""));
	}

	@Test
	void boundValuesBeatThePageOwn() {
		// The values bound on PageLiee replace the page's defaults: the bound title, no stylesheet
		// and no onLoad, while the logo stays.
		String html = render("PageLiee");
		assertTrue(html.contains("<title>Titre lié</title>"));
		assertFalse(html.contains("exemple.css") || html.contains("onLoad"));
		assertTrue(html.contains("logo.svg"));
		// The timeout page keeps the default stylesheet alongside its own title.
		html = render("CRITimeoutPage");
		assertTrue(html.contains("<title>Session expirée</title>") && html.contains("exemple.css"));
	}

	@Test
	void componentInsertsEachItemOnceAResponse() {
		WOContext context = WebAppTests.context("/wa/default");
		CRIWebComponent component = new CRIWebComponent(context);
		WOResponse response = context.response();
		response.setContent("<html><head></head><body></body></html>");
		// Two rounds of the same calls: the second round adds nothing, and the class binding is
		// not written again even though its value changes to k1.
		for (int i = 0; i < 2; i++) {
			component.addLocalJScript(response, "js/outils.js");
			component.addLocalCss(response, "a.css", "CRIWebExt");
			component.addRemoteJScript(response, "http://cdn.example.org/lib.js");
			component.addRemoteCss(response, "http://cdn.example.org/lib.css");
			component.addTextCss(response, "p { margin: 0; }");
			component.addTextInHead(response, "<meta name=\"robots\" content=\"none\">");
			component.addTextJScriptAtEnd(response, "fin();");
			component.addHTMLBinding(response, "class", "\"k" + i + "\"", "<BODY");
		}
		// Head items go before </head> in call order, the end script goes before </body>, and the
		// binding lands in the lowercase body tag although <BODY was given, so tag matching
		// ignores case.
		assertEquals("<html><head><script type=\"text/javascript\" src=\"" + WSR + "js/outils.js\"></script>\n"
				+ "<link rel=\"stylesheet\" type=\"text/css\" media=\"all\" href=\"/WebObjects/Frameworks/CRIWebExt.framework/WebServerResources/a.css\"/>\n"
				+ "<script type=\"text/javascript\" src=\"http://cdn.example.org/lib.js\"></script>\n"
				+ "<link rel=\"stylesheet\" type=\"text/css\" media=\"all\" href=\"http://cdn.example.org/lib.css\"/>\n"
				+ "<style type=\"text/css\">\np { margin: 0; }\n</style>\n<meta name=\"robots\" content=\"none\"></head><body class=\"k0\" >"
				+ "<script language=\"JavaScript\" type=\"text/javascript\">\nfin();\n</script>\n</body></html>", response.contentString());
	}

	@Test
	void missingTagsAreLoggedAndTextCrypted() {
		WOContext context = WebAppTests.context("/wa/default");
		CRIWebComponent component = new CRIWebComponent(context);
		// A fragment with no head and no body, so no insertion has a place to go.
		context.response().setContent("<p>fragment</p>");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			component.addTextInHead(context.response(), "<meta>");
			component.addHTMLBinding(context.response(), "onLoad", "\"x()\"", "<body");
			component.addTextInHead(context.response(), "");
		} finally {
			System.setOut(out);
		}
		// The content stays as it was, and each failure is logged instead of thrown; empty text
		// logs that file name and text are null.
		assertEquals("<p>fragment</p>", context.response().contentString());
		assertTrue(log.toString().contains("impossible d'inserer le code : <meta> car la balise HTML </head> n'a pas ete trouvee!"));
		assertTrue(log.toString().contains("impossible d'inserer le binding : onLoad=\"x()\" car la balise HTML <body n'a pas ete trouvee!"));
		assertTrue(log.toString().contains("error : fileName and text are null"));
		String mail = "Jean.Dupont@univ-lr.fr";
		// cryptText is its own inverse: applying it twice returns the input.
		assertFalse(component.cryptText(mail).equals(mail));
		assertEquals(mail, component.cryptText(component.cryptText(mail)));
		// Letters and the newline map to other characters, the quote comes out backslash-escaped
		// and the hyphen is unchanged.
		assertEquals("@. \\\"-", component.cryptText("Aa\n\"-"));
	}
}
