// Stand-in for WebObjects' com.webobjects.eodistribution.client.EODistributedObjectStore (a stand-in):
// the parent store of the client's editing contexts, working in the same process against the server
// side given to its constructor. Fetches, faults, saves and invalidations go to a server-side editing
// context (a client record is a copy of the server's record of the same global ID, records in its
// values swapped for their counterparts); remote methods are called by reflection on the server-side
// session object, key path "session" (then keys read from it), with NSKeyValueCoding.NullValue passed
// as null. The client makes the store its default with EOEditingContext.setDefaultParentObjectStore.
// It registers an EODistributedClassDescription for each entity of the server's models.
package com.webobjects.eodistribution.client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyGlobalID;
import com.webobjects.eocontrol.EOObjectStore;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

public class EODistributedObjectStore extends EOObjectStore {

	private final EOEditingContext serverContext;
	private final Object session;
	/** Client inserts already copied into the server context, not saved yet. */
	private final IdentityHashMap<EOEnterpriseObject, EOEnterpriseObject> inserts = new IdentityHashMap<>();

	public EODistributedObjectStore(EOEditingContext serverContext, Object session) {
		this.serverContext = serverContext;
		this.session = session;
		NSArray models = EOModelGroup.defaultGroup().models();
		for (int i = 0; i < models.count(); i++) {
			NSArray entities = ((EOModel) models.objectAtIndex(i)).entities();
			for (int j = 0; j < entities.count(); j++)
				EOClassDescription.registerClassDescription(
						new EODistributedClassDescription(((EOEntity) entities.objectAtIndex(j)).classDescriptionForInstances()), EOGenericRecord.class);
		}
	}

	public NSArray objectsWithFetchSpecification(EOFetchSpecification fs, EOEditingContext ec) {
		NSArray found = serverContext.objectsWithFetchSpecification(fs);
		NSMutableArray objects = new NSMutableArray();
		for (int i = 0; i < found.count(); i++) {
			EOEnterpriseObject server = (EOEnterpriseObject) found.objectAtIndex(i);
			EOEnterpriseObject eo = clientObject(server, ec);
			if (eo.isFault() || fs.refreshesRefetchedObjects())
				eo.updateFromSnapshot(clientSnapshot(server, ec));
			objects.addObject(eo);
		}
		return objects;
	}

	public EOEnterpriseObject faultForGlobalID(EOGlobalID gid, EOEditingContext ec) {
		EOEnterpriseObject eo = ec.objectForGlobalID(gid);
		if (eo == null) {
			eo = EOClassDescription.classDescriptionForEntityName(((EOKeyGlobalID) gid).entityName()).createInstanceWithEditingContext(ec, gid);
			ec.recordObject(eo, gid);
		}
		return eo;
	}

	public NSArray objectsForSourceGlobalID(EOGlobalID gid, String relationshipName, EOEditingContext ec) {
		Object value = serverContext.faultForGlobalID(gid, serverContext).valueForKey(relationshipName);
		NSArray servers = value instanceof NSArray ? (NSArray) value : value == null ? new NSArray() : new NSArray(value);
		NSMutableArray objects = new NSMutableArray();
		for (int i = 0; i < servers.count(); i++)
			objects.addObject(clientObject((EOEnterpriseObject) servers.objectAtIndex(i), ec));
		return objects;
	}

	public void initializeObject(EOEnterpriseObject eo, EOGlobalID gid, EOEditingContext ec) {
		eo.updateFromSnapshot(clientSnapshot(serverContext.faultForGlobalID(gid, serverContext), ec));
	}

	/** The client's changes are copied into the server context, which saves them. */
	public void saveChangesInEditingContext(EOEditingContext ec) {
		push(ec);
		serverContext.saveChanges();
		NSArray inserted = ec.insertedObjects();
		for (int i = 0; i < inserted.count(); i++) {
			EOEnterpriseObject eo = (EOEnterpriseObject) inserted.objectAtIndex(i), server = inserts.remove(eo);
			ec.recordObject(eo, serverContext.globalIDForObject(server));
			eo.updateFromSnapshot(clientSnapshot(server, ec));
		}
	}

