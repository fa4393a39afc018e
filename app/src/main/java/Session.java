import com.webobjects.foundation.NSDictionary;

import fr.ellevia.cri.webapp.CRIWebSession;

/**
 * La session de l'application exemple ; un client Java y appelle les procedures stockees.
 */
public class Session extends CRIWebSession {

	/** Lance la procedure stockee par le bus de donnees de la session (CRIClientApp.executeProcedure). */
	public Boolean clientSideRequestExecuteProcedure(String procedure, NSDictionary arguments) {
		return Boolean.valueOf(dataBus().executeProcedure(procedure, arguments));
	}

	/** Les valeurs rendues par la derniere procedure stockee, ou son erreur. */
	public NSDictionary clientSideRequestReturnValuesForLastStoredProcedureInvocation() {
		return dataBus().executedProcResult();
	}
}
