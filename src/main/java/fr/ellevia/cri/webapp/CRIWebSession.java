package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WORedirect;
import com.webobjects.appserver.WOSession;
import com.webobjects.foundation.NSMutableDictionary;

import fr.ellevia.cri.util.StringCtrl;

/**
 * Application session class to store login and authenticated user.
 */
public class CRIWebSession extends WOSession {

	// The application objet <strong>for internal sub-classes use</strong>.
	protected static final CRIWebApplication criApp = (CRIWebApplication)WOApplication.application();
	
	private CRIDataBus			dataBus;
	private CRIGedBus			gedBus;
	private CRIMailBus			mailBus;
	private LRUserInfo			connectedUserInfo;
	private NSMutableDictionary	woComponents;
	
	/**
	 * Empty constructor, just calls 
	 * <code>initSession()</code>.
	 */
	public CRIWebSession() {
		
		super();
		// Runs after super() so that defaultEditingContext() is usable in getNewDataBus().
		// Subclass overrides of the getNew...Bus() methods run during construction, before
		// subclass fields are initialized.
		initSession();
	}

	/**
	 * Calls 
	 * {@link com.webobjects.appserver.WOSession WOSession}
	 * and
	 * <code>initSession()</code> constructors.
	 * @param 	aSessionID the session ID.
	 */
	public CRIWebSession(String aSessionID) {
		
		super(aSessionID);
		initSession();
	}

	/**
	 * Session constructor <br>
	 * - if the database is used, initialize the dataBus <br>
	 * - if the GED is used, creates the ged bus <br>
	 * - if mailBus is used, creates the emails bus.
	 */
	public void initSession() {
		
		woComponents = new NSMutableDictionary();
		// Each bus exists only when the application enables its feature and is null otherwise, so
		// callers of dataBus(), gedBus() and mailBus() must handle null.
		dataBus = (criApp.useDatabase() ? getNewDataBus() : null);
		gedBus = (criApp.useGed() ? getNewGedBus() : null);
		mailBus = (criApp.useMail() ? getNewMailBus() : null);
	}
	
	/**
	 * Provide the dataBus.
	 */
	public CRIDataBus dataBus() {
		
		return dataBus;
	}

	/**
	 * Provide a new initialized data bus;
	 */
	protected CRIDataBus getNewDataBus() {
		
		return new CRIDataBus(defaultEditingContext());
	}

	/**
	 * Provide the mailBus.
	 */
	public CRIMailBus mailBus() {
		
		return mailBus;
	}

	/**
	 * Provide a new initialized mail bus;
	 */
	protected CRIMailBus getNewMailBus() {
		
		return new CRIMailBus(criApp.config());
	}
	
	/**
	 * Provide the gedBus configured for the current user
	 *            info (the individual number of the connected user).
	 */
	public CRIGedBus gedBus() {
		
		if (gedBus != null) {
			
			if (connectedUserInfo() != null) {
				
				// The same session bus is shared, so each call resets the individual number to the
				// connected user's, replacing any number set through gedBus(int). With no
				// connected user, the previous number is kept.
				gedBus.setNoIndividu(connectedUserInfo().noIndividu().intValue());
			}
		}
		
		return gedBus;
	}

	/**
	 * Provide the gedBus configured for an
	 *			individual number.
	 * @param	noIndividu the individual number
	 */
	public CRIGedBus gedBus(int noIndividu) {
		
		if (gedBus != null) {
			
			// The number stays on the shared bus until the next gedBus call changes it.
			gedBus.setNoIndividu(noIndividu);
		}
		
		return gedBus;
	}

	/**
	 * Provide a new initialized ged bus;
	 */
	protected CRIGedBus getNewGedBus() {
		
		return new CRIGedBus(criApp.config());
	}

