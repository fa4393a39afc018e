// Stand-in for WebObjects' com.webobjects.eocontrol.EOFetchSpecification (a stand-in): what to fetch.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOFetchSpecification {

	public EOFetchSpecification(String entityName, EOQualifier qualifier, NSArray sortOrderings) {
		throw new UnsupportedOperationException();
	}

	public String entityName() {
		throw new UnsupportedOperationException();
	}

	public EOQualifier qualifier() {
		throw new UnsupportedOperationException();
	}

	public void setQualifier(EOQualifier qualifier) {
		throw new UnsupportedOperationException();
	}

	public NSArray sortOrderings() {
		throw new UnsupportedOperationException();
	}

	public boolean usesDistinct() {
		throw new UnsupportedOperationException();
	}

	public void setUsesDistinct(boolean distinct) {
		throw new UnsupportedOperationException();
	}

	public boolean refreshesRefetchedObjects() {
		throw new UnsupportedOperationException();
	}

	public void setRefreshesRefetchedObjects(boolean refresh) {
		throw new UnsupportedOperationException();
	}
}
