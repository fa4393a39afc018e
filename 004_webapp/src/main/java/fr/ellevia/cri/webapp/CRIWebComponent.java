package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

/**
 * Defines a web application component.<BR>
 */

public class CRIWebComponent extends WOComponent {
	/** Crypt key */
	protected static final String CRYPT_KEY = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz1029384756><#].@";
	
	/** Keep the current application object to give a simple accesss */
	public static final CRIWebApplication criApp = (CRIWebApplication)WOApplication.application();

	/**
	 * Default constructor
	 */
	public CRIWebComponent(WOContext context) {
		// criApp is read once, when this class is first loaded, so no component class may be
		// loaded before the application object exists.
		super(context);
	}
	
	/**
	 * Get a shortcut to the current session as a CRIWebsession 
	 * @return current WebSession
	 */
	public CRIWebSession criSession() {
		return (CRIWebSession)super.session();
	}	

	/**
	 * Substitutes each character found in the crypt key by its mirror around the middle of the key.
	 * Line breaks become spaces and double quotes are escaped.
	 */
	protected String cryptText(String text) {
		// Characters found in CRYPT_KEY are swapped around its middle, while others pass through
		// with double quotes escaped. Any change to the key changes every output.
		String xtext = "";
		int loc = -1, mcH = (CRYPT_KEY.length() / 2);
		
		for (int x = 0; x < text.length(); x++) {
			if (text.charAt(x) != '\r' && text.charAt(x) != '\n') {
				loc = CRYPT_KEY.indexOf(text.charAt(x));
				if (loc < 0)
					xtext += (text.charAt(x) == '"' ? "\\\"" : String.valueOf(text.charAt(x)));
				else if (loc > mcH)
					xtext += CRYPT_KEY.charAt(33 - (loc - mcH));
				else
					xtext += CRYPT_KEY.charAt(33 + (mcH - loc));
			}
			else
				xtext += " ";
		}

		return xtext;
	}	
}