	/**
	 * Set the authenticated user.
	 */
	public void setUserInfo(CRIUserInfo newUserInfo) {

		if (newUserInfo != null) {
			
			// Only persId is taken from the argument. The stored info is rebuilt through the
			// application's data bus, not the session's.
			connectedUserInfo = new LRUserInfoDB(criApp.dataBus());
			connectedUserInfo.individuForPersId(new Integer(newUserInfo.persId()), true);
		}
		else {
			
			connectedUserInfo = null;
		}
	}
	
	/**
	 * @return	CRIUserInfo
	 *			The user information.
	 */
	public CRIUserInfo userInfo() {
		
		// A new object is built on every call, so changes to it do not alter the session's
		// connected user.
		CRIUserInfo userInfo = new CRIUserInfo(criApp.dataBus());
		userInfo.takeFromLRUserInfo(connectedUserInfo);
		
		return userInfo;
	}
	
	public void setConnectedUserInfo(LRUserInfo userInfo) {
		
		connectedUserInfo = userInfo;
	}

	/**
	 * Set the authenticated user from the user login.
	 * @param 	login the user login.
	 * @return	String 
	 * 			the error message.
	 */
	public String setConnectedUser(String login) {
		
		LRUserInfoDB userInfo = new LRUserInfoDB(criApp.dataBus());
		userInfo.compteForLogin(login, null, true);

		// On error the previously connected user is left unchanged.
		if (userInfo.hasError() == false) {
			
			setConnectedUserInfo(userInfo);
			return null;
		}
		
		return userInfo.errorMessage();
	}
	
	/**
	 * Provide the authenticated user.
	 */
	public LRUserInfo connectedUserInfo() {
		
		return connectedUserInfo;
	}
	
	/**
	 * Provide the stored page for the specified component name.
	 * <p>
	 * Will ensure caching to optimize performances.
	 * @param 	pageName the component name.
	 * @return	WOComponent the component found or
	 *			<code>null</code> if not found.
	 */
	public WOComponent getSavedPageWithName(String pageName) {

		WOComponent aComponent = (WOComponent)woComponents.objectForKey(pageName);
		
		// Pages are created once per session and then reused. A null page is not cached, so the
		// next call tries again.
		if (aComponent == null) {
			
			aComponent = criApp.pageWithName(pageName, context());
			if (aComponent != null) {
				
				woComponents.setObjectForKey(aComponent, pageName);
			}
		}
		else {
			
			// A cached page must be awakened in the current request's context before it is reused.
			aComponent.ensureAwakeInContext(context());
		}
		
		return aComponent;
	}
	
	/**
	 * Logout: terminates the session.
	 * @return WOComponent the redirect page to the start page.
	 */
	public WOComponent logout() {

		WORedirect nextPage = (WORedirect)criApp.pageWithName("WORedirect", context());

		nextPage.setUrl(criApp.getApplicationURL(context()));
		
		// The redirect is built and its URL resolved before the session is terminated.
		terminate();

		return nextPage;
	}
	
	/**
	 * Redirect to the main web site (or the application URL if none)
	 * and terminate the session.
	 * @return WOComponent the redirect page to the external site.
	 */
	public WOComponent goToApplicationSite() {
		
		WORedirect nextPage = (WORedirect)criApp.pageWithName("WORedirect", context());

		String url = criApp.mainWebSiteURL();
		// An empty main site URL falls back to this application's URL.
		if (StringCtrl.normalize(url).length() == 0) {
			
			url = criApp.getApplicationURL(context());
		}

		nextPage.setUrl(url);

		terminate();
		
		return nextPage;
	}
	
	/**
	 * Redirect to the main web site (or the application URL if none)
	 * and terminate the session.
	 * @return WOComponent the redirect page.
	 */
	public WOComponent goToMainSite() {
		
		WORedirect nextPage = (WORedirect)criApp.pageWithName("WORedirect", context());

		String url = criApp.mainWebSiteURL();
		if (StringCtrl.normalize(url).length() == 0) {
			
			url = criApp.getApplicationURL(context());
		}

		nextPage.setUrl(url);
		
		terminate();

		return nextPage;
	}
	
}
