package fr.ellevia.cri.util;

import java.lang.reflect.Method;

/**
 * Cryptage de mots de passe par une méthode statique désignée par son nom complet
 * ("paquetage.Classe.methode"), de signature crypt(String grain, String motDePasse) ;
 * un grain null en fait tirer un nouveau.
 */
public class CryptoCtrl {

	private static String crypt(String methodName, String salt, String pass) throws Exception {
		int i = methodName.lastIndexOf('.');
		Method method = Class.forName(methodName.substring(0, i)).getMethod(methodName.substring(i + 1), new Class[] { String.class, String.class });
		return (String) method.invoke(null, new Object[] { salt, pass });
	}

	public static String cryptPass(String methodName, String pass) throws Exception {
		return crypt(methodName, null, pass);
	}

	/** Recrypte pass avec le grain contenu dans crypted et compare. */
	public static boolean equalsToCryptedPass(String methodName, String pass, String crypted) throws Exception {
		return crypted.equals(crypt(methodName, crypted, pass));
	}
}
