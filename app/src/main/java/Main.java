import com.webobjects.appserver.WOContext;

import fr.ellevia.cri.webapp.CRIWebPage;

/**
 * La mise en page de l'exemple : chaque page l'englobe, lui donne son contenu et lie son titre
 * (pageTitle) et son onLoad.
 */
public class Main extends CRIWebPage {

	public Main(WOContext context) {
		super(context);
	}
}
