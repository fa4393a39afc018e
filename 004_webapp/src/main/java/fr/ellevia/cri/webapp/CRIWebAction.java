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

import fr.ellevia.cri.util.LRXMLNode;
import fr.ellevia.cri.util.StringCtrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.Security;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;


public abstract class CRIWebAction extends WODirectAction {
	private static class CASAnswerParser {

		private static String AUTHENTICATION_SUCCESS = "cas:authenticationSuccess";

		private static String AUTHENTICATION_FAILURE = "cas:authenticationFailure";

		private static String PROXY_GRANTING_TICKET = "cas:proxyGrantingTicket";

		private static String USER = "cas:user";

		private boolean authenticationSuccess;
		private String netid;

		private String pgtIou;

		private String errorCode;

		private String errorMessage;

		public CASAnswerParser(String answerContent) {
			authenticationSuccess = false;
			if (answerContent.startsWith("<cas:serviceResponse"))
				parseV2Answer(answerContent);
			else
				parseV1Answer(answerContent);
		}

		private void parseV2Answer(String answerContent) {
			LRXMLNode rootNode = LRXMLNode.parse(answerContent);
			LRXMLNode node = rootNode.findChild(AUTHENTICATION_FAILURE, true);
			if (node != null) {
				authenticationSuccess = false;
				errorCode = (String) node.getAttributes().get("code");
				errorMessage = node.getCharacters();
				return;
			}
			node = rootNode.findChild(AUTHENTICATION_SUCCESS, true);
			if (node != null) {
				authenticationSuccess = true;
				node = rootNode.findChild(USER, true);
				if (node != null)
					netid = node.getCharacters();
				node = rootNode.findChild(PROXY_GRANTING_TICKET, true);
				if (node != null)
					pgtIou = node.getCharacters();
				return;
			}
			errorCode = "NO_ANSWER";
			errorMessage = "No indication of success or failure from CAS";
			authenticationSuccess = false;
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
					}
					else if (line.equals("no")) {
						errorCode = "NO_USER";
						errorMessage = "User not recognized by CAS";
						return;
					}
				}
			}
			errorCode = "NO_ANSWER";
			errorMessage = "No indication of success or failure from CAS";
		}

		public boolean isSuccess() {
			return this.authenticationSuccess;
		}

		public String errorCode() {
			return errorCode;
		}

		public String errorMessage() {
			return errorMessage;
		}

		public String netid() {
			return netid;
		}

		public String pgtIou() {
			return pgtIou;
		}
	}

	private static HostnameVerifier httpsVerifier;

	// Registers the legacy Sun SSL provider and protocol handlers for https URLs
	static {
		System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
		Security.addProvider(new Provider());
	}

	public static CRIWebApplication criApp = (CRIWebApplication) WOApplication.application();


	private static Boolean useCasService;
	private static String casServiceURL, casLoginURL, casLogoutURL, casValidateURL;
	private String actionClassName, localServiceURL;
	private String appLogoutURL;

	public CRIWebAction(WORequest aRequest) {
		super(aRequest);
		actionClassName();
	}

	public CRIWebSession criSession() {
		return (CRIWebSession) session();
	}

	public static void setUseCasService(boolean value) {
		useCasService = new Boolean(value);
	}

	public static boolean useCasService() {
		if (useCasService == null) {
			if (criApp.config().booleanForKey("APP_USE_CAS") && criApp.config().booleanForKey("CAS_USE_CAS"))
				return true;
			return false;
		}
		return useCasService.booleanValue();
	}

	public static void setCasServiceURL(String aURL) {
		casServiceURL = aURL;
	}

	public static String casServiceURL() {
		String u = casServiceURL;
		if (u == null)
			u = criApp.config().stringForKey("CAS_SERVICE_URL");
		return normalizeURL(u);
	}

	public static void setCasLoginURL(String aURL) {
		casLoginURL = aURL;
	}

	public static String casLoginURL() {
		return getURLForCASAction(casLoginURL, "CAS_LOGIN_URL", "login");
	}

	public static void setCasLogoutURL(String aURL) {
		casLogoutURL = aURL;
	}

	public static String casLogoutURL() {
		return getURLForCASAction(casLogoutURL, "CAS_LOGOUT_URL", "logout");
	}

	public static void setCasValidateURL(String aURL) {
		casValidateURL = aURL;
	}

	public static String casValidateURL() {
		return getURLForCASAction(casValidateURL, "CAS_VALIDATE_URL", "proxyValidate");
	}

	public void setAppLogoutURL(String aURL) {
		appLogoutURL = aURL;
	}

	public String appLogoutURL() {
		if (appLogoutURL != null)
			return appLogoutURL;
		return criApp.getApplicationURL(context());
	}

	private String actionClassName() {
		if (actionClassName == null) {
			actionClassName = getClass().getName();
			LRLog.trace("Action class complete name : " + actionClassName);
			int i = actionClassName.lastIndexOf(".");
			if (i >= 0)
				actionClassName = actionClassName.substring(i + 1);
			if (actionClassName.equals("DirectAction"))
				actionClassName = StringCtrl.emptyString();
		}
		LRLog.trace("Action class : \"" + actionClassName + "\"");
		return actionClassName;
	}

	public static String getDefaultLoginActionURL(WOContext context) {
		LRLog.trace(null);
		return getLoginActionURL(context, false, false);
	}

	public static String getLoginActionURL(WOContext context) {
		return getDefaultLoginActionURL(context);
	}

	public static String getLoginActionURL(WOContext context, boolean hasSession) {
		return getLoginActionURL(context, hasSession, false);
	}

	public static String getLoginActionURL(WOContext context, boolean hasSession, boolean useContext) {

		StringBuffer sb = new StringBuffer();
		sb.append(normalizeURL(criApp.getApplicationInstanceURL(context)));

		if (useContext) {
			WORequest req = context.request();
			if (req.requestHandlerKey() != null)
				sb.append(req.requestHandlerKey()).append("/");
			else
				sb.append("wa/");
			if (req.requestHandlerPathArray() != null) {
				String handlerClass = (String) req.requestHandlerPathArray().objectAtIndex(0);
				if (isCASClass(handlerClass)) {
					sb.append(handlerClass).append("/");
				}
			}
			sb.append("casLogin");
		}
		else
			sb.append("wa/casLogin");

		LRLog.trace("hasSession : " + context.hasSession());
		if (context.hasSession() && hasSession) {
			LRLog.trace("sessionID : " + context.session().sessionID());
			sb.append("?wosid=").append(context.session().sessionID());
		}
		LRLog.trace("loginActionURL : " + sb.toString());
		return sb.toString();
	}

	private static boolean isCASClass(String className) {
		try {
			Class cls = Class.forName(className);
			return CRIWebAction.class.isAssignableFrom(cls);
		} catch (Throwable e) {
			return false;
		}
	}

	private static String getURLForCASAction(String localValue, String casKey, String casString) {
		String u = localValue;
		if (u == null)
			u = criApp.config().stringForKey(casKey);
		if (u == null) {
			u = casServiceURL() + casString;
		}
		return u;
	}

	private String getCasCallBackURL() {
		if (localServiceURL == null) {
			localServiceURL = criApp.getApplicationInstanceURL(context());
			StringBuffer sb = new StringBuffer(localServiceURL);
			if (!localServiceURL.endsWith("/"))
				sb.append("/");
			sb.append("wa/");
			if (actionClassName().length() > 0)
				sb.append(actionClassName()).append("/");
			sb.append("casCallBack");
			if (request().sessionID() != null) {
				sb.append("%3Fwosid%3D").append(request().sessionID());
			}
			localServiceURL = sb.toString();
		}
		LRLog.trace("callbackURL : " + localServiceURL, true);
		return localServiceURL;
	}

	public final WOActionResults casLoginAction() {
		WOActionResults r;
		if (useCasService()) {
			LRLog.trace("request.sessionID : " + request().sessionID());
			LRLog.trace("loginAction.hasSession : " + context().hasSession());

			StringBuffer sb = new StringBuffer();
			sb.append(casLoginURL()).append("?service=").append(getCasCallBackURL());
			r = pageForURL(sb.toString());
		}
		else {
			existingSession();
			r = loginNoCasPage();
			if (r == null) {
				r = loginCasFailurePage("La page de connexion a l'application n'existe pas !", "NO_LOGIN_PAGE");
			}
		}
		return r;
	}

	public final WOActionResults casCallBackAction() {
		try {

			String localSessionID = request().sessionID();
			LRLog.trace("request.sessionID : " + localSessionID);

			String da = (String) request().formValueForKey("da");
			String appURL = criApp.getApplicationInstanceURL(context());

			String serviceTicket = (String) request().formValueForKey("ticket");
			StringBuffer sb = new StringBuffer();

			sb.append(casValidateURL()).append("?service=");
			sb.append(getCasCallBackURL());

			if (da != null && !da.equals("")) {
				sb.append("%3Fda%3D");

				if (!appURL.endsWith("/"))
					appURL += "/";
				appURL += ("wa/" + da);

				sb.append(URLEncoder.encode(da, "UTF-8"));
			}

			sb.append("&ticket=");
			if (serviceTicket != null)
				sb.append(URLEncoder.encode(serviceTicket, "UTF-8"));
			else
				sb.append(serviceTicket);

			String validateResponse = getContentForSecureURL(sb.toString());

			CASAnswerParser parser = new CASAnswerParser(validateResponse);

			LRLog.trace("context.hasSession (before existingSession) : " + context().hasSession());
			existingSession();
			LRLog.trace("context.hasSession (after existingSession) : " + context().hasSession());

			if (parser.isSuccess()) {
				if (da != null && !da.equals("")) {

					WORedirect page = (WORedirect) pageWithName(WORedirect.class.getName());

					if (StringCtrl.containsIgnoreCase(appURL, "?"))
						appURL += "&";
					else
						appURL += "?";
					if (localSessionID != null) {
						appURL += ("wosid=" + localSessionID);
					}
					else {
						appURL += ("wosid=" + criSession().sessionID());
						criSession().setConnectedUser(parser.netid());
					}

					page.setUrl(appURL);
					return page;
				}
				return loginCasSuccessPage(parser.netid());
			}

			return loginCasFailurePage(parser.errorMessage(), parser.errorCode());
		} catch (IOException ex) {
			ex.printStackTrace();
			return loginCasFailurePage("CALLBACK_ERROR", LRLog.getMessageForException(ex));
		}
	}

	public final WOActionResults getCasCallBackURLAction() {
		WOResponse response = new WOResponse();
		response.setContent(getCasCallBackURL());
		return response;
	}

	public final WOActionResults casLogoutAction() {
		return casLogoutComponent();
	}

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
		LRLog.trace("Added Cookie : \n  " + cookie.headerString());
	}

	public String fullHostName() {
		return getDomainFromURL(criApp.getApplicationURL(context()), false);
	}

	public String casDomain(boolean skipName) {
		return getDomainFromURL(casLoginURL(), skipName);
	}

	private String getDomainFromURL(String aURL, boolean skipName) {
		if (aURL != null) {
			int i = aURL.indexOf("://");
			if (i > 0)
				aURL = aURL.substring(i + 3);

			i = aURL.indexOf(":");
			if (i > 0)
				aURL = aURL.substring(0, i);

			i = aURL.indexOf("/");
			if (i > 0)
				aURL = aURL.substring(0, i);

			i = aURL.indexOf(".");
			if (i > 1 && skipName)
				aURL = aURL.substring(i);
		}
		return aURL;
	}

	public WOComponent casLogoutComponent() {
		String u = appLogoutURL();
		if (useCasService()) {
			StringBuffer sb = new StringBuffer(casLogoutURL());
			if (u != null)
				sb.append("?service=").append(u);
			u = sb.toString();
		}
		if (context().hasSession()) {
			context().session().terminate();
		}
		return pageForURL(u);
	}

	public WOActionResults sessionLogoutAction() {
		String id = context().request().sessionID();
		if (id != null) {
			CRIWebSession s = (CRIWebSession) criApp.sessionStore().checkOutSessionWithID(id, context().request());
			if (s != null)
				s.terminate();
		}
		return pageForURL(appLogoutURL());
	}

	protected WOComponent pageForURL(String aURL) {
		if (aURL == null)
			return null;
		WORedirect page = (WORedirect) criApp.pageWithName("WORedirect", context());
		page.setUrl(aURL);
		return page;
	}

	private String getContentForSecureURL(String httpsURL) throws IOException {
		BufferedReader r = null;
		StringBuffer resp = new StringBuffer();
		try {
			URL u = new URL(httpsURL);
			URLConnection uc = u.openConnection();
			uc.setRequestProperty("Connection", "close");
			r = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			String line = null;
			while ((line = r.readLine()) != null) {
				resp.append(line).append("\n");
			}
		} finally {
			try {
				if (r != null)
					r.close();
			} catch (IOException e) {
			};
		}
		return resp.toString();
	}

	private static String normalizeURL(String aURL) {
		if (aURL == null)
			aURL = "/";
		if (!aURL.endsWith("/"))
			aURL += "/";
		return aURL;
	}

	public abstract WOActionResults loginNoCasPage();

	public abstract WOActionResults loginCasFailurePage(String errorMessage, String errorCode);

	public abstract WOActionResults loginCasSuccessPage(String netid);

}
