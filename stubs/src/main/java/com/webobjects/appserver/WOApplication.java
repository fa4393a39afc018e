// Stand-in for WebObjects' com.webobjects.appserver.WOApplication: the application and its host.
// main(args, appClass) reads -WOPort (0 or absent: a free port) and -WOApplicationName (absent: the
// simple name of the application class), builds the application and runs it; run() serves HTTP on
// 127.0.0.1:
// - /cgi-bin/WebObjects/<Name>.woa[/<instance>]/wa/[Class/]action calls actionAction() of the direct
//   action class Class, else of DirectAction (defaultAction when no action is named, and for the
//   application URL itself); wa/Name with Name a direct action class calls its defaultAction;
// - /WebObjects/.../WebServerResources/<file> answers the classpath resource WebServerResources/<file>.
// Classes (direct actions, components, the session class Session) are found by their fully qualified
// name, else in the packages of the application class and of its superclasses.
package com.webobjects.appserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;

public class WOApplication {

	private static WOApplication application;
	private static String applicationName;
	private static int port;

	private final WOSessionStore sessionStore = new WOSessionStore();
	private final WOResourceManager resourceManager = new WOResourceManager();
	private boolean pageRefreshOnBacktrack;

	public WOApplication() {
		application = this;
	}

	public static WOApplication application() {
		return application;
	}

