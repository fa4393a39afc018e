// Stand-in for WebObjects' com.webobjects.eoaccess.EOSQLExpression (a stand-in): a statement.
package com.webobjects.eoaccess;

public class EOSQLExpression {

	public String statement() {
		throw new UnsupportedOperationException();
	}
}
