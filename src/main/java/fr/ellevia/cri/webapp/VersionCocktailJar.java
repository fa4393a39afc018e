package fr.ellevia.cri.webapp;

/**
 * Decrit le jar qui contient la classe nommee : sa presence, et sa version lue dans le manifeste
 * du jar (Implementation-Version, sous la forme maj.min.patch.build).
 */
public class VersionCocktailJar extends VersionCocktail {
	private String className;
	private Class jarClass;
	private int[] version = new int[4];

	public VersionCocktailJar(String className) {
		this.className = className;
		try {
			jarClass = Class.forName(className);
			String v = (jarClass.getPackage() == null ? null : jarClass.getPackage().getImplementationVersion());
			String[] nums = (v == null ? new String[0] : v.split("\\."));
			for (int i = 0; i < nums.length && i < version.length; i++) {
				String digits = nums[i].replaceAll("\\D.*", "");
				version[i] = (digits.length() == 0 ? 0 : Integer.parseInt(digits));
			}
		} catch (Throwable ex) {
			LRLog.trace("Classe " + className + " introuvable : " + LRLog.getMessageForException(ex));
		}
	}

	/** Le jar (la classe) est-il present ? */
	public boolean isInstalled() { return jarClass != null; }

	public String name() { return className; }
	public String date() { return ""; }
	public String comment() { return ""; }
	public int versionNumMaj() { return version[0]; }
	public int versionNumMin() { return version[1]; }
	public int versionNumPatch() { return version[2]; }
	public int versionNumBuild() { return version[3]; }
	public VersionCocktailRequirements[] dependencies() { return new VersionCocktailRequirements[0]; }
}
