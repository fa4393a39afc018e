import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSDictionary;

import fr.ellevia.cri.webapp.CRIWebAction;

/**
 * Les actions de l'application exemple : la page d'accueil, et les pages de la connexion.
 */
public class DirectAction extends CRIWebAction {

	public DirectAction(WORequest request) {
		super(request);
	}

	public WOActionResults defaultAction() {
		return pageWithName("Accueil");
	}

	public WOActionResults loginNoCasPage(NSDictionary actionParams) {
		return pageWithName("Accueil");
	}

	public WOActionResults loginCasSuccessPage(String netid, NSDictionary actionParams) {
		return message("Connexion", "Bienvenue " + netid);
	}

	public WOActionResults loginCasFailurePage(String errorMessage, String errorCode) {
		return message("Echec de la connexion", errorCode + " : " + errorMessage);
	}

	private WOActionResults message(String titre, String texte) {
		Message page = (Message) pageWithName("Message");
		page.titre = titre;
		page.texte = texte;
		return page;
	}
}
