/*
 * Checks CRIpto's reversible crypt, whose uppercase hexadecimal output decrypt reads back, its
 * salted passCrypt, and CryptoCtrl, which crypts or compares a password through a crypt method
 * named by its fully qualified class and method name.
 */
package fr.ellevia.cri.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;

import org.junit.jupiter.api.Test;

class CRIptoTest {

	@Test
	void cryptIsReversibleUppercaseHex() {
		String text = "userName=grhum\nmsg=r\u00e9ponse";
		String hex = CRIpto.crypt(text);
		// The result is pairs of uppercase hex digits, and crypting is deterministic; the crypt of
		// a word at the start of the text does not appear inside the whole, so the output is not
		// built word by word.
		assertTrue(hex.matches("([0-9A-F]{2})+"), hex);
		assertFalse(hex.contains(CRIpto.crypt("userName")));
		assertEquals(hex, CRIpto.crypt(text));
		// Accented characters survive the round trip, and an empty text comes back empty.
		assertEquals(text, CRIpto.decrypt(hex));
		assertEquals("", CRIpto.decrypt(CRIpto.crypt("")));
	}

	@Test
	void decryptRefusesWhatCryptDidNotMake() {
		// Text that is not hex, or hex that crypt did not produce, raises
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> CRIpto.decrypt("XYZ"));
		assertThrows(IllegalArgumentException.class, () -> CRIpto.decrypt("00"));
	}

	@Test
	void passCryptKeepsItsSalt() {
		String crypted = CRIpto.passCrypt("thepass");
		// The result is thirteen characters long, and its first two are the salt: crypting again
		// with them gives the same result.
		assertEquals(13, crypted.length());
		assertEquals(crypted, CRIpto.passCrypt(crypted.substring(0, 2), "thepass"));
		assertTrue(CRIpto.passCrypt("ab", "root").startsWith("ab"));
		// Different salts give different results for the same password.
		assertNotEquals(CRIpto.passCrypt("ab", "root"), CRIpto.passCrypt("cd", "root"));
	}

	@Test
	void cryptoCtrlByMethodName() throws Exception {
		String unix = "org.cocktail.crypto.jcrypt.Jcrypt.crypt", md5 = "org.cocktail.crypto.md5.MD5Crypt.crypt";
		String cryptedUnix = CryptoCtrl.cryptPass(unix, "toto"), cryptedMd5 = CryptoCtrl.cryptPass(md5, "toto");
		assertEquals(13, cryptedUnix.length());
		assertTrue(cryptedMd5.startsWith("$1$"), cryptedMd5);
		assertTrue(CRIpto.isSamePass("toto", cryptedUnix));
		assertFalse(CryptoCtrl.equalsToCryptedPass(unix, "titi", cryptedUnix));
		assertFalse(CryptoCtrl.equalsToCryptedPass(md5, "titi", cryptedMd5));
		// A password crypted by another scheme has no salt this one can read.
		assertThrows(InvocationTargetException.class, () -> CryptoCtrl.equalsToCryptedPass(md5, "toto", cryptedUnix));
		// An unknown class raises ClassNotFoundException and a class without that method raises
		// NoSuchMethodException, so the name is resolved by reflection on the call.
		assertThrows(ClassNotFoundException.class, () -> CryptoCtrl.cryptPass("org.example.None.crypt", "toto"));
		assertThrows(NoSuchMethodException.class, () -> CryptoCtrl.cryptPass("java.lang.String.crypt", "toto"));
	}
}
