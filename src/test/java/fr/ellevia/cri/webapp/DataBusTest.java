/*
 * Exercises the data bus against the seeded database: fetches with format strings and qualifiers,
 * sorting, procedures, raw SQL, deletes, editing-context transactions, sequence primary keys,
 * display groups and a read-only context. CRIDataBus.initBus runs once before any bus is used, and
 * each test gets a new bus over a fresh editing context. The listener is static on
 * CRIBasicDataBus: listen registers one that appends +, - and ! to the shared heard buffer, and
 * after each test it is removed and the buffer cleared. Tests that write to the database undo
 * their changes, because later assertions rely on the seed data.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

/** The data bus against the seeded database of app/ (Annuaire.sql). */
class DataBusTest {

	/**
	 * Shared with the static listener, each character records one start, stop or error event, in
	 * order.
	 */
	static final StringBuilder heard = new StringBuilder();
	final CRIDataBus bus = new CRIDataBus(new EOEditingContext());

	@BeforeAll
	static void initBus() {
		CRIDataBus.initBus("ul_IndividuUlr");
	}

	@AfterEach
	void noListener() {
		CRIBasicDataBus.removeDataBusListener();
		heard.setLength(0);
	}

	static void listen() {
		CRIBasicDataBus.setDataBusListener(new CRIBasicDataBus.Listener() {
			public void startsWorking() { heard.append("+"); }
			public void stopsWorking() { heard.append("-"); }
			public void throwsError(Throwable ex, String userMessage) { heard.append("!"); }
		});
	}

	/**
	 * Wraps one ordering in an array, since the fetch methods take a list of orderings.
	 */
	static NSArray sort(String key, boolean ascending) {
		return new NSArray(EOSortOrdering.sortOrderingWithKey(key, ascending ? EOSortOrdering.CompareAscending : EOSortOrdering.CompareDescending));
	}

	/**
	 * Collects one key from each record in order, so a whole result can be compared as one array
	 * string.
	 */
	static NSArray values(NSArray records, String key) {
		Object[] values = new Object[records.count()];
		for (int i = 0; i < values.length; i++)
			values[i] = ((EOEnterpriseObject) records.objectAtIndex(i)).valueForKey(key);
		return new NSArray(values);
	}

	@Test
	void fetches() {
		listen();
		// Each %@ is filled in order from the arguments, here E and 102, beside a login written
		// literally in the same condition.
		NSArray comptes = bus.fetchArray("ul_Compte", "cptVlan = %@ and (persId >= %@ or cptLogin='dupontj')", new NSArray(new Object[] { "E", 102 }), sort("cptOrdre", false));
		assertEquals("(5, 4, 2)", values(comptes, "cptOrdre").toString());
		// Memory sort is switched on; the fetched names must still come back ascending.
		bus.setUseMemorySort(true);
		NSArray noms = bus.fetchArray("ul_IndividuUlr", CRIDataBus.newCondition("nomUsuel<>'DUPONT'"), sort("nomUsuel", true));
		assertEquals("(\"BERNARD\", \"DURAND\", \"MARTIN\", \"PETIT\")", values(noms, "nomUsuel").toString());
		// An empty condition fetches all five persons.
		assertEquals(5, bus.fetchArray("ul_IndividuUlr", CRIDataBus.newCondition(""), null).count());
		assertEquals(5, ((Number) bus.fetchObject("ul_Compte", "cptLogin=%@", new NSArray("pdurand")).valueForKey("cptOrdre")).intValue());
		// The same editing context returns the very same object for the same row, here the one at
		// index 2 of the sorted names.
		assertSame(bus.fetchObject("ul_IndividuUlr", CRIDataBus.newCondition("noIndividu=2")), noms.objectAtIndex(2));
		assertNull(bus.fetchObject("ul_Compte", "cptLogin=%@", new NSArray("personne")));
		// Six calls above, each heard as one start and one stop.
		assertEquals("+-+-+-+-+-+-", heard.toString());
		heard.setLength(0);
		assertEquals(0, bus.fetchArray("ul_Inconnu", null, null).count());
		// An unknown entity gives an empty array and an error event between start and stop instead
		// of an exception.
		assertEquals("+!-", heard.toString());
	}

