package fr.ellevia.cri.webapp;

import fr.ellevia.cri.util.StreamCtrl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * ZAP Client
 */
public class LRDockClient {
	private String dockHost;
	private int dockPort;
	private long dockTicket;

	private String lastErrorMessage;
	
	/**
	 * A null host resolves to the local address here, so UnknownHostException surfaces at
	 * construction.
	 */
	public LRDockClient(String host, int port, long ticket) throws UnknownHostException {
			if (host==null) {
				dockHost = InetAddress.getLocalHost().getHostAddress();
			} else
				dockHost = host;
			dockPort = port;
			dockTicket = ticket;
	}
	
	/**
	 * Non-numeric port or ticket strings throw NumberFormatException before any connection.
	 */
	public LRDockClient(String host, String port, String ticket) throws NumberFormatException, UnknownHostException {
		this(host, Integer.valueOf(port).intValue(), Long.valueOf(ticket).longValue());
	}
	
	/**
	 * Any failure is logged and yields null, so callers cannot tell errors from an empty reply.
	 */
	public static String getNetID(String host, String port, String ticket){
		String netID = null;
		try{
			netID = new LRDockClient(host, port, ticket).getNetID();
		}catch(Exception e){
			traceError(e);
		}
		return netID;
	}
	
	public static String getNetID(String host, int port, long ticket){
		String netID = null;
		try{
			netID = new LRDockClient(host, port, ticket).getNetID();
		}catch(Exception e){
			traceError(e);
		}
		return netID;
	}
	
	/**
	 * 
	 * @return netID ou null
	 */
	public String getNetID()  {
		String netID=null;
		
		Socket socket=null;
		DataInputStream din = null;
		DataOutputStream dout = null;
		try {
			socket = new Socket(dockHost, dockPort);
			din = new DataInputStream(socket.getInputStream());
			dout = new DataOutputStream(socket.getOutputStream());
	
			// Request is one line, e.g. ticket 42 sends "RAWGET /42\n".
			dout.writeBytes("RAWGET /" + Long.toString(dockTicket)+"\n");
			netID = StreamCtrl.readStringFromStream(din);
			// An empty reply counts as no netID.
			if (netID.length()==0)
				netID=null;
		} catch (Exception e) {
			lastErrorMessage = LRLog.getMessageForException(e);
			traceError(e);
		} 
		// Closing runs after the try, whether or not the exchange failed.
		StreamCtrl.forceClose(dout);
		StreamCtrl.forceClose(din);
		StreamCtrl.forceClose(socket);
		
		return netID;
	}
	
	/**
	 * lastErrorMessage is never reset, so this stays true after any earlier failure.
	 */
	public boolean hasErrors(){
		if(lastErrorMessage != null)
			return true;
		return false;
	}
	
	public String getLastErrorMessage(){
		return lastErrorMessage;
	}
	
	private static void traceError(Throwable e){
		LRLog.rawLog("[ZAP] "+LRLog.getMessageForException(e));
		e.printStackTrace();
	}
}
