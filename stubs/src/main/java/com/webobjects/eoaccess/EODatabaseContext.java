// Stand-in for WebObjects' com.webobjects.eoaccess.EODatabaseContext (a stand-in): the object store of
// one model; fetches, faults and saves as SQL with parameters on its adaptor.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOCooperatingObjectStore;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.foundation.NSArray;

public class EODatabaseContext extends EOCooperatingObjectStore {

	public EOAdaptorContext adaptorContext() {
		throw new UnsupportedOperationException();
	}

	public EODatabaseChannel availableChannel() {
		throw new UnsupportedOperationException();
	}

	public boolean ownsGlobalID(EOGlobalID gid) {
		throw new UnsupportedOperationException();
	}

	public boolean handlesFetchSpecification(EOFetchSpecification fs) {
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
