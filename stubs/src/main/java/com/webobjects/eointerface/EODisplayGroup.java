// Stand-in for WebObjects' com.webobjects.eointerface.EODisplayGroup (a stand-in): the objects of a data
// source (an EODistributedDataSource in the client); those displayed pass the qualifier, in the order
// of the sort orderings; one selected object at most. Its associations are told of every change of
// objects or selection.
package com.webobjects.eointerface;

import java.lang.reflect.Method;

import com.webobjects.eocontrol.EODataSource;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.eodistribution.client.EODistributedDataSource;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class EODisplayGroup {

	final NSMutableArray associations = new NSMutableArray();
	private EODataSource dataSource;
	private Object delegate, selected;
	private NSArray allObjects = new NSArray(), displayedObjects = new NSArray(), sortOrderings;
	private EOQualifier qualifier;
	private boolean fetchesOnLoad, selectsFirstObjectAfterFetch = true;

	public EODataSource dataSource() {
		return dataSource;
	}

	public void setDataSource(EODataSource dataSource) {
		this.dataSource = dataSource;
	}

	public boolean fetchesOnLoad() {
		return fetchesOnLoad;
	}

	public void setFetchesOnLoad(boolean fetchesOnLoad) {
		this.fetchesOnLoad = fetchesOnLoad;
	}

	/** The delegate may answer displayGroupShouldFetch(EODisplayGroup) false, and nothing is fetched. */
	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	public boolean fetch() {
		if (delegate != null)
			try {
				Method should = delegate.getClass().getMethod("displayGroupShouldFetch", EODisplayGroup.class);
				if (!((Boolean) should.invoke(delegate, this)))
					return false;
			} catch (NoSuchMethodException e) {
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		setObjectArray(((EODistributedDataSource) dataSource).fetchObjects());
		if (selectsFirstObjectAfterFetch && displayedObjects.count() > 0)
			setSelectedObject(displayedObjects.objectAtIndex(0));
		return true;
	}

	public void setSelectsFirstObjectAfterFetch(boolean selectsFirst) {
		selectsFirstObjectAfterFetch = selectsFirst;
	}

	public void setObjectArray(NSArray objects) {
		allObjects = objects == null ? new NSArray() : objects;
		updateDisplayedObjects();
	}

	public NSArray allObjects() {
		return allObjects;
	}

	public NSArray displayedObjects() {
		return displayedObjects;
	}

	public void setQualifier(EOQualifier qualifier) {
		this.qualifier = qualifier;
	}

	public void setSortOrderings(NSArray sortOrderings) {
		this.sortOrderings = sortOrderings;
	}

	/** Filters and sorts allObjects again; a selected object no longer displayed is deselected. */
	public void updateDisplayedObjects() {
		NSArray objects = qualifier == null ? allObjects : EOQualifier.filteredArrayWithQualifier(allObjects, qualifier);
		displayedObjects = sortOrderings == null ? objects : EOSortOrdering.sortedArrayUsingKeyOrderArray(objects, sortOrderings);
		if (indexOf(selected) < 0)
			selected = null;
		redisplay();
	}

	private int indexOf(Object object) {
		for (int i = 0; i < displayedObjects.count(); i++)
			if (displayedObjects.objectAtIndex(i) == object)
				return i;
		return -1;
	}

	public Object selectedObject() {
		return selected;
	}

	/** null, or an object not displayed, clears the selection. */
	public void setSelectedObject(Object object) {
		selected = indexOf(object) < 0 ? null : object;
		redisplay();
	}

	/** false, and no change, when the object is not displayed. */
	public boolean selectObject(Object object) {
		if (indexOf(object) < 0)
			return false;
		setSelectedObject(object);
		return true;
	}

	public NSArray selectionIndexes() {
		return selected == null ? new NSArray() : new NSArray(Integer.valueOf(indexOf(selected)));
	}

	public NSArray observingAssociations() {
		return associations;
	}

	/** Tells every association. */
	public void redisplay() {
		for (int i = 0; i < associations.count(); i++)
			((EOAssociation) associations.objectAtIndex(i)).subjectChanged();
	}
}
