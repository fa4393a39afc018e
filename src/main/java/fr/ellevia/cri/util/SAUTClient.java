package fr.ellevia.cri.util;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Client d'accès au service standard d'authentification (SAUT).
 */
public class SAUTClient {

	private static String MsgCommError = "errno=100\nmsg=Erreur de communication avec le serveur";

	private static final String FAULT_CODE_ID = "faultcode";
	private static final String FAULT_STRING_ID = "faultstring";

	private static final String DB_CONNECTION_ACTION = "bd";
	private static final String DB_CONNECTION_ACTION_ID = "ClientID";
	private static final String DB_CONNECTION_ACTION_ALIAS = "ClientAlias";
	private static final String DB_CONNECTION_ACTION_RESULT = "ConnectionDictionary";

	private static final String USER_ID_ACTION = "usr";
	private static final String USER_ID_ACTION_LOGIN = "Login";
	private static final String USER_ID_ACTION_PASS = "Password";
	private static final String USER_ID_ACTION_ALIAS = "Alias";
	private static final String USER_ID_ACTION_RESULT = "UserDictionary";

	private String sautURL;
	private String noProxyHosts;

	/**
	 * @param newSautURL
	 *                URL du service SAUT (un "/" final est ajouté si absent).
	 */
	public SAUTClient(String newSautURL) {
		super();
		sautURL = newSautURL;
		// Action URLs are built by appending the action name, so the base must end with "/". A
		// base ending in "saut" becomes "saut/", and the user action is then posted to "saut/usr".
		// A null URL throws here.
		if ( ! sautURL.endsWith("/")) {
			sautURL = sautURL + "/";
		}
		noProxyHosts = null;
	}

	/**
	 * Définit les hôtes à contacter sans passer par le proxy.
	 *
	 * @param hosts
	 */
	public void setNoProxyHosts(String hosts) {
		noProxyHosts = hosts;
	}

	/**
	 * Retourne une instance de Properties à partir d'une liste de propriétés.
	 *
	 * @param info
	 * @return Properties (null en cas d'erreur)
	 */
	public static Properties toProperties(String info) {
		Properties props = new Properties();
		try {
			// A null argument throws and, like any load failure, yields null. The
			// "errno=...\nmsg=..." replies parse to the keys errno and msg.
			props.load(new ByteArrayInputStream(info.getBytes()));
		} catch (Exception ex) {
			ex.printStackTrace();
			props = null;
		}
		return props;
	}

