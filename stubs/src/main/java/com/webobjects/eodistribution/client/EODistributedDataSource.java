// Stand-in for WebObjects' com.webobjects.eodistribution.client.EODistributedDataSource (a stand-in):
// the objects of an entity fetched in a client editing context with its fetch specification.
package com.webobjects.eodistribution.client;

import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EODataSource;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.foundation.NSArray;

public class EODistributedDataSource extends EODataSource {

	private final EOEditingContext editingContext;
	private EOFetchSpecification fetchSpecification;

	public EODistributedDataSource(EOEditingContext editingContext, String entityName) {
		this.editingContext = editingContext;
		fetchSpecification = new EOFetchSpecification(entityName, null, null);
	}

	public EOEditingContext editingContext() {
		return editingContext;
	}

	public EOFetchSpecification fetchSpecification() {
		return fetchSpecification;
	}

	public void setFetchSpecification(EOFetchSpecification fetchSpecification) {
		this.fetchSpecification = fetchSpecification;
	}

	public EOClassDescription classDescriptionForObjects() {
		return EOClassDescription.classDescriptionForEntityName(fetchSpecification.entityName());
	}

	public NSArray fetchObjects() {
		return editingContext.objectsWithFetchSpecification(fetchSpecification);
	}
}
