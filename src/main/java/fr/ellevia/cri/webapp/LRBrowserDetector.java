package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOContext;

/**
 * Allows detection of the browser and OS. <br>
 * WARNING: uses the user agent that can be incorrect (users change it
 * frequently).
 */
public class LRBrowserDetector {

	// Constants for various used browser names
	public static final String BROWSER_NETSCAPE	= "Netscape";
	public static final String BROWSER_MSIE		= "MSIE";
	public static final String BROWSER_ICAB		= "iCab";
	
	// Constants for various used OS names
	public static final String OS_WINDOWS	= "Windows";
	public static final String OS_MAC		= "Mac";
	public static final String OS_LINUX		= "Linux";
	
	// Constant for other unknown browser or os.
	public static final String OTHER = "Other";
	
	private String 		os;
	private String 		version;
	private String		browser;
	private float		versionNumber;
	private	WOContext	context;
	
	/**
	 * Main constructor.
	 * @param 	someContext The WO Context.
	 */
	public LRBrowserDetector(WOContext someContext) {
		
		context = someContext;
		analyze();
	}

	/**
	 * Analyze the client and prepare values accordingly.
	 */
	private void analyze() {
		
		String userAgent = context.request().headerForKey("User-Agent");
		// A request may come without any User-Agent header.
		if (userAgent == null) {
			
			// An empty agent leaves browser, os and version as OTHER and versionNumber at -1.
			userAgent = "";
		}
		
		// browser
		browser = OTHER;
		version = OTHER;
		os = OTHER;
		// This is tested first, so any agent containing "Mozilla" is reported as Netscape even if
		// it also contains "iCab" or "MSIE".
		if (userAgent.indexOf("Mozilla") != -1) {
			
			browser = BROWSER_NETSCAPE;
		}
		else if (userAgent.indexOf("iCab") != -1) {
			
			browser = BROWSER_ICAB;
		}
		else if (userAgent.indexOf("MSIE") != -1) {
			
			browser = BROWSER_MSIE;
		}
		
		// OS
		if (userAgent.indexOf("Win") != -1) {
			
			os = OS_WINDOWS;
		}
		else if (userAgent.indexOf("Mac") != -1) {
			
			os = OS_MAC;
		}
		else if (userAgent.indexOf("Linux") != -1) {
			
			os = OS_LINUX;
		}

		// version
		if (userAgent.indexOf("7.0") != -1) {
			
			version = "7.0";
		}
		else if (userAgent.indexOf("7.1") != -1) {
			
			version = "7.1";
		}
		else if (userAgent.indexOf("6.0") != -1) {
			
			version="6.0";
		}
		else if (userAgent.indexOf("5.0") != -1) {
			
			version = "5.0";
		}
		else if (userAgent.indexOf("5.5") != -1) {
			
			version = "5.5";
		}
		else if (userAgent.indexOf("4.0") != -1) {
			
			version = "4.0";
		}
		else if (userAgent.indexOf("4.5") != -1) {
			
			version = "4.5";
		}
		else if (userAgent.indexOf("4.7") != -1) {
			
			version = "4.7";
		}
		else if (userAgent.indexOf("3.0") != -1) {
			
			version = "3.0";
		}
		
		if (version.equals(OTHER) == true) {
			
			versionNumber = -1;
		}
		else {
			
			// version can only be one of the literals above here, so parsing cannot fail.
			versionNumber = Float.valueOf(version).floatValue();
		}
	}
	
	/**
	 * Provide the browser version.
	 */
	public String getVersion() {
		
		return version;
	}
	
	/**
	 * Provide the browser name.
	 */
	public String getBrowser() {
		
		return browser;
	}
	
	/**
	 * Provide the OS name.
	 */
	public String getOS() {
		
		return os;
	}
	
	/**
	 * Provide the version number (-1 if <code>OTHER</code>).
	 */
	public float getVersionNumber() {
		
		return versionNumber;
	}
	
}
