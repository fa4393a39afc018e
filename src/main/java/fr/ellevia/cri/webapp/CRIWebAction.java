package fr.ellevia.cri.webapp;

import com.sun.net.ssl.internal.ssl.Provider;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORedirect;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import fr.ellevia.cri.util.LRXMLNode;
import fr.ellevia.cri.util.StringCtrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;
import java.security.Security;
import java.util.StringTokenizer;

/**
 * Classe réservée aux DirectAction ayant pour vocation d'intégrer Cas2.<BR>
 * Cette classe dispose de deux méthodes d'action préconçues : casLoginAction, casCallBackAction<BR>
 * En hériter implique de redéfinir les méthodes suivante :<BR>
 * <UL><LI><I>public WOActionResults loginNoCasPage(NSDictionary actionParams);</I> page de login (quand on ne fait pas de Cas).</LI>
 * <LI><I>public WOActionResults loginCasSuccessPage(String netid, NSDictionary actionParams);</I> page indiquant succès passage Cas.</LI>
 * <LI><I>public WOActionResults loginCasFailurePage(String errorMessage, String errorCode);</I> page indiquant échec passage Cas.</LI></UL>
 * Les paramètres NSDictionary sont composés des paramètres reçus en entrée des actions,
 * et sont retransmis tout au long du périple CAS.
 */
public abstract class CRIWebAction extends WODirectAction {

    public static CRIWebApplication criApp = (CRIWebApplication)WOApplication.application();

    private static Boolean useCasService;
    private static String casServiceURL, casLoginURL, casLogoutURL, casValidateURL;
    private String appLogoutURL, actionClassName;

	/**
	 * Enregistre le fournisseur SSL de Sun et son gestionnaire de protocole https
	 */
	static {
        System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
        Security.addProvider(new Provider());
	}

    public CRIWebAction(WORequest aRequest) {
        super(aRequest);
        actionClassName();
    }

    public CRIWebSession criSession() {
        return (CRIWebSession)session();
    }

    /**
     * @param useCas Valeur imposant ou non l'emploi du service CAS (surcharge les valeurs du fichier de configuration).<BR>
     * Tant qu'elle n'est pas définie, l'emploi du service CAS dépend des valeurs du fichier de configuration
     */
    public static void setUseCasService(boolean useCas) {
        useCasService = new Boolean(useCas);
    }
    public static boolean useCasService() {
        if (useCasService == null) 
        	return criApp.config().booleanForKey("APP_USE_CAS") && criApp.config().booleanForKey("CAS_USE_CAS");
        return useCasService.booleanValue();
    }
    
    /**
     * @param url chaine de caractères présentant l'url du service CAS (surcharge les valeurs du fichier de configuration). Si null, le service est récupéré dans le fichier de configuration.
     */
	public static void setCasServiceURL(String url) {
		casServiceURL = url;
	}
	public static String casServiceURL() { 
		String u = casServiceURL;
		if (u == null) 
			u = criApp.config().stringForKey("CAS_SERVICE_URL");
		return normalizeURL(u); 
	}
    
    /**
     * @param url chaine de caractères présentant l'url de login CAS (surcharge les valeurs du fichier de configuration). Si null, l'url est récupérée dans le fichier de configuration ou déduite de la valeur casServiceURL.
     */
	public static void setCasLoginURL(String url) {
		casLoginURL = url;
	}
	public static String casLoginURL() { 
		return getURLForCASAction(casLoginURL, "CAS_LOGIN_URL", "login"); 
	}

	/**
	 * @param url chaine de caractères présentant l'url de logout CAS (surcharge les valeurs du fichier de configuration). Si null, l'url est récupérée dans le fichier de configuration ou déduite de la valeur casServiceURL.
	 */
	public static void setCasLogoutURL(String url) {
		casLogoutURL = url;
	}
	public static String casLogoutURL() { 
		return getURLForCASAction(casLogoutURL, "CAS_LOGOUT_URL", "logout"); 
	}

	/**
	 * @param url chaine de caractères présentant l'url de validation CAS (surcharge les valeurs du fichier de configuration). Si null, l'url est récupérée dans le fichier de configuration ou déduite de la valeur casServiceURL.
	 */
	public static void setCasValidateURL(String url) {
		casValidateURL = url;
	}
	public static String casValidateURL() { 
		return getURLForCASAction(casValidateURL, "CAS_VALIDATE_URL", "proxyValidate"); 
	}
	
