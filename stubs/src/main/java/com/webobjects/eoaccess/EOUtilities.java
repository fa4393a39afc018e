// Stand-in for WebObjects' com.webobjects.eoaccess.EOUtilities (a stand-in).
package com.webobjects.eoaccess;


import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class EOUtilities {

	public static EOEnterpriseObject createAndInsertInstance(EOEditingContext ec, String entityName) {
		EOEntity entity = EOModelGroup.defaultGroup().entityNamed(entityName);
		if (entity == null)
			throw new IllegalArgumentException("No entity " + entityName);
		EOEnterpriseObject eo = entity.classDescriptionForInstances().createInstanceWithEditingContext(ec, null);
		ec.insertObject(eo);
		return eo;
	}

	/** The rows of a raw SQL query: NSDictionary of column label to value (NullValue for null). */
	public static NSArray rawRowsForSQL(EOEditingContext ec, String modelName, String sql) {
		EOModel model = EOModelGroup.defaultGroup().modelNamed(modelName);
		if (model == null)
			throw new IllegalArgumentException("No model " + modelName);
		EOAdaptorChannel channel = EODatabaseContext.registeredDatabaseContextForModel(model, ec).availableChannel().adaptorChannel();
		NSMutableArray rows = new NSMutableArray();
		synchronized (channel.adaptorContext()) {
			channel.evaluateExpression(new EOSQLExpression(sql));
			for (Object row; (row = channel.fetchRow()) != null;)
				rows.addObject(row);
		}
		return rows;
	}
}
