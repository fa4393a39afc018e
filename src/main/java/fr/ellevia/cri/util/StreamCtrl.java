package fr.ellevia.cri.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Méthodes utilitaires sur les flux.
 */
public class StreamCtrl {

	/** Copie au plus size octets de in vers out (jusqu'à la fin du flux si size est négatif). */
	public static void writeContentToStream(InputStream in, OutputStream out, long size) throws IOException {
		byte[] buffer = new byte[8192];
		long left = (size < 0) ? Long.MAX_VALUE : size;
		int n;
		while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
			out.write(buffer, 0, n);
			left -= n;
		}
	}

	/** Lit le flux jusqu'à sa fin et retourne son contenu, tel quel. */
	public static String readStringFromStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeContentToStream(in, out, -1);
		return out.toString();
	}

	/** Ferme sans erreur ; null est ignoré. */
	public static void forceClose(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Throwable e) {
		}
	}
}