	/**
	 * L'url de logout de l'application (si null renvoie l'url de l'application)
	 */
	public void setAppLogoutURL(String url) { appLogoutURL = url; }
	public String appLogoutURL() { return (appLogoutURL != null)?appLogoutURL:criApp.getApplicationURL(context()); }

	/**
	 * Extrait le nom court de la classe de l'action appelée.
     * Pour la classe DirectAction, renvoie une valeur vide.
	 */
	private String actionClassName() {
		if (actionClassName == null) {
			actionClassName = getClass().getName();
			LRLog.trace("Action class complete name : "+actionClassName);
			int i = actionClassName.lastIndexOf(".");
			if (i >= 0) 
				actionClassName = actionClassName.substring(i+1);
			if (actionClassName.equals("DirectAction"))
				actionClassName = StringCtrl.emptyString();
		}
		LRLog.trace("Action class : \""+actionClassName+"\"");
		return actionClassName;
	}

    /**
     * Cette méthode renvoie la chaine contenant l'url apte à lancer le processus CAS, via l'action casLogin par défaut, sans session.
     */
    public static String getDefaultLoginActionURL(WOContext context) {
        LRLog.trace(null);
        return getLoginActionURL(context, false, null, false, null);
    }

	public static String getLoginActionURL(WOContext context) {
		return getDefaultLoginActionURL(context);
	}

	public static String getLoginActionURL(WOContext context, boolean hasSession) {
		return getLoginActionURL(context, false, null, hasSession, null);
	}

	public static String getLoginActionURL(WOContext context, boolean hasSession, boolean useContext) {
		return getLoginActionURL(context, useContext, null, hasSession, null);
	}

    /**
     * Cette méthode renvoie la chaine contenant l'url apte à lancer le processus CAS.
     * 
     * @param context peut être null.
     * @param useContext utilise ou non le request handler et la classe d'action de la requête du contexte.
     * @param actionClass un nom complet de classe ou null. S'il s'agit d'une classe héritant de CRIWebAction,
     * 				       elle est utilisée comme classe de l'action casLogin.
     * @param keepSession conserve ou non la session ; si keepSession == false, l'identifiant de session n'est pas transmis.
     * @param actionParams paramètres ajoutés à l'url, ou null.
     */
    public static String getLoginActionURL(WOContext context, boolean useContext, String actionClass, boolean keepSession, NSDictionary actionParams) {
    	StringBuffer url = new StringBuffer();
        url.append(normalizeURL(criApp.getApplicationInstanceURL(context)));
        if (useContext && context != null) {
            WORequest req = context.request();
            if (req.requestHandlerKey() != null)
            	url.append(req.requestHandlerKey()).append("/");
            else
            	url.append("wa/");
        	if (req.requestHandlerPathArray() != null) {
        		String handlerClass = (String)req.requestHandlerPathArray().objectAtIndex(0);
            	if (isCASClass(handlerClass))
                	url.append(handlerClass).append("/");
        	}
        	url.append("casLogin");
        }
        else {
        	url.append("wa/");
            if (actionClass != null && isCASClass(actionClass))
            	url.append(actionClass).append("/");
        	url.append("casLogin");
        }
        boolean hasSession = false;
        if (context != null) {
        	hasSession = context.hasSession();
        }
        LRLog.trace("hasSession : "+hasSession);
        String sessionID = null;
        if (hasSession && keepSession) {
        	sessionID = context.session().sessionID();
            LRLog.trace("sessionID : "+sessionID);
        }
        String params = getParamsString(sessionID, actionParams);
        if (params.length() > 0)
            url.append("?").append(params);
        LRLog.trace("loginActionURL : "+url.toString());
        return url.toString();
    }

