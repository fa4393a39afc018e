/*
 * Checks that Version declares exactly two dependencies, Jcrypt then MD5Crypt, that both jars are
 * found as installed, and that the JasperReport component is expected to report itself as not
 * installed.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

	@Test
	void dependenciesAreFound() {
		VersionCocktailRequirements[] dependencies = new Version().dependencies();
		assertEquals(2, dependencies.length);
		assertEquals("org.cocktail.crypto.jcrypt.Jcrypt", dependencies[0].component().name());
		assertEquals("org.cocktail.crypto.md5.MD5Crypt", dependencies[1].component().name());
		for (VersionCocktailRequirements dependency : dependencies)
			assertTrue(((VersionCocktailJar) dependency.component()).isInstalled());
		assertFalse(new VersionCocktailJasperReport().isInstalled());
	}
}
