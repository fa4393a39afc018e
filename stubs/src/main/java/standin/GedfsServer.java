// Stand-in for the GEDFS server (the document service), on loopback TCP, speaking the protocol of
// fr.ellevia.cri.util.GEDClient: one request a connection, writeUTF(command), writeUTF(application),
// writeInt(user), then SAVE: titre, nom, categorie (UTF), size (int) and bytes, answered by the
// document number (int); INSPECT or DELETE: the document number (int), INSPECT answered by titre,
// nom, categorie (UTF) and size (long). Every answer starts with a boolean, false followed by the
// error message (UTF). Document n is stored in the folder as file <n> beside its description <n>.txt.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;

public class GedfsServer {

	final File folder;

	GedfsServer(File folder) {
		this.folder = folder;
	}

	/** args: port, folder of the documents. */
	public static void main(String[] args) throws IOException {
		ServerSocket server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("GEDFS server on 127.0.0.1:" + server.getLocalPort());
	}

	/** Port 0 takes a free port; closing the returned socket stops the server. */
	public static ServerSocket start(int port, String folder) throws IOException {
		GedfsServer gedfs = new GedfsServer(new File(folder));
		gedfs.folder.mkdirs();
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					gedfs.handle(new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()));
				} catch (IOException e) {
				}
			}
		}, "GedfsServer").start();
		return server;
	}

	void handle(DataInputStream in, DataOutputStream out) throws IOException {
		String command = in.readUTF();
		String application = in.readUTF();
		int user = in.readInt();
		if (command.equals("SAVE")) {
			Properties description = new Properties();
			description.setProperty("titre", in.readUTF());
			description.setProperty("nom", in.readUTF());
			description.setProperty("categorie", in.readUTF());
			description.setProperty("application", application);
			description.setProperty("utilisateur", String.valueOf(user));
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			int no = 1;
			while (new File(folder, no + ".txt").exists())
				no++;
			Files.write(new File(folder, String.valueOf(no)).toPath(), data);
			try (Writer writer = new FileWriter(new File(folder, no + ".txt"))) {
				description.store(writer, null);
			}
			out.writeBoolean(true);
			out.writeInt(no);
		} else if (command.equals("INSPECT") || command.equals("DELETE")) {
			int no = in.readInt();
			File data = new File(folder, String.valueOf(no));
			File text = new File(folder, no + ".txt");
			if (!text.exists()) {
				out.writeBoolean(false);
				out.writeUTF("Document inconnu : " + no);
			} else if (command.equals("INSPECT")) {
				Properties description = new Properties();
				try (Reader reader = new FileReader(text)) {
					description.load(reader);
				}
				out.writeBoolean(true);
				out.writeUTF(description.getProperty("titre"));
				out.writeUTF(description.getProperty("nom"));
				out.writeUTF(description.getProperty("categorie"));
				out.writeLong(data.length());
			} else {
				data.delete();
				text.delete();
				out.writeBoolean(true);
			}
		} else {
			out.writeBoolean(false);
			out.writeUTF("Commande inconnue : " + command);
		}
		out.flush();
	}
}
