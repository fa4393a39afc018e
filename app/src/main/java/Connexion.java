import com.webobjects.appserver.WOContext;

import fr.ellevia.cri.webapp.CRIWebComponent;

/**
 * La page de connexion sans CAS : son formulaire revient a l'action casLogin.
 */
public class Connexion extends CRIWebComponent {

	public String erreur;

	public Connexion(WOContext context) {
		super(context);
	}

	public String actionURL() {
		return context().request().applicationURLPrefix() + "/wa/casLogin";
	}
}
