// Stand-in for WebObjects' com.webobjects.eocontrol.EOGenericRecord (a stand-in): a record holding its
// values by key, and the values last saved; relationships are read through its editing context on
// first access, a fault is filled on first access.
package com.webobjects.eocontrol;

import java.util.HashMap;
import java.util.Map;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

public class EOGenericRecord implements EOEnterpriseObject {

	private final EOClassDescription classDescription;
	EOEditingContext editingContext;
	boolean fault;
	private HashMap<String, Object> values = new HashMap<>(), saved = new HashMap<>();
	private final HashMap<String, NSArray> toMany = new HashMap<>();

	public EOGenericRecord(EOClassDescription classDescription) {
		this.classDescription = classDescription;
	}

	private void willRead() {
		if (fault) {
			fault = false;
			editingContext.initializeObject(this, editingContext.globalIDForObject(this), editingContext);
		}
	}

	/** An attribute, the record of a to-one relationship or the array of a to-many one; null for nil. */
	public Object valueForKey(String key) {
		willRead();
		if (values.containsKey(key))
			return values.get(key);
		boolean toOne = classDescription.toOneRelationshipKeys().containsObject(key);
		if (toOne || classDescription.toManyRelationshipKeys().containsObject(key)) {
			if (!toOne && toMany.containsKey(key))
				return toMany.get(key);
			EOGlobalID gid = editingContext == null ? null : editingContext.globalIDForObject(this);
			NSArray objects = gid instanceof EOKeyGlobalID ? editingContext.objectsForSourceGlobalID(gid, key, editingContext) : new NSArray();
			if (!toOne) {
				toMany.put(key, objects);
				return objects;
			}
			Object value = objects.count() == 0 ? null : objects.objectAtIndex(0);
			values.put(key, value);
			saved.put(key, value);
			return value;
		}
		if (classDescription.attributeKeys().containsObject(key))
			return null;
		// An unknown key throws IllegalArgumentException in this stub, unlike WebObjects, which
		// throws NSKeyValueCoding.UnknownKeyException.
		throw new IllegalArgumentException("No key \"" + key + "\" in entity " + entityName());
	}

	public void takeValueForKey(Object value, String key) {
		willRead();
		// Any key is stored here without a check against the class description, unlike WebObjects,
		// which throws NSKeyValueCoding.UnknownKeyException for a key the record does not have.
		values.put(key, value == NullValue ? null : value);
	}

	public NSDictionary snapshot() {
		willRead();
		NSMutableDictionary snapshot = new NSMutableDictionary();
		for (Map.Entry<String, Object> e : values.entrySet())
			snapshot.setObjectForKey(e.getValue() == null ? NullValue : e.getValue(), e.getKey());
		return snapshot;
	}

	public void updateFromSnapshot(NSDictionary snapshot) {
		fault = false;
		values.clear();
		toMany.clear();
		NSArray keys = snapshot.allKeys();
		for (int i = 0; i < keys.count(); i++) {
			Object value = snapshot.objectForKey(keys.objectAtIndex(i));
			values.put((String) keys.objectAtIndex(i), value == NullValue ? null : value);
		}
		saved = new HashMap<>(values);
	}

	boolean hasChanged() {
		return !fault && !values.equals(saved);
	}

	void commit() {
		saved = new HashMap<>(values);
	}

	void revert() {
		values = new HashMap<>(saved);
		toMany.clear();
	}

	void turnIntoFault() {
		fault = true;
		values.clear();
		saved.clear();
		toMany.clear();
	}

	public EOEditingContext editingContext() {
		return editingContext;
	}

	public String entityName() {
		return classDescription.entityName();
	}

	public boolean isFault() {
		return fault;
	}

	public String toString() {
		StringBuilder s = new StringBuilder("<" + entityName());
		if (fault)
			s.append(" fault");
		for (Map.Entry<String, Object> e : values.entrySet())
			if (!(e.getValue() instanceof EOEnterpriseObject))
				s.append(" ").append(e.getKey()).append("=").append(e.getValue());
		return s.append(">").toString();
	}
}
