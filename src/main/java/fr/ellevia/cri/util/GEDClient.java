package fr.ellevia.cri.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;

import fr.ellevia.cri.webapp.LRLog;

/**
 * Client du service de documents GEDFS. Chaque requête ouvre une connexion TCP : la commande
 * (SAVE, INSPECT, DELETE), l'application et l'utilisateur, puis ses arguments ; la réponse commence
 * par un booléen de succès, suivi du résultat ou du message d'erreur.
 */
public class GEDClient {

	private String host, appId;
	private int port, userId;
	private String lastMessage;
	private GEDDescription description;

	public GEDClient(String host, int port, int userId, String appId) {
		this.host = host;
		this.port = port;
		this.userId = userId;
		this.appId = appId;
	}

	public void reset() {
		lastMessage = null;
		description = null;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Enregistre les données ; retourne le numéro du document, ou -1.
	 */
	public int enregistrerDocument(byte[] data, String titre, String nom, String categorie) {
		Socket socket = null;
		try {
			socket = new Socket(host, port);
			DataOutputStream out = request(socket, "SAVE");
			out.writeUTF(StringCtrl.normalize(titre));
			out.writeUTF(StringCtrl.normalize(nom));
			out.writeUTF(StringCtrl.normalize(categorie));
			out.writeInt(data.length);
			out.write(data);
			out.flush();
			DataInputStream in = reply(socket);
			return (in == null ? -1 : in.readInt());
		} catch (Exception ex) {
			lastMessage = LRLog.getMessageForException(ex);
			return -1;
		} finally {
			StreamCtrl.forceClose(socket);
		}
	}

	/**
	 * Enregistre le fichier local ; retourne le numéro du document, ou -1.
	 */
	public int enregistrerDocument(String path, String titre, String categorie) {
		try {
			File file = new File(path);
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			return enregistrerDocument(data, titre, file.getName(), categorie);
		} catch (Exception ex) {
			lastMessage = LRLog.getMessageForException(ex);
			return -1;
		}
	}

	/**
	 * Lit la description du document ; elle est ensuite donnée par description().
	 */
	public boolean inspecterDocument(int noDoc) {
		Socket socket = null;
		try {
			socket = new Socket(host, port);
			DataOutputStream out = request(socket, "INSPECT");
			out.writeInt(noDoc);
			out.flush();
			DataInputStream in = reply(socket);
			if (in == null)
				return false;
			description = new GEDDescription(noDoc, in.readUTF(), in.readUTF(), in.readUTF(), in.readLong());
			return true;
		} catch (Exception ex) {
			lastMessage = LRLog.getMessageForException(ex);
			return false;
		} finally {
			StreamCtrl.forceClose(socket);
		}
	}

	public boolean supprimerDocument(int noDoc) {
		Socket socket = null;
		try {
			socket = new Socket(host, port);
			DataOutputStream out = request(socket, "DELETE");
			out.writeInt(noDoc);
			out.flush();
			return reply(socket) != null;
		} catch (Exception ex) {
			lastMessage = LRLog.getMessageForException(ex);
			return false;
		} finally {
			StreamCtrl.forceClose(socket);
		}
	}

	public GEDDescription description() {
		return description;
	}

	public String lastMessage() {
		return lastMessage;
	}

	private DataOutputStream request(Socket socket, String command) throws Exception {
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeUTF(command);
		out.writeUTF(StringCtrl.normalize(appId));
		out.writeInt(userId);
		return out;
	}

	/** Le flux du résultat, ou null après avoir noté le message d'erreur du serveur. */
	private DataInputStream reply(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		if (in.readBoolean())
			return in;
		lastMessage = in.readUTF();
		return null;
	}
}
