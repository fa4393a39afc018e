package fr.ellevia.cri.javaclient;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eodistribution.client.EODistributedDataSource;
import com.webobjects.eointerface.EODisplayGroup;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;

/** The example's server side in the test's JVM, and its structures (ul_StructureUlr) for the tree views. */
public final class ExampleTests {

	private static Object session;

	/** The tree of the example's structures, as treeRepresentation gives it. */
	static final String STRUCTURES = "/Universite exemple\n    /Groupe des utilisateurs\n    /Laboratoire de physique\n"
			+ "    /Ressources humaines\n        /Comptabilite\n    /Service informatique\n";

	/** Connects the example's server side once for the JVM (JavaClient.connect); answers its session. */
	public static synchronized Object connect() throws Exception {
		if (session == null)
			session = Class.forName("JavaClient").getMethod("connect").invoke(null);
		return session;
	}

	static EODisplayGroup structures(EOEditingContext ec) {
		EODisplayGroup group = new EODisplayGroup();
		group.setDataSource(new EODistributedDataSource(ec, "ul_StructureUlr"));
		return group;
	}

	/** A new structure saved under the parent given. */
	static EOEnterpriseObject insert(EOEditingContext ec, String code, String name, String parent) {
		EOEnterpriseObject s = fr.ellevia.cri.eoutilities.CRIInstanceUtilities.instanceForEntity(ec, "ul_StructureUlr");
		s.takeValueForKey(code, "cStructure");
		s.takeValueForKey(name, "llStructure");
		s.takeValueForKey(parent, "cStructurePere");
		ec.saveChanges();
		return s;
	}

	/** Presses the mouse on the tree's row with the click count given (on this thread: no window, no event thread). */
	static void press(JTree tree, int row, int clicks) {
		Rectangle r = tree.getRowBounds(row);
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, clicks, false, MouseEvent.BUTTON1));
	}

	public static class Observer {
		final List<NSNotification> received = new ArrayList<>();

		Observer(String name, Object sender) {
			NSNotificationCenter.defaultCenter().addObserver(this, new NSSelector("posted", new Class[] { NSNotification.class }), name, sender);
		}

		public void posted(NSNotification notification) {
			received.add(notification);
		}

		Object last(String key) {
			return received.get(received.size() - 1).userInfo().objectForKey(key);
		}
	}
}
