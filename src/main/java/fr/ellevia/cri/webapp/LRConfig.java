package fr.ellevia.cri.webapp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import fr.ellevia.cri.util.StringCtrl;

/**
 * La configuration de l'application, lue dans un fichier de lignes <code>CLE = valeur</code>.
 * Les lignes commencant par # sont des commentaires. Une cle donnee sur plusieurs lignes
 * prend la liste de ses valeurs.
 */
public class LRConfig {

	private Hashtable values = new Hashtable();
	private CRIDataBus dataBus;
	private String configTableName;

	public LRConfig(String filePath) {
		if (filePath == null)
			return;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int i = line.indexOf('=');
				if (line.startsWith("#") || i <= 0)
					continue;
				String key = line.substring(0, i).trim();
				if (values.get(key) == null)
					values.put(key, new Vector());
				((Vector) values.get(key)).addElement(line.substring(i + 1).trim());
			}
			reader.close();
		} catch (Exception ex) {
			LRLog.log("Erreur de lecture de la configuration \"" + filePath + "\" : " + LRLog.getMessageForException(ex));
		}
	}

	/**
	 * La valeur de la cle (la premiere si elle en a plusieurs), ou null.
	 */
	public String stringForKey(String key) {
		Vector v = (Vector) values.get(key);
		return (v == null ? null : (String) v.elementAt(0));
	}

	/**
	 * La valeur de la cle (String), la liste de ses valeurs (Vector), ou null.
	 */
	public Object valuesForKey(String key) {
		Vector v = (Vector) values.get(key);
		if (v == null || v.size() > 1)
			return v;
		return v.elementAt(0);
	}

	public boolean booleanForKey(String key) {
		return StringCtrl.toBool(stringForKey(key));
	}

	public void setDatabase(CRIDataBus dataBus, String configTableName) {
		this.dataBus = dataBus;
		this.configTableName = configTableName;
	}
}
