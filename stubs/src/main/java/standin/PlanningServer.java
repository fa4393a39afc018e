// Stand-in for the planning server (the planning application's direct actions WOAliveCheck,
// modifPlan and isDisponible under /cgi-bin/WebObjects/Planning.woa/wa/), on loopback. Requests
// and replies are "key = value" lines. Its occupations and working hours come from a data file,
// one entry a line ('#' starts a comment), dates as dd/mm/yyyy hh:mm:
//   occupation <idkey> <idval> <debut> <fin> <type>
//   horaire <noIndividu> <day, 1 = Monday .. 7 = Sunday> <hh:mm-hh:mm> ...
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PlanningServer {

	static final String PATH = "/cgi-bin/WebObjects/Planning.woa/wa/";
	static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd/MM/uuuu HH:mm").withResolverStyle(ResolverStyle.STRICT);

	record Occupation(String idkey, String idval, LocalDateTime debut, LocalDateTime fin, String type) {
	}

	final List<Occupation> occupations = new ArrayList<>();
	/** noIndividu -> day of the week -> slots "hh:mm-hh:mm". */
	final Map<String, Map<String, String[]>> horaires = new HashMap<>();

	/** args: port, data file. */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Planning server on http://127.0.0.1:" + server.getAddress().getPort() + PATH.substring(0, PATH.length() - 4));
	}

	/** Port 0 takes a free port. */
	public static HttpServer start(int port, String dataFile) throws IOException {
		PlanningServer planning = new PlanningServer();
		for (String line : Files.readAllLines(Path.of(dataFile))) {
			String[] t = line.trim().split("\\s+");
			if (t[0].equals("occupation"))
				planning.occupations.add(new Occupation(t[1], t[2], LocalDateTime.parse(t[3] + " " + t[4], FORMAT),
						LocalDateTime.parse(t[5] + " " + t[6], FORMAT), t[7]));
			else if (t[0].equals("horaire"))
				planning.horaires.computeIfAbsent(t[1], k -> new HashMap<>()).put(t[2], Arrays.copyOfRange(t, 3, t.length));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, planning::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Properties request = new Properties();
		request.load(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
		Properties reply = new Properties();
		String action = exchange.getRequestURI().getPath().substring(PATH.length());
		try {
			if (action.equals("modifPlan"))
				modifPlan(request, reply);
			else if (action.equals("isDisponible"))
				isDisponible(request, reply);
			else if (!action.equals("WOAliveCheck")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (RuntimeException e) {
			reply.clear();
			reply.setProperty("statut", "0");
			reply.setProperty("erreur", "Requete invalide : " + e.getMessage());
		}
		StringWriter out = new StringWriter();
		reply.store(out, null);
		byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** The sent occupations debut<n>/fin<n> (n from 0 until one is missing) against the stored ones of idkey/idval. */
	private void modifPlan(Properties request, Properties reply) {
		StringBuilder conflicts = new StringBuilder();
		for (int n = 0; request.getProperty("debut" + n) != null; n++) {
			LocalDateTime debut = LocalDateTime.parse(request.getProperty("debut" + n), FORMAT);
			LocalDateTime fin = LocalDateTime.parse(request.getProperty("fin" + n), FORMAT);
			for (Occupation o : occupations)
				if (o.idkey().equals(request.getProperty("idkey")) && o.idval().equals(request.getProperty("idval"))
						&& debut.isBefore(o.fin()) && o.debut().isBefore(fin))
					conflicts.append("Occupation " + n + " en conflit avec " + o.type() + " du " + FORMAT.format(o.debut())
							+ " au " + FORMAT.format(o.fin()) + " ; ");
		}
		reply.setProperty("boolean", String.valueOf(conflicts.length() > 0));
		if (conflicts.length() > 0)
			reply.setProperty("message", conflicts.toString());
		reply.setProperty("statut", "1");
	}

	/** The working hours of individual idval (idkey 1) on the day of debut, as occupations. */
	private void isDisponible(Properties request, Properties reply) {
		LocalDateTime day = LocalDateTime.parse(request.getProperty("debut"), FORMAT);
		Map<String, String[]> week = "1".equals(request.getProperty("idkey")) ? horaires.get(request.getProperty("idval")) : null;
		reply.setProperty("isDisponibleConnected", String.valueOf(week != null));
		if (week != null) {
			String[] slots = week.getOrDefault(String.valueOf(day.getDayOfWeek().getValue()), new String[0]);
			for (int n = 0; n < slots.length; n++) {
				String[] hours = slots[n].split("-");
				reply.setProperty("debut" + n, FORMAT.format(day.toLocalDate().atTime(LocalTime.parse(hours[0]))));
				reply.setProperty("fin" + n, FORMAT.format(day.toLocalDate().atTime(LocalTime.parse(hours[1]))));
				reply.setProperty("type" + n, "PRE");
			}
			reply.setProperty("nbOcc", String.valueOf(slots.length));
			reply.setProperty("detail", String.valueOf(slots.length));
		}
		reply.setProperty("statut", "1");
	}
}
