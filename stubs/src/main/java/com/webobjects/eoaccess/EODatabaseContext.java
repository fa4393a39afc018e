// Stand-in for WebObjects' com.webobjects.eoaccess.EODatabaseContext (a stand-in): the object store of
// one model; fetches, faults and saves as SQL with parameters on its adaptor. A saved insert whose
// single primary key is nil takes the next value of the sequence <table>_SEQ. A save outside an open
// transaction runs in its own.
package com.webobjects.eoaccess;

import java.util.ArrayList;
import java.util.List;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOCooperatingObjectStore;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOObjectStoreCoordinator;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

/**
 * Unlike the real class, which caches snapshots in its database, this stub keeps none: each fetch
 * or fault reads rows again, and invalidating gids does nothing.
 */
public class EODatabaseContext extends EOCooperatingObjectStore {

	private final EOModel model;
	private final EOAdaptorContext adaptorContext;
	private final EODatabaseChannel channel;

	EODatabaseContext(EOModel model) {
		this.model = model;
		adaptorContext = new EOAdaptor(model).context;
		channel = new EODatabaseChannel(new EOAdaptorChannel(adaptorContext));
	}

	/** The database context of the model in the coordinator, added to it when missing. */
	static synchronized EODatabaseContext contextForModel(EOModel model, EOObjectStoreCoordinator coordinator) {
		NSArray stores = coordinator.cooperatingObjectStores();
		for (int i = 0; i < stores.count(); i++)
			if (stores.objectAtIndex(i) instanceof EODatabaseContext && ((EODatabaseContext) stores.objectAtIndex(i)).model == model)
				return (EODatabaseContext) stores.objectAtIndex(i);
		EODatabaseContext context = new EODatabaseContext(model);
		coordinator.addCooperatingObjectStore(context);
		return context;
	}

	public static EODatabaseContext registeredDatabaseContextForModel(EOModel model, EOEditingContext ec) {
		return contextForModel(model, (EOObjectStoreCoordinator) ec.rootObjectStore());
	}

	public EOAdaptorContext adaptorContext() {
		return adaptorContext;
	}

	/**
	 * Always the one channel made with this context; the real method returns a channel that is not
	 * busy, creating one when needed.
	 */
	public EODatabaseChannel availableChannel() {
		return channel;
	}

	private EOAdaptorChannel jdbc() {
		return channel.adaptorChannel();
	}

	private EOEntity entity(String name) {
		EOEntity entity = model.entityNamed(name);
		if (entity == null)
			throw new IllegalArgumentException("No entity " + name + " in model " + model.name());
		return entity;
	}

	public boolean ownsGlobalID(EOGlobalID gid) {
		return gid instanceof EOKeyGlobalID && model.entityNamed(((EOKeyGlobalID) gid).entityName()) != null;
	}

	public boolean handlesFetchSpecification(EOFetchSpecification fs) {
		return model.entityNamed(fs.entityName()) != null;
	}

	/** The rows as snapshots (attribute name to value). */
	private NSArray rows(EOEntity entity, EOQualifier qualifier, NSArray sortOrderings, boolean distinct) {
		SQLQuery query = new SQLQuery(entity, qualifier, sortOrderings);
		NSArray attributes = entity.attributes();
		StringBuilder sql = new StringBuilder("SELECT ").append(distinct ? "DISTINCT " : "");
		for (int i = 0; i < attributes.count(); i++)
			sql.append(i > 0 ? ", " : "").append("t0.").append(((EOAttribute) attributes.objectAtIndex(i)).columnName());
		for (String c : query.orderColumns)
			sql.append(", ").append(c);
		NSArray result = jdbc().execute(sql.append(" FROM ").append(query.from).append(query.where).append(query.orderBy).toString(), query.parameters);
		NSMutableArray rows = new NSMutableArray();
		for (int r = 0; r < result.count(); r++) {
			NSMutableDictionary row = new NSMutableDictionary();
			for (int i = 0; i < attributes.count(); i++)
				row.setObjectForKey(((Object[]) result.objectAtIndex(r))[i], ((EOAttribute) attributes.objectAtIndex(i)).name());
			rows.addObject(row);
		}
		return rows;
	}

