// Stand-in for the SAUT server (the authentication service, SOAP over HTTP), on loopback. The
// action is the last segment of the URL the request is posted to: "bd" answers the connection
// dictionary of a ClientID (and ClientAlias), "usr" the dictionary of a user after checking Login
// and Password (Login, Password and Alias arrive crypted with CRIpto). Replies are "key=value"
// lines ending with sautEndMark=END, crypted with CRIpto, in a SOAP response; an unknown client or
// user and a wrong password give a SOAP fault. Its data come from a file ('#' starts a comment): an
// entry line, then its dictionary, one indented "key=value" line each:
//   bd <ClientID> [<alias>]
//   usr <login> <password> [<alias>]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fr.ellevia.cri.util.CRIpto;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SautServer {

	static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n<SOAP-ENV:Body>\n%s\n</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n";

	record User(String password, StringBuilder dico) {
	}

	/** "id alias" -> dictionary, "login alias" -> user ("-" for no alias). */
	final Map<String, StringBuilder> clients = new HashMap<>();
	final Map<String, User> users = new HashMap<>();

	/** args: port, data file. */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("SAUT server on http://127.0.0.1:" + server.getAddress().getPort() + "/saut/");
	}

	/** Port 0 takes a free port. */
	public static HttpServer start(int port, String dataFile) throws IOException {
		SautServer saut = new SautServer();
		StringBuilder dico = null;
		for (String line : Files.readAllLines(Path.of(dataFile))) {
			String[] t = line.trim().split("\\s+");
			if (t[0].length() == 0 || t[0].startsWith("#"))
				continue;
			if (Character.isWhitespace(line.charAt(0)))
				dico.append(line.trim()).append('\n');
			else if (t[0].equals("bd"))
				saut.clients.put(t[1] + " " + (t.length > 2 ? t[2] : "-"), dico = new StringBuilder());
			else if (t[0].equals("usr"))
				saut.users.put(t[1] + " " + (t.length > 3 ? t[3] : "-"), new User(t[2], dico = new StringBuilder()));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", saut::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		String client, login, password;
		Document request;
		try {
			request = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder().parse(exchange.getRequestBody());
			client = arg(request, "ClientID", false) + " " + arg(request, "ClientAlias", false);
			login = arg(request, "Login", true) + " " + arg(request, "Alias", true);
			password = arg(request, "Password", true);
		} catch (Exception e) {
			fault(exchange, "3", "Requete invalide : " + e.getMessage());
			return;
		}
		if (action.equals("bd")) {
			StringBuilder dico = clients.get(client);
			if (dico == null)
				fault(exchange, "1", "Client inconnu : " + client.replace(" -", ""));
			else
				reply(exchange, 200, answer(action, "ConnectionDictionary", dico));
		} else if (action.equals("usr")) {
			User user = users.get(login);
			if (user == null || !user.password().equals(password))
				fault(exchange, "2", "Login ou mot de passe incorrect");
			else
				reply(exchange, 200, answer(action, "UserDictionary", user.dico()));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	/** The text of the argument, decrypted if crypted; "-" when absent or empty. */
	static String arg(Document request, String name, boolean crypted) {
		NodeList nodes = request.getElementsByTagNameNS("*", name);
		String value = nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
		if (crypted && value.length() > 0)
			value = CRIpto.decrypt(value);
		return value.length() == 0 ? "-" : value;
	}

	static String answer(String action, String field, StringBuilder dico) {
		return "<ns:" + action + "Response xmlns:ns=\"urn:saut\"><" + field + ">" + CRIpto.crypt(dico + "sautEndMark=END") + "</" + field + "></ns:"
				+ action + "Response>";
	}

	static void fault(HttpExchange exchange, String code, String message) throws IOException {
		reply(exchange, 500, "<SOAP-ENV:Fault><faultcode>" + code + "</faultcode><faultstring>"
				+ message.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></SOAP-ENV:Fault>");
	}

	static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = String.format(ENVELOPE, body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
