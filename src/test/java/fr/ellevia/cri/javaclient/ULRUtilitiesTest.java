/*
 * Exercises ULRUtilities: parsing helpers that answer null or -1 on bad input, accent translation,
 * text field setup and tooltips, non-editable tables, and the refreshing of display groups
 * together with their associations. The association test builds display groups over dictionaries,
 * binds an EOTable, text fields and a master-detail association by hand and calls
 * establishConnection, then checks what the widgets show after each helper. The last test needs
 * the example server and its ul_Compte records, and shows that refetching alone keeps the cached
 * values until the records are invalidated.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import fr.ellevia.cri.webapp.CRIWebSession;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.eodistribution.client.EODistributedDataSource;
import com.webobjects.eointerface.EODisplayGroup;
import com.webobjects.eointerface.EOMasterDetailAssociation;
import com.webobjects.eointerface.EOTableAssociation;
import com.webobjects.eointerface.EOTextAssociation;
import com.webobjects.eointerface.swing.EOTable;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimeZone;
import com.webobjects.foundation.NSTimestamp;

class ULRUtilitiesTest {

	/**
	 * A row is a mutable dictionary with a name under "nom" and child rows under "enfants", enough
	 * for key-value bindings.
	 */
	private static NSMutableDictionary row(String nom, NSArray enfants) {
		return new NSMutableDictionary(new Object[] { nom, enfants }, new Object[] { "nom", "enfants" });
	}

	@Test
	void parsingHelpersGiveNullOrMinusOneForBadInput() {
		// Null gives the empty string rather than null.
		assertEquals("", ULRUtilities.recupererChaine(null));
		assertEquals("a", ULRUtilities.recupererChaine("a"));
		assertEquals(12, ULRUtilities.recupererEntier("12"));
		// Parsing is strict: a trailing space or an empty string gives null, not a number.
		assertNull(ULRUtilities.recupererEntier("12 "));
		assertNull(ULRUtilities.recupererEntier(""));
		assertEquals(new BigDecimal("1.5"), ULRUtilities.recupererDecimalNumber("1.5"));
		// A comma as decimal separator is refused with null.
		assertNull(ULRUtilities.recupererDecimalNumber("1,5"));
		// Only the leading day/month/year part is read, at midnight in the local time zone, and
		// the text after it is ignored; a dash-separated date or null gives null.
		assertEquals(new NSTimestamp(2024, 3, 5, 0, 0, 0, NSTimeZone.localTimeZone()), ULRUtilities.recupererDate("05/03/2024 reste"));
		assertNull(ULRUtilities.recupererDate("5-3-2024"));
		assertNull(ULRUtilities.recupererDate(null));
		// recupererOrdre is an instance method and answers -1 instead of null when the text is not
		// a number.
		assertEquals(7, new ULRUtilities().recupererOrdre("7"));
		assertEquals(-1, new ULRUtilities().recupererOrdre("sept"));
		// Truncation cuts to the given length and leaves shorter text unchanged, without an index
		// error.
		assertEquals("abc", ULRUtilities.truncateStringWithoutError("abcdef", 3));
		assertEquals("ab", ULRUtilities.truncateStringWithoutError("ab", 3));
	}

	@Test
	void accentsAreTranslated() {
		// Accented letters lose their accents, while the ligature œ is kept as it is.
		assertEquals("Ete a Noel, cœur", ULRUtilities.translatedString("Été à Noël, cœur"));
		assertEquals("ETE", ULRUtilities.upperTranslatedString("été"));
		// The three-argument forms also replace each occurrence of the given text, here deleting b
		// or turning it into x before upper-casing.
		assertEquals("ac", ULRUtilities.translatedString("abc", "b", ""));
		assertEquals("AXC", ULRUtilities.upperTranslatedString("abc", "b", "x"));
	}

	@Test
	void textFieldsAreSetUpAndGetATooltipWhenTheTextIsTooWide() {
		JTextField field = new JTextField("ancien");
		// With false and true, initialiseTextField empties the field, makes it read-only, greys it
		// and sets a small Lucida Grande font.
		ULRUtilities.initialiseTextField(field, false, true);
		assertEquals("", field.getText());
		assertFalse(field.isEditable());
		assertEquals(Color.lightGray, field.getBackground());
		assertEquals(new Font("Lucida Grande", Font.PLAIN, 9), field.getFont());
		field.setText("garde");
		field.setFont(new Font("Serif", Font.BOLD, 14));
		// initializeTextField, spelled with a z, with true and false keeps the text and the font,
		// and only sets editability and a white background.
		ULRUtilities.initializeTextField(field, true, false);
		assertEquals("garde", field.getText());
		assertTrue(field.isEditable());
		assertEquals(Color.white, field.getBackground());
		assertEquals("Serif", field.getFont().getName());

		// The field gets a fixed width of 50 pixels, so a long text cannot fit and a tooltip is
		// needed.
		field.setSize(50, 20);
		String long_ = "un texte bien plus long que le champ";
		// When the text is wider than the field, the tooltip repeats it in full and the caret goes
		// back to the start so that the beginning stays visible.
		ULRUtilities.setTextFieldText(field, long_);
		assertEquals(long_, field.getToolTipText());
		assertEquals(0, field.getCaretPosition());
		ULRUtilities.setTextFieldText(field, "court");
		// A short text clears the tooltip again.
		assertNull(field.getToolTipText());
		ULRUtilities.setTextFieldText(field, long_);
		// setTextTextField also clears a tooltip left by a longer text.
		ULRUtilities.setTextTextField(field, "court");
		assertEquals("court", field.getText());
		assertNull(field.getToolTipText());
	}

	@Test
	void tablesAndAssociationsFollowTheDisplayGroup() {
		NSMutableDictionary martin = row("Martin", new NSArray(row("Léa", new NSArray()))), durand = row("Durand", new NSArray());
		EODisplayGroup master = new EODisplayGroup(), detail = new EODisplayGroup();
		master.setObjectArray(new NSArray(new Object[] { martin, durand }));
		EOTable table = new EOTable();
		EOTableAssociation rows = new EOTableAssociation(table);
		rows.bindAspect("source", master, null);
		rows.bindAspect("value", master, "nom");
		rows.establishConnection();
		JTextField name = new JTextField(), childName = new JTextField();
		EOTextAssociation text = new EOTextAssociation(name);
		text.bindAspect("value", master, "nom");
		text.establishConnection();
		EOMasterDetailAssociation children = new EOMasterDetailAssociation(detail);
		children.bindAspect("parent", master, "enfants");
		children.establishConnection();
		EOTextAssociation childText = new EOTextAssociation(childName);
		childText.bindAspect("value", detail, "nom");
		childText.establishConnection();

		// A table under an EOTableAssociation starts with editable cells; setNonEditableTable
		// turns that off.
		assertTrue(table.table().isCellEditable(0, 0));
		ULRUtilities.setNonEditableTable(table);
		assertFalse(table.table().isCellEditable(0, 0));

		// With a null object to select, refreshing leaves no row selected and the bound text field
		// empty.
		ULRUtilities.refreshDisplayGroupAndTable(master, null, table);
		assertEquals(-1, table.table().getSelectedRow());
		assertEquals("", name.getText());
		// Selecting in the display group moves the table's selected row and the text field with
		// it.
		master.setSelectedObject(durand);
		assertEquals(1, table.table().getSelectedRow());
		assertEquals("Durand", name.getText());
		master.setSelectedObject(martin);
		// Selecting the first row makes the master-detail association fill detail with that row's
		// children; selecting the first child shows its name.
		detail.setSelectedObject(detail.displayedObjects().objectAtIndex(0));
		assertEquals("Léa", childName.getText());

		// Values changed behind the display groups show once the associations are informed.
		martin.setObjectForKey("Martin-Roux", "nom");
		((NSMutableDictionary) detail.selectedObject()).setObjectForKey("Léa-Rose", "nom");
		// Changing a dictionary directly does not tell the associations, so the field still shows
		// the old name.
		assertEquals("Martin", name.getText());
		// informObservingAssociations makes the associations of master reread their values; this
		// reaches the table and the field, and through the detail group the child's field as well.
		ULRUtilities.informObservingAssociations(master);
		assertEquals("Martin-Roux", name.getText());
		assertEquals("Léa-Rose", childName.getText());
		assertEquals("Martin-Roux", table.table().getValueAt(0, 0));
		martin.setObjectForKey(new NSArray(new Object[] { row("Paul", new NSArray()), row("Zoé", new NSArray()) }), "enfants");
		ULRUtilities.informObservingAssociations(master);
		// The new child array is picked up by the detail group; with two children and none
		// selected the child's field is empty, while the master keeps its selection.
		assertEquals(2, detail.displayedObjects().count());
		assertEquals("", childName.getText());
		assertSame(martin, master.selectedObject());
	}

	@Test
	void invalidatedRecordsAreReadAgainWhenTheGroupIsRefreshed() throws Exception {
		// connect answers the server-side session, used below to change the database outside the
		// client's editing context.
		CRIWebSession session = (CRIWebSession) ExampleTests.connect();
		EODisplayGroup comptes = new EODisplayGroup();
		comptes.setDataSource(new EODistributedDataSource(new EOEditingContext(), "ul_Compte"));
		comptes.setSortOrderings(new NSArray(EOSortOrdering.sortOrderingWithKey("cptOrdre", EOSortOrdering.CompareAscending)));
		comptes.fetch();
		EOTable table = new EOTable();
		EOTableAssociation rows = new EOTableAssociation(table);
		rows.bindAspect("value", comptes, "cptLogin");
		rows.establishConnection();
		JTextField password = new JTextField();
		EOTextAssociation text = new EOTextAssociation(password);
		text.bindAspect("value", comptes, "cptPasswd");
		text.establishConnection();
		EOGenericRecord mmartin = (EOGenericRecord) comptes.displayedObjects().objectAtIndex(2);
		// The third account in cptOrdre order is selected, and refreshDisplayGroupAndTable also
		// selects its row in the table.
		ULRUtilities.refreshDisplayGroupAndTable(comptes, mmartin, table);
		assertEquals(2, table.table().getSelectedRow());
		assertEquals("recherche", password.getText());

		// Changed in the database by the server's session: seen once the records are invalidated.
		session.dataBus().executeProcedure("ul_ModifierMotDePasse", new NSMutableDictionary(new Object[] { "mmartin", "nouveau" }, new Object[] { "cptLogin", "cptPasswd" }));
		// Refetching alone still shows the old password, because the record keeps the values it
		// already holds.
		ULRUtilities.refreshDisplayGroup(comptes, null);
		assertEquals("recherche", password.getText());
		// invalidateObjects turns the records back into faults, so the next refresh reads them
		// from the database again.
		ULRUtilities.invalidateObjects(mmartin.editingContext(), comptes.allObjects());
		assertTrue(mmartin.isFault());
		ULRUtilities.refreshDisplayGroup(comptes, null);
		assertEquals("nouveau", password.getText());
		// The same instance stays selected after the refresh, now holding the new value.
		assertSame(mmartin, comptes.selectedObject());
	}
}
