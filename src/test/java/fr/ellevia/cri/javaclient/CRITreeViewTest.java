/*
 * Builds a CRITreeView over the example's structure table from ExampleTests and checks the tree it
 * draws, selection by key, object or mouse, and the notifications it posts. Before initialize
 * succeeds, a tree needs a table, either key and parent-key names or a parent relationship, and a
 * display field. Called with true, initialize selects the first node and posts a click. A record
 * added later appears after update on its parent's path.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eointerface.EODisplayGroup;

class CRITreeViewTest {

	@BeforeAll
	static void connect() throws Exception {
		ExampleTests.connect();
	}

	@Test
	void aTreeByKeyAndParentKeySelectsAndNotifies() {
		EOEditingContext ec = new EOEditingContext();
		EODisplayGroup table = ExampleTests.structures(ec);
		CRITreeView tree = new CRITreeView();
		tree.setTreeTable(table);
		// Without key fields or a relationship, initialize returns false.
		assertFalse(tree.initialize(false));
		tree.setKeyParentKey("cStructure", "cStructurePere");
		tree.setFieldForDisplay("llStructure");
		// Registered before initialize, so the click it posts is recorded.
		ExampleTests.Observer clicks = new ExampleTests.Observer(CRITreeView.TREE_VIEW_DID_CLICK, tree);
		ExampleTests.Observer doubleClicks = new ExampleTests.Observer(CRITreeView.TREE_VIEW_DID_DOUBLE_CLICK, tree);
		assertTrue(tree.initialize(true));
		assertEquals(ExampleTests.STRUCTURES, tree.treeRepresentation());
		assertEquals("UNIV", tree.selectedKey());
		assertSame(table.selectedObject(), clicks.last("selectedRecord"));
		// The isLeaf entry is the string FALSE or TRUE, not a Boolean.
		assertEquals("FALSE", clicks.last("isLeaf"));

		tree.selectKey("COMPTA");
		assertEquals("Comptabilite", tree.selectedNode().displayValue());
		// The path counts the root as well: the root, two ancestors and the selected node make
		// four.
		assertEquals(4, tree.pathElements().count());
		assertTrue(tree.selectedObjectIsLeaf());
		assertEquals("COMPTA", ((EOEnterpriseObject) table.selectedObject()).valueForKey("cStructure"));
		assertEquals("TRUE", clicks.last("isLeaf"));
		// An unknown key falls back to the root, clears the table's selection and posts a null
		// record.
		tree.selectKey("INCONNUE");
		assertTrue(tree.isRootSelected());
		assertNull(table.selectedObject());
		assertNull(clicks.last("selectedRecord"));
		EOEnterpriseObject labo = (EOEnterpriseObject) table.allObjects().objectAtIndex(2);
		tree.selectObject(labo);
		assertSame(labo, tree.selectedObject());
		int posted = clicks.received.size();
		// selectRoot posts no click and leaves selectedObject on the last object selected.
		tree.selectRoot();
		assertEquals(posted, clicks.received.size());
		assertSame(labo, tree.selectedObject());

		// A press on a row: a click, then a double click; nothing while the tree is disabled.
		ExampleTests.press(tree.tree(), 1, 1);
		assertEquals("Groupe des utilisateurs", tree.selectedNode().displayValue());
		assertSame(tree.selectedObject(), clicks.last("selectedRecord"));
		ExampleTests.press(tree.tree(), 1, 2);
		assertEquals(1, doubleClicks.received.size());
		assertSame(tree.selectedObject(), doubleClicks.last("selectedRecord"));
		tree.setEnabled(false);
		posted = clicks.received.size();
		// While the tree is disabled, a press posts nothing.
		ExampleTests.press(tree.tree(), 2, 1);
		assertEquals(posted, clicks.received.size());
		tree.setEnabled(true);

		// A structure added under DRH shows once its subtree is updated.
		EOEnterpriseObject paie = ExampleTests.insert(ec, "PAIE", "Paie", "DRH");
		tree.selectKey("DRH");
		TreePath drh = tree.selectedPath();
		// update reloads the given subtree and keeps the selection on its node.
		tree.update(drh);
		assertTrue(tree.treeRepresentation().contains("    /Ressources humaines\n        /Comptabilite\n        /Paie\n"));
		assertEquals("DRH", tree.selectedKey());
		// The added structure is deleted and saved so that other tests see only the original
		// structures.
		ec.deleteObject(paie);
		ec.saveChanges();
	}

	@Test
	void aTreeByParentRelationshipFetchesWithItsRestriction() {
		EOEditingContext ec = new EOEditingContext();
		EODisplayGroup table = ExampleTests.structures(ec);
		CRITreeView tree = new CRITreeView("Toutes");
		tree.setTreeTable(table);
		// Top-level nodes are the records matching this qualifier, here those whose parent code
		// equals their own code.
		tree.setQualifierForFirstColumn(EOQualifier.qualifierWithQualifierFormat("cStructure = cStructurePere", null));
		tree.setParentRelationship("toStructurePere");
		tree.setFieldForDisplay("llStructure");
		assertTrue(tree.initialize(false));
		assertEquals(ExampleTests.STRUCTURES, tree.treeRepresentation());
		// Showing the root reveals the label given to the constructor as row 0.
		tree.setRootVisible(true);
		assertEquals("Toutes", tree.tree().getPathForRow(0).getLastPathComponent().toString());

		// With fetchesOnLoad set and a restriction qualifier, update on a null path rebuilds the
		// whole tree without the excluded structure.
		table.setFetchesOnLoad(true);
		tree.setRestrictionQualifier(EOQualifier.qualifierWithQualifierFormat("cStructure <> 'COMPTA'", null));
		tree.update((TreePath) null);
		assertEquals(ExampleTests.STRUCTURES.replace("        /Comptabilite\n", ""), tree.treeRepresentation());
	}

	@Test
	void anEmptyTreeWithItsRootHiddenSelectsNothing() {
		CRITreeView tree = new CRITreeView();
		tree.setTreeTable(ExampleTests.structures(new EOEditingContext()));
		tree.setKeyParentKey("cStructure", "cStructurePere");
		tree.setFieldForDisplay("llStructure");
		// The restriction matches no record, so the tree is empty: initialize still returns true,
		// but with the root hidden nothing is selected.
		tree.setRestrictionQualifier(EOQualifier.qualifierWithQualifierFormat("cStructure = 'AUCUNE'", null));
		assertTrue(tree.initialize(true));
		assertNull(tree.selectedNode());
	}
}
