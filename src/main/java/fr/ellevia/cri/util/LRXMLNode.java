package fr.ellevia.cri.util;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Noeud d'un document XML lu (le pendant de LRXMLWriter). Les noms gardent leur préfixe
 * (cas:user) : le parseur ne traite pas les espaces de noms.
 */
public class LRXMLNode {

	private String name;
	private String characters;
	private Hashtable attributes = new Hashtable();
	private Vector children = new Vector();

	private LRXMLNode(Node node) {
		name = node.getNodeName();
		characters = StringCtrl.normalize(node.getTextContent());
		NamedNodeMap attrs = node.getAttributes();
		for (int i = 0; attrs != null && i < attrs.getLength(); i++)
			attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				children.addElement(new LRXMLNode(n));
		}
	}

	/**
	 * Lit un document ; le noeud retourné est le document, dont l'unique enfant est l'élément
	 * racine. null si le texte est vide ou n'est pas du XML valide.
	 */
	public static LRXMLNode parse(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return new LRXMLNode(builder.parse(new InputSource(new StringReader(xml))));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Chemin de noms séparés par "/", à partir des enfants de ce noeud. occurrences donne, pour
	 * chaque niveau, le rang (à partir de 1) de l'élément de ce nom, séparés par ","
	 * ("1, 2") ; un rang absent vaut 1. null si rien ne correspond.
	 */
	public LRXMLNode find(String path, String occurrences) {
		StringTokenizer names = new StringTokenizer(path, "/");
		StringTokenizer ranks = new StringTokenizer(occurrences, ",");
		LRXMLNode node = this;
		while (node != null && names.hasMoreTokens()) {
			String childName = names.nextToken();
			int rank = ranks.hasMoreTokens() ? Integer.parseInt(ranks.nextToken().trim()) : 1;
			LRXMLNode parent = node;
			node = null;
			for (int i = 0; node == null && i < parent.children.size(); i++) {
				LRXMLNode child = (LRXMLNode) parent.children.elementAt(i);
				if (child.name.equals(childName) && --rank == 0)
					node = child;
			}
		}
		return node;
	}

	/** Le premier noeud correspondant au chemin, à n'importe quelle profondeur. */
	public LRXMLNode findFirst(String path) {
		return findChild(path, true);
	}

	/**
	 * Le premier enfant de ce nom (ou de ce chemin "a/b") ; avec deep, parmi tous les
	 * descendants, dans l'ordre du document.
	 */
	public LRXMLNode findChild(String childName, boolean deep) {
		int slash = childName.indexOf('/');
		String first = (slash < 0) ? childName : childName.substring(0, slash);
		for (int i = 0; i < children.size(); i++) {
			LRXMLNode child = (LRXMLNode) children.elementAt(i), node = null;
			if (child.name.equals(first))
				node = (slash < 0) ? child : child.findChild(childName.substring(slash + 1), false);
			if (node == null && deep)
				node = child.findChild(childName, true);
			if (node != null)
				return node;
		}
		return null;
	}

	public Vector getChildren() {
		return children;
	}

	/** Le texte contenu, sans les espaces de début et de fin. */
	public String getCharacters() {
		return characters;
	}

	public Hashtable getAttributes() {
		return attributes;
	}

	public String getName() {
		return name;
	}
}
