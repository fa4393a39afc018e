package fr.ellevia.cri.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Construit une requête SOAP (RPC) : une ou plusieurs méthodes avec leurs arguments,
 * dans une enveloppe SOAP 1.1.
 */
public class SOAPQuery {

	private Vector methods = new Vector();
	private Hashtable uris = new Hashtable();
	private Hashtable arguments = new Hashtable();

	/**
	 * Déclare la méthode appelée et l'URI de son espace de noms.
	 */
	public void makeMethod(String method, String uri) {
		if (!methods.contains(method)) {
			methods.addElement(method);
			arguments.put(method, new Vector());
		}
		uris.put(method, uri);
	}

	/**
	 * Ajoute l'argument <code>&lt;name&gt;value&lt;/name&gt;</code> à la méthode.
	 */
	public void appendMethodArgument(String method, String name, String value) {
		if (!methods.contains(method))
			makeMethod(method, "");
		((Vector) arguments.get(method)).addElement(new String[] { name, value });
	}

	/**
	 * Retourne le XML complet de la requête.
	 */
	public String makeXMLQuery() {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n<SOAP-ENV:Body>\n");
		for (int i = 0; i < methods.size(); i++) {
			String method = (String) methods.elementAt(i);
			sb.append("<ns").append(i).append(":").append(method).append(" xmlns:ns").append(i).append("=\"")
				.append(escape((String) uris.get(method))).append("\">\n");
			Vector args = (Vector) arguments.get(method);
			for (int j = 0; j < args.size(); j++) {
				String[] arg = (String[]) args.elementAt(j);
				sb.append("<").append(arg[0]).append(">").append(escape(arg[1])).append("</").append(arg[0]).append(">\n");
			}
			sb.append("</ns").append(i).append(":").append(method).append(">\n");
		}
		return sb.append("</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n").toString();
	}

	private static String escape(String text) {
		text = StringCtrl.normalize(text);
		text = StringCtrl.replace(text, "&", "&amp;");
		text = StringCtrl.replace(text, "<", "&lt;");
		text = StringCtrl.replace(text, ">", "&gt;");
		return StringCtrl.replace(text, "\"", "&quot;");
	}
}
