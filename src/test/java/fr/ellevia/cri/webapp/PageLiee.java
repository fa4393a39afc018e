package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

/** A page binding the title and styles of the timeout page it holds. */
public class PageLiee extends WOComponent {

	public String titre = "Titre lié";

	public PageLiee(WOContext context) {
		super(context);
	}
}
