// Stand-in for WebObjects' com.webobjects.eocontrol.EOObjectStoreCoordinator (a stand-in): forwards to
// the cooperating store that owns an entity; a missing one is asked for by the notification
// CooperatingObjectStoreNeeded (object: the coordinator; userInfo "fetchSpecification" or "globalID"),
// which the access layer, loaded here when present, answers.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSNotificationCenter;

public class EOObjectStoreCoordinator extends EOObjectStore {

	public static final String CooperatingObjectStoreNeeded = "EOCooperatingObjectStoreNeeded";

	private static EOObjectStoreCoordinator defaultCoordinator;
	private final NSMutableArray stores = new NSMutableArray();

	public static synchronized EOObjectStoreCoordinator defaultCoordinator() {
		if (defaultCoordinator == null) {
			defaultCoordinator = new EOObjectStoreCoordinator();
			try {
				Class.forName("com.webobjects.eoaccess.EOModelGroup");
			} catch (ClassNotFoundException e) {
			}
		}
		return defaultCoordinator;
	}

	public void addCooperatingObjectStore(EOCooperatingObjectStore store) {
		stores.addObject(store);
	}

	public NSArray cooperatingObjectStores() {
		return stores;
	}

	public EOCooperatingObjectStore objectStoreForFetchSpecification(EOFetchSpecification fs) {
		return storeFor(fs, null);
	}

	public EOCooperatingObjectStore objectStoreForGlobalID(EOGlobalID gid) {
		return storeFor(null, gid);
	}

	private synchronized EOCooperatingObjectStore storeFor(EOFetchSpecification fs, EOGlobalID gid) {
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < stores.count(); i++) {
				EOCooperatingObjectStore store = (EOCooperatingObjectStore) stores.objectAtIndex(i);
				if (fs != null ? store.handlesFetchSpecification(fs) : store.ownsGlobalID(gid))
					return store;
			}
			if (pass == 0)
				NSNotificationCenter.defaultCenter().postNotification(CooperatingObjectStoreNeeded, this,
						new NSDictionary(new NSArray(fs != null ? (Object) fs : gid), new NSArray(fs != null ? "fetchSpecification" : "globalID")));
		}
		throw new IllegalStateException("No object store for " + (fs != null ? "entity " + fs.entityName() : gid));
	}

	public NSArray objectsWithFetchSpecification(EOFetchSpecification fs, EOEditingContext ec) {
		return objectStoreForFetchSpecification(fs).objectsWithFetchSpecification(fs, ec);
	}

	public EOEnterpriseObject faultForGlobalID(EOGlobalID gid, EOEditingContext ec) {
		return objectStoreForGlobalID(gid).faultForGlobalID(gid, ec);
	}

	public NSArray objectsForSourceGlobalID(EOGlobalID gid, String relationshipName, EOEditingContext ec) {
		return objectStoreForGlobalID(gid).objectsForSourceGlobalID(gid, relationshipName, ec);
	}

	public void initializeObject(EOEnterpriseObject eo, EOGlobalID gid, EOEditingContext ec) {
		objectStoreForGlobalID(gid).initializeObject(eo, gid, ec);
	}

	/** Each store writes the records of its own entities. */
	public void saveChangesInEditingContext(EOEditingContext ec) {
		// Each store saves in turn, with no prepare, commit or rollback spanning the stores, so a
		// store that fails leaves the writes of the stores before it in place. WebObjects'
		// coordinator instead has its cooperating stores prepare, record, perform and commit their
		// changes and rolls them back on failure.
		for (int i = 0; i < stores.count(); i++)
			((EOCooperatingObjectStore) stores.objectAtIndex(i)).saveChangesInEditingContext(ec);
	}

	public void invalidateObjectsWithGlobalIDs(NSArray gids) {
		for (int i = 0; i < stores.count(); i++)
			((EOCooperatingObjectStore) stores.objectAtIndex(i)).invalidateObjectsWithGlobalIDs(gids);
	}
}
