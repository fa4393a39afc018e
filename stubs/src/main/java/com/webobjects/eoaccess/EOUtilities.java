// Stand-in for WebObjects' com.webobjects.eoaccess.EOUtilities (a stand-in).
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.foundation.NSArray;

public class EOUtilities {

	public static EOEnterpriseObject createAndInsertInstance(EOEditingContext ec, String entityName) {
		throw new UnsupportedOperationException();
	}

	/** The rows of a raw SQL query: NSDictionary of column label to value (NullValue for null). */
	public static NSArray rawRowsForSQL(EOEditingContext ec, String modelName, String sql) {
		throw new UnsupportedOperationException();
	}
}
