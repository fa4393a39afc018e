// Stand-in for WebObjects' com.webobjects.appserver.WODisplayGroup (a stand-in): objects, the ones
// displayed (filtered by the qualifier, sorted) and a selection of displayed indexes.
package com.webobjects.appserver;

import com.webobjects.eocontrol.EODataSource;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class WODisplayGroup {

	private boolean selectsFirstObjectAfterFetch = true;
	private NSArray allObjects = new NSArray(), displayedObjects = new NSArray(), selectionIndexes = new NSArray();
	private EOQualifier qualifier;
	private NSArray sortOrderings;

	/** No data source is set on a display group here. */
	public EODataSource dataSource() {
		return null;
	}

	public void setSelectsFirstObjectAfterFetch(boolean selectsFirst) {
		selectsFirstObjectAfterFetch = selectsFirst;
	}

	/** Replaces all objects; the selected objects still displayed stay selected, else the first one is when so set. */
	public void setObjectArray(NSArray objects) {
		NSMutableArray selected = new NSMutableArray();
		for (int i = 0; i < selectionIndexes.count(); i++)
			selected.addObject(displayedObjects.objectAtIndex(((Number) selectionIndexes.objectAtIndex(i)).intValue()));
		allObjects = objects == null ? new NSArray() : objects;
		updateDisplayedObjects();
		NSMutableArray indexes = new NSMutableArray();
		for (int i = 0; i < displayedObjects.count(); i++)
			if (selected.containsObject(displayedObjects.objectAtIndex(i)))
				indexes.addObject(Integer.valueOf(i));
		if (indexes.count() == 0 && selectsFirstObjectAfterFetch && displayedObjects.count() > 0)
			indexes.addObject(Integer.valueOf(0));
		selectionIndexes = indexes;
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

	public void setSortOrderings(NSArray sortOrderings) {
		this.sortOrderings = sortOrderings;
	}

	private void updateDisplayedObjects() {
		displayedObjects = EOSortOrdering.sortedArrayUsingKeyOrderArray(EOQualifier.filteredArrayWithQualifier(allObjects, qualifier), sortOrderings);
	}

	public NSArray displayedObjects() {
		return displayedObjects;
	}

	public NSArray selectionIndexes() {
		return selectionIndexes;
	}

	/** Indexes in the displayed objects (Numbers); false, and no change, when one is out of range. */
	public boolean setSelectionIndexes(NSArray indexes) {
		for (int i = 0; i < indexes.count(); i++) {
			int index = ((Number) indexes.objectAtIndex(i)).intValue();
			if (index < 0 || index >= displayedObjects.count())
				return false;
		}
		selectionIndexes = indexes;
		return true;
	}
}
