/*
 * Manual checks of StringCtrl, each printing input and output side by side: boolean word parsing,
 * sorting lines read from a file, tag-text extraction, pattern matching, replacement,
 * capitalization, cutting, padding and HTML encoding. It also turns a file path into a URL and
 * back, and holds a local mirror-substitution routine, encryptIt. main runs only the boolean case.
 */
import fr.ellevia.cri.util.StringCtrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.util.Vector;

public class TestStringCtrl {

	public static void main(String[] args) {
	    testBoolean();
	}
	/** Test de recherche des mots vrais */
	private static void testBoolean() {
	    System.out.println("*** Test Boolean expressions ***");
	    
	    System.out.println("-- expressions : vrai --");
	    // These words are printed under the true heading; the group under the false heading are
	    // near misses of them, with a doubled or extra character.
	    System.out.println("  oui : " + StringCtrl.toBool("oui"));
	    System.out.println("  yes : " + StringCtrl.toBool("yes"));
	    System.out.println("  O : " + StringCtrl.toBool("O"));
	    System.out.println("  Y : " + StringCtrl.toBool("Y"));
	    System.out.println("  vrai : " + StringCtrl.toBool("vrai"));
	    System.out.println("  true : " + StringCtrl.toBool("true"));
	    System.out.println("  1 : " + StringCtrl.toBool("1"));
	    System.out.println("  OK : " + StringCtrl.toBool("OK"));
	    System.out.println("-- expressions : faux --");
	    System.out.println("  OKK : " + StringCtrl.toBool("OKK"));
	    System.out.println("  11 : " + StringCtrl.toBool("11"));
	    System.out.println("  yy : " + StringCtrl.toBool("yy"));
	    System.out.println("  oo : " + StringCtrl.toBool("oo"));
	}
	/** Test de tri d'une liste de strings */
	private static void testSortStrings() {
        System.out.println("*** Test Sort Strings ***");
        String fileToSort = "E:/six1";
        
        Vector strings = new Vector();
        // readLine drops line terminators, so each Vector element is one line's text;
        // try-with-resources closes the reader even when sorting throws.
        try (BufferedReader r = new BufferedReader(new FileReader(fileToSort))) {
	        String line;
	        while ((line = r.readLine()) != null)
			    strings.addElement(line);
	        System.out.println("-- File read. Content :");
	        for (int i = 0; i < strings.size(); i++)
			    System.out.println(strings.elementAt(i));
	        System.out.println("-- Sorting...");
		    // The returned Vector replaces the reference, so the second print loop shows the
		    // sorted order whatever sortedStrings does to its argument.
		    strings = StringCtrl.sortedStrings(strings,true, false);
	        System.out.println("-- Sorted. Content :");
	        for (int i = 0; i < strings.size(); i++)
			    System.out.println(strings.elementAt(i));
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	/** Test de transformation d'un path système en URL correct */
	private static void testPathURL() {
	    System.out.println("*** Test Path URL ***");
	    String filePath = "D:/Shared/Doc/JavaTutorial/tutorial/index.html";
	    try {	        
			System.out.println("Original Path : " + filePath);
	        // For a Windows path the URL looks like file:/D:/Shared/Doc/..., so stripping "file:"
	        // and every leading slash, then adding one "/", gives
	        // /D:/Shared/Doc/JavaTutorial/tutorial/index.html.
	        filePath = new File(filePath).toURL().toString();
			System.out.println("File URL : " + filePath);
	        if (filePath.startsWith("file:")) {
		        filePath = filePath.substring(5);
		        while (filePath.startsWith("/"))
		            filePath = filePath.substring(1);
		        filePath = "/" + filePath;
		    }
			System.out.println("File Path : " + filePath);
			System.out.println("Exists ? : " + (new File(filePath)).exists());
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    }
	}
	/** Test de la classe number */
	private static void testNumberClass() {
	    System.out.println("Test number class");
	    
	    Number  i = new Integer(0),
	            f = new Float(0);
	    // Both lines always print true, since Integer and Float are subclasses of Number.
	    System.out.println("  Integer instanceof Number : " + (i instanceof Number));
	    System.out.println("  Float instanceof Number : " + (f instanceof Number));
	}
	/** Test de récupération de texte entre balises */
	private static void testTextBetweenTag() {
	    String text = "Sans vouloir faire de concurrence au forum Petite annonce :\n" +
	    				"<a href=\"http://classifieds.example\" target=\"_blank\">classifieds.example</a> ";
	    System.out.println("Text :\n---\n" + text + "\n----");
	    // The tag is named without angle brackets, and the sample wraps a single anchor after a
	    // line of plain text.
	    System.out.println("Stripped :\n---\n" + StringCtrl.textBetweenTag(text,"a",true) + "\n----");
	}
	private static void testLike() {
		System.out.println("String Test : like ");
		String 	chain = "SIX.java",
				pattern = "SIX.*";
		
		System.out.println("Chain : " + chain);
		System.out.println("Pattern : " + pattern);
		System.out.println("Is like ? : " + StringCtrl.like(chain, pattern));
	}
	private static void test() {
		String s = "ABC:DEF";
		String key = ":";
		// indexOf finds the first ":" at 3, giving prefix "ABC" and suffix "DEF"; with no ":" idx
		// is -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
		int idx = s.indexOf(key);
		System.out.println("String = \"" + s + "\", key = \"" + key + "\"");
		System.out.println("Prefix : " + s.substring(0, idx));
		System.out.println("Suffix : " + s.substring(idx + 1));
	}
	private static void testReplace() {
		// "ES" occurs three times here, at the ends of ETUDES and SERVICES and inside PRESTATIONS,
		// so the output shows whether every occurrence is replaced.
		String 	s = "ACHATS D'ETUDES ET PRESTATIONS DE SERVICES",
				what = "ES",
				byWhat = "IS";
		System.out.println("--- Test String Replace ---");
		System.out.println("Original str : " + s);
		System.out.println("        what : " + what);
		System.out.println("      byWhat : " + byWhat);
		System.out.println("Replaced str :" + StringCtrl.replace(s, what, byWhat));
	}
	private static void testCapitalizeWords() {
		String words =  "ACHATS D'ETUDES ET PRESTATIONS DE SERVICES";
		System.out.println("Test Capitalize Words");
		System.out.println("Initial sentence :");
		System.out.println("  " + words);
		System.out.println("Result sentence :");
		System.out.println("  " + StringCtrl.capitalizeWords(words));
	}
    private static void textCut() {
	    String      toCut = "AAABBB";
	    
	    System.out.println("Test Cut :");
	    System.out.println("  String to cut : " + toCut);
	    System.out.println("  Cutted string : " + StringCtrl.cut(toCut,2,false));
	}
	private static void testExtendWithChars() {
	    String      toExtend = "AAABBB";
	    
	    System.out.println("Test Extends :");
	    System.out.println("  String to extend : " + toExtend);
	    System.out.println("  Extended string : " + StringCtrl.extendWithChars(toExtend,"0",25,true));
	}
	private static void testGet0Int() {
	    int      i = 215;
	    
	    System.out.println("Test Get0Int :");
	    System.out.println("  Int to extend : " + i);
	    System.out.println("  Extended int : " + StringCtrl.get0Int(i,4));
	}
	private static void testBasicString() {
	    String      str = "ShadowBox/ShadowBox_files";
	    String 		strBasic = StringCtrl.toBasicString(str);
	    
	    System.out.println("Original : " + str);
	    System.out.println("Basic : " + strBasic);
	}
	/** Test de fonctionnement du cryptage de chaine de caractère destinée
      * à être envoyée dans le code HTML
      */
	private static void testCryptHTML() {
	    String htmlChain = "jdoe@campus.example";
	    System.err.println("Original HTML chain = " + htmlChain);
	    System.err.println("Crypted HTML chain = " + StringCtrl.codeHTML(htmlChain));
	}
	private static void testCrypter() {
		String msgToCrypt = "<a href=\"mailto:jdoe@campus.example\">envoyer un mail</a>";
		System.out.println("testCrypter() original : " + msgToCrypt);
		System.out.println("testCrypter() crypted : " + encryptIt(msgToCrypt));
	}
	
	private static String encryptIt(String _msg) 
	{
		// Substitution symétrique : le caractère en position i dans la clé est
		// remplacé par celui en position (longueur - 1 - i).
		String key = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz1029384756><#].@";
		String _xmsg = "";
		int _loc = -1;
		int mcH = key.length()/2;
		for (int x = 0 ; x < _msg.length() ; x++) {
			// Carriage returns and line feeds are written as single spaces, so the result stays on
			// one line.
			if (_msg.charAt(x)!='\r' && _msg.charAt(x)!='\n')
			{
				_loc = key.indexOf(_msg.charAt(x));
				// Characters absent from the key, such as spaces or "=", copy through unchanged,
				// except a double quote, which becomes backslash-quote.
				if (_loc==-1)
				{	_xmsg += ((_msg.charAt(x)=='"')?"\\\"":_msg.charAt(x)); }
				else
				{
					// Example: 'A' at index 0 takes the else branch with dv = 34, giving
					// key.charAt(67), '@'; '@' at 67 takes this branch with dv = 33, giving
					// key.charAt(0), 'A', so the mapping undoes itself.
					if (_loc>mcH) {
						int dv = _loc - mcH;
						_xmsg += key.charAt(33-dv);
					} else {
						int dv = mcH - _loc;
						_xmsg += key.charAt(33+dv);
					}
				}
			}
			else
			{ _xmsg += " "; }
		} // Fin for
		return _xmsg;
	}
	 private static void testStripTag() {
	     String fileName = "E:/TableTest.htm";
	     String result;
	     
		try (BufferedReader r = new BufferedReader(new FileReader(fileName))) {
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = r.readLine()) != null)
				sb.append(line).append("\n");
			// The whole file is joined into one string with "\n" after each line before
			// textBetweenTag receives it, here with the tag name meta.
			result = StringCtrl.textBetweenTag(sb.toString(),"meta",true);
			System.out.println("\n\n-------- Result ------\n" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
