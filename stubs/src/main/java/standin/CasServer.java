// Stand-in for a CAS server (Central Authentication Service, protocol versions 1 and 2), on
// loopback under /cas/. login?service= issues a service ticket for the user named by the
// parameter "username" (one of the users given as arguments; otherwise it answers a login form)
// and redirects to the service with ticket=; validate answers version 1, serviceValidate and
// proxyValidate version 2; a ticket is good once, for its service only; logout?service= redirects.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CasServer {

	static final String PATH = "/cas/";

	final List<String> users;
	/** ticket -> {service, user} */
	final Map<String, String[]> tickets = new ConcurrentHashMap<>();

	CasServer(String... users) {
		this.users = Arrays.asList(users);
	}

	/** args: port, then the users' names. */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("CAS server on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}

	/** Port 0 takes a free port. */
	public static HttpServer start(int port, String... users) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new CasServer(users)::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String action = exchange.getRequestURI().getPath().substring(PATH.length()), service = p.get("service");
		switch (action) {
		case "login":
			String user = p.get("username");
			if (service != null && users.contains(user)) {
				String ticket = "ST-" + UUID.randomUUID();
				tickets.put(ticket, new String[] {service, user});
				redirect(exchange, service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
			} else
				reply(exchange, 200, "<html><body><form method=\"post\" action=\"login"
						+ (service != null ? "?service=" + URLEncoder.encode(service, StandardCharsets.UTF_8) : "")
						+ "\">Utilisateur : <input name=\"username\"/><input type=\"submit\"/></form></body></html>");
			break;
		case "logout":
			if (service != null)
				redirect(exchange, service);
			else
				reply(exchange, 200, "<html><body>Logged out</body></html>");
			break;
		case "validate":
			String[] t = check(p);
			reply(exchange, 200, t[0] == null ? "yes\n" + t[1] + "\n" : "no\n\n");
			break;
		case "serviceValidate":
		case "proxyValidate":
			t = check(p);
			reply(exchange, 200, "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">\n" + (t[0] == null
					? "<cas:authenticationSuccess><cas:user>" + t[1] + "</cas:user></cas:authenticationSuccess>\n"
					: "<cas:authenticationFailure code=\"" + t[0] + "\">" + t[1] + "</cas:authenticationFailure>\n")
					+ "</cas:serviceResponse>\n");
			break;
		default:
			reply(exchange, 404, "");
		}
	}

	/** {null, user} for a good ticket, else {code, message}; the ticket is used up either way. */
	private String[] check(Map<String, String> p) {
		if (p.get("service") == null || p.get("ticket") == null)
			return new String[] {"INVALID_REQUEST", "service and ticket are required"};
		String[] t = tickets.remove(p.get("ticket"));
		if (t == null)
			return new String[] {"INVALID_TICKET", "ticket not recognized"};
		if (!t[0].equals(p.get("service")))
			return new String[] {"INVALID_SERVICE", "ticket issued for another service"};
		return new String[] {null, t[1]};
	}

	private static void parse(String query, Map<String, String> p) {
		if (query != null && !query.isEmpty())
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				p.putIfAbsent(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
	}

	private static void redirect(HttpExchange exchange, String url) throws IOException {
		exchange.getResponseHeaders().set("Location", url);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", text.startsWith("<html>") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
