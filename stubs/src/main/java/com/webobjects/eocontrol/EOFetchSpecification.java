// Stand-in for WebObjects' com.webobjects.eocontrol.EOFetchSpecification (a stand-in): what to fetch.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOFetchSpecification {

	/**
	 * The entity name and sort orderings stay fixed after construction in this stub, unlike
	 * WebObjects, which also has setEntityName and setSortOrderings.
	 */
	private final String entityName;
	private EOQualifier qualifier;
	private final NSArray sortOrderings;
	private boolean usesDistinct, refreshesRefetchedObjects;

	public EOFetchSpecification(String entityName, EOQualifier qualifier, NSArray sortOrderings) {
		this.entityName = entityName;
		this.qualifier = qualifier;
		this.sortOrderings = sortOrderings;
	}

	public String entityName() {
		return entityName;
	}

	public EOQualifier qualifier() {
		return qualifier;
	}

	public void setQualifier(EOQualifier qualifier) {
		this.qualifier = qualifier;
	}

	public NSArray sortOrderings() {
		return sortOrderings;
	}

	public boolean usesDistinct() {
		return usesDistinct;
	}

	public void setUsesDistinct(boolean distinct) {
		usesDistinct = distinct;
	}

	public boolean refreshesRefetchedObjects() {
		return refreshesRefetchedObjects;
	}

	public void setRefreshesRefetchedObjects(boolean refresh) {
		refreshesRefetchedObjects = refresh;
	}
}
