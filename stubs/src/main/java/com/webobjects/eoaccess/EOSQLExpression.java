// Stand-in for WebObjects' com.webobjects.eoaccess.EOSQLExpression (a stand-in): a statement.
package com.webobjects.eoaccess;

public class EOSQLExpression {

	private final String statement;

	EOSQLExpression(String statement) {
		this.statement = statement;
	}

	public String statement() {
		return statement;
	}
}