    private static boolean isCASClass(String className) {
        try {
            Class cls = Class.forName(className);
            return CRIWebAction.class.isAssignableFrom(cls);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Renvoie l'URL de l'action CAS, en se basant sur un nom spécifique de propriété de configuration
     */
    private static String getURLForCASAction(String localValue, String configKey, String defaultName) {
    	String u = localValue;
    	if (u == null) 
    		u = criApp.config().stringForKey(configKey);
    	if (u == null) 
    		u = new StringBuffer(casServiceURL()).append(defaultName).toString();
    	return u;
    }

    private String getCasCallBackURL(NSDictionary actionParams) {
        String appInstanceURL = criApp.getApplicationInstanceURL(context());
        StringBuffer action = new StringBuffer(appInstanceURL);
        if (!appInstanceURL.endsWith("/"))
            action.append("/");
        action.append("wa/");
        if (actionClassName().length() > 0)
            action.append(actionClassName()).append("/");
        //casCallBackAction
        action.append("casCallBack");
        String params = getParamsString(request().sessionID(), actionParams);
        if (params.length() > 0)
            action.append("?").append(params);
        appInstanceURL = action.toString();
        LRLog.trace("callbackURL.uncoded : "+appInstanceURL, true);
		try {
			appInstanceURL = URLEncoder.encode(appInstanceURL, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
        LRLog.trace("callbackURL.coded : "+appInstanceURL, true);
        return appInstanceURL;
    }
    
    /**
     * Action spécifique pouvant être appelée par Javascript pour obtenir le path de la callbackURL
     */
    public final WOActionResults getCasCallBackURLAction() {
        WOResponse response = new WOResponse();
        response.setContent(getCasCallBackURL(null));
        return response;
    }

    /**
     * Action de login.<BR>
     * Si le service CAS est employé, redirige vers le login CAS avec l'url de callback.<BR>
     * Sinon, renvoie la page de login de l'application (loginNoCasPage), ou une page d'échec si elle n'existe pas.
     */
    public final WOActionResults casLoginAction() {
        NSDictionary actionParams = getParamsFromRequest(request(), new NSArray("wosid"));
        LRLog.trace("actionParams : "+actionParams);
        if (useCasService()) {
            // Login via le service CAS
            LRLog.trace("request.sessionID : "+request().sessionID());
            LRLog.trace("context.hasSession : "+context().hasSession());
            StringBuffer sb = new StringBuffer();
            sb.append(casLoginURL()).append("?service=").append(getCasCallBackURL(actionParams));
            return pageForURL(sb.toString());
        } else {
            // Login à partir de la page de l'application
            existingSession();
        	WOActionResults noCasPage = loginNoCasPage(actionParams);
        	if(noCasPage == null) {
        		noCasPage = loginCasFailurePage("La page de connexion a l'application n'existe pas !", "NO_LOGIN_PAGE");
        	}
        	return noCasPage;
        }
    }

    /**
     * Cette action est appelée par le callback CAS.<BR>
     * Elle fait valider le "ticket" par le service CAS pour obtenir le netid.<BR>
     * En cas de succès, elle appelle la méthode abstraite "loginCasSuccessPage" ou
     * en cas d'échec la méthode "loginCasFailurePage".
     */
    public final WOActionResults casCallBackAction() {
    	try {
    		// Ticket fourni par le service CAS
        	String ticket = (String)request().formValueForKey("ticket");
        	// Paramètres de l'action, hors ticket et service
            NSDictionary actionParams = getParamsFromRequest(request(), new NSArray(new String[] {"ticket", "service", "wosid"}));
            LRLog.trace("actionParams : "+actionParams);
            // Génération de l'url de validation du ticket auprès du service Cas
            StringBuffer sb = new StringBuffer();
            sb.append(casValidateURL()).append("?service=");
            sb.append(getCasCallBackURL(actionParams)).append("&ticket=").append(encodeParam(ticket));
            String validateResponse = getContentForSecureURL(sb.toString());
            CASAnswerParser parser = new CASAnswerParser(validateResponse);
            LRLog.trace("context.hasSession (before existingSession) : "+context().hasSession());
            existingSession();
            LRLog.trace("context.hasSession (after existingSession) : "+context().hasSession());
            // Page de succès ou d'échec selon la réponse du service CAS
            if (parser.isSuccess()) {
            	return loginCasSuccessPage(parser.netid(), actionParams);
            } else {
            	return loginCasFailurePage(parser.errorMessage(), parser.errorCode());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return loginCasFailurePage(LRLog.getMessageForException(ex), "CALLBACK_ERROR");
        }
    }
    
    /**
     * Cette action provoque un logout, en appelant la méthode "casLogoutComponent".
     */
    public final WOActionResults casLogoutAction() {
    	return casLogoutComponent(); 
    }
    
    /**
     * Pose le cookie CASTGC reçu en paramètre sur le domaine du CAS (complet et partiel),
     * puis redirige vers l'application.
     */
    public WOActionResults ssoAction() {
    	WOResponse response = new WOResponse();

        StringBuffer body = new StringBuffer();
        body.append("<html><head><meta http-equiv=\"refresh\" content=\"0;url=");
        body.append(criApp.getApplicationInstanceURL(context()));
    	body.append("\"></head></html>");
    	response.setHeader("text/html", "Content-type");
    	response.setHeader(Integer.toString(body.length()), "Content-Length");
        String castgc = (String) context().request().formValueForKey("CASTGC");
        if (castgc != null) {
        	addSSOCookie(response, castgc, casDomain(false));
        	addSSOCookie(response, castgc, casDomain(true));
        }
        response.setContent(body.toString());
        return response;
    }

    private void addSSOCookie(WOResponse response, String castgc, String domain) {
		WOCookie cookie = new WOCookie("CASTGC", castgc, "/cas", domain, -1, true);
		cookie.setExpires(null);
        response.addCookie(cookie);
        LRLog.trace("Added Cookie : \n  "+cookie.headerString());
    }    

    /**
     * Renvoie le nom d'hôte de l'application, extrait de son url.
     */
    public String fullHostName() {
    	return getDomainFromURL(criApp.getApplicationURL(context()), false);
    }
    
    /**
     * Renvoie le nom d'hôte du CAS (utilisé pour les cookies SSO).
     * Si partial, renvoie le domaine à partir du premier point, sinon le nom complet [host].[domaine]
     */
    public String casDomain(boolean partial) {
    	return getDomainFromURL(casLoginURL(), partial);
    }
    
    private String getDomainFromURL(String url, boolean partial) {
    	if (url != null) {
    		int i = url.indexOf("://");
    		if (i > 0) 
    			url = url.substring(i+3);
    		i = url.indexOf(":");
    		if (i > 0) 
    			url = url.substring(0, i);
    		i = url.indexOf("/");
    		if (i > 0) 
    			url = url.substring(0, i);
    		i = url.indexOf(".");
    		if (i > 1 && partial)
    			url = url.substring(i);
    	}
    	return url;
    }

    /**
     * Termine la session et redirige vers l'url de logout de l'application,
     * en passant par le logout CAS si le service CAS est employé.
     */
    public WOComponent casLogoutComponent() {
    	String u = appLogoutURL();
    	if (useCasService()) {
        	StringBuffer sb = new StringBuffer(casLogoutURL());
        	if (u != null) 
        		sb.append("?service=").append(u);
        	u = sb.toString();
    	}
    	existingSession();
        if (context().hasSession())
        	context().session().terminate();
    	return pageForURL(u);
    }

    /**
     * Fait un logout sans créer de session : la session existante désignée par WOSesssionID est restaurée dans le contexte
     * (et ainsi rendue au magasin de sessions en fin de requête), puis détruite
     */
    public WOActionResults sessionLogoutAction() {
        String id = context().request().sessionID();
        if (id != null) {
            CRIWebSession session = (CRIWebSession)existingSession();
            if (session != null)
            	session.terminate();
        }
        return pageForURL(appLogoutURL());
    }

    /** 
     * Retourne une page WORedirect sur l'url donnée en paramètre 
     */
    protected WOComponent pageForURL(String url) {
    	if (url == null)
    		return null;
        WORedirect page = (WORedirect)criApp.pageWithName("WORedirect", context());
        page.setUrl(url);
        return page;
    }

    /**
     * Méthode d'action à instancier de manière à renvoyer leur valeur individuelle
     */
    public abstract WOActionResults loginNoCasPage(NSDictionary actionParams);
    public abstract WOActionResults loginCasSuccessPage(String netid, NSDictionary actionParams);
    public abstract WOActionResults loginCasFailurePage(String errorMessage, String errorCode);

    /**
     * Cette classe permet de récupérer les informations contenue dans la page de résultat envoyée par un serveur CAS<BR>
     * (réponses CAS 1 et CAS 2)
     */
     private static class CASAnswerParser {
        private static String AUTHENTICATION_SUCCESS = "cas:authenticationSuccess";
        private static String AUTHENTICATION_FAILURE = "cas:authenticationFailure";
        private static String PROXY_GRANTING_TICKET = "cas:proxyGrantingTicket";
        private static String USER = "cas:user";

        private boolean authenticationSuccess = false;
        private String netid;
        private String pgtIou;
        private String errorCode;
        private String errorMessage;

        public CASAnswerParser(String answerContent) {
            if (answerContent.indexOf("<cas:serviceResponse") >= 0) {
            	parseV2Answer(answerContent);
            } else {
            	parseV1Answer(answerContent);
            }
        }

        private void parseV2Answer(String answerContent) {
            LRXMLNode rootNode = LRXMLNode.parse(answerContent);
            LRXMLNode node = rootNode.findChild(AUTHENTICATION_FAILURE, true);
            if (node != null) {
            	authenticationSuccess = false;
                errorCode = (String)node.getAttributes().get("code");
                errorMessage = node.getCharacters();
            } else {
                node = rootNode.findChild(AUTHENTICATION_SUCCESS, true);
                if (node != null) {
                	authenticationSuccess = true;
                    node = rootNode.findChild(USER, true);
                    if (node != null)
                        netid = node.getCharacters();
                    node = rootNode.findChild(PROXY_GRANTING_TICKET, true);
                    if (node != null)
                        pgtIou = node.getCharacters();
                } else {
                	errorCode = "NO_ANSWER";
                    errorMessage = "No indication of success or failure from CAS";
                    authenticationSuccess = false;
                }
            }
        }

        private void parseV1Answer(String answerContent) {
            authenticationSuccess = false;
            if (answerContent != null) {
                StringTokenizer st = new StringTokenizer(answerContent);
                if (st.hasMoreTokens()) {
                	String line = st.nextToken().toLowerCase();
                    if (line.equals("yes")) {
                        if (st.hasMoreTokens()) {
                        	authenticationSuccess = true;
                            netid = st.nextToken();
                            return;
                        }
                    } else if (line.equals("no")) {
                        errorCode = "NO_USER";
                        errorMessage = "User not recognized by CAS";
                        return;
                    }
                }
            }
    		errorCode = "NO_ANSWER";
            errorMessage = "No indication of success or failure from CAS";
        }

        public boolean isSuccess() { return authenticationSuccess; }
        public String errorCode() { return errorCode; }
        public String errorMessage() { return errorMessage; }
        public String netid() { return netid; }
        public String pgtIou() { return pgtIou; }

    }

    private String getContentForSecureURL(String httpsURL) throws IOException {
    	BufferedReader r = null;
    	StringBuffer resp = new StringBuffer();
    	try {
            URL u = new URL(httpsURL);
            URLConnection uc = u.openConnection();
            uc.setRequestProperty("Connection", "close");
            r = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            String line;
            while ((line = r.readLine()) != null)
            	resp.append(line).append("\n");
    	} finally {
    		try {
    			if (r != null)
    				r.close();
    		} catch (IOException ex) {
    			// erreur de fermeture ignorée
    		}
    	}
    	return resp.toString();
    }

    // Normalisation des URL : "/" si null, et ajout d'un "/" final si absent.
    private static String normalizeURL(String url) {
    	url = (url == null)?"/":url;
    	url = url.endsWith("/")?url:new StringBuffer(url).append("/").toString();
    	return url;
   }
    
     /**
    * Renvoie les paramètres de formulaire du WORequest,
    * hormis ceux dont le nom figure dans ignoreParams
    */
    private static NSDictionary getParamsFromRequest(WORequest request, NSArray ignoreParams) {
        NSMutableDictionary params = new NSMutableDictionary();
        NSArray keys = request.formValueKeys();
        for (int i = 0; i < keys.count(); i++) {
            String key = (String)keys.objectAtIndex(i);
            if (ignoreParams == null || !ignoreParams.containsObject(key)) {
                params.setObjectForKey(request.formValueForKey(key), key);
            }
        }
        return params;
    }
    
    private static String getParamsString(String sessionID, NSDictionary actionParams) {
        StringBuffer sb = new StringBuffer();
        if (sessionID != null)
            sb.append("wosid=").append(sessionID);
    	if (actionParams != null) {
    		NSArray keys = actionParams.allKeys();
            try { keys = keys.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator); }
            catch (NSComparator.ComparisonException ex) { ex.printStackTrace(); }
    		for (int i = 0; i < keys.count(); i++) {
                if (sb.length() > 0)
                    sb.append("&");
                Object key = keys.objectAtIndex(i);
                sb.append(encodeParam(String.valueOf(key))).append("=").append(encodeParam(String.valueOf(actionParams.objectForKey(key))));
            }
        }
        return sb.toString();
    }

    private static String encodeParam(String value) {
        if (value == null)
            return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return value;
        }
    }

}
