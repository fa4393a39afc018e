package fr.ellevia.cri.planning;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import fr.ellevia.cri.util.wo5.DateCtrl;
import fr.ellevia.cri.webapp.LRLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** Le client HTTP du serveur de planning. Son url (celle de l'application, les actions directes
 * sous <url>/wa/<action>) est la propriete systeme GRHUM_PLANNING_URL. Requetes et reponses sont
 * des lignes "cle = valeur". */
public class DemandePlanning {

	/** Vrai si le serveur repond a WOAliveCheck. */
	public static boolean serveurPlanningAccessible() {
		try {
			return ouvrir(SPConstantes.DIRECT_ACTION_WOALIVE).getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	/** Envoie les lignes du buffer a l'action directe, precedees du nom de la methode cliente. */
	public static Properties connection(String methodName, StringBuffer body, String directAction) {
		return envoyer(directAction, SPConstantes.PAR1_METHCLIENT + " = " + methodName + "\n" + body);
	}

	/** Demande a l'action directe (isDisponible) la periode de l'objet idkey/idval. */
	public static Properties connectionAuServeur(String directAction, Number idkey, Number idval, NSTimestamp debut, NSTimestamp fin) {
		return envoyer(directAction, SPConstantes.PROP_OC_IDKEY + " = " + idkey + "\n"
				+ SPConstantes.PROP_OC_IDVAL + " = " + idval + "\n"
				+ SPConstantes.PROP_OC_DEB + " = " + DateCtrl.dateToString(debut, SPConstantes.DATE_FORMAT) + "\n"
				+ SPConstantes.PROP_OC_FIN + " = " + DateCtrl.dateToString(fin, SPConstantes.DATE_FORMAT) + "\n");
	}

	/** Les occupations de la reponse (debut<n>, fin<n>, type<n>, affichage<n>, numerotees a partir de 0),
	 * en une liste par nombre de "detail" (nombres separes par des virgules). */
	public static NSArray getPlanning(Properties prop) {
		NSMutableArray planning = new NSMutableArray();
		String detail = prop.getProperty(SPConstantes.PROP_OC_DETAIL);
		int n = 0;
		if (detail != null) {
			for (String nb : detail.split(",")) {
				NSMutableArray occs = new NSMutableArray();
				for (int i = Integer.parseInt(nb.trim()); i > 0; i--, n++) {
					occs.addObject(new SPOccupation(
							DateCtrl.stringToDate(prop.getProperty(SPConstantes.PROP_OC_DEB + n), SPConstantes.DATE_FORMAT),
							DateCtrl.stringToDate(prop.getProperty(SPConstantes.PROP_OC_FIN + n), SPConstantes.DATE_FORMAT),
							prop.getProperty(SPConstantes.PROP_OC_TYPE + n), prop.getProperty(SPConstantes.PROP_OC_AFF + n)));
				}
				planning.addObject(occs);
			}
		}
		return planning;
	}

	/** Vrai si le statut de la reponse est "1". */
	public static boolean getStatut(Properties prop) {
		return "1".equals(prop.getProperty(SPConstantes.PROP_STATUT));
	}

	/** L'erreur de la reponse ; "null" quand elle n'en a pas. */
	public static String getError(Properties prop) {
		return String.valueOf(prop.getProperty(SPConstantes.PROP_ERREUR));
	}

	/** Poste les lignes et lit la reponse ; un serveur injoignable donne le statut 0 et l'erreur. */
	private static Properties envoyer(String directAction, String lignes) {
		Properties reponse = new Properties();
		try {
			HttpURLConnection con = ouvrir(directAction);
			con.setDoOutput(true);
			try (OutputStream out = con.getOutputStream()) {
				out.write(lignes.getBytes(StandardCharsets.UTF_8));
			}
			try (Reader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
				reponse.load(in);
			}
		} catch (Exception e) {
			reponse.setProperty(SPConstantes.PROP_STATUT, "0");
			reponse.setProperty(SPConstantes.PROP_ERREUR, LRLog.getMessageForException(e));
		}
		return reponse;
	}

	private static HttpURLConnection ouvrir(String directAction) throws IOException {
		return (HttpURLConnection) new URL(System.getProperty(SPConstantes.SP_KEY_URL) + "/wa/" + directAction).openConnection();
	}
}