	@Test
	void transactionsProceduresAndSQL() {
		NSDictionary bernard = new NSDictionary(new NSArray(new Object[] { "lbernard", "autre" }), new NSArray(new Object[] { "cptLogin", "cptPasswd" }));
		String sql = "SELECT CPT_PASSWD FROM UL_COMPTE WHERE CPT_LOGIN = 'lbernard'";
		// The attribute tells executeSQLQuery how to name the single column read back; its value
		// is keyed cptPasswd.
		NSArray attributes = new NSArray(EOModelGroup.defaultGroup().entityNamed("ul_Compte").attributeNamed("cptPasswd"));
		bus.beginTransaction();
		assertTrue(bus.executeProcedure("ul_ModifierMotDePasse", bernard));
		assertEquals(1, ((Number) bus.executedProcResult().objectForKey("nbComptes")).intValue());
		assertEquals(1, bus.deleteFromEntity("ul_RepartPersonneAdresse", CRIDataBus.newCondition("persId=104")));
		// The rollback undoes both the procedure and the delete: the password is still the seed
		// value and the address row is still there.
		bus.rollbackTransaction();
		assertEquals("externe", bus.executeSQLQuery(sql, attributes).objectForKey("cptPasswd"));
		assertEquals(1, bus.fetchArray("ul_RepartPersonneAdresse", null, null).count());

		bus.beginTransaction();
		bus.executeProcedure("ul_ModifierMotDePasse", bernard);
		bus.commitTransaction();
		// After the commit the new password is stored; the next call sets it back to the seed
		// value for the other tests.
		assertEquals("autre", bus.executeSQLQuery(sql, attributes).objectForKey("cptPasswd"));
		NSMutableDictionary result = new NSMutableDictionary();
		// This overload also copies the procedure's result into the given dictionary.
		assertTrue(bus.executeProcedure(result, "ul_ModifierMotDePasse",
				new NSDictionary(new NSArray(new Object[] { "lbernard", "externe" }), new NSArray(new Object[] { "cptLogin", "cptPasswd" }))));
		assertEquals(1, ((Number) result.objectForKey("nbComptes")).intValue());

		listen();
		// A failing procedure returns false and puts its error text under ERROR_KEY, in both the
		// given dictionary and executedProcResult.
		assertFalse(bus.executeProcedure(result, "ul_ModifierMotDePasse", new NSDictionary(new NSArray("personne"), new NSArray("cptLogin"))));
		assertTrue(((String) result.objectForKey(CRIBasicDataBus.ERROR_KEY)).contains("Login inconnu"));
		assertEquals(bus.executedProcResult().objectForKey(CRIBasicDataBus.ERROR_KEY), result.objectForKey(CRIBasicDataBus.ERROR_KEY));
		// Bad SQL gives null, and a delete on an unknown entity gives -1.
		assertNull(bus.executeSQLQuery("SELECT NOTHING FROM NOWHERE", null));
		assertEquals(-1, bus.deleteFromEntity("ul_Inconnu", null));
		assertEquals("+-+!-", heard.toString());
	}

	@Test
	void objectsInTransactions() {
		listen();
		// Transaction ids start at 1 on a new bus; the id keys the transaction's editing context
		// in transactions until the commit removes it.
		Integer id = bus.beginECTransaction();
		assertEquals(1, id.intValue());
		EOEditingContext ec = (EOEditingContext) bus.transactions.objectForKey(id);
		for (String structure : new String[] { "INFO", "DRH" }) {
			EOEnterpriseObject affectation = bus.newObjectInEntity("ul_Affectation", ec);
			affectation.takeValueForKey(4, "noDossierPers");
			affectation.takeValueForKey(structure, "cStructure");
			affectation.takeValueForKey(new NSTimestamp(), "dDebAffectation");
		}
		// Objects not yet committed in the transaction's context are not seen by the bus's own
		// fetch.
		assertEquals(0, bus.fetchArray("ul_Affectation", "noDossierPers=4", null, null).count());
		assertTrue(bus.commitECTrancsacition(id));
		assertNull(bus.transactions.objectForKey(id));
		NSArray saved = bus.fetchArray("ul_Affectation", "noDossierPers=4", null, sort("cStructure", true));
		assertEquals("(\"DRH\", \"INFO\")", values(saved, "cStructure").toString());
		// noSeqAffectation was never set above, yet after the commit it holds a number of at least
		// 100.
		assertTrue(((Number) values(saved, "noSeqAffectation").objectAtIndex(0)).intValue() >= 100);

		id = bus.beginECTransaction();
		bus.newObjectInEntity("ul_Vlans", (EOEditingContext) bus.transactions.objectForKey(id)).takeValueForKey("Z", "cVlan");
		// The rollback discards the new row, so the fetch below finds nothing.
		bus.rollbackECTrancsacition(id);
		assertNull(bus.fetchObject("ul_Vlans", "cVlan='Z'", null));

		id = bus.beginECTransaction();
		bus.newObjectInEntity("ul_Vlans", (EOEditingContext) bus.transactions.objectForKey(id)).takeValueForKey("P", "cVlan");
		heard.setLength(0);
		// This commit fails: it returns false instead of throwing, and the listener hears one
		// error.
		assertFalse(bus.commitECTrancsacition(id));
		assertEquals("+!-", heard.toString());

		id = bus.beginECTransaction();
		// Inside a transaction the delete counts one row, but both rows stay visible until the
		// commit.
		assertEquals(1, bus.deleteFromTable(id, "ul_Affectation", CRIDataBus.newCondition("noDossierPers=4 and cStructure='INFO'")));
		assertEquals(2, bus.fetchArray("ul_Affectation", "noDossierPers=4", null, null).count());
		assertTrue(bus.commitECTrancsacition(id));
		// A null transaction id deletes at once, removing the remaining row.
		assertEquals(1, bus.deleteFromTable(null, "ul_Affectation", CRIDataBus.newCondition("noDossierPers=4")));
		assertEquals(0, bus.fetchArray("ul_Affectation", "noDossierPers=4", null, null).count());
	}

