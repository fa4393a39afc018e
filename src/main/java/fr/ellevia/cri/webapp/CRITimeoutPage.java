package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOContext;

/**
 * La page affichee quand la session demandee a expire.
 */
public class CRITimeoutPage extends CRIWebPage {
	public CRITimeoutPage(WOContext context) {
		super(context);
		setPageTitle("Session expirée");
	}
}
