import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSDictionary;

import fr.ellevia.cri.webapp.CRIPassword;
import fr.ellevia.cri.webapp.CRIWebAction;
import fr.ellevia.cri.webapp.CRIWebApplication;
import fr.ellevia.cri.webapp.CRIWebSession;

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

	/**
	 * La page de connexion ; avec un login, verifie le mot de passe (CRIPassword) et connecte la
	 * session a l'utilisateur.
	 */
	public WOActionResults loginNoCasPage(NSDictionary actionParams) {
		Connexion page = (Connexion) pageWithName("Connexion");
		String login = (String) actionParams.objectForKey("login");
		if (login == null)
			return page;
		CRIWebApplication app = (CRIWebApplication) WOApplication.application();
		CRIPassword password = new CRIPassword(app.dataBus(), app.getRootPassword());
		password.setAcceptEmptyPassword(app.isAcceptEmptyPassword());
		if (password.userFor(login, (String) actionParams.objectForKey("password")) == null) {
			page.erreur = "Login ou mot de passe incorrect";
			return page;
		}
		((CRIWebSession) session()).setConnectedUser(login);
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
