package fr.ellevia.cri._imports;

import java.awt.Desktop;
import java.net.URI;

/**
 * Ouverture d'une URL dans le navigateur du système.
 */
public class BrowserBasic {

	public static void displayURL(String url) throws Exception {
		Desktop.getDesktop().browse(new URI(url));
	}
}
