package fr.ellevia.cri.webapp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Le journal de l'application : chaque ligne va sur la sortie standard.
 */
public class LRLog {

	/** Trace de mise au point, precedee de la methode appelante ; trace(null) ne donne que celle-ci. */
	public static void trace(String message) {
		String caller = StackWalker.getInstance().walk(frames -> frames
				.filter(f -> !f.getClassName().equals(LRLog.class.getName())).findFirst())
				.map(f -> f.getClassName() + "." + f.getMethodName()).orElse("?");
		rawLog("[" + caller + "]" + (message == null ? "" : " " + message));
	}

	/** Aucune ligne ne coupe les traces, le drapeau ne change donc rien. */
	public static void trace(String message, boolean force) {
		trace(message);
	}

	/** Ligne de journal datee. */
	public static void log(String message) {
		rawLog(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " " + message);
	}

	public static void rawLog(String message) {
		System.out.println(message);
	}

	/** Aucune ligne ne fixe de seuil, toutes les lignes sont ecrites quel que soit leur niveau. */
	public static void rawLog(String message, int level) {
		rawLog(message);
	}

	/** La classe de l'exception, suivie de son message s'il y en a un. */
	public static String getMessageForException(Throwable ex) {
		return ex.getClass().getName() + (ex.getMessage() == null ? "" : " : " + ex.getMessage());
	}
}
