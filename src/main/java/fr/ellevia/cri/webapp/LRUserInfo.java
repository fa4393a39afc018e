package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOApplication;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import fr.ellevia.cri.util.CRIpto;

/**
 * Les informations d'un utilisateur (individu, compte, services) et l'erreur de la derniere
 * recherche. Les sous-classes remplissent les valeurs.
 */
public abstract class LRUserInfo {

	protected String nom, prenom, login, domaine, vLan, email;
	protected Number noIndividu, persId, noCompte;
	/** 0 : pas d'erreur ; 1 : individu, 2 : compte, 3 : mot de passe, 4 : exception */
	protected int errorCode = 0;
	protected String errorMessage;
	/** Les services de l'individu : cStructure -> llStructure */
	protected NSMutableDictionary services = new NSMutableDictionary();

	private int processingLevel = 0;

	/**
	 * Debut d'une operation. Les operations s'imbriquent : l'erreur n'est effacee qu'au debut de
	 * l'operation la plus externe.
	 */
	protected void startProcessing(boolean clearValues) {
		if (processingLevel++ > 0)
			return;
		errorCode = 0;
		errorMessage = null;
		if (clearValues) {
			nom = prenom = login = domaine = vLan = email = null;
			noIndividu = persId = noCompte = null;
			services.removeAllObjects();
		}
	}

	protected void stopProcessing() {
		if (processingLevel > 0)
			processingLevel--;
	}

	protected void takeError(Throwable e) {
		errorMessage = LRLog.getMessageForException(e);
	}

	public abstract void individuForPersId(Number persId, boolean useCompte);

	/**
	 * Compare le mot de passe saisi au mot de passe enregistre, comme CRIPassword.isPasswordOK ;
	 * avec forceCrypted, l'egalite en clair n'est pas acceptee (seul le mot de passe root l'est).
	 */
	protected boolean equalsToPass(String pass, String realPass, String rootPass, boolean acceptEmpty, boolean forceCrypted) {
		if (!forceCrypted || pass == null || pass.length() == 0 || !pass.equals(realPass))
			return CRIPassword.isPasswordOK(pass, realPass, rootPass, acceptEmpty);
		return rootPass != null && rootPass.length() > 1 && rootPass.equals(CRIpto.passCrypt(rootPass.substring(0, 2), pass));
	}

	protected String rootPass() {
		return (criApp() == null ? null : criApp().getRootPassword());
	}

	protected boolean acceptEmptyPass() {
		return (criApp() != null && criApp().isAcceptEmptyPassword());
	}

	protected boolean forceCryptedPass() {
		return false;
	}

	private CRIWebApplication criApp() {
		WOApplication app = WOApplication.application();
		return (app instanceof CRIWebApplication ? (CRIWebApplication) app : null);
	}

	public int userStatus() { return CRIUserInfo.INCONNU; }

	public boolean hasError() { return errorCode != 0; }
	public int errorCode() { return errorCode; }
	public String errorMessage() { return errorMessage; }
	public String nom() { return nom; }
	public String prenom() { return prenom; }
	public Number noIndividu() { return noIndividu; }
	public Number persId() { return persId; }
	public Number noCompte() { return noCompte; }
	public String login() { return login; }
	public String domaine() { return domaine; }
	public String vLan() { return vLan; }
	public String email() { return email; }
	public NSMutableDictionary services() { return services; }

	/** Le code du premier service de l'individu (ordre des codes), ou "" */
	public String codeService() {
		NSArray codes = services.allKeys();
		String code = "";
		for (int i = 0; i < codes.count(); i++) {
			if (code.length() == 0 || code.compareTo((String) codes.objectAtIndex(i)) > 0)
				code = (String) codes.objectAtIndex(i);
		}
		return code;
	}

	/** Le libelle du service donne par codeService(), ou "" */
	public String nomService() {
		Object libelle = services.objectForKey(codeService());
		return (libelle == null ? "" : (String) libelle);
	}
}