	public NSArray objectsWithFetchSpecification(EOFetchSpecification fs, EOEditingContext ec) {
		EOEntity entity = entity(fs.entityName());
		NSArray rows;
		synchronized (adaptorContext) {
			// Only the qualifier, sort orderings, distinct flag and refresh flag are read; a fetch
			// limit, prefetching or raw-row fetching of the real class has no effect in this stub.
			rows = rows(entity, fs.qualifier(), fs.sortOrderings(), fs.usesDistinct());
		}
		NSMutableArray objects = new NSMutableArray();
		for (int i = 0; i < rows.count(); i++) {
			NSDictionary row = (NSDictionary) rows.objectAtIndex(i);
			EOGlobalID gid = entity.globalIDForRow(row);
			EOEnterpriseObject eo = ec.objectForGlobalID(gid);
			if (eo == null) {
				eo = entity.classDescriptionForInstances().createInstanceWithEditingContext(ec, null);
				ec.recordObject(eo, gid);
				eo.updateFromSnapshot(row);
			} else if (eo.isFault() || fs.refreshesRefetchedObjects())
				eo.updateFromSnapshot(row);
			objects.addObject(eo);
		}
		return objects;
	}

	public EOEnterpriseObject faultForGlobalID(EOGlobalID gid, EOEditingContext ec) {
		EOEnterpriseObject eo = ec.objectForGlobalID(gid);
		if (eo == null) {
			eo = entity(((EOKeyGlobalID) gid).entityName()).classDescriptionForInstances().createInstanceWithEditingContext(ec, gid);
			ec.recordObject(eo, gid);
		}
		return eo;
	}

	private static EOQualifier equal(NSArray attributes, Object[] values) {
		NSMutableArray terms = new NSMutableArray();
		for (int i = 0; i < attributes.count(); i++)
			terms.addObject(new EOKeyValueQualifier(((EOAttribute) attributes.objectAtIndex(i)).name(), EOQualifier.QualifierOperatorEqual, values[i]));
		return new EOAndQualifier(terms);
	}

	public NSArray objectsForSourceGlobalID(EOGlobalID gid, String relationshipName, EOEditingContext ec) {
		EORelationship r = entity(((EOKeyGlobalID) gid).entityName()).relationshipNamed(relationshipName);
		EOEnterpriseObject source = ec.objectForGlobalID(gid);
		NSMutableArray destinationAttributes = new NSMutableArray();
		Object[] values = new Object[r.joinCount()];
		for (int j = 0; j < values.length; j++) {
			destinationAttributes.addObject(r.destinationAttribute(j));
			if ((values[j] = source.valueForKey(r.sourceAttribute(j).name())) == null)
				return new NSArray();
		}
		return ec.objectsWithFetchSpecification(new EOFetchSpecification(r.destinationEntity().name(), equal(destinationAttributes, values), null), ec);
	}

	public void initializeObject(EOEnterpriseObject eo, EOGlobalID gid, EOEditingContext ec) {
		EOEntity entity = entity(((EOKeyGlobalID) gid).entityName());
		NSArray rows;
		synchronized (adaptorContext) {
			rows = rows(entity, equal(entity.primaryKeyAttributes(), ((EOKeyGlobalID) gid).keyValues()), null, false);
		}
		if (rows.count() == 0)
			throw new IllegalStateException("No row for " + gid);
		eo.updateFromSnapshot((NSDictionary) rows.objectAtIndex(0));
	}

