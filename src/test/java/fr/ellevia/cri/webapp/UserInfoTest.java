/*
 * Queries the seeded directory database through LRUserInfoDB, CRIUserInfo and CRIPassword. Each
 * test reads the same shared CRIDataBus, built once on a new editing context, and compares login,
 * VLAN, service, mail and error codes against the seeded rows.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;

import fr.ellevia.cri.util.CRIpto;

/** The users of the seeded database of app/ (Annuaire.sql). */
class UserInfoTest {

	static CRIDataBus bus;

	@BeforeAll
	static void initBus() {
		// initBus is called with the individual entity name before any bus instance is created.
		CRIDataBus.initBus("ul_IndividuUlr");
		bus = new CRIDataBus(new EOEditingContext());
	}

	/**
	 * Each call makes a fresh LRUserInfoDB, so error codes and fields never carry over from an
	 * earlier lookup.
	 */
	static LRUserInfoDB compte(String login, String pass) {
		LRUserInfoDB user = new LRUserInfoDB(bus);
		user.compteForLogin(login, pass, true);
		return user;
	}

	@Test
	void comptes() {
		LRUserInfoDB dupont = compte("jdupont", "secret");
		// Error code 0 means the account was found and the password matched.
		assertEquals(0, dupont.errorCode());
		assertEquals("jdupont P DUPONT Jean jean.dupont@campus.example",
				dupont.login() + " " + dupont.vLan() + " " + dupont.nom() + " " + dupont.prenom() + " " + dupont.email());
		assertEquals("{\"INFO\" = \"Service informatique\"; \"DRH\" = \"Ressources humaines\"; }", dupont.services().toString());
		// A wrong password gives 3 and an unknown login gives 2.
		assertEquals(3, compte("jdupont", "secrets").errorCode());
		assertEquals(2, compte("personne", "x").errorCode());
		// One login can resolve to different VLANs: mmartin is R without a password and E with the
		// password etudes, and that account has no mail.
		assertEquals("R", compte("mmartin", null).vLan());
		assertEquals("E", compte("mmartin", "etudes").vLan());
		assertNull(compte("mmartin", "etudes").email());
		// apetit is not found without a password (2), but with one it is found and the password is
		// refused (3).
		assertEquals(2, compte("apetit", null).errorCode());
		assertEquals(3, compte("apetit", "groupe").errorCode());

		LRUserInfoDB individu = new LRUserInfoDB(bus);
		individu.individuForNoIndividu(2, false);
		assertEquals("MARTIN Laboratoire de physique LABO", individu.nom() + " " + individu.nomService() + " " + individu.codeService());
		// An unknown individual number gives error code 1, even on an object that held a valid
		// individual before.
		individu.individuForNoIndividu(99, false);
		assertEquals(1, individu.errorCode());
	}

	@Test
	void reseaux() {
		LRUserInfoDB dupont = compte("jdupont", null), durand = compte("pdurand", null), bernard = compte("lbernard", null);
		// The eight flags are read in the order listed; a fresh object with no account is expected
		// not local.
		assertArrayEquals(new boolean[] { true, false, true, true, true, true, false, false }, new boolean[] { dupont.isNetLocal(), dupont.isNetEdutiant(),
				dupont.isNetRecherche(), dupont.isNetAdmin(), dupont.isNetExterne(), durand.isNetLocal(), bernard.isNetLocal(), bernard.isNetExterne() });
		// Expected statuses are 1 for jdupont, 2 for pdurand and 4 for lbernard; an empty object
		// also gives 4.
		assertEquals("1 2 4 4", dupont.userStatus() + " " + durand.userStatus() + " " + bernard.userStatus() + " " + new LRUserInfoDB(bus).userStatus());
		assertFalse(new LRUserInfoDB(bus).isNetLocal());
		// These system properties replace the VLAN lists. The empty items in ,R, are expected to
		// be ignored, leaving R as the admin VLAN.
		System.setProperty("GRHUM_VLAN_EXTERNE", "X,Y");
		System.setProperty("GRHUM_VLAN_LOCAL", "P");
		System.setProperty("GRHUM_VLAN_ADMIN", ",R,");
		try {
			dupont = compte("jdupont", null);
			durand = compte("pdurand", null);
			bernard = compte("lbernard", null);
			assertArrayEquals(new boolean[] { true, false, false, true }, new boolean[] { dupont.isNetLocal(), durand.isNetLocal(), dupont.isNetAdmin(), bernard.isNetExterne() });
			// With these lists, lbernard's status becomes 3.
			assertEquals("1 2 3", dupont.userStatus() + " " + durand.userStatus() + " " + bernard.userStatus());
		} finally {
			System.clearProperty("GRHUM_VLAN_EXTERNE");
			System.clearProperty("GRHUM_VLAN_LOCAL");
			System.clearProperty("GRHUM_VLAN_ADMIN");
		}
	}

