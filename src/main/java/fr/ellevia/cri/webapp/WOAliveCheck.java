package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORequest;

/***
 *	Classe permettant de tester facilement l'activité d'une WebApplication à partir d'un monitoring.
 *
 *<P>Elle envoie une réponse contenant "OK" à la requete
 */

public class WOAliveCheck extends WODirectAction {
    /** 
     * Permet de creer un WOAliveCheck a l'aide d'une 
     * requete envoyee au serveur
     * @param requete Requete issue d'un client HTTP
     */
	public WOAliveCheck(WORequest requete) {
		super(requete);
	}

	/**
	 * The method is final, so subclasses cannot change the reply. A monitor gets the plain text
	 * body "OK" whenever the application can answer requests.
	 */
	public final WOActionResults defaultAction() {
		LRDataResponse resp = new LRDataResponse();
		resp.setContent("OK");
		resp.setContentType("text/plain");
     	return resp;
	}
}
