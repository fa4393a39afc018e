package fr.ellevia.cri.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.UnixCrypt;

/**
 * Chiffrement réversible des échanges (hexadécimal en majuscules, deux chiffres par octet)
 * et cryptage des mots de passe (crypt Unix, grain de deux caractères).
 */
public class CRIpto {

	private static final SecretKeySpec KEY = new SecretKeySpec("Cri#Lr05".getBytes(StandardCharsets.US_ASCII), "DES");

	private static byte[] doFinal(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static String crypt(String text) {
		return Hex.encodeHexString(doFinal(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)), false);
	}

	/** L'inverse de crypt ; IllegalArgumentException si hex n'a pas été produit par crypt. */
	public static String decrypt(String hex) {
		try {
			return new String(doFinal(Cipher.DECRYPT_MODE, Hex.decodeHex(hex)), StandardCharsets.UTF_8);
		} catch (org.apache.commons.codec.DecoderException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** crypt Unix avec un grain tiré au hasard, qui en forme les deux premiers caractères. */
	public static String passCrypt(String pass) {
		return UnixCrypt.crypt(pass);
	}

	public static String passCrypt(String salt, String pass) {
		return UnixCrypt.crypt(pass, salt);
	}

	public static boolean isSamePass(String pass, String crypted) {
		return passCrypt(crypted.substring(0, 2), pass).equals(crypted);
	}
}
