/*
 * Exercises the static string helpers of StringCtrl with small worked cases. They cover
 * word-to-boolean parsing, whole-string wildcard matching, padding and cutting, normalising and
 * trimming, splitting into Vectors, integer parsing with a default, literal replacement, sorting
 * into a new Vector, removing the tags of one element, and the codeHTML substitution.
 */
package fr.ellevia.cri.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class StringCtrlTest {

	@Test
	void toBoolIgnoresCaseAndSpacesAndRefusesTheRest() {
		// Case and the surrounding spaces are ignored for the accepted words; null, empty text and
		// any other word give false.
		assertTrue(StringCtrl.toBool("Oui") && StringCtrl.toBool(" ok ") && StringCtrl.toBool("VRAI"));
		assertFalse(StringCtrl.toBool(null) || StringCtrl.toBool("") || StringCtrl.toBool("non") || StringCtrl.toBool("0"));
	}

	@Test
	void likeMatchesWholeNamesWithWildcards() {
		// * matches any run of characters, including none, and ? matches exactly one character,
		// while the dot is literal; the whole string must match the pattern.
		assertTrue(StringCtrl.like("SIX.java", "SIX.*") && StringCtrl.like("a.txt", "?.txt") && StringCtrl.like("", "*"));
		assertFalse(StringCtrl.like("SIXxjava", "SIX.*") || StringCtrl.like("ab.txt", "?.txt") || StringCtrl.like("a.txt.bak", "*.txt"));
		// Matching is case-sensitive.
		assertFalse(StringCtrl.like("A.TXT", "*.txt"));
	}

	@Test
	void formattingHelpers() {
		// get0Int pads with zeros on the left up to the width; a number already wider is returned
		// whole.
		assertEquals("0215", StringCtrl.get0Int(215, 4));
		assertEquals("123", StringCtrl.get0Int(123, 2));
		// extendWithChars pads with the given character up to the length, in front when the flag
		// is true and behind when it is false.
		assertEquals("0000AAABBB", StringCtrl.extendWithChars("AAABBB", "0", 10, true));
		assertEquals("AAABBB----", StringCtrl.extendWithChars("AAABBB", "-", 10, false));
		// cut keeps the first n characters, or the last n when the flag is true; shorter input
		// comes back unchanged.
		assertEquals("AA", StringCtrl.cut("AAABBB", 2, false));
		assertEquals("BB", StringCtrl.cut("AAABBB", 2, true));
		assertEquals("AB", StringCtrl.cut("AB", 5, false));
		// Each word is lowercased and then its first letter raised, so a letter after an
		// apostrophe stays lowercase.
		assertEquals("Achats D'etudes Et Services", StringCtrl.capitalizeWords("ACHATS D'ETUDES et services"));
		// The slash, the accented letter and the space all become underscores, while ASCII
		// letters, digits, the dot and the underscore are kept.
		assertEquals("ShadowBox_ShadowBox_files", StringCtrl.toBasicString("ShadowBox/ShadowBox_files"));
		assertEquals("f_te_1.txt", StringCtrl.toBasicString("f\u00eate 1.txt"));
	}

	@Test
	void emptyNormalizeAndTrim() {
		assertEquals("", StringCtrl.emptyString());
		assertTrue(StringCtrl.isEmpty(null) && StringCtrl.isEmpty(""));
		// isEmpty does not trim, so a single space counts as content.
		assertFalse(StringCtrl.isEmpty(" "));
		assertEquals("", StringCtrl.normalize(null));
		// normalize trims the ends but keeps the inner space, and it turns null into an empty
		// string.
		assertEquals("a b", StringCtrl.normalize(" a b \n"));
		assertEquals("value", StringCtrl.trimText("\n  value\r\n "));
	}

	@Test
	void parsingAndReplacing() {
		// Null input gives an empty Vector rather than null.
		assertEquals(new Vector(), StringCtrl.toVector(null, ","));
		// With two arguments the pieces are not trimmed.
		assertEquals(List.of("a@x", " b@y"), StringCtrl.toVector("a@x, b@y", ","));
		// With true the pieces are trimmed and empty ones dropped, but duplicates are kept.
		assertEquals(List.of("localhost", "*.lan", "localhost"), StringCtrl.toVector("localhost| *.lan ||localhost", "|", true));
		// toInt trims before parsing; text that is not a number, or null, gives the default.
		assertEquals(12, StringCtrl.toInt(" 12 ", -1));
		assertEquals(-1, StringCtrl.toInt("port", -1));
		assertEquals(-1, StringCtrl.toInt(null, -1));
		// Every occurrence is replaced, and the search text is taken literally rather than as a
		// regular expression.
		assertEquals("url(img.jpg) url(img.jpg)", StringCtrl.replace("url($1) url($1)", "$1", "img.jpg"));
		assertEquals("C:/Temp/x", StringCtrl.replace("C:\\Temp\\x", "\\", "/"));
		assertTrue(StringCtrl.containsIgnoreCase("http://h/App?wosid=1", "?") && StringCtrl.containsIgnoreCase("ABC", "bc"));
		assertFalse(StringCtrl.containsIgnoreCase("http://h/App", "?"));
	}

	@Test
	void sortedStringsReturnsANewVector() {
		// The flags read as ascending and case-sensitive: (true, false) sorts a, b, C, (true,
		// true) puts uppercase first, and (false, false) reverses the order.
		Vector v = new Vector(List.of("b", "C", "a"));
		Vector sorted = StringCtrl.sortedStrings(v, true, false);
		// The result is a new Vector, and the input keeps its order.
		assertNotSame(v, sorted);
		assertEquals(List.of("b", "C", "a"), v);
		assertEquals(List.of("a", "b", "C"), sorted);
		assertEquals(List.of("C", "a", "b"), StringCtrl.sortedStrings(v, true, true));
		assertEquals(List.of("C", "b", "a"), StringCtrl.sortedStrings(v, false, false));
	}

	@Test
	void textBetweenTagStripsTheTagsAndKeepsTheText() {
		String text = "Voir :\n<a href=\"http://classifieds.example\" target=\"_blank\">classifieds.example</a> <A>X</A> <abbr>y</abbr>";
		// The opening and closing tags of the named element are removed and the text between them
		// is kept; with false only lowercase tags match. Because the whole name must match, abbr
		// is left alone.
		assertEquals("Voir :\nclassifieds.example X <abbr>y</abbr>", StringCtrl.textBetweenTag(text, "a", true));
		assertEquals("Voir :\nclassifieds.example <A>X</A> <abbr>y</abbr>", StringCtrl.textBetweenTag(text, "a", false));
		// Tags without a closing tag are removed too, whether self-closing or not and whatever
		// their case.
		assertEquals("<head><title>t</title></head>", StringCtrl.textBetweenTag("<head><META charset=\"utf-8\"><title>t</title><meta name=\"x\"/></head>", "meta", true));
	}

	@Test
	void codeHTMLIsTheSymmetricSubstitution() {
		// The substitution swaps characters in pairs, so applying it twice gives back the input,
		// as the address shows.
		assertEquals("@.\\\" ?", StringCtrl.codeHTML("Aa\"\n?"));
		String mail = "jdoe@campus.example";
		assertFalse(mail.equals(StringCtrl.codeHTML(mail)));
		assertEquals(mail, StringCtrl.codeHTML(StringCtrl.codeHTML(mail)));
	}
}
