// Stand-in for WebObjects' com.webobjects.eoaccess.EOEntity (a stand-in): an entity and its table;
// every attribute is a class property.
package com.webobjects.eoaccess;

import java.util.LinkedHashMap;

import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOKeyGlobalID;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

public class EOEntity {

	private final EOModel model;
	private final String name, externalName;
	private final NSMutableArray attributes = new NSMutableArray(), primaryKeyAttributes = new NSMutableArray();
	private final NSMutableArray attributeKeys = new NSMutableArray(), toOneKeys = new NSMutableArray(), toManyKeys = new NSMutableArray();
	private final LinkedHashMap<String, EORelationship> relationships = new LinkedHashMap<>();
	private final EOClassDescription classDescription = new EOClassDescription() {
		public String entityName() {
			return name;
		}

		public NSArray attributeKeys() {
			return attributeKeys;
		}

		public NSArray toOneRelationshipKeys() {
			return toOneKeys;
		}

		public NSArray toManyRelationshipKeys() {
			return toManyKeys;
		}
	};

	EOEntity(EOModel model, String name, String externalName) {
		this.model = model;
		this.name = name;
		this.externalName = externalName;
	}

	void addAttribute(EOAttribute attribute, boolean primaryKey) {
		attributes.addObject(attribute);
		// Primary-key attributes also go into attributeKeys, so the class description lists them
		// as attributes; in WebObjects only attributes marked as class properties are listed
		// there.
		attributeKeys.addObject(attribute.name());
		if (primaryKey)
			primaryKeyAttributes.addObject(attribute);
	}

	void addRelationship(EORelationship relationship) {
		relationships.put(relationship.name(), relationship);
		(relationship.isToMany() ? toManyKeys : toOneKeys).addObject(relationship.name());
	}

	public String name() {
		return name;
	}

	public String externalName() {
		return externalName;
	}

	public EOModel model() {
		return model;
	}

	public NSArray attributes() {
		return attributes;
	}

	public EOAttribute attributeNamed(String name) {
		for (int i = 0; i < attributes.count(); i++)
			if (((EOAttribute) attributes.objectAtIndex(i)).name().equals(name))
				return (EOAttribute) attributes.objectAtIndex(i);
		return null;
	}

	public NSArray primaryKeyAttributes() {
		return primaryKeyAttributes;
	}

	public EORelationship relationshipNamed(String name) {
		return relationships.get(name);
	}

	public EOClassDescription classDescriptionForInstances() {
		return classDescription;
	}

	/** The global ID of the row or snapshot (attribute name to value). */
	EOKeyGlobalID globalIDForRow(NSDictionary row) {
		Object[] values = new Object[primaryKeyAttributes.count()];
		for (int i = 0; i < values.length; i++)
			values[i] = row.objectForKey(((EOAttribute) primaryKeyAttributes.objectAtIndex(i)).name());
		return EOKeyGlobalID.globalIDWithEntityName(name, values);
	}
}
