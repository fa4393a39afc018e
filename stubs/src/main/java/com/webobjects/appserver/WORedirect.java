// Stand-in for WebObjects' com.webobjects.appserver.WORedirect: a component answering an HTTP redirect
// (302) to its URL.
package com.webobjects.appserver;

public class WORedirect extends WOComponent {

	private String url;

	public WORedirect(WOContext context) {
		super(context);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void appendToResponse(WOResponse response, WOContext context) {
		response.setStatus(302);
		response.setHeader(url, "location");
	}
}
