package fr.ellevia.cri.webapp;

public class Version extends VersionCocktail {
	public String name() {
		return "CRIWebApp";
	}

	public String date() {
	 	return "22/03/2010";
	}
	
	public String comment() {
		return "";
	}
	
	public int versionNumMaj() { 
		return 3;
	}
	
	public int versionNumMin() {
		return 1;
	}
	
	public int versionNumPatch() {
		return 0;
	}
	
	public int versionNumBuild() {
		return 0;
	}

	/**
	 * Declares the Jcrypt and MD5 entries, each built with the same null, null, true arguments.
	 */
	public VersionCocktailRequirements[] dependencies() {
		return new VersionCocktailRequirements[] {
				new VersionCocktailRequirements(new VersionCocktailCryptoJcrypt(),null, null, true),
				new VersionCocktailRequirements(new VersionCocktailCryptoMD5(),null, null, true)
		};
	}

}