	public void invalidateObjectsWithGlobalIDs(NSArray gids) {
		serverContext.invalidateObjectsWithGlobalIDs(gids);
	}

	/** With pushChanges, the changes of ec are first copied into the server context (not saved). */
	public Object invokeRemoteMethodWithKeyPath(EOEditingContext ec, String keyPath, String name, Class[] types, Object[] arguments, boolean pushChanges) {
		if (pushChanges)
			push(ec);
		return invokeStatelessRemoteMethodWithKeyPath(keyPath, name, types, arguments);
	}

	/** The public method of that name whose parameters accept the given types. */
	public Object invokeStatelessRemoteMethodWithKeyPath(String keyPath, String name, Class[] types, Object[] arguments) {
		String[] keys = keyPath.split("\\.");
		if (!keys[0].equals("session"))
			throw new IllegalArgumentException("No remote object at key path " + keyPath);
		Object target = session;
		for (int i = 1; i < keys.length; i++)
			target = NSKeyValueCoding.Utility.valueForKey(target, keys[i]);
		Class[] parameterTypes = types == null ? new Class[0] : types;
		Object[] values = arguments == null ? new Object[0] : arguments.clone();
		for (int i = 0; i < values.length; i++)
			if (values[i] == NSKeyValueCoding.NullValue)
				values[i] = null;
		search: for (Method method : target.getClass().getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != parameterTypes.length)
				continue;
			for (int i = 0; i < parameterTypes.length; i++)
				if (!method.getParameterTypes()[i].isAssignableFrom(parameterTypes[i]))
					continue search;
			try {
				return method.invoke(target, values);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("No method " + name + " on " + target.getClass().getName());
	}

	private EOEnterpriseObject clientObject(EOEnterpriseObject server, EOEditingContext ec) {
		return faultForGlobalID(serverContext.globalIDForObject(server), ec);
	}

	private NSDictionary clientSnapshot(EOEnterpriseObject server, EOEditingContext ec) {
		NSDictionary snapshot = server.snapshot();
		NSMutableDictionary values = new NSMutableDictionary();
		for (int i = 0; i < snapshot.allKeys().count(); i++) {
			Object key = snapshot.allKeys().objectAtIndex(i), value = snapshot.objectForKey(key);
			values.setObjectForKey(value instanceof EOEnterpriseObject ? clientObject((EOEnterpriseObject) value, ec) : value, key);
		}
		return values;
	}

	private EOEnterpriseObject serverObject(EOEnterpriseObject eo, EOEditingContext ec) {
		EOGlobalID gid = ec.globalIDForObject(eo);
		if (gid instanceof EOKeyGlobalID)
			return serverContext.faultForGlobalID(gid, serverContext);
		EOEnterpriseObject server = inserts.get(eo);
		if (server == null) {
			server = ((EODistributedClassDescription) EOClassDescription.classDescriptionForEntityName(eo.entityName())).serverDescription
					.createInstanceWithEditingContext(serverContext, null);
			serverContext.insertObject(server);
			inserts.put(eo, server);
		}
		return server;
	}

	/** Copies the inserts, updates and deletions of ec into the server context. */
	private void push(EOEditingContext ec) {
		NSArray[] changed = { ec.insertedObjects(), ec.updatedObjects() };
		for (NSArray objects : changed)
			for (int i = 0; i < objects.count(); i++) {
				EOEnterpriseObject eo = (EOEnterpriseObject) objects.objectAtIndex(i), server = serverObject(eo, ec);
				NSDictionary values = eo.snapshot();
				for (int j = 0; j < values.allKeys().count(); j++) {
					String key = (String) values.allKeys().objectAtIndex(j);
					Object value = values.objectForKey(key);
					server.takeValueForKey(value instanceof EOEnterpriseObject ? serverObject((EOEnterpriseObject) value, ec) : value, key);
				}
			}
		NSArray deleted = ec.deletedObjects();
		for (int i = 0; i < deleted.count(); i++)
			serverContext.deleteObject(serverObject((EOEnterpriseObject) deleted.objectAtIndex(i), ec));
	}
}
