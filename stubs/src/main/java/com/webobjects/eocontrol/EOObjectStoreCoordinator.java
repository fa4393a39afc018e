// Stand-in for WebObjects' com.webobjects.eocontrol.EOObjectStoreCoordinator (a stand-in): forwards to
// the cooperating store that owns an entity; a missing one is asked for by the notification
// CooperatingObjectStoreNeeded (userInfo "fetchSpecification" or "globalID").
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOObjectStoreCoordinator extends EOObjectStore {

	public static final String CooperatingObjectStoreNeeded = "EOCooperatingObjectStoreNeeded";

	public static EOObjectStoreCoordinator defaultCoordinator() {
		throw new UnsupportedOperationException();
	}

	public void addCooperatingObjectStore(EOCooperatingObjectStore store) {
		throw new UnsupportedOperationException();
	}

	public NSArray cooperatingObjectStores() {
		throw new UnsupportedOperationException();
	}

	public EOCooperatingObjectStore objectStoreForFetchSpecification(EOFetchSpecification fs) {
		throw new UnsupportedOperationException();
	}

	public EOCooperatingObjectStore objectStoreForGlobalID(EOGlobalID gid) {
		throw new UnsupportedOperationException();
	}

	public NSArray objectsWithFetchSpecification(EOFetchSpecification fs, EOEditingContext ec) {
		throw new UnsupportedOperationException();
	}

	public EOEnterpriseObject faultForGlobalID(EOGlobalID gid, EOEditingContext ec) {
		throw new UnsupportedOperationException();
	}

	public NSArray objectsForSourceGlobalID(EOGlobalID gid, String relationshipName, EOEditingContext ec) {
		throw new UnsupportedOperationException();
	}

	public void initializeObject(EOEnterpriseObject eo, EOGlobalID gid, EOEditingContext ec) {
		throw new UnsupportedOperationException();
	}

	public void saveChangesInEditingContext(EOEditingContext ec) {
		throw new UnsupportedOperationException();
	}

	public void invalidateObjectsWithGlobalIDs(NSArray gids) {
		throw new UnsupportedOperationException();
	}
}
