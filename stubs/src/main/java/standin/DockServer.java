// Stand-in for the click dock (the server that hands out the netid of a login ticket), on loopback
// TCP. A request is the line "RAWGET /<ticket>"; the answer is the netid of the ticket, with no line
// end, or nothing for an unknown ticket, and the connection is then closed. Its tickets come from a
// data file, one "<ticket> <netid>" a line ('#' starts a comment).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class DockServer {

	/** args: port, data file. */
	public static void main(String[] args) throws IOException {
		ServerSocket server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Click dock on 127.0.0.1:" + server.getLocalPort());
	}

	/** Port 0 takes a free port; closing the returned socket stops the server. */
	public static ServerSocket start(int port, String dataFile) throws IOException {
		Map<String, String> tickets = new HashMap<>();
		for (String line : Files.readAllLines(Path.of(dataFile))) {
			String[] t = line.trim().split("\\s+");
			if (t.length == 2 && !t[0].startsWith("#"))
				tickets.put(t[0], t[1]);
		}
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					String request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
					if (request != null && request.startsWith("RAWGET /"))
						socket.getOutputStream().write(tickets.getOrDefault(request.substring(8).trim(), "").getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
				}
			}
		}, "DockServer").start();
		return server;
	}
}
