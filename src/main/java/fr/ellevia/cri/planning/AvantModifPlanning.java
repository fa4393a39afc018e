/*
 * Asks a planning server whether occupations are free and merges its answers into one result
 * Properties. Both isInConflict overloads write the caller URL, idkey, idval and one numbered
 * debut/fin/type triple per usable occupation as "key = value" lines, then send them through
 * DemandePlanning.connection, but only if the server is reachable. isDisponible wraps one period
 * as an occupation and runs that conflict check. For an individual it also fetches the day's
 * working hours and then sets the boolean, message, statut and erreur keys. The getters read those
 * keys back from any response.
 */
package fr.ellevia.cri.planning;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import fr.ellevia.cri.util.StringCtrl;
import fr.ellevia.cri.util.wo5.DateCtrl;
import fr.ellevia.cri.webapp.LRLog;

import java.util.Properties;

/** Classe pour regrouper les sous-classes devant intervenir lors d'une demande de modification des occupations.
 * <BR>
 * Cela est nécéssaire lors de l'ajout ou la modification d'occupations pour vérifier que les occupation concernées sont libres.*/
public class AvantModifPlanning {
	/** Retourne si l'ensemble des occupations du NSArray en param sont libres.*/
	public static Properties isInConflict(String urlCaller, Number idkey, Number idval, NSArray spOccups) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(SPConstantes.PROP_CALLER + " = " + urlCaller + "\n");
		buffer.append(SPConstantes.PROP_OC_IDKEY + " = " + idkey.toString() + "\n");
		buffer.append(SPConstantes.PROP_OC_IDVAL + " = " + idval.toString() + "\n");
		// nb is the suffix of the next triple. It starts at -1 so the first SPOccupation gets
		// index 0; for example [occ, "x", occ] yields suffixes 0 and 1.
		int nb = -1;
		for(int i=0; i< spOccups.count(); i++) {
			nb++;
			String debut = null; String fin = null; String motif = null;
			if(spOccups.objectAtIndex(i) instanceof SPOccupation) {
				SPOccupation occ = (SPOccupation)spOccups.objectAtIndex(i);
				motif = occ.getTypeTemps();
				debut = DateCtrl.dateToString(occ.getDateDebut(), SPConstantes.DATE_FORMAT);
				fin = DateCtrl.dateToString(occ.getDateFin(), SPConstantes.DATE_FORMAT);
				buffer.append(SPConstantes.PROP_OC_DEB +""+nb+ " = " + debut + "\n");
				buffer.append(SPConstantes.PROP_OC_FIN +""+nb+ " = " + fin + "\n");
				buffer.append(SPConstantes.PROP_OC_TYPE +""+nb+ " = " + motif + "\n");
			} else {
				LRLog.trace("Le NSArray en parametre doit etre conpos\ufffd de SPOccupations.");
				// Undoes the increment above, so elements that are skipped leave no gap in the
				// numbering.
				nb--;
			}
		}
		// When the server is not reachable, an empty Properties is returned, so getBoolean reads
		// it as false.
		Properties resp = new Properties();
		if(DemandePlanning.serveurPlanningAccessible()) {
			resp = DemandePlanning.connection(SPConstantes.METHOD_NAME_CLIENT_MODIF, buffer, SPConstantes.DIRECT_ACTION_CHANGE_PLANNING);
		}
		return resp;
	}

	/** Retourne si l'ensemble des occupations decrites par les NSArray en param sont libres.*/
	public static Properties isInConflict(String urlCaller, Number idkey, Number idval, NSArray debuts, NSArray fins, NSArray motifs) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(SPConstantes.PROP_CALLER + " = " + urlCaller + "\n");
		buffer.append(SPConstantes.PROP_OC_IDKEY + " = " + idkey.toString() + "\n");
		buffer.append(SPConstantes.PROP_OC_IDVAL + " = " + idval.toString() + "\n");
		String debut = null; String fin = null; String motif = null;
		int nb = -1;
		// tabInf is the smallest of the three counts, so extra elements in longer arrays are
		// ignored; with 3 debuts, 2 fins and 4 motifs, only 2 rows are sent.
		int tabInf = debuts.count();
		if(fins.count()<tabInf) tabInf = fins.count();
		if(motifs.count()<tabInf) tabInf = motifs.count();
		for(int i=0; i< tabInf; i++) {
			// A row is skipped only when both its fin and its motif are null.
			if(fins.objectAtIndex(i)==null && motifs.objectAtIndex(i)==null) {
				LRLog.trace("Les 3 NSArray en parametre devraient contenir le meme nombre d'elements.");
				nb--;					
			} else {
				nb++;
				motif = motifs.objectAtIndex(i).toString();
				// A start or end given as NSTimestamp is formatted with DATE_FORMAT; any other
				// object is sent as its toString.
				if(debuts.objectAtIndex(i) instanceof NSTimestamp) {
					debut = DateCtrl.dateToString((NSTimestamp)debuts.objectAtIndex(i), SPConstantes.DATE_FORMAT);
				} else {
					debut = debuts.objectAtIndex(i).toString();
				}
				if(fins.objectAtIndex(i) instanceof NSTimestamp) {
					fin = DateCtrl.dateToString((NSTimestamp)fins.objectAtIndex(i), SPConstantes.DATE_FORMAT);
				} else {
					fin = fins.objectAtIndex(i).toString();
				}
				buffer.append(SPConstantes.PROP_OC_DEB +""+nb+ " = " + debut + "\n");
				buffer.append(SPConstantes.PROP_OC_FIN +""+nb+ " = " + fin + "\n");
				buffer.append(SPConstantes.PROP_OC_TYPE +""+nb+ " = " + motif + "\n");
			}
		}
		Properties resp = new Properties();
		if(DemandePlanning.serveurPlanningAccessible()) {
			resp = DemandePlanning.connection(SPConstantes.METHOD_NAME_CLIENT_MODIF, buffer, SPConstantes.DIRECT_ACTION_CHANGE_PLANNING);
		}
		return resp;
	}

	/** Retourne si la periode en param est disponible.
	 * On envoie une requette sur l'objet pour voir si disponible, 
	 * puis, pour un individu, on tente de voir si la période choisi tombe sur les horaires. */
	public static Properties isDisponible(String urlCaller, Number idkey, Number idval, NSTimestamp debut, NSTimestamp fin) {
		Properties repDispo = new Properties();
		boolean dispo = false;
		if(debut!=null && fin!=null) {
			// The period is wrapped as a single mission-type occupation so that the array overload
			// can run the conflict check.
			SPOccupation occ = new SPOccupation(debut,fin,SPConstantes.SPOCC_TYPE_MISSION,null);
			NSMutableArray arr = new NSMutableArray();
			arr.addObject(occ);
			Properties prop = isInConflict(urlCaller, idkey, idval, arr);
			boolean conflit = getBoolean(prop);
			String conflitsMess = getMessage(prop);
			// The comparison is on string forms, so any Number whose value prints as 1 is treated
			// as an individual.
			if(idkey.toString().equals(SPConstantes.IDKEY_INDIVIDU.toString())) {
				String dDay = DateCtrl.dateToString(debut, SPConstantes.DATE_FORMAT);
				// The first 11 characters of the formatted date are "dd/mm/yyyy " plus the space,
				// so "dd/mm/yyyy 14:30" becomes "dd/mm/yyyy 00:00". fDay reuses that prefix with
				// "23:59", and the pair spans the whole day.
				dDay = dDay.substring(0, 11)+"00:00";
				String fDay = dDay.substring(0, 11)+"23:59";
				NSTimestamp debutDay = DateCtrl.stringToDate(dDay, SPConstantes.DATE_FORMAT);
				NSTimestamp finDay = DateCtrl.stringToDate(fDay, SPConstantes.DATE_FORMAT);
				StringBuffer buffer = new StringBuffer();
				// Collects the explanation that is added to the message when the period falls
				// outside the working hours.
				buffer.append("PERIODE HORS HORAIRES de travail; ");
				Properties propHoraires = DemandePlanning.connectionAuServeur(SPConstantes.DIRECT_ACTION_IS_DISPONIBLE, idkey,idval,debutDay,finDay);
				String strIsDisponibleConnected = propHoraires.getProperty(SPConstantes.PROP_IS_DISPONIBLE_CONNECTED);
				// When the server returns "false" for this key, the hours check is skipped and the
				// period counts as available.
				if(!StringCtrl.isEmpty(strIsDisponibleConnected) && strIsDisponibleConnected.equals("false")) {
					dispo = true;
				} else {
					// getPlanning gives arrays of SPOccupation. dispo turns true as soon as one
					// slot covers [debut, fin] with both bounds inclusive, and each slot that does
					// not is listed in the buffer.
					NSArray occHoraires = DemandePlanning.getPlanning(propHoraires);
					for(int i=0;  i< occHoraires.count(); i++) {
						NSArray occs = (NSArray)occHoraires.objectAtIndex(i);
						for(int j=0; j< occs.count(); j++) {
							SPOccupation occh = (SPOccupation)occs.objectAtIndex(j);
							if(DateCtrl.isBeforeEq(occh.getDateDebut(),debut) && 
									DateCtrl.isAfterEq(occh.getDateFin(), fin)) {
								dispo = true;
							} else {
								String d = DateCtrl.dateToString(occh.getDateDebut(), SPConstantes.DATE_FORMAT);
								String f = DateCtrl.dateToString(occh.getDateFin(), SPConstantes.DATE_FORMAT);
								// substring(11) keeps only the "HH:mm" part of each time.
								d = d.substring(11);
								f = f.substring(11);
								buffer.append("Horaire defini de "+d+" a "+f+ " ; ");
							} 
						}
					}
				}
				// boolean is "false" on a conflict and "true" only without a conflict and inside
				// the hours. Otherwise it stays unset, which getBoolean reads as false.
				if(conflit) {
					repDispo.setProperty(SPConstantes.PROP_BOOL, "false");
				} else {
					if(!conflit && dispo) {
						repDispo.setProperty(SPConstantes.PROP_BOOL, "true");
					}
				}
				// A conflict message starting with "null" counts as absent. The hours explanation
				// is added only when the period is not available.
				if(conflitsMess!=null && !conflitsMess.startsWith("null")) {
					if(dispo) {
						repDispo.setProperty(SPConstantes.PROP_MESSAGE, conflitsMess);
					} else {
						repDispo.setProperty(SPConstantes.PROP_MESSAGE, conflitsMess + buffer.toString());
					}
				} else 	if(!dispo) {
					repDispo.setProperty(SPConstantes.PROP_MESSAGE, buffer.toString());
				}
				// statut is "1" only when both requests succeeded. Otherwise erreur holds the
				// failing request's error, or the shared error once if both are equal, or both
				// joined with " + ".
				if(getStatut(prop) && getStatut(propHoraires)) {
					repDispo.setProperty(SPConstantes.PROP_STATUT, "1");
				} else {
					repDispo.setProperty(SPConstantes.PROP_STATUT, "0");
					if(getStatut(prop) && getError(propHoraires)!=null && !getError(propHoraires).startsWith("null")) {
						repDispo.setProperty(SPConstantes.PROP_ERREUR, getError(propHoraires));		
					} else if(getStatut(propHoraires) && getError(prop)!=null && !getError(prop).startsWith("null")) {
						repDispo.setProperty(SPConstantes.PROP_ERREUR, getError(prop));				
					} else if(getError(propHoraires)!=null && getError(prop)!=null && getError(prop).equals(getError(propHoraires))) {
						repDispo.setProperty(SPConstantes.PROP_ERREUR, getError(prop));
					} else if(getError(propHoraires)!=null && getError(prop)!=null) {
						repDispo.setProperty(SPConstantes.PROP_ERREUR, getError(prop)+" + "+getError(propHoraires));
					} else {
						repDispo.setProperty(SPConstantes.PROP_ERREUR, "Erreur inconnue.");
					}
				} 
			} else {
				// For a key other than individual, the result depends only on the conflict check.
				if(conflit) {
					repDispo.setProperty(SPConstantes.PROP_BOOL, "false");
				} else {
					repDispo.setProperty(SPConstantes.PROP_BOOL, "true");
				}
				// The message is copied unless it is absent or exactly "null".
				if(conflitsMess!=null && !conflitsMess.equals("null"))	repDispo.setProperty(SPConstantes.PROP_MESSAGE, conflitsMess);
				if(getStatut(prop)) {
					repDispo.setProperty(SPConstantes.PROP_STATUT, "1");
				} else {
					repDispo.setProperty(SPConstantes.PROP_STATUT, "0");
					repDispo.setProperty(SPConstantes.PROP_ERREUR, getError(prop));
				} 
			}
		} else {
			// Without both dates, no request is sent, and the result carries statut "0" and an
			// error text.
			repDispo.setProperty(SPConstantes.PROP_STATUT, "0");
			repDispo.setProperty(SPConstantes.PROP_ERREUR, "Dates invalides.");
		}
		return repDispo;
	}

	/** Retourne un booleen <b>true</b> si et seulement si la propriété boolean existe et est a "true".*/
	public static boolean getBoolean(Properties prop){
		boolean ok = false;
		// Only the exact value "true" gives true; a missing key or any other spelling gives false.
		if(prop.getProperty(SPConstantes.PROP_BOOL)!=null && prop.getProperty(SPConstantes.PROP_BOOL).equals("true")) {
			ok = true;
		} 
		return ok;
	}
	
	public static String getMessage(Properties prop){
		String message = null;
		// Returns null when the server sent no message.
		if(prop.getProperty(SPConstantes.PROP_MESSAGE)!=null) {
			message = prop.getProperty(SPConstantes.PROP_MESSAGE);
		}
		return message;
	}

	public static boolean getStatut(Properties prop) {
		// Delegates to DemandePlanning, so the success rule is the same as for the raw server
		// responses used above.
		return DemandePlanning.getStatut(prop);
	}
	
	public static String getError(Properties prop) {
		return DemandePlanning.getError(prop);
	}
}
