// Stand-in for WebObjects' com.webobjects.eoaccess.EOAdaptorContext (a stand-in): the connection of an
// adaptor and its transaction (auto-commit outside one).
package com.webobjects.eoaccess;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.webobjects.foundation.NSDictionary;

/**
 * This stub opens one JDBC connection at the first statement from the URL, username or userName
 * and password only, reading no driver or plugin keys as the real adaptor does.
 */
public class EOAdaptorContext {

	private final EOAdaptor adaptor;
	private Connection connection;
	private boolean transaction;

	EOAdaptorContext(EOAdaptor adaptor) {
		this.adaptor = adaptor;
	}

	synchronized Connection connection() throws SQLException {
		if (connection == null) {
			NSDictionary d = adaptor.model.connectionDictionary();
			Object user = d.objectForKey("username") != null ? d.objectForKey("username") : d.objectForKey("userName");
			connection = DriverManager.getConnection((String) d.objectForKey("URL"), (String) user, (String) d.objectForKey("password"));
		}
		return connection;
	}

	public EOAdaptor adaptor() {
		return adaptor;
	}

	public boolean hasOpenTransaction() {
		return transaction;
	}

	public synchronized void beginTransaction() {
		if (transaction)
			throw new IllegalStateException("A transaction is already open");
		try {
			connection().setAutoCommit(false);
		} catch (SQLException e) {
			throw new EOGeneralAdaptorException(e.getMessage(), e);
		}
		transaction = true;
	}

	public void commitTransaction() {
		end(true);
	}

	public void rollbackTransaction() {
		end(false);
	}

	private synchronized void end(boolean commit) {
		if (!transaction)
			throw new IllegalStateException("No open transaction");
		transaction = false;
		try {
			if (commit)
				connection.commit();
			else
				connection.rollback();
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			throw new EOGeneralAdaptorException(e.getMessage(), e);
		}
	}
}
