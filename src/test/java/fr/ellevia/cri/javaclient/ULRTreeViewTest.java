/*
 * Drives ULRTreeView over the structures of the example server. The tree is given a display group,
 * key and parent-key fields, a display field and a table name, and only then initialised. The
 * tests follow selection by key, the notifications the tree posts with itself as sender, mouse
 * presses on its rows and a refresh after an insert. Observers registered with the default
 * notification centre collect the click and double-click notifications and read their user info.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eointerface.EODisplayGroup;
import com.webobjects.eointerface.swing.EOView;

class ULRTreeViewTest {

	@Test
	void theTreeOfStructuresSelectsNotifiesAndUpdates() throws Exception {
		ExampleTests.connect();
		EOEditingContext ec = new EOEditingContext();
		EODisplayGroup table = ExampleTests.structures(ec);
		ULRTreeView tree = new ULRTreeView();
		tree.treeView = new EOView();
		tree.setTreeTable(table);
		tree.setKeyParentKey("cStructure", "cStructurePere");
		tree.setFieldForDisplay("llStructure");
		// Without a table name initialize answers false, so setTableName must come before it.
		assertFalse(tree.initialize(true));
		tree.setTableName("ul_StructureUlr");
		// The observers are registered before the successful initialize so that the click posted
		// by the first selection is caught.
		ExampleTests.Observer clicks = new ExampleTests.Observer(ULRTreeView.TREE_VIEW_DID_CLICK, tree);
		ExampleTests.Observer doubleClicks = new ExampleTests.Observer(ULRTreeView.TREE_VIEW_DID_DOUBLE_CLICK, tree);
		assertTrue(tree.initialize(true));
		assertEquals(ExampleTests.STRUCTURES, tree.treeRepresentation());
		// Initialising selects the root structure, and the click notification carries the selected
		// record.
		assertEquals("UNIV", tree.selectedKey());
		assertSame(tree.selectedObject(), clicks.last("selectedRecord"));

		tree.selectKey("COMPTA");
		// Comptabilite has no child structure, so the tree reports a leaf and the notification's
		// isLeaf is the string TRUE.
		assertTrue(tree.selectedObjectIsLeaf());
		assertEquals(4, tree.pathElements().count());
		assertEquals("COMPTA", tree.selectedObject().valueForKey("cStructure"));
		assertEquals("TRUE", clicks.last("isLeaf"));
		tree.selectKey("INCONNUE");
		// An unknown key falls back to the tree's root, which has no key.
		assertTrue(tree.isRootSelected());
		assertNull(tree.selectedKey());
		tree.selectKey("LABO");
		tree.selectRoot();
		assertEquals("LABO", tree.selectedKey());
		assertFalse(tree.displayGroupShouldFetch(new EODisplayGroup()));

		// The press is dispatched straight to the tree on this thread; row 1 is the first
		// structure under the root.
		ExampleTests.press(tree.theTree, 1, 1);
		assertEquals("Groupe des utilisateurs", tree.selectedObject().valueForKey("llStructure"));
		// A press with a click count of two posts the double-click notification for the same
		// record, which has no children.
		ExampleTests.press(tree.theTree, 1, 2);
		assertSame(tree.selectedObject(), doubleClicks.last("selectedRecord"));
		assertEquals("TRUE", doubleClicks.last("isLeaf"));

		ExampleTests.insert(ec, "PAIE", "Paie", "DRH");
		tree.selectKey("DRH");
		// update with the selected path rereads the structures, so the newly saved PAIE appears
		// under Ressources humaines after Comptabilite, and DRH stays selected.
		tree.update(tree.selectedPath());
		assertTrue(tree.treeRepresentation().contains("    /Ressources humaines\n        /Comptabilite\n        /Paie\n"));
		assertEquals("DRH", tree.selectedKey());
	}

	@Test
	void noClickWithoutASelectedNode() throws Exception {
		ExampleTests.connect();
		ULRTreeView tree = new ULRTreeView();
		tree.treeView = new EOView();
		tree.setTreeTable(ExampleTests.structures(new EOEditingContext()));
		tree.setKeyParentKey("cStructure", "cStructurePere");
		tree.setFieldForDisplay("llStructure");
		tree.setTableName("ul_StructureUlr");
		assertTrue(tree.initialize(true));
		// A control-press on the selected row deselects it.
		ExampleTests.press(tree.theTree, 0, 1);
		Rectangle r = tree.theTree.getRowBounds(0);
		// A press carrying the control mask on the selected row clears the selection, leaving no
		// selected path.
		tree.theTree.dispatchEvent(new MouseEvent(tree.theTree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		assertNull(tree.selectedPath());
		// No structure: no row 0 to select.
		tree.setRestrictionQualifier(EOQualifier.qualifierWithQualifierFormat("cStructure = 'AUCUNE'", null));
		assertTrue(tree.initialize(true));
		assertNull(tree.selectedPath());
	}
}
