package fr.ellevia.cri.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Méthodes utilitaires sur les chaînes de caractères.
 */
public class StringCtrl {

	private static final String[] TRUE_WORDS = { "oui", "yes", "o", "y", "vrai", "true", "1", "ok" };
	/** Clé de la substitution symétrique de codeHTML : le caractère en position i devient celui en position (longueur - 1 - i). */
	private static final String HTML_KEY = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz1029384756><#].@";

	public static String emptyString() {
		return "";
	}

	public static boolean isEmpty(String s) {
		return (s == null) || (s.length() == 0);
	}

	/** null donne "", sinon la chaîne sans les espaces de début et de fin. */
	public static String normalize(String s) {
		return (s == null) ? "" : s.trim();
	}

	public static String trimText(String s) {
		return s.trim();
	}

	/** Remplace toutes les occurrences de what (texte littéral, pas une expression régulière). */
	public static String replace(String s, String what, String byWhat) {
		return s.replace(what, byWhat);
	}

	public static boolean containsIgnoreCase(String s, String sub) {
		return s.toLowerCase().indexOf(sub.toLowerCase()) >= 0;
	}

	/** Complète l'entier par des zéros à gauche jusqu'à width caractères : (215,4) donne "0215". */
	public static String get0Int(int value, int width) {
		return extendWithChars(Integer.toString(value), "0", width, true);
	}

	/** Complète s avec pad jusqu'à len caractères, à gauche si atLeft, sinon à droite. */
	public static String extendWithChars(String s, String pad, int len, boolean atLeft) {
		StringBuffer sb = new StringBuffer(s);
		while (sb.length() < len) {
			if (atLeft)
				sb.insert(0, pad);
			else
				sb.append(pad);
		}
		return sb.toString();
	}

	/** Réduit s à len caractères : garde la fin si fromLeft, sinon le début. */
	public static String cut(String s, int len, boolean fromLeft) {
		if (s.length() <= len)
			return s;
		return fromLeft ? s.substring(s.length() - len) : s.substring(0, len);
	}

	/** Masque de type fichier : '*' pour toute suite de caractères, '?' pour un caractère. */
	public static boolean like(String s, String pattern) {
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '*')
				regex.append(".*");
			else if (c == '?')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.matches(regex.toString(), s);
	}

	/** Remplace par '_' tout caractère autre que lettre ou chiffre ASCII, '.', '_' ou '-'. */
	public static String toBasicString(String s) {
		return s.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** Vrai pour les mots entiers oui, yes, O, Y, vrai, true, 1, OK (sans tenir compte de la casse). */
	public static boolean toBool(String s) {
		s = normalize(s);
		for (int i = 0; i < TRUE_WORDS.length; i++) {
			if (TRUE_WORDS[i].equalsIgnoreCase(s))
				return true;
		}
		return false;
	}

	public static int toInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(normalize(s));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static Vector toVector(String s, String sep) {
		return toVector(s, sep, false);
	}

	/** Découpe s selon sep (null donne un vecteur vide) ; trim enlève les espaces autour de chaque élément. */
	public static Vector toVector(String s, String sep, boolean trim) {
		Vector v = new Vector();
		if (s != null) {
			StringTokenizer st = new StringTokenizer(s, sep);
			while (st.hasMoreTokens())
				v.addElement(trim ? st.nextToken().trim() : st.nextToken());
		}
		return v;
	}

	/** Chaque mot commence par une majuscule, le reste en minuscules. */
	public static String capitalizeWords(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		boolean wordStart = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
			wordStart = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	/** Retourne un nouveau vecteur trié, croissant si ascending, sensible à la casse si caseSensitive. */
	public static Vector sortedStrings(Vector strings, boolean ascending, boolean caseSensitive) {
		Vector sorted = new Vector(strings);
		Comparator c = caseSensitive ? Comparator.naturalOrder() : String.CASE_INSENSITIVE_ORDER;
		Collections.sort(sorted, ascending ? c : Collections.reverseOrder(c));
		return sorted;
	}

	/** Enlève les balises &lt;tag ...&gt; et &lt;/tag&gt; de text en gardant le texte qu'elles entourent. */
	public static String textBetweenTag(String text, String tag, boolean ignoreCase) {
		Pattern p = Pattern.compile("</?" + Pattern.quote(tag) + "(\\s[^>]*)?/?>", ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
		return p.matcher(text).replaceAll("");
	}

	/**
	 * Cryptage de chaîne destinée au code HTML, par la substitution symétrique de HTML_KEY.
	 * Les autres caractères sont recopiés, '"' devient \" et les sauts de ligne des espaces.
	 */
	public static String codeHTML(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int loc = HTML_KEY.indexOf(c);
			if (c == '\r' || c == '\n')
				sb.append(' ');
			else if (loc >= 0)
				sb.append(HTML_KEY.charAt(HTML_KEY.length() - 1 - loc));
			else
				sb.append(c == '"' ? "\\\"" : String.valueOf(c));
		}
		return sb.toString();
	}
}
