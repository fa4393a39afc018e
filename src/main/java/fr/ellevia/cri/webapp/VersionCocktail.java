package fr.ellevia.cri.webapp;

/**
 * Description de la version d'un composant et de ses dependances.
 */
public abstract class VersionCocktail {
	public abstract String name();
	public abstract String date();
	public abstract String comment();
	public abstract int versionNumMaj();
	public abstract int versionNumMin();
	public abstract int versionNumPatch();
	public abstract int versionNumBuild();
	public abstract VersionCocktailRequirements[] dependencies();
}
