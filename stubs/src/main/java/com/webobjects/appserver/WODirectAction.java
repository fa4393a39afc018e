// Stand-in for WebObjects' com.webobjects.appserver.WODirectAction: the class of the direct actions
// .../<Name>.woa/wa/[Class/]name, each the method nameAction() (see WOApplication).
package com.webobjects.appserver;

public class WODirectAction {

	private final WORequest request;
	private final WOContext context;

	public WODirectAction(WORequest request) {
		this.request = request;
		context = (request.context != null ? request.context : new WOContext(request));
	}

	public WORequest request() {
		return request;
	}

	public WOContext context() {
		return context;
	}

	/** The request's session, created when the request names none. */
	public WOSession session() {
		return context.session();
	}

	/** The session the request names if it is live, else null. */
	public WOSession existingSession() {
		return context.existingSession();
	}

	public WOComponent pageWithName(String name) {
		return WOApplication.application().pageWithName(name, context);
	}

	/** The Main page. */
	public WOActionResults defaultAction() {
		return pageWithName("Main");
	}
}
