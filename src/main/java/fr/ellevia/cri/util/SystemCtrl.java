package fr.ellevia.cri.util;

import fr.ellevia.cri._imports.BrowserBasic;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * Méthodes utilitaires liées au système.
 */

public class SystemCtrl {

	public static final int SYSTEM_OTHER = 0;
	public static final int SYSTEM_WIN_9X = 1;
	public static final int SYSTEM_WIN_NT = 2;
	public static final int SYSTEM_MAC_OS = 3;

	private static Hashtable sysEnvDico;
	/**
	 * -1 means not yet computed; systemId sets it on the first call.
	 */
	private static int systemId = -1;

	/**
	 * Retourne l'identifiant du système d'exploitation.<BR>
	 * Les valeurs possibles sont :<BR>
	 * <ul>
	 * <li>SYSTEM_WIN_9X</li>
	 * <li>SYSTEM_WIN_NT</li>
	 * <li>SYSTEM_MAC_OS</li>
	 * <li>SYSTEM_OTHER</li>
	 * </ul>
	 * 
	 * @return un identifiant du système (cf. constantes)
	 */
	public static int systemId() {

		if (systemId == -1) {
			// Order matters: "Windows 9" and "Windows ME" must be tested before the general
			// "Windows" prefix, otherwise "Windows 98" would be classed as NT. "Windows XP" falls
			// to SYSTEM_WIN_NT.
			if (SystemCtrl.osName().startsWith("Windows 9")
					|| SystemCtrl.osName().startsWith("Windows ME")) {
				systemId = SYSTEM_WIN_9X;
			}
			else if (SystemCtrl.osName().startsWith("Windows")) {
				systemId = SYSTEM_WIN_NT;
			}
			else if (SystemCtrl.osName().startsWith("Mac OS")) {
				systemId = SYSTEM_MAC_OS;
			}
			else {
				systemId = SYSTEM_OTHER;
			}
		}

		return systemId;
	}

	/**
	 * Retourne les variables java de l'environnement courant.
	 * 
	 * @return Un dictionnaire des variables de l'environnement courant. Les
	 *         clés sont les variables et les valeurs sont les valeurs associées.
	 */
	public static Hashtable javaEnv() {
		// This is the live System properties table, not a copy.
		return System.getProperties();
	}

	/**
	 * Retourne les variables system de l'environnement courant.
	 * 
	 * @return Un dictionnaire des variables de l'environnement courant. Les
	 *         clés sont les variables et les valeurs sont les valeurs associées.
	 */
	public static Hashtable systemEnv() {

		if (sysEnvDico == null) {
			// The empty table is stored before the command runs. If the command fails, the table
			// stays empty and the command is not run again on later calls.
			sysEnvDico = new Hashtable();
			try {
				String env = execCommand(getSystemEnvCommand());
				sysEnvDico = stringToDico(env);
			} catch (Exception e) {
			}
		}
		return sysEnvDico;
	}

	/**
	 * Préfixe la commande par l'interpréteur de commandes Windows si nécessaire.
	 */
	private static String commandForCommand(String command) {
		if (systemId() == SYSTEM_WIN_9X) {
			return "command /C " + command;
		} else if (systemId() == SYSTEM_WIN_NT) {
			return "cmd /Y /C " + command;
		}
		return command;
	}

	private static String getContentFromStream(InputStream stream)
			throws IOException {

		StringBuffer result = new StringBuffer();
		String line;
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

		// readLine drops line terminators, so each line is rejoined with "\n".
		while ((line = reader.readLine()) != null) {
			result.append(line).append("\n");
		}

		line = result.toString();
		// Output made of a single empty line ("\n") counts as empty, so execCommand falls back to
		// the error stream.
		if (line.length() <= 1 && line.endsWith("\n"))
			return StringCtrl.emptyString();

		return line;
	}

