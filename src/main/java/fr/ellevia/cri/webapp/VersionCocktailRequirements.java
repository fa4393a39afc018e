package fr.ellevia.cri.webapp;

/**
 * Une dependance : le composant requis, ses versions minimale et maximale (null : sans borne),
 * et si elle est obligatoire.
 */
public class VersionCocktailRequirements {
	private VersionCocktail component;
	private String minVersion, maxVersion;
	private boolean mandatory;

	public VersionCocktailRequirements(VersionCocktail component, String minVersion, String maxVersion, boolean mandatory) {
		this.component = component;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
		this.mandatory = mandatory;
	}

	public VersionCocktail component() { return component; }
}
