/*
 * Holds the number, title, name, category and size of one stored document, set only by the
 * constructor and read through same-named accessors.
 */
package fr.ellevia.cri.util;

/**
 * Description d'un document enregistré dans la GEDFS.
 */
public class GEDDescription {

	private int noDocument;
	private String titre, nom, categorie;
	private long taille;

	/**
	 * GEDClient.inspecterDocument passes the number it asked for, then three strings and a long,
	 * read from the reply in that order.
	 */
	public GEDDescription(int noDocument, String titre, String nom, String categorie, long taille) {
		this.noDocument = noDocument;
		this.titre = titre;
		this.nom = nom;
		this.categorie = categorie;
		this.taille = taille;
	}

	public int noDocument() { return noDocument; }
	public String titre() { return titre; }
	public String nom() { return nom; }
	public String categorie() { return categorie; }
	public long taille() { return taille; }
}
