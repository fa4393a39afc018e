import com.webobjects.appserver.WOContext;

import fr.ellevia.cri.webapp.CRIWebComponent;

/**
 * La page d'accueil : la session et le lien de deconnexion.
 */
public class Accueil extends CRIWebComponent {

	public Accueil(WOContext context) {
		super(context);
	}

	/** L'action sessionLogout de la session courante. */
	public String logoutURL() {
		return context().request().applicationURLPrefix() + "/wa/sessionLogout?wosid=" + session().sessionID();
	}
}
