// Stand-in for WebObjects' com.webobjects.eoaccess.EOAdaptorChannel (a stand-in): statements on an
// adaptor's connection.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

public class EOAdaptorChannel {

	public EOAdaptorContext adaptorContext() {
		throw new UnsupportedOperationException();
	}

	public boolean isOpen() {
		throw new UnsupportedOperationException();
	}

	public void openChannel() {
		throw new UnsupportedOperationException();
	}

	public void closeChannel() {
		throw new UnsupportedOperationException();
	}

	/** Runs the SQL as given; a query's rows are then read with fetchRow. */
	public void evaluateExpression(EOSQLExpression expression) {
		throw new UnsupportedOperationException();
	}

	/** The EOAttributes naming the columns of the rows fetchRow gives, in column order. */
	public void setAttributesToFetch(NSArray attributes) {
		throw new UnsupportedOperationException();
	}

	/** The next row (NullValue for null), or null after the last. */
	public NSMutableDictionary fetchRow() {
		throw new UnsupportedOperationException();
	}

	public void executeStoredProcedure(EOStoredProcedure procedure, NSDictionary values) {
		throw new UnsupportedOperationException();
	}

	public NSDictionary returnValuesForLastStoredProcedureInvocation() {
		throw new UnsupportedOperationException();
	}

	public int deleteRowsDescribedByQualifier(EOQualifier qualifier, EOEntity entity) {
		throw new UnsupportedOperationException();
	}
}
