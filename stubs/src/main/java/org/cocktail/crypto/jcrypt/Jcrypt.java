// Stand-in for the third-party Jcrypt class (Unix DES crypt), handing on to commons-codec's UnixCrypt.
package org.cocktail.crypto.jcrypt;

import org.apache.commons.codec.digest.UnixCrypt;

public class Jcrypt {

	/** salt: two characters, or a whole crypted password; null draws a new one. */
	public static String crypt(String salt, String pass) {
		return UnixCrypt.crypt(pass, salt);
	}
}
