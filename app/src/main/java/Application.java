import com.webobjects.appserver.WOApplication;

import fr.ellevia.cri.webapp.CRIWebApplication;

/**
 * L'application exemple des frameworks : sa configuration est Application.config.
 */
public class Application extends CRIWebApplication {

	public static void main(String[] argv) {
		WOApplication.main(argv, Application.class);
	}

	/**
	 * La base de donnees n'est employee que si APP_USE_DATABASE le dit.
	 */
	public boolean useDatabase() {
		return config().booleanForKey("APP_USE_DATABASE");
	}

	public String copyright() {
		return "Exemple des frameworks CRI";
	}
}
