// Stand-in for WebObjects' com.webobjects.eocontrol.EOEditingContext (a stand-in): one record per
// global ID, and the inserts, changes and deletions kept until saveChanges or revert; fetches,
// faults, saves and invalidation go through the parent object store.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOEditingContext extends EOObjectStore {

	public EOEditingContext() {
		throw new UnsupportedOperationException();
	}

	public EOEditingContext(EOObjectStore parent) {
		throw new UnsupportedOperationException();
	}

	public static EOObjectStore defaultParentObjectStore() {
		throw new UnsupportedOperationException();
	}

	public static void setDefaultParentObjectStore(EOObjectStore store) {
		throw new UnsupportedOperationException();
	}

	public EOObjectStore parentObjectStore() {
		throw new UnsupportedOperationException();
	}

	public EOObjectStore rootObjectStore() {
		throw new UnsupportedOperationException();
	}

	public NSArray objectsWithFetchSpecification(EOFetchSpecification fs) {
		throw new UnsupportedOperationException();
	}

	public NSArray objectsWithFetchSpecification(EOFetchSpecification fs, EOEditingContext ec) {
		throw new UnsupportedOperationException();
	}

	public void insertObject(EOEnterpriseObject eo) {
		throw new UnsupportedOperationException();
	}

	public void deleteObject(EOEnterpriseObject eo) {
		throw new UnsupportedOperationException();
	}

	public NSArray insertedObjects() {
		throw new UnsupportedOperationException();
	}

	public NSArray updatedObjects() {
		throw new UnsupportedOperationException();
	}

	public NSArray deletedObjects() {
		throw new UnsupportedOperationException();
	}

	public boolean hasChanges() {
		throw new UnsupportedOperationException();
	}

	public void saveChanges() {
		throw new UnsupportedOperationException();
	}

	public void revert() {
		throw new UnsupportedOperationException();
	}

	public EOGlobalID globalIDForObject(EOEnterpriseObject eo) {
		throw new UnsupportedOperationException();
	}

	public EOEnterpriseObject objectForGlobalID(EOGlobalID gid) {
		throw new UnsupportedOperationException();
	}

	/** Registers eo under gid (again under its new gid once an insert is saved). */
	public void recordObject(EOEnterpriseObject eo, EOGlobalID gid) {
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
