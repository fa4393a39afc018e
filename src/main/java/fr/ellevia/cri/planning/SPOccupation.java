/*
 * Holds an occupation's start, end, type and display text, set only by the constructor; getters
 * expose the start, end and type.
 */
package fr.ellevia.cri.planning;

import com.webobjects.foundation.NSTimestamp;

/** Une occupation : sa periode, son type (SPConstantes.SPOCC_TYPE_*) et son affichage. */
public class SPOccupation {
	private NSTimestamp dateDebut;
	private NSTimestamp dateFin;
	private String typeTemps;
	private String affichage;

	/**
	 * No argument is checked, so any of them may be null.
	 */
	public SPOccupation(NSTimestamp dateDebut, NSTimestamp dateFin, String typeTemps, String affichage) {
		this.dateDebut = dateDebut;
		this.dateFin = dateFin;
		this.typeTemps = typeTemps;
		this.affichage = affichage;
	}

	public NSTimestamp getDateDebut() {
		return dateDebut;
	}

	public NSTimestamp getDateFin() {
		return dateFin;
	}

	public String getTypeTemps() {
		return typeTemps;
	}
}