	/** Writes the deletions, inserts and changes of ec's records of this model. */
	public void saveChangesInEditingContext(EOEditingContext ec) {
		synchronized (adaptorContext) {
			boolean own = !adaptorContext.hasOpenTransaction();
			if (own)
				adaptorContext.beginTransaction();
			try {
				NSArray deleted = ec.deletedObjects(), inserted = ec.insertedObjects(), updated = ec.updatedObjects();
				for (int i = 0; i < deleted.count(); i++)
					write(ec, (EOEnterpriseObject) deleted.objectAtIndex(i), "DELETE");
				for (int i = 0; i < inserted.count(); i++)
					write(ec, (EOEnterpriseObject) inserted.objectAtIndex(i), "INSERT");
				for (int i = 0; i < updated.count(); i++)
					write(ec, (EOEnterpriseObject) updated.objectAtIndex(i), "UPDATE");
				if (own)
					adaptorContext.commitTransaction();
			} catch (RuntimeException e) {
				if (own)
					adaptorContext.rollbackTransaction();
				throw e;
			}
		}
	}

	private void write(EOEditingContext ec, EOEnterpriseObject eo, String operation) {
		EOEntity entity = model.entityNamed(eo.entityName());
		if (entity == null)
			return;
		NSArray attributes = entity.attributes(), keys = entity.primaryKeyAttributes();
		List<Object> parameters = new ArrayList<>();
		StringBuilder sql = new StringBuilder(operation.equals("INSERT") ? "INSERT INTO " : operation.equals("UPDATE") ? "UPDATE " : "DELETE FROM ");
		sql.append(entity.externalName());
		if (!operation.equals("DELETE")) {
			// A to-one relationship set to a record gives its source attributes the record's values.
			NSDictionary snapshot = eo.snapshot();
			NSArray toOne = entity.classDescriptionForInstances().toOneRelationshipKeys();
			for (int j = 0; j < toOne.count(); j++) {
				EORelationship r = entity.relationshipNamed((String) toOne.objectAtIndex(j));
				if (snapshot.objectForKey(r.name()) instanceof EOEnterpriseObject)
					for (int k = 0; k < r.joinCount(); k++)
						eo.takeValueForKey(((EOEnterpriseObject) snapshot.objectForKey(r.name())).valueForKey(r.destinationAttribute(k).name()),
								r.sourceAttribute(k).name());
			}
			String key = ((EOAttribute) keys.objectAtIndex(0)).name();
			if (operation.equals("INSERT") && keys.count() == 1 && eo.valueForKey(key) == null)
				eo.takeValueForKey(((Object[]) jdbc().execute("SELECT " + entity.externalName() + "_SEQ.NEXTVAL FROM DUAL", List.of()).objectAtIndex(0))[0], key);
			StringBuilder values = new StringBuilder();
			for (int i = 0; i < attributes.count(); i++) {
				EOAttribute a = (EOAttribute) attributes.objectAtIndex(i);
				// An update writes every attribute, changed or not, where the real class writes
				// only the changed ones.
				sql.append(i == 0 ? (operation.equals("INSERT") ? " (" : " SET ") : ", ").append(a.columnName()).append(operation.equals("INSERT") ? "" : " = ?");
				values.append(i == 0 ? "?" : ", ?");
				parameters.add(eo.valueForKey(a.name()));
			}
			if (operation.equals("INSERT"))
				sql.append(") VALUES (").append(values).append(")");
		}
		if (!operation.equals("INSERT")) {
			Object[] old = ((EOKeyGlobalID) ec.globalIDForObject(eo)).keyValues();
			// Rows are matched on the primary key alone; the real class also matches the snapshot
			// values of locking attributes.
			for (int i = 0; i < keys.count(); i++) {
				sql.append(i == 0 ? " WHERE " : " AND ").append(((EOAttribute) keys.objectAtIndex(i)).columnName()).append(" = ?");
				parameters.add(old[i]);
			}
		}
		jdbc().execute(sql.toString(), parameters);
		if (!operation.equals("DELETE"))
			ec.recordObject(eo, entity.globalIDForRow(eo.snapshot()));
	}

	/** Nothing is cached here: the records of gids are read again on their next access. */
	public void invalidateObjectsWithGlobalIDs(NSArray gids) {
	}
}