	/**
	 * Execute la commande <BR>
	 * et retourne une chaîne séparée par des discontinuité (\n) représentant le
	 * résultat de la commande.
	 * 
	 * @param command
	 *            Commande à passer en argument
	 * @return Chaine de caractères de la sortie standard de la commande, ou de
	 *         sa sortie d'erreur si la première est vide.
	 * @exception IOException
	 *                Erreurs d'entrées sorties.
	 */
	public static String execCommand(String command) throws IOException {

		// The single-string form of Runtime.exec splits the command on whitespace, so an argument
		// containing spaces is not kept whole.
		Process proc = Runtime.getRuntime().exec(commandForCommand(command));

		// si résultat de la commande envoyé dans stream
		String sout = getContentFromStream(proc.getInputStream());

		// si résultat de la commande envoyé dans stream d'erreur
		if (sout.length() == 0) {
			sout = getContentFromStream(proc.getErrorStream());
		}
		closeStreams(proc);
		return sout;
	}

	/**
	 * Ferme les flux d'entrée, de sortie et d'erreur du processus.
	 */
	private static void closeStreams(Process proc) throws IOException {
		proc.getOutputStream().close();
		proc.getInputStream().close();
		proc.getErrorStream().close();
	}

	/**
	 * Retourne la valeur d'une variable système de l'environnement courant.
	 * 
	 * @param variable
	 *            variable système.
	 * @return La valeur associée à la variable. null si absente.
	 */
	public static String systemVariable(String variable) {
		return (String) systemEnv().get(variable);
	}

