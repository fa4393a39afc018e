/*
 * Passes the fully qualified MD5Crypt class name to the VersionCocktailJar constructor.
 */
package fr.ellevia.cri.webapp;

public class VersionCocktailCryptoMD5 extends VersionCocktailJar {
	private static final String COCKTAIL_CRYPTO_MD5 = "org.cocktail.crypto.md5.MD5Crypt";
	
	public VersionCocktailCryptoMD5() {
		super(COCKTAIL_CRYPTO_MD5);
	}

}
