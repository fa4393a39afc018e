// Stand-in for WebObjects' com.webobjects.eocontrol.EOEditingContext (a stand-in): one record per
// global ID, and the inserts, changes and deletions kept until saveChanges or revert; fetches,
// faults, saves and invalidation go through the parent object store.
package com.webobjects.eocontrol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class EOEditingContext extends EOObjectStore {

	private static EOObjectStore defaultParent;
	private final EOObjectStore parent;
	private final HashMap<EOGlobalID, EOEnterpriseObject> objects = new HashMap<>();
	private final IdentityHashMap<EOEnterpriseObject, EOGlobalID> gids = new IdentityHashMap<>();
	private final ArrayList<EOEnterpriseObject> inserted = new ArrayList<>(), deleted = new ArrayList<>();

	public EOEditingContext() {
		this(defaultParentObjectStore());
	}

	public EOEditingContext(EOObjectStore parent) {
		this.parent = parent;
	}

	/** The default coordinator unless another store was set. */
	public static EOObjectStore defaultParentObjectStore() {
		if (defaultParent == null)
			defaultParent = EOObjectStoreCoordinator.defaultCoordinator();
		return defaultParent;
	}

	public static void setDefaultParentObjectStore(EOObjectStore store) {
		defaultParent = store;
	}

	public EOObjectStore parentObjectStore() {
		return parent;
	}

	public EOObjectStore rootObjectStore() {
		EOObjectStore store = parent;
		while (store instanceof EOEditingContext)
			store = ((EOEditingContext) store).parent;
		return store;
	}

	public NSArray objectsWithFetchSpecification(EOFetchSpecification fs) {
		return objectsWithFetchSpecification(fs, this);
	}

	public NSArray objectsWithFetchSpecification(EOFetchSpecification fs, EOEditingContext ec) {
		return parent.objectsWithFetchSpecification(fs, ec);
	}

	public void insertObject(EOEnterpriseObject eo) {
		recordObject(eo, new EOTemporaryGlobalID());
		inserted.add(eo);
	}

	/** A deletion is written by saveChanges; deleting an unsaved insert forgets it. */
	public void deleteObject(EOEnterpriseObject eo) {
		if (inserted.remove(eo))
			forget(eo);
		else if (!deleted.contains(eo))
			deleted.add(eo);
	}

	public NSArray insertedObjects() {
		return new NSArray(inserted.toArray());
	}

	/** The records whose values differ from those last fetched or saved. */
	public NSArray updatedObjects() {
		NSMutableArray updated = new NSMutableArray();
		for (EOEnterpriseObject eo : gids.keySet())
			if (eo instanceof EOGenericRecord && ((EOGenericRecord) eo).hasChanged() && !inserted.contains(eo) && !deleted.contains(eo))
				updated.addObject(eo);
		return updated;
	}

	public NSArray deletedObjects() {
		return new NSArray(deleted.toArray());
	}

	public boolean hasChanges() {
		return !inserted.isEmpty() || !deleted.isEmpty() || updatedObjects().count() > 0;
	}

	/** Writes the changes through the parent store; on failure they stay pending. */
	public void saveChanges() {
		NSArray updated = updatedObjects();
		parent.saveChangesInEditingContext(this);
		for (EOEnterpriseObject eo : deleted)
			forget(eo);
		for (Object eo : inserted.toArray())
			((EOGenericRecord) eo).commit();
		for (int i = 0; i < updated.count(); i++)
			((EOGenericRecord) updated.objectAtIndex(i)).commit();
		inserted.clear();
		deleted.clear();
	}

	/** Drops unsaved inserts and deletions and gives changed records their last fetched or saved values. */
	public void revert() {
		for (EOEnterpriseObject eo : inserted)
			forget(eo);
		inserted.clear();
		deleted.clear();
		for (EOEnterpriseObject eo : gids.keySet())
			if (eo instanceof EOGenericRecord && !((EOGenericRecord) eo).fault)
				((EOGenericRecord) eo).revert();
	}

	public EOGlobalID globalIDForObject(EOEnterpriseObject eo) {
		return gids.get(eo);
	}

	public EOEnterpriseObject objectForGlobalID(EOGlobalID gid) {
		return objects.get(gid);
	}

	/** Registers eo under gid (again under its new gid once an insert is saved). */
	public void recordObject(EOEnterpriseObject eo, EOGlobalID gid) {
		EOGlobalID old = gids.put(eo, gid);
		if (old != null)
			objects.remove(old);
		objects.put(gid, eo);
		if (eo instanceof EOGenericRecord)
			((EOGenericRecord) eo).editingContext = this;
	}

	private void forget(EOEnterpriseObject eo) {
		objects.remove(gids.remove(eo));
	}

	public EOEnterpriseObject faultForGlobalID(EOGlobalID gid, EOEditingContext ec) {
		EOEnterpriseObject eo = ec.objectForGlobalID(gid);
		return eo != null ? eo : parent.faultForGlobalID(gid, ec);
	}

	public NSArray objectsForSourceGlobalID(EOGlobalID gid, String relationshipName, EOEditingContext ec) {
		return parent.objectsForSourceGlobalID(gid, relationshipName, ec);
	}

	public void initializeObject(EOEnterpriseObject eo, EOGlobalID gid, EOEditingContext ec) {
		parent.initializeObject(eo, gid, ec);
	}

	public void saveChangesInEditingContext(EOEditingContext ec) {
		parent.saveChangesInEditingContext(ec);
	}

	/** The records of gids become faults, read again on their next access. */
	public void invalidateObjectsWithGlobalIDs(NSArray gids) {
		parent.invalidateObjectsWithGlobalIDs(gids);
		for (int i = 0; i < gids.count(); i++) {
			EOEnterpriseObject eo = objects.get(gids.objectAtIndex(i));
			if (eo instanceof EOGenericRecord)
				((EOGenericRecord) eo).turnIntoFault();
		}
	}
}