	/**
	 * Convertit des lignes "cle=valeur" en dictionnaire.
	 */
	private static Hashtable stringToDico(String lines) {
		Hashtable dico = new Hashtable();
		try {
			BufferedReader reader = new BufferedReader(new StringReader(lines));
			String line;
			String key; 
			String value; 
			int i;
			while ((line = reader.readLine()) != null) {
				i = line.indexOf("=");
				// Lines without "=" or with an empty key are skipped. The split is at the first
				// "=", so "A=b=c" gives key "A" and value "b=c". A repeated key keeps its last
				// value.
				if (i > 0) {
					key = line.substring(0, i);
					value = line.substring(i + 1);
					dico.put(key, value);
				}
			}
			return dico;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dico;
	}

	private static String getSystemEnvCommand() {
		if (systemId() == SYSTEM_WIN_9X || systemId() == SYSTEM_WIN_NT) {
			return "set";
		}
		return "env";
	}
	 
	/**
	 * Retourne le nom du système d'exploitation.
	 * 
	 * @return System.getProperty("os.name")
	 */
	public static String osName() {
		return System.getProperty("os.name");
	}

	/**
	 * Retourne la version du système d'exploitation.
	 * 
	 * @return System.getProperty("os.version")
	 */
	public static String osVersion() {
		return System.getProperty("os.version");
	}

	/**
	 * Retourne le nom de l'utilisateur courant.
	 * 
	 * @return System.getProperty("user.name")
	 */
	public static String userName() {
		return System.getProperty("user.name");
	}

	/**
	 * Retourne le répertoire temporaire du système.
	 * 
	 * @return java.io.tmpdir, ou les variables TMP ou TEMP si définies. Sinon,
	 *         C:\Temp, le répertoire Temp de Windows ou C:\WINNT\Temp sous
	 *         Windows, /tmp ou /var/tmp ailleurs, ou null si absent.
	 */
	public static String systemTempDir() {

		String tmp;

		// The TMP and TEMP variables are consulted only when java.io.tmpdir is unset.
		tmp = System.getProperty("java.io.tmpdir");
		if (tmp == null) {
			tmp = systemVariable("TMP");
		}
		if (tmp == null) {
			tmp = systemVariable("TEMP");
		}

		if (tmp != null) {
			return tmp;
		}

		if (systemId() == SYSTEM_WIN_9X || systemId() == SYSTEM_WIN_NT) {
			if (testTempDir("C:\\Temp")) {
				return "C:\\Temp";
			}
			else {
				tmp = systemVariable("windir");
				if (tmp == null) {
					tmp = systemVariable("SystemRoot");
				}
				if (tmp == null) {
					tmp = "C:\\Windows\\";
				}
				// A windir of "C:\Windows" that is an existing directory gives "C:\Windows\Temp".
				tmp = normalizePath(tmp) + "Temp";
				if (testTempDir(tmp)) {
					return tmp;
				}
				else {
					tmp = "C:\\WINNT\\Temp";
					if (testTempDir(tmp)) {
						return tmp;
					}
				}
			}
		}
		else {
			tmp = "/tmp";
			if ( testTempDir(tmp)) {
				return tmp;
			}
			else {
				tmp = "/var/tmp";
				if (testTempDir(tmp)) {
					return tmp;
				}
			}
		}
		return null;
	}

	/**
	 * Retourne le répertoire temporaire du système avec des séparateurs "/".
	 * 
	 * @return systemTempDir unix like.
	 */
	public static String tempDir() {
		return StringCtrl.replace(systemTempDir(), "\\", "/");
	}

	/**
	 * Ajoute le séparateur final au chemin s'il désigne un répertoire.
	 */
	private static String normalizePath(String path) {
		File f = new File(path);
		// The separator is only added to an existing directory; other paths are returned
		// unchanged.
		if (f.isDirectory() && ! path.endsWith(java.io.File.separator)) {
			path = path + java.io.File.separator;
		}
		return path;
	}

	/**
	 * Vérifie que l'on peut écrire dans le répertoire.
	 *
	 * @param path
	 *            chemin du répertoire
	 * @return TRUE si un fichier de test a pu être créé dans le répertoire.
	 */
	private static boolean testTempDir(String path) {

		boolean canCreate = false;
		File f = new File(path);
		if (f.exists()) {
			
			// Writability is tested by creating and deleting a fixed-name file, and an existing
			// file of that name is removed first. Any failure returns false.
			path = normalizePath(f.getAbsolutePath()) + "tmp_SystemCtrl_testTempDir";
			try {
				f = new File(path);
				if (f.exists()) {
					f.delete();
				}
				
				BufferedWriter w = new BufferedWriter(new FileWriter(path));
				w.write("This is a test file.");
				w.close();
				f.delete();
				canCreate = true;
				
			} catch (Throwable e) {
			}
		}
		return canCreate;
	}

	/**
	 * Ouvre un fichier : dans le navigateur si le chemin est une URL, sinon
	 * avec le système.
	 * 
	 * @param filePath
	 *            Chemin du fichier ou URL
	 * @return null si succès, sinon un message d'erreur.
	 */
	public static String openFile(String filePath) {
		if (filePath.indexOf(":/") > 1) {
			return openFileInBrowser(filePath);
		}
		else {
			return openFileInSystem(filePath);
		}
	}

	/**
	 * Ouvre le fichier avec le système (ou dans le navigateur hors Windows et
	 * Mac OS).
	 * 
	 * @param filePath
	 * @return null si succès, sinon un message d'erreur.
	 */
	public static String openFileInSystem(String filePath) {

		String result = null;

		try {
			File f = new File(filePath);
			if (f.exists() == false) {
				result = "Fichier n'existe pas :\n" + filePath;
				return result;
			}
			
			filePath = f.getAbsolutePath();
			
			if (systemId() == SYSTEM_WIN_9X || systemId() == SYSTEM_WIN_NT) {
				
				java.awt.Desktop.getDesktop().open(new File(filePath));
			
			} else {

				if (systemId() == SYSTEM_MAC_OS) {
					
					Process proc = Runtime.getRuntime().exec(new String[] { "open", filePath });
					// The command's output is read and discarded; only an exception changes the
					// result.
					if (getContentFromStream(proc.getInputStream()).length() == 0) {
						getContentFromStream(proc.getErrorStream());
					}
					closeStreams(proc);
				
				} else {
					
					filePath = StringCtrl.replace(filePath, "\\", "/");
					if ( ! filePath.startsWith("/")) {
						filePath = "/" + filePath;
					}
					filePath = "file://" + filePath;
					result = openFileInBrowser(filePath);
				}
			}
		} catch (Throwable ex) {
			// Any Throwable, errors included, is returned as a message rather than thrown.
			result = getExceptionMessage(ex);
		}
		return result;
	}

	public static String openFileInBrowser(String url) {
		try {
			BrowserBasic.displayURL(url);
			return null;
		} catch (Exception ex) {
			return getExceptionMessage(ex);
		}
	}

	private static String getExceptionMessage(Throwable ex) {

		String message = ex.getClass().getName();
		if (ex.getMessage() != null) {
			message += " : " + ex.getMessage();
		}
		return message;
	}

}
