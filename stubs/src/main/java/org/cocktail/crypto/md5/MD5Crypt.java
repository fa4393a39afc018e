// Stand-in for the third-party MD5Crypt class (MD5 crypt, "$1$salt$hash"), handing on to commons-codec's Md5Crypt.
package org.cocktail.crypto.md5;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.Md5Crypt;

public class MD5Crypt {

	/** salt: "$1$" and up to eight characters, or a whole crypted password; null draws a new one. */
	public static String crypt(String salt, String pass) {
		return Md5Crypt.md5Crypt(pass.getBytes(StandardCharsets.UTF_8), salt);
	}
}
