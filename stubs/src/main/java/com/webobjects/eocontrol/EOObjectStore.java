// Stand-in for WebObjects' com.webobjects.eocontrol.EOObjectStore (a stand-in): the source of records
// an editing context goes through for fetches, faults, saves and invalidation.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public abstract class EOObjectStore {

	/** The records matching fs, registered in ec (ec.objectForGlobalID/recordObject, updateFromSnapshot). */
	public abstract NSArray objectsWithFetchSpecification(EOFetchSpecification fs, EOEditingContext ec);

	/** The record of gid in ec: the registered one, or a new fault recorded in ec. */
	public abstract EOEnterpriseObject faultForGlobalID(EOGlobalID gid, EOEditingContext ec);

	/** The destination records, registered in ec, of the relationship of the record gid (one at most for a to-one). */
	public abstract NSArray objectsForSourceGlobalID(EOGlobalID gid, String relationshipName, EOEditingContext ec);

	/** Fills the fault eo of gid with its row (eo.updateFromSnapshot). */
	public abstract void initializeObject(EOEnterpriseObject eo, EOGlobalID gid, EOEditingContext ec);

	/** Writes ec's insertedObjects, updatedObjects and deletedObjects; records saved inserts under their new gid (ec.recordObject). */
	public abstract void saveChangesInEditingContext(EOEditingContext ec);

	public abstract void invalidateObjectsWithGlobalIDs(NSArray gids);
}
