// Stand-in for WebObjects' com.webobjects.appserver.WODisplayGroup (a stand-in): objects, the ones
// displayed (filtered by the qualifier, sorted) and a selection.
package com.webobjects.appserver;

import com.webobjects.eocontrol.EODataSource;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

public class WODisplayGroup {

	public EODataSource dataSource() {
		throw new UnsupportedOperationException();
	}

	public void setDataSource(EODataSource dataSource) {
		throw new UnsupportedOperationException();
	}

	public void setSelectsFirstObjectAfterFetch(boolean selectsFirst) {
		throw new UnsupportedOperationException();
	}

	public void setObjectArray(NSArray objects) {
		throw new UnsupportedOperationException();
	}

	public NSArray allObjects() {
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

	public void setSortOrderings(NSArray sortOrderings) {
		throw new UnsupportedOperationException();
	}

	public void updateDisplayedObjects() {
		throw new UnsupportedOperationException();
	}

	public NSArray displayedObjects() {
		throw new UnsupportedOperationException();
	}

	public NSArray selectionIndexes() {
		throw new UnsupportedOperationException();
	}

	public boolean setSelectionIndexes(NSArray indexes) {
		throw new UnsupportedOperationException();
	}
}
