/*
 * Exercises the fetch and instance helpers against the example database through the distributed
 * store, which connect opens once for the whole class. Each test makes its own EOEditingContext,
 * so uniquing and pending changes from one test cannot leak into another. The tests cover fetching
 * by qualifier or by key value with its not-found and more-than-one failures, refreshing versus
 * keeping context values, refetching display groups, faulting records by primary key, and
 * creating, saving and moving instances between contexts.
 */
package fr.ellevia.cri.eoutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.eodistribution.client.EODistributedDataSource;
import com.webobjects.eointerface.EODisplayGroup;
import com.webobjects.eointerface.EOTextAssociation;
import com.webobjects.foundation.NSArray;

import fr.ellevia.cri.javaclient.ExampleTests;

/** Against the example's database, through the distributed store. */
class CRIFetchUtilitiesTest {

	@BeforeAll
	static void connect() throws Exception {
		ExampleTests.connect();
	}

	/**
	 * Builds a qualifier from a format string with no arguments, so every value must be written
	 * literally in the format.
	 */
	private static EOQualifier q(String format) {
		return EOQualifier.qualifierWithQualifierFormat(format, null);
	}

	@Test
	void fetchesRefreshOrKeepTheContextsValues() throws Exception {
		EOEditingContext ec = new EOEditingContext();
		// The qualifier matches three accounts in the example data, so this count depends on that
		// data as much as on the helper.
		NSArray students = CRIFetchUtilities.objectsForEntityWithQualifier(ec, "ul_Compte", q("cptVlan = 'E'"));
		assertEquals(3, students.count());
		EOEnterpriseObject jdupont = (EOEnterpriseObject) CRIFetchUtilities.objectForEntityWithKeyAndValue(ec, "ul_Compte", "cptLogin", "jdupont");
		assertEquals("jean.dupont", jdupont.valueForKey("cptEmail"));
		// The single-object helper throws CRIMoreThanOneException when the key matches several
		// rows and CRINotFoundException when it matches none, rather than returning the first row
		// or null.
		assertThrows(CRIMoreThanOneException.class, () -> CRIFetchUtilities.objectForEntityWithKeyAndValue(ec, "ul_Compte", "cptLogin", "mmartin"));
		assertThrows(CRINotFoundException.class, () -> CRIFetchUtilities.objectForEntityWithKeyAndValue(ec, "ul_Compte", "cptLogin", "personne"));

		// An unsaved change in the context; the next fetches use it to tell whether a fetch
		// overwrites context values.
		jdupont.takeValueForKey("change", "cptEmail");
		NSArray byLogin = new NSArray(EOSortOrdering.sortOrderingWithKey("cptLogin", EOSortOrdering.CompareAscending));
		// With the last argument false the fetch keeps the context's edited value. The same
		// instance comes back, sorted by login after another account of the same person, and the
		// change survives.
		NSArray kept = CRIFetchUtilities.objectsForEntityWithQualifierAndSort(ec, "ul_Compte", q("persId = 101"), byLogin, false);
		assertEquals("dupontj", ((EOEnterpriseObject) kept.objectAtIndex(0)).valueForKey("cptLogin"));
		assertSame(jdupont, kept.objectAtIndex(1));
		assertEquals("change", jdupont.valueForKey("cptEmail"));
		// The overload without the flag refreshes, so the database value replaces the unsaved
		// change.
		CRIFetchUtilities.objectsForEntityWithQualifierAndSort(ec, "ul_Compte", q("persId = 101"), byLogin);
		assertEquals("jean.dupont", jdupont.valueForKey("cptEmail"));
	}

