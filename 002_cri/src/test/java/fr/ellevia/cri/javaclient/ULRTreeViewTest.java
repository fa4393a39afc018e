package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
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
		assertFalse(tree.initialize(true));
		tree.setTableName("ul_StructureUlr");
		ExampleTests.Observer clicks = new ExampleTests.Observer(ULRTreeView.TREE_VIEW_DID_CLICK, tree);
		ExampleTests.Observer doubleClicks = new ExampleTests.Observer(ULRTreeView.TREE_VIEW_DID_DOUBLE_CLICK, tree);
		assertTrue(tree.initialize(true));
		assertEquals(ExampleTests.STRUCTURES, tree.treeRepresentation());
		assertEquals("UNIV", tree.selectedKey());
		assertSame(tree.selectedObject(), clicks.last("selectedRecord"));

		tree.selectKey("COMPTA");
		assertTrue(tree.selectedObjectIsLeaf());
		assertEquals(4, tree.pathElements().count());
		assertEquals("COMPTA", tree.selectedObject().valueForKey("cStructure"));
		assertEquals("TRUE", clicks.last("isLeaf"));
		tree.selectKey("INCONNUE");
		assertTrue(tree.isRootSelected());
		assertNull(tree.selectedKey());
		tree.selectKey("LABO");
		tree.selectRoot();
		assertEquals("LABO", tree.selectedKey());
		assertFalse(tree.displayGroupShouldFetch(new EODisplayGroup()));

		ExampleTests.press(tree.theTree, 1, 1);
		assertEquals("Groupe des utilisateurs", tree.selectedObject().valueForKey("llStructure"));
		ExampleTests.press(tree.theTree, 1, 2);
		assertSame(tree.selectedObject(), doubleClicks.last("selectedRecord"));
		assertEquals("TRUE", doubleClicks.last("isLeaf"));

		ExampleTests.insert(ec, "PAIE", "Paie", "DRH");
		tree.selectKey("DRH");
		tree.update(tree.selectedPath());
		assertTrue(tree.treeRepresentation().contains("    /Ressources humaines\n        /Comptabilite\n        /Paie\n"));
		assertEquals("DRH", tree.selectedKey());
	}
}
