package fr.ellevia.cri.webapp;

import fr.ellevia.cri.util.StreamCtrl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * General class to access the click jurassic dock.
 */
public class LRDockClient {

	private String dockHost;
	private int dockPort;
	private long dockTicket;
	private String lastErrorMessage;

	/**
	 * Main constructor.
	 * 
	 * @param 	host the server to contact (the local host if <code>null</code>)
	 * @param 	port the port to use
	 * @param 	ticket the dock ticket to get.
	 * @throws 	UnknownHostException if the host of the dock can't
	 * 			be resolved.
	 */
	public LRDockClient(String host, int port, long ticket) throws UnknownHostException {
		
		// Get the local host address if not defined.
		if (host == null) {
			
			// A null host is resolved to the local address once, here. This may throw
			// UnknownHostException.
			this.dockHost = InetAddress.getLocalHost().getHostAddress();
		}
		else {
			
			this.dockHost = host;
		}

		this.dockPort = port;
		this.dockTicket = ticket;
	}

	/**
	 * Special constructor for data got as <strong>STRINGS</strong>.
	 */
	public LRDockClient(String host, String port, String ticket) throws NumberFormatException, UnknownHostException {
		
		// Non-numeric or null strings throw NumberFormatException before any connection is made.
		this(host, Integer.valueOf(port).intValue(), Long.valueOf(ticket).longValue());
	}
	
	/**
	 * Special method that gets a netid identifier usable with most applications.<br>
	 * <br>
	 * <strong>WARNING:</strong><br>
	 * The method throws no error: errors are traced and
	 * <code>null</code> is returned.
	 * <br>
	 * @param	host	the host to use.
	 * @param	port	the port to use.
	 * @param	ticket  the dock ticket to use.
	 * @return	the netid extracted from the click dock if ok, <code>null</code> else. 
	 */
	public static String getNetID(String host, String port, String ticket) {
		
		try {
			
			// Every failure, parse errors included, is traced and turned into null.
			return new LRDockClient(host, port, ticket).getNetID();
		}
		catch (Exception ex) {
			
			traceError(ex);
			return null;
		}
	}
	
	/**
	 * Special method that gets a netid identifier usable with most applications.<br>
	 * <br>
	 * <strong>WARNING:</strong><br>
	 * The method throws no error: errors are traced and
	 * <code>null</code> is returned.
	 * <br>
	 * @param	host	the host to use.
	 * @param	port	the port to use.
	 * @param	ticket  the dock ticket to use.
	 * @return	the netid extracted from the click dock if ok, <code>null</code> else. 
	 */
	public static String getNetID(String host, int port, long ticket) {
		
		try {
			
			return new LRDockClient(host, port, ticket).getNetID();
		}
		catch (Exception ex) {
			
			traceError(ex);
			return null;
		}
	}

	/**
	 * Provide a netid from the dock data.
	 */
	public String getNetID() {
		
		String netID = null;
		Socket socket = null;
		DataInputStream din = null;
		DataOutputStream dout = null;

		try {
			
			socket = new Socket(dockHost, dockPort);
			din = new DataInputStream(socket.getInputStream());
			dout = new DataOutputStream(socket.getOutputStream());
			// The request is one line, for example ticket 42 gives "RAWGET /42\n".
			dout.writeBytes("RAWGET /" + Long.toString(dockTicket) + "\n");
			netID = StreamCtrl.readStringFromStream(din);
			
			// An empty reply means no netid.
			if (netID.length() == 0) {
				
				netID = null;
			}
		}
		catch (Exception ex) {
			
			// The message is set only on failure and never cleared, so hasErrors() stays true for
			// this instance after a later success.
			lastErrorMessage = LRLog.getMessageForException(ex);
			traceError(ex);
		}

		// Close data streams.
		StreamCtrl.forceClose(dout);
		StreamCtrl.forceClose(din);
		StreamCtrl.forceClose(socket);
		
		return netID;
	}
	
	/**
	 * Do we have a message.
	 */
	public boolean hasErrors() {
		
		if (lastErrorMessage != null) {
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Provide the last error message (if any).
	 */
	public String getLastErrorMessage() {
		
		return lastErrorMessage;
	}

	/**
	 * Trace the error to the standard output for debugging.
	 */
	private static void traceError(Throwable ex) {
		
		LRLog.rawLog("[ZAP] " + LRLog.getMessageForException(ex));
		ex.printStackTrace();
	}
	
}