	@Test
	void displayGroupsFetchAgainAndTellTheirAssociations() {
		EOEditingContext ec = new EOEditingContext();
		EODisplayGroup comptes = new EODisplayGroup();
		comptes.setDataSource(new EODistributedDataSource(ec, "ul_Compte"));
		JTextField login = new JTextField();
		EOTextAssociation text = new EOTextAssociation(login);
		// Binding a text field to the login key lets its text show which object the display group
		// selected after each fetch.
		text.bindAspect("value", comptes, "cptLogin");
		text.establishConnection();
		CRIFetchUtilities.fetchDisplayGroupWithQualifier(comptes, q("cptVlan = 'R'"));
		assertEquals(1, comptes.displayedObjects().count());
		assertEquals("mmartin", login.getText());
		// The helper leaves the data source's fetch specification asking for distinct rows.
		assertTrue(((EODistributedDataSource) comptes.dataSource()).fetchSpecification().usesDistinct());

		NSArray byLoginDown = new NSArray(EOSortOrdering.sortOrderingWithKey("cptLogin", EOSortOrdering.CompareDescending));
		// With the descending sort the field shows the first displayed object, and the last
		// displayed object holds the smallest login.
		CRIFetchUtilities.fetchDisplayGroupWithQualifierAndSorts(comptes, q("cptVlan = 'E'"), byLoginDown);
		assertEquals("pdurand", login.getText());
		assertEquals("dupontj", ((EOEnterpriseObject) comptes.displayedObjects().lastObject()).valueForKey("cptLogin"));
	}

	@Test
	void recordsByPrimaryKeyAreFaultsOfTheContext() {
		EOEditingContext ec = new EOEditingContext();
		// Fetching by primary key gives a fault that is not yet fired; it is filled when a value
		// is first read.
		EOGenericRecord durand = CRIFetchUtilities.objectWithPrimaryKeyValue(ec, "ul_IndividuUlr", 3);
		assertTrue(durand.isFault());
		assertEquals("DURAND", durand.valueForKey("nomUsuel"));
		// A null key gives null instead of throwing.
		assertNull(CRIFetchUtilities.objectWithPrimaryKeyValue(ec, "ul_IndividuUlr", null));
		// Results follow the order of the keys asked for, and a key already faulted returns the
		// same instance.
		NSArray two = CRIFetchUtilities.objectsWithPrimaryKeyValues(ec, "ul_IndividuUlr", new NSArray(new Object[] { 4, 3 }));
		assertEquals("BERNARD", ((EOGenericRecord) two.objectAtIndex(0)).valueForKey("nomUsuel"));
		assertSame(durand, two.objectAtIndex(1));
		// A null entity name gives an empty array rather than an exception.
		assertEquals(0, CRIFetchUtilities.objectsWithPrimaryKeyValues(ec, null, new NSArray(3)).count());
	}

	@Test
	void newInstancesAreSavedAndLocalInstancesFound() throws Exception {
		EOEditingContext ec = new EOEditingContext();
		// An unknown entity name makes instanceForEntity return null.
		assertNull(CRIInstanceUtilities.instanceForEntity(ec, "ul_Inconnue"));
		EOEnterpriseObject paie = CRIInstanceUtilities.instanceForEntity(ec, "ul_StructureUlr");
		// The new instance is already inserted in the context, so saveChanges writes it without a
		// separate insert call.
		assertTrue(ec.insertedObjects().containsObject(paie));
		paie.takeValueForKey("PAIE", "cStructure");
		paie.takeValueForKey("Paie", "llStructure");
		paie.takeValueForKey("DRH", "cStructurePere");
		ec.saveChanges();
		// primaryKeyForInstance returns the key value of a saved record, here the code just
		// assigned.
		assertEquals("PAIE", CRIInstanceUtilities.primaryKeyForInstance(ec, (EOGenericRecord) paie));
		Object drh = CRIFetchUtilities.objectForEntityWithKeyAndValue(ec, "ul_StructureUlr", "llStructure", "Ressources humaines");
		assertEquals("DRH", CRIInstanceUtilities.primaryKeyForInstance(ec, (EOGenericRecord) drh));

		EOEditingContext other = new EOEditingContext();
		// localInstanceForObject gives a distinct copy owned by the other context, whose
		// attributes and relationships are read through that context.
		EOGenericRecord local = CRIInstanceUtilities.localInstanceForObject(other, (EOGenericRecord) paie);
		assertNotSame(paie, local);
		assertSame(other, local.editingContext());
		assertEquals("Paie", local.valueForKey("llStructure"));
		assertEquals("Ressources humaines", ((EOEnterpriseObject) local.valueForKey("toStructurePere")).valueForKey("llStructure"));
	}
}
