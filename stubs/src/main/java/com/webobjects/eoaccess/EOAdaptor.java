// Stand-in for WebObjects' com.webobjects.eoaccess.EOAdaptor (a stand-in): the JDBC connection of a
// model, made from its connection dictionary (URL, username or userName, password).
package com.webobjects.eoaccess;

public class EOAdaptor {

	public EOSQLExpressionFactory expressionFactory() {
		throw new UnsupportedOperationException();
	}
}
