package fr.ellevia.cri.util;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Lecture des réponses SOAP.
 */
public class SOAPParser {

	/**
	 * Retourne, pour chaque nom d'élément demandé présent dans le document (préfixe d'espace de
	 * noms ignoré), le texte du premier élément de ce nom. Les noms absents ne figurent pas dans
	 * le résultat, qui n'est jamais null.
	 */
	public static Hashtable parseDocumentWithArguments(String xml, Vector names) {
		Hashtable result = new Hashtable();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			for (int i = 0; i < names.size(); i++) {
				String name = (String) names.elementAt(i);
				NodeList nodes = doc.getElementsByTagNameNS("*", name);
				if (nodes.getLength() > 0)
					result.put(name, nodes.item(0).getTextContent());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
