// Stand-in for WebObjects' com.webobjects.eoaccess.EOSQLExpressionFactory (a stand-in).
package com.webobjects.eoaccess;

public class EOSQLExpressionFactory {

	public EOSQLExpression expressionForString(String sql) {
		return new EOSQLExpression(sql);
	}
}
