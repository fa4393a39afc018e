// Stand-in for WebObjects' com.webobjects.eoaccess.EOAdaptor (a stand-in): the JDBC access of a model,
// connected with its connection dictionary (URL, username or userName, password) as it is at the
// first statement.
package com.webobjects.eoaccess;

public class EOAdaptor {

	final EOModel model;
	final EOAdaptorContext context = new EOAdaptorContext(this);
	private final EOSQLExpressionFactory expressionFactory = new EOSQLExpressionFactory();

	EOAdaptor(EOModel model) {
		this.model = model;
	}

	public EOSQLExpressionFactory expressionFactory() {
		return expressionFactory;
	}
}