	/**
	 * Envoie la requête SOAP à l'URL de l'action et retourne la réponse brute,
	 * ou null en cas d'échec.
	 */
	private String resultForAction(String actionURL, String query) {

		try {
			SOAPTransport soapBus = new SOAPTransport(actionURL);

			soapBus.setNoProxyHosts(noProxyHosts);

			// A false return and any exception both yield null, which extractResult reports as a
			// communication error.
			if (soapBus.sendMessage(query)) {
					return soapBus.output();
			}
			else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Extrait le champ demandé de la réponse SOAP, ou un message d'erreur
	 * au format "errno=...\nmsg=...".
	 */
	private String extractResult(String xmlResult, String fieldId) {

		String result;

		if (xmlResult == null) {
			result = MsgCommError;
		}
		else {

			// The fault fields are requested along with the expected one so that a SOAP fault can
			// be told apart from an answer.
			Vector args = new Vector();
			args.addElement(fieldId);
			args.addElement(FAULT_CODE_ID);
			args.addElement(FAULT_STRING_ID);

			Hashtable dico = SOAPParser.parseDocumentWithArguments(xmlResult, args);

			// A fault takes precedence over the requested field, even when both are present. The
			// reply becomes "errno=<faultcode>\nmsg=<faultstring>", with "null" written if
			// faultstring is absent.
			if (dico.get(FAULT_CODE_ID) != null) {
				result = "errno=" + dico.get(FAULT_CODE_ID) + "\nmsg=" + dico.get(FAULT_STRING_ID);
			}
			else {
				result = (String) dico.get(fieldId);
				// A reply lacking the field is reported with the same message as a failed
				// exchange.
				if (result == null) {
					result = MsgCommError;
				} else {
					result = StringCtrl.trimText(result);
				}
			}
		}
		return result;
	}

	/**
	 * Construit et envoie la requête au service SAUT et récupère les informations
	 * de connexion à la base de données du client.
	 *
	 * @param modId
	 *                Identifiant du client.
	 * @param alias
	 *                Alias de la connexion (optionnel).
	 * @return Les informations de connexion, ou un message d'erreur commençant par "errno".
	 */
	public String requestConnectionInfo(String modId, String alias) {

		SOAPQuery rpc = new SOAPQuery();

		rpc.makeMethod(DB_CONNECTION_ACTION, sautURL + DB_CONNECTION_ACTION);
		rpc.appendMethodArgument(DB_CONNECTION_ACTION, DB_CONNECTION_ACTION_ID, modId);

		// An empty alias is treated as absent and left out of the query.
		if (alias != null && alias.length() > 0) {
			rpc.appendMethodArgument(DB_CONNECTION_ACTION, DB_CONNECTION_ACTION_ALIAS, alias);
		}

		String result = resultForAction(sautURL + DB_CONNECTION_ACTION, rpc.makeXMLQuery());

		return extractResult(result, DB_CONNECTION_ACTION_RESULT);
	}

	/**
	 * Récupère les informations de connexion du client et les décrypte.
	 *
	 * @param modId
	 * @param alias
	 * @return Les informations de connexion décryptées, ou un message d'erreur commençant par "errno".
	 */
	public String requestDecryptedConnectionInfo(String modId, String alias) {
		String response = requestConnectionInfo(modId, alias);
		// Error replies are recognized only by the "errno" prefix and are returned without
		// decryption.
		if (response.startsWith("errno"))
			return response;
		return CRIpto.decrypt(response);
	}

	/**
	 * Construit et envoie la requête au service SAUT pour authentifier un
	 * utilisateur et récupérer les autorisations qui lui sont applicables.<BR>
	 * Les données échangées dans cette méthode sont encryptées.
	 *
	 * @param login
	 * @param passe
	 * @param alias
	 * @return Les informations de l'utilisateur, ou un message d'erreur commençant par "errno".
	 */
	public String requestUserInfo(String login, String passe , String alias ) {
		SOAPQuery rpc = new SOAPQuery();

		rpc.makeMethod(USER_ID_ACTION, sautURL + USER_ID_ACTION);
		rpc.appendMethodArgument(USER_ID_ACTION, USER_ID_ACTION_LOGIN, CRIpto.crypt(login));
		rpc.appendMethodArgument(USER_ID_ACTION, USER_ID_ACTION_PASS, CRIpto.crypt(passe));
		// The alias is sent whenever it is non-null, even when empty, and is encrypted like the
		// credentials.
		if (alias != null) rpc.appendMethodArgument(USER_ID_ACTION, USER_ID_ACTION_ALIAS , CRIpto.crypt(alias));

		String result = resultForAction(sautURL + USER_ID_ACTION, rpc.makeXMLQuery());

		return extractResult(result, USER_ID_ACTION_RESULT);
	}

	/**
	 * Construit et envoie la requête au service SAUT pour authentifier un
	 * utilisateur et récupérer les autorisations qui lui sont applicables.<BR>
	 * La réponse est décryptée.
	 *
	 * @param login
	 * @param pass
	 * @param alias
	 * @return Les informations décryptées, ou un message d'erreur commençant par "errno".
	 */
	public String requestDecryptedUserInfo(String login, String pass , String alias ) {
		String response = requestUserInfo(login, pass, alias);
		if (response.startsWith("errno"))
			return response;
		return CRIpto.decrypt(response);
	}

	/**
	 * Construit et envoie la requête au service SAUT pour authentifier un
	 * utilisateur et récupérer les autorisations qui lui sont applicables.<BR>
	 * La réponse est décryptée.
	 *
	 * @param login
	 * @param pass
	 * @return Les informations décryptées, ou un message d'erreur commençant par "errno".
	 */
	public String requestDecryptedUserInfo(String login, String pass ) {
		return requestDecryptedUserInfo(login, pass, null);
	}

	/**
	 * Construit et envoie la requête au service SAUT pour authentifier un
	 * utilisateur et récupérer les autorisations qui lui sont applicables.
	 *
	 * @param login
	 * @param passe
	 * @return Les informations de l'utilisateur, ou un message d'erreur commençant par "errno".
	 */
	public String requestUserInfo(String login, String passe ) {
		return requestUserInfo(login, passe, null);
	}

}
