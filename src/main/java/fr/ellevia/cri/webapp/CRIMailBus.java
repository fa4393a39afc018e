package fr.ellevia.cri.webapp;

/**
 * Le bus d'envoi de mails, configure par l'application.
 */
public class CRIMailBus {
	private LRConfig config;

	public CRIMailBus(LRConfig config) {
		this.config = config;
	}
}