	@Test
	void primaryKeys() {
		// Names a sequence only for ul_Affectation, so every other entity gets no key.
		CRIBasicDataBus sequenced = new CRIBasicDataBus(bus.editingContext()) {
			public String getSequenceNameForEntity(EOEntity entity) {
				return entity.name().equals("ul_Affectation") ? "UL_AFFECTATION_SEQ" : null;
			}
		};
		Number first = sequenced.getNewPrimaryKeyForEntity("ul_Affectation");
		// Consecutive keys from the sequence differ by one.
		assertEquals(first.intValue() + 1, sequenced.getNewPrimaryKeyForEntity("ul_Affectation").intValue());
		assertNull(sequenced.getNewPrimaryKeyForEntity("ul_Compte"));
		assertNull(sequenced.getNewPrimaryKeyForEntity("ul_Inconnu"));
		// The plain bus returns null for the same entity.
		assertNull(bus.getNewPrimaryKeyForEntity("ul_Affectation"));
	}

	@Test
	void displayGroups() {
		WODisplayGroup table = new WODisplayGroup();
		// After this fetch the first row is selected, as the (0) index below shows.
		bus.fetchTable(table, "ul_IndividuUlr", "persId > %@", new NSArray(101), sort("nomUsuel", true), true);
		assertEquals("(\"BERNARD\", \"DURAND\", \"MARTIN\", \"PETIT\")", values(table.displayedObjects(), "nomUsuel").toString());
		assertEquals("(0)", table.selectionIndexes().toString());
		table.setSelectionIndexes(new NSArray(3));
		table.setQualifier(CRIDataBus.newCondition("persId <= 103"));
		table.setSortOrderings(sort("persId", false));
		// The selected index 3 no longer exists among the three rows now fetched, and the
		// selection comes back as index 2; an empty selection comes back as index 0.
		bus.refetchWithSameSelection(table, "ul_IndividuUlr");
		assertEquals("(\"DURAND\", \"MARTIN\", \"DUPONT\")", values(table.displayedObjects(), "nomUsuel").toString());
		assertEquals("(2)", table.selectionIndexes().toString());
		table.setSelectionIndexes(new NSArray());
		bus.refetchWithSameSelection(table, "ul_IndividuUlr");
		assertEquals("(0)", table.selectionIndexes().toString());
	}

	@Test
	void readOnlyContext() {
		// The read-only context's saveChanges throws IllegalStateException and reverts the change,
		// leaving no changes; committing its default transaction then returns false, and the
		// stored name stays the seed value.
		CRIDataBus readOnly = new CRIDataBus(new ROEditingContext());
		EOEnterpriseObject dupont = readOnly.fetchObject("ul_IndividuUlr", "noIndividu=1", null);
		dupont.takeValueForKey("DUPOND", "nomUsuel");
		assertThrows(IllegalStateException.class, () -> readOnly.editingContext().saveChanges());
		assertEquals("DUPONT", dupont.valueForKey("nomUsuel"));
		assertFalse(readOnly.editingContext().hasChanges());
		dupont.takeValueForKey("DUPOND", "nomUsuel");
		assertFalse(readOnly.commitECTrancsacition(CRIBasicDataBus.DefaultTransactionId));
		assertEquals("DUPONT", bus.fetchObject("ul_IndividuUlr", "noIndividu=1", null).valueForKey("nomUsuel"));
	}
}
