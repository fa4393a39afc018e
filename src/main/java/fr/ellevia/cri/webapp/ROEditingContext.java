package fr.ellevia.cri.webapp;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOObjectStore;

/***
 * Cette classe remplace EOEditingContext afin d'empecher l'"enregistrement" de donnees en mode lecture.
 * 
 * <P>Elle rend impossible tout enregistrement de donnees en oblitant la methode 
 * saveChanges (cette derniere enregistrant toutes les modifications du snapshot qu'elle concerne).
 * <P>Pensez toutefois a verifier qu'aucune autre methode ne doit etre reecrite pour 
 * rendre cette classe veritablement non ecriture.
 */


public class ROEditingContext extends EOEditingContext  {

	public ROEditingContext() {
		super();
	}
	public ROEditingContext(EOObjectStore objectStore) {
		super(objectStore);
	}

	/** 
	 * Empeche toute ecriture en base de donnees : toutes les modifications faites s'oublient
	 * (appel revert), puis une IllegalStateException est levee.
	 */
	
	public void saveChanges() 
	{
		// Pending changes are discarded before the exception, so a caller that catches it finds
		// the context without unsaved modifications.
		super.revert();
		throw new IllegalStateException("Saving changes in ROEditingContext is not allowed (read-only editing context)");
	}
}
