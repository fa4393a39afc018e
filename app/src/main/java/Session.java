import fr.ellevia.cri.webapp.CRIWebSession;

/**
 * La session de l'application exemple.
 */
public class Session extends CRIWebSession {
}