	@Test
	void criUserInfo() {
		CRIUserInfo dupont = CRIUserInfo.getInfoForNoIndividu(1, bus);
		assertEquals("DUPONT Jean 101 Service informatique INFO", dupont.nomEtPrenom() + " " + dupont.persId() + " " + dupont.nomService() + " " + dupont.codeService());
		assertNull(CRIUserInfo.getInfoForNoIndividu(99, bus));
		// An object loaded by individual number finds no account record, while one loaded by
		// persId finds it (cptOrdre 3 for mmartin).
		assertNull(dupont.getCompteRecord("ul_Compte", bus.editingContext()));
		assertEquals(1, ((Number) dupont.getIndividuRecord("ul_IndividuUlr", new EOEditingContext()).valueForKey("noIndividu")).intValue());

		CRIUserInfo martin = new CRIUserInfo(bus);
		assertTrue(martin.initForPersId(102));
		assertEquals("mmartin R marie.martin@campus.example MARTIN LABO", martin.login() + " " + martin.vLan() + " " + martin.mail() + " " + martin.nom() + " " + martin.codeService());
		EOEnterpriseObject compte = martin.getCompteRecord("ul_Compte", bus.editingContext());
		assertEquals(3, ((Number) compte.valueForKey("cptOrdre")).intValue());
		assertFalse(new CRIUserInfo(bus).initForPersId(999));

		// persIds 105 and 999 both give empty strings, hence the two trailing spaces.
		assertEquals("jdupont mmartin pdurand lbernard  ", CRIUserInfo.loginForPersId(101, bus) + " " + CRIUserInfo.loginForPersId(102, bus) + " "
				+ CRIUserInfo.loginForPersId(103, bus) + " " + CRIUserInfo.loginForPersId(104, bus) + " " + CRIUserInfo.loginForPersId(105, bus) + " " + CRIUserInfo.loginForPersId(999, bus));
		// The condition is a qualifier string; the first matching link's toCompte carries the
		// VLAN.
		assertEquals("R", ((EOEnterpriseObject) ((EOEnterpriseObject) CRIUserInfo.repartComptesForCondition("persId=102", bus).objectAtIndex(0)).valueForKey("toCompte")).valueForKey("cptVlan"));
		// Missing individuals give empty strings, not null, for login, mail and name.
		assertEquals("jdupont ", CRIUserInfo.loginForNoIndividu(1, bus) + " " + CRIUserInfo.loginForNoIndividu(99, bus));
		assertEquals("jean.dupont@campus.example marie.martin@campus.example ", CRIUserInfo.mailForNoIndividu(1, bus) + " " + CRIUserInfo.mailForNoIndividu(2, bus) + " " + CRIUserInfo.mailForNoIndividu(99, bus));
		assertEquals("DURAND ", CRIUserInfo.nomForNoIndividu(3, bus) + " " + CRIUserInfo.nomForNoIndividu(99, bus));
	}

	@Test
	void userFor() {
		// The password checker gets a crypted master password that opens any account, as lbernard
		// with racine shows.
		CRIPassword password = new CRIPassword(bus, CRIpto.passCrypt("ra", "racine"));
		for (String login : new String[] { " ", "o'neil", "personne" }) {
			// A blank login, one holding a quote, and an unknown one all give null with only
			// erreurLogin set.
			assertNull(password.userFor(login, "x"));
			assertTrue(password.erreurLogin && !password.erreurPassword);
		}
		assertNull(password.userFor("jdupont", "secrets"));
		assertTrue(password.erreurPassword && password.hasErrors());
		CRIUserInfo dupont = password.userFor("jdupont", "secret");
		assertFalse(password.hasErrors());
		assertEquals("jdupont DUPONT 1 INFO", dupont.login() + " " + dupont.nom() + " " + dupont.userStatus() + " " + dupont.codeService());
		assertEquals(CRIUserInfo.ETUDIANT, password.userFor("pdurand", "etu2024").userStatus());
		assertEquals(CRIUserInfo.EXTERIEUR, password.userFor("lbernard", "externe").userStatus());
		assertEquals("lbernard", password.userFor("lbernard", "racine").login());
		// An empty password is refused until setAcceptEmptyPassword(true), after which even null
		// logs in.
		assertNull(password.userFor("jdupont", ""));
		password.setAcceptEmptyPassword(true);
		assertEquals("jdupont", password.userFor("jdupont", null).login());
	}

	@Test
	void storedPasswordIsNoPassword() {
		// Passing the stored crypted string as the password must not log in.
		assertNull(new CRIPassword(bus, null).userFor("jdupont", "crcCmS9I6zJVQ"));
		// A null stored password rejects any typed password.
		assertFalse(CRIPassword.isPasswordOK("x", "a", null, false) || CRIPassword.isPasswordOK("x", "p@ss", null, false));
	}
}
