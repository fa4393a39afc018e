// Stand-in for WebObjects' com.webobjects.eodistribution.client.EODistributedClassDescription (a
// stand-in): the client's description of an entity, with the keys of the server's description it
// wraps; EODistributedObjectStore registers one for each entity of the server's models.
package com.webobjects.eodistribution.client;

import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.foundation.NSArray;

public class EODistributedClassDescription extends EOClassDescription {

	final EOClassDescription serverDescription;

	EODistributedClassDescription(EOClassDescription serverDescription) {
		this.serverDescription = serverDescription;
	}

	public String entityName() {
		return serverDescription.entityName();
	}

	public NSArray attributeKeys() {
		return serverDescription.attributeKeys();
	}

	public NSArray toOneRelationshipKeys() {
		return serverDescription.toOneRelationshipKeys();
	}

	public NSArray toManyRelationshipKeys() {
		return serverDescription.toManyRelationshipKeys();
	}
}
