/*
 * Encrypts one password with two routines, each chosen by a string naming a class and its crypt
 * method, and prints both results before checking each with CryptoCtrl.equalsToCryptedPass.
 */
import fr.ellevia.cri.util.CryptoCtrl;

public class TestCocktailCrypt {

	public static void main(String[] args)
		throws Exception {
		testPass();
	}
	/** Test de chiffrement et de mot de passe */
	private static void testPass()
		throws Exception {
	    System.out.println("Test match crypt password");
		String 	pass = "toto",
				cryptedUnix = CryptoCtrl.cryptPass("org.cocktail.crypto.jcrypt.Jcrypt.crypt", pass),
				cryptedMd5 = CryptoCtrl.cryptPass("org.cocktail.crypto.md5.MD5Crypt.crypt", pass);
		
		System.out.println("Password : " + pass + "(unix=" + cryptedUnix + ", md5=" + cryptedMd5 + ")");
		// Each check passes the same routine name that produced the value it compares against.
		System.out.println("Is same unix with '" + pass + "' : " + CryptoCtrl.equalsToCryptedPass("org.cocktail.crypto.jcrypt.Jcrypt.crypt",pass, cryptedUnix));
		System.out.println("Is same md5 with '" + pass + "' : " + CryptoCtrl.equalsToCryptedPass("org.cocktail.crypto.md5.MD5Crypt.crypt",pass, cryptedMd5));
	}
}
