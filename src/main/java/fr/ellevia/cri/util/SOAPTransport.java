package fr.ellevia.cri.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Envoi d'une requête SOAP par HTTP POST et lecture de la réponse.
 */
public class SOAPTransport {

	private String url;
	private String noProxyHosts;
	private String output;

	public SOAPTransport(String url) {
		this.url = url;
	}

	/**
	 * Hôtes contactés sans proxy, séparés par "|" (le joker "*" est admis) ; null pour aucun.
	 */
	public void setNoProxyHosts(String hosts) {
		noProxyHosts = hosts;
	}

	/**
	 * Poste le message ; retourne true si le serveur a répondu (une faute SOAP est une réponse).
	 */
	public boolean sendMessage(String xml) throws Exception {
		output = null;
		URL target = new URL(url);
		HttpURLConnection con = (HttpURLConnection) (isNoProxyHost(target.getHost())
				? target.openConnection(Proxy.NO_PROXY) : target.openConnection());
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		con.setRequestProperty("SOAPAction", "\"" + url + "\"");
		OutputStream out = con.getOutputStream();
		out.write(xml.getBytes("UTF-8"));
		out.close();
		int status = con.getResponseCode();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		StreamCtrl.writeContentToStream(status < HttpURLConnection.HTTP_BAD_REQUEST ? con.getInputStream() : con.getErrorStream(), content, -1);
		output = content.toString("UTF-8");
		return status < HttpURLConnection.HTTP_BAD_REQUEST || status == HttpURLConnection.HTTP_INTERNAL_ERROR;
	}

	/**
	 * Le corps brut de la dernière réponse.
	 */
	public String output() {
		return output;
	}

	private boolean isNoProxyHost(String host) {
		if (noProxyHosts == null)
			return false;
		String[] hosts = noProxyHosts.split("\\|");
		for (int i = 0; i < hosts.length; i++) {
			if (StringCtrl.like(host, hosts[i].trim()))
				return true;
		}
		return false;
	}
}
