package fr.ellevia.cri.webapp;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOObjectStore;

public class ROEditingContext extends EOEditingContext {

	public ROEditingContext() {
	}
	
	public ROEditingContext(EOObjectStore objectStore) {
		super(objectStore);
	}
	
	/**
	 * Reverts pending changes before throwing, so the context holds no unsaved edits after a
	 * refused save.
	 */
	public void saveChanges() {
		super.revert();
		throw new IllegalStateException("Saving changes in ROEditingContext is not allowed (read-only editing context)");
	}
}
