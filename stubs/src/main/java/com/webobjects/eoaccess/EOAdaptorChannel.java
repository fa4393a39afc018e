// Stand-in for WebObjects' com.webobjects.eoaccess.EOAdaptorChannel (a stand-in): statements on an
// adaptor's connection. Values read: timestamps as NSTimestamp, null as NullValue in rows.
package com.webobjects.eoaccess;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

/**
 * Unlike the real channel, statements run whether or not the channel is open, and read values keep
 * their JDBC types except dates and nulls, with no conversion to the attributes' value classes.
 */
public class EOAdaptorChannel {

	private final EOAdaptorContext context;
	private boolean open;
	private Statement statement;
	private ResultSet rows;
	private NSArray attributesToFetch;
	private NSDictionary procedureValues = new NSMutableDictionary();

	EOAdaptorChannel(EOAdaptorContext context) {
		this.context = context;
	}

	public EOAdaptorContext adaptorContext() {
		return context;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Only sets the flag; the real channel connects to the database here, while this stub's
	 * connection is made by the context at the first statement.
	 */
	public void openChannel() {
		open = true;
	}

	public void closeChannel() {
		closeRows();
		open = false;
	}

	private void closeRows() {
		try {
			if (statement != null)
				statement.close();
		} catch (SQLException e) {
		}
		statement = null;
		rows = null;
	}

	static EOGeneralAdaptorException failure(SQLException e, String sql) {
		return new EOGeneralAdaptorException(e.getMessage() + " [" + sql + "]", e);
	}

	/** Runs the SQL as given; a query's rows are then read with fetchRow. */
	public void evaluateExpression(EOSQLExpression expression) {
		closeRows();
		attributesToFetch = null;
		try {
			statement = context.connection().createStatement();
			if (statement.execute(expression.statement()))
				rows = statement.getResultSet();
		} catch (SQLException e) {
			throw failure(e, expression.statement());
		}
	}

	/** The EOAttributes naming the columns of the rows fetchRow gives, in column order. */
	public void setAttributesToFetch(NSArray attributes) {
		attributesToFetch = attributes;
	}

	/** The next row keyed by the attributes to fetch (else by column label), or null after the last. */
	public NSMutableDictionary fetchRow() {
		try {
			if (rows == null || !rows.next()) {
				closeRows();
				return null;
			}
			NSMutableDictionary row = new NSMutableDictionary();
			for (int i = 0; i < rows.getMetaData().getColumnCount(); i++)
				row.setObjectForKey(value(rows, i + 1), attributesToFetch != null && i < attributesToFetch.count()
						? ((EOAttribute) attributesToFetch.objectAtIndex(i)).name() : rows.getMetaData().getColumnLabel(i + 1));
			return row;
		} catch (SQLException e) {
			throw failure(e, "fetchRow");
		}
	}

	static Object value(ResultSet rows, int column) throws SQLException {
		Object value = rows.getObject(column);
		return value == null ? NSKeyValueCoding.NullValue : value instanceof Date ? new NSTimestamp((Date) value) : value;
	}

	/** Runs sql with its parameters (null for NULL); a query gives its rows as arrays of values. */
	NSArray execute(String sql, List<Object> parameters) {
		try (PreparedStatement s = context.connection().prepareStatement(sql)) {
			for (int i = 0; i < parameters.size(); i++) {
				Object p = parameters.get(i);
				s.setObject(i + 1, p instanceof Date && !(p instanceof Timestamp) ? new Timestamp(((Date) p).getTime()) : p);
			}
			if (!s.execute())
				return new NSArray(Integer.valueOf(s.getUpdateCount()));
			NSMutableArray result = new NSMutableArray();
			ResultSet r = s.getResultSet();
			while (r.next()) {
				Object[] row = new Object[r.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = value(r, i + 1);
				result.addObject(row);
			}
			return result;
		} catch (SQLException e) {
			throw failure(e, sql);
		}
	}

	public void executeStoredProcedure(EOStoredProcedure procedure, NSDictionary values) {
		StringBuilder sql = new StringBuilder("CALL " + procedure.function + "(");
		List<Object> parameters = new ArrayList<>();
		// Only the procedure's IN values become CALL arguments, and OUT values are read by
		// position from the first result row, not from OUT parameters as in the real adaptor.
		for (String argument : procedure.in) {
			Object value = values == null ? null : values.objectForKey(argument);
			parameters.add(value == NSKeyValueCoding.NullValue ? null : value);
			sql.append(parameters.size() > 1 ? ", ?" : "?");
		}
		NSArray result = execute(sql.append(")").toString(), parameters);
		NSMutableDictionary out = new NSMutableDictionary();
		if (result.count() > 0 && result.objectAtIndex(0) instanceof Object[])
			for (int i = 0; i < procedure.out.size() && i < ((Object[]) result.objectAtIndex(0)).length; i++)
				out.setObjectForKey(((Object[]) result.objectAtIndex(0))[i], procedure.out.get(i));
		procedureValues = out;
	}

	/** The OUT values of the last procedure run by this channel. */
	public NSDictionary returnValuesForLastStoredProcedureInvocation() {
		return procedureValues;
	}

	public int deleteRowsDescribedByQualifier(EOQualifier qualifier, EOEntity entity) {
		SQLQuery query = new SQLQuery(entity, qualifier, null);
		if (query.joined())
			throw new IllegalArgumentException("A deletion qualifier cannot follow relationships: " + qualifier);
		return ((Integer) execute("DELETE FROM " + query.from + query.where, query.parameters).objectAtIndex(0)).intValue();
	}
}