	public static void main(String[] args, Class appClass) {
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("-WOPort"))
				port = Integer.parseInt(args[i + 1]);
			if (args[i].equals("-WOApplicationName"))
				applicationName = args[i + 1];
		}
		try {
			((WOApplication) appClass.getDeclaredConstructor().newInstance()).run();
		} catch (ReflectiveOperationException e) {
			throw failure(e);
		}
	}

	public String name() {
		return (applicationName != null ? applicationName : getClass().getSimpleName());
	}

	public WOSessionStore sessionStore() {
		return sessionStore;
	}

	public WOResourceManager resourceManager() {
		return resourceManager;
	}

	/** When enabled, rendered pages tell the browser to keep no copy, so going back reloads them. */
	public void setPageRefreshOnBacktrackEnabled(boolean enabled) {
		pageRefreshOnBacktrack = enabled;
	}

	public String directConnectURL() {
		return "http://127.0.0.1:" + port + "/cgi-bin/WebObjects/" + name() + ".woa";
	}

	/** The URL with the instance a web server adaptor adds. */
	public String webserverConnectURL() {
		return directConnectURL() + "/-" + port;
	}

	/** Serves until the JVM stops. */
	public void run() {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			port = server.getAddress().getPort();
			server.createContext("/", this::handle);
			server.start();
			System.out.println("Application " + name() + " : " + directConnectURL());
			Thread.currentThread().join();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String prefix = "/cgi-bin/WebObjects/" + name() + ".woa";
		WOResponse response;
		if (path.startsWith("/WebObjects/") && path.contains("/WebServerResources/") && !path.contains(".."))
			response = resource(path.substring(path.indexOf("/WebServerResources/") + 1));
		else if (path.equals(prefix) || path.startsWith(prefix + "/")) {
			byte[] body = exchange.getRequestBody().readAllBytes();
			response = dispatchRequest(new WORequest(exchange.getRequestMethod(), exchange.getRequestURI().toString(), exchange.getRequestHeaders(), body.length == 0 ? null : new NSData(body)));
		} else
			response = error(404, "Not found: " + path);
		Headers headers = exchange.getResponseHeaders();
		response.headers.forEach((key, values) -> {
			if (!key.equals("content-length"))
				headers.put(key, values);
		});
		if (!headers.containsKey("content-type"))
			headers.add("content-type", "text/html");
		for (WOCookie cookie : response.cookies)
			headers.add("set-cookie", cookie.headerString());
		exchange.sendResponseHeaders(response.status(), response.content.length == 0 ? -1 : response.content.length);
		exchange.getResponseBody().write(response.content);
		exchange.close();
	}

	private WOResponse resource(String name) throws IOException {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			if (in == null)
				return error(404, "Not found: " + name);
			WOResponse response = new WOResponse();
			response.content = in.readAllBytes();
			String type = URLConnection.guessContentTypeFromName(name);
			response.setHeader(type != null ? type : "application/octet-stream", "content-type");
			return response;
		}
	}

	private WOResponse dispatchRequest(WORequest request) {
		WOContext context = new WOContext(request);
		try {
			String key = request.requestHandlerKey();
			NSArray path = request.requestHandlerPathArray();
			// Only the direct action handler key wa is dispatched in this stub. WebObjects also
			// serves component actions and resources through its other request handlers, which
			// answer 404 here.
			if (key != null && !key.equals("wa"))
				return error(404, "No request handler " + key);
			String className = "DirectAction", action = "default";
			if (path != null && path.count() > 1) {
				className = (String) path.objectAtIndex(0);
				action = (String) path.objectAtIndex(1);
			} else if (path != null && isDirectAction(classNamed((String) path.objectAtIndex(0))))
				className = (String) path.objectAtIndex(0);
			else if (path != null)
				action = (String) path.objectAtIndex(0);
			Class c = classNamed(className);
			if (!isDirectAction(c))
				return error(404, "No direct action class " + className);
			Object results = c.getMethod(action + "Action").invoke(c.getConstructor(WORequest.class).newInstance(request));
			if (results instanceof WOComponent) {
				WOResponse response = ((WOComponent) results).generateResponse();
				if (pageRefreshOnBacktrack)
					response.disableClientCaching();
				return response;
			}
			return (results instanceof WOResponse ? (WOResponse) results : error(500, action + "Action answered no response"));
		} catch (NoSuchMethodException e) {
			return error(404, "No action " + e.getMessage());
		} catch (Throwable e) {
			for (Throwable cause = e; cause != null; cause = cause.getCause())
				if (cause instanceof WOContext.SessionRestorationError)
					return handleSessionRestorationErrorInContext(context);
			e.printStackTrace();
			return error(500, e.toString());
		}
	}

	private static boolean isDirectAction(Class c) {
		return c != null && WODirectAction.class.isAssignableFrom(c);
	}

	private static WOResponse error(int status, String text) {
		WOResponse response = new WOResponse();
		response.setStatus(status);
		response.setHeader("text/plain", "content-type");
		response.setContent(text);
		return response;
	}

	/** The answer to a request whose wosid names no live session. */
	public WOResponse handleSessionRestorationErrorInContext(WOContext context) {
		WOResponse response = new WOResponse();
		response.setContent("<html><body>Your session has timed out.</body></html>");
		return response;
	}

	/** The component named name (its class found as main says), awake in context. */
	public WOComponent pageWithName(String name, WOContext context) {
		Class c = (name == null ? null : classNamed(name));
		if (c == null || !WOComponent.class.isAssignableFrom(c))
			throw new IllegalArgumentException("No component named " + name);
		try {
			WOComponent page = (WOComponent) c.getConstructor(WOContext.class).newInstance(context);
			page.ensureAwakeInContext(context);
			return page;
		} catch (ReflectiveOperationException e) {
			throw failure(e);
		}
	}

	WOSession createSession() {
		Class c = classNamed("Session");
		try {
			WOSession session = (c != null && WOSession.class.isAssignableFrom(c) ? (WOSession) c.getConstructor().newInstance() : new WOSession());
			sessionStore.sessions.put(session.sessionID(), session);
			return session;
		} catch (ReflectiveOperationException e) {
			throw failure(e);
		}
	}

	private Class classNamed(String name) {
		String qualified = name;
		for (Class c = getClass();; c = c.getSuperclass()) {
			try {
				return Class.forName(qualified, false, getClass().getClassLoader());
			} catch (ClassNotFoundException e) {
			}
			if (c == null)
				return null;
			qualified = c.getPackageName() + "." + name;
		}
	}

	private static RuntimeException failure(ReflectiveOperationException e) {
		Throwable cause = (e instanceof InvocationTargetException ? e.getCause() : e);
		return (cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause));
	}
}
