package fr.ellevia.cri.webapp;

import java.io.File;
import java.net.URL;

/**
 * Acces aux ressources de l'application.
 */
public class LRResourceManager {

	/**
	 * Retourne le chemin absolu de la ressource nommee, ou null si elle n'existe pas.
	 */
	public String pathForResource(String name) {
		URL url = (name == null ? null : Thread.currentThread().getContextClassLoader().getResource(name));
		if (url == null || !"file".equals(url.getProtocol()))
			return null;
		try {
			return new File(url.toURI()).getAbsolutePath();
		} catch (Exception ex) {
			return null;
		}
	}
}
