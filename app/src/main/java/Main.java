import com.webobjects.appserver.WOContext;

import fr.ellevia.cri.webapp.CRIWebPage;
import fr.ellevia.cri.webapp.CRIWebSession;
import fr.ellevia.cri.webapp.LRUserInfo;

/**
 * La mise en page de l'exemple : chaque page l'englobe, lui donne son contenu et lie son titre
 * (pageTitle) et son onLoad ; elle montre l'utilisateur connecte.
 */
public class Main extends CRIWebPage {

	public Main(WOContext context) {
		super(context);
	}

	/** L'utilisateur connecte a la session : son nom, son VLAN et ses services ; "" sans lui. */
	public String utilisateur() {
		LRUserInfo user = (context().hasSession() ? ((CRIWebSession) session()).connectedUserInfo() : null);
		if (user == null)
			return "";
		return user.prenom() + " " + user.nom() + ", VLAN " + user.vLan() + ", services : " + user.services().allValues().componentsJoinedByString(", ");
	}
}
