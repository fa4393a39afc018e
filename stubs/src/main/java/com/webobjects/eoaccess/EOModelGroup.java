// Stand-in for WebObjects' com.webobjects.eoaccess.EOModelGroup (a stand-in): the models of the
// application. Rule: the default group reads the model files named, one classpath resource per line,
// in every classpath resource "eomodels.index"; the model of resource "x/Name.eomodel" is named Name
// (file format in EOModel). It also gives the default coordinator a database context for a model
// when asked.
package com.webobjects.eoaccess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOKeyGlobalID;
import com.webobjects.eocontrol.EOObjectStoreCoordinator;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;

public class EOModelGroup {

	private static EOModelGroup defaultGroup;
	private final NSMutableArray models = new NSMutableArray();

	static {
		defaultGroup();
	}

	public static synchronized EOModelGroup defaultGroup() {
		if (defaultGroup == null) {
			defaultGroup = new EOModelGroup();
			ClassLoader loader = EOModelGroup.class.getClassLoader();
			try {
				for (Enumeration<URL> e = loader.getResources("eomodels.index"); e.hasMoreElements();)
					try (BufferedReader index = reader(e.nextElement())) {
						for (String path; (path = index.readLine()) != null;)
							if ((path = path.trim()).length() > 0)
								try (BufferedReader model = reader(loader.getResource(path))) {
									String name = path.substring(path.lastIndexOf('/') + 1);
									defaultGroup.models.addObject(new EOModel(name.substring(0, name.lastIndexOf('.')), model));
								}
					}
			} catch (Exception ex) {
				throw new IllegalStateException("Cannot read the models: " + ex, ex);
			}
			NSNotificationCenter.defaultCenter().addObserver(defaultGroup,
					new NSSelector("cooperatingObjectStoreNeeded", new Class[] { NSNotification.class }), EOObjectStoreCoordinator.CooperatingObjectStoreNeeded, null);
		}
		return defaultGroup;
	}

	private static BufferedReader reader(URL url) throws Exception {
		if (url == null)
			throw new IllegalArgumentException("Missing model resource");
		return new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
	}

	/** Gives the coordinator posting the notification the database context of the model of the entity. */
	public void cooperatingObjectStoreNeeded(NSNotification notification) {
		Object asked = notification.userInfo().objectForKey("fetchSpecification");
		// Only the fetchSpecification and globalID entries are read. WebObjects' coordinator can
		// also ask with an enterprise object under the object key; here that finds no entity, and
		// no store is added.
		String entityName = asked instanceof EOFetchSpecification ? ((EOFetchSpecification) asked).entityName()
				: notification.userInfo().objectForKey("globalID") instanceof EOKeyGlobalID
						? ((EOKeyGlobalID) notification.userInfo().objectForKey("globalID")).entityName() : null;
		EOEntity entity = entityName == null ? null : entityNamed(entityName);
		if (entity != null)
			EODatabaseContext.contextForModel(entity.model(), (EOObjectStoreCoordinator) notification.object());
	}

	public NSArray models() {
		return models;
	}

	public EOModel modelNamed(String name) {
		for (int i = 0; i < models.count(); i++)
			if (((EOModel) models.objectAtIndex(i)).name().equals(name))
				return (EOModel) models.objectAtIndex(i);
		return null;
	}

	public EOEntity entityNamed(String name) {
		for (int i = 0; i < models.count(); i++) {
			EOEntity entity = ((EOModel) models.objectAtIndex(i)).entityNamed(name);
			if (entity != null)
				return entity;
		}
		return null;
	}

	public EOStoredProcedure storedProcedureNamed(String name) {
		for (int i = 0; i < models.count(); i++) {
			EOStoredProcedure procedure = ((EOModel) models.objectAtIndex(i)).procedures.get(name);
			if (procedure != null)
				return procedure;
		}
		return null;
	}
}
