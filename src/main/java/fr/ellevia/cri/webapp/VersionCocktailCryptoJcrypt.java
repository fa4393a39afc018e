/*
 * Passes the fully qualified Jcrypt class name to the VersionCocktailJar constructor.
 */
package fr.ellevia.cri.webapp;

public class VersionCocktailCryptoJcrypt extends VersionCocktailJar {
	private static final String COCKTAIL_CRYPTO_JCRYPT = "org.cocktail.crypto.jcrypt.Jcrypt";
	
	public VersionCocktailCryptoJcrypt() {
		super(COCKTAIL_CRYPTO_JCRYPT);
	}

}
