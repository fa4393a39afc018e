// Stand-in for WebObjects' com.webobjects.appserver.WOResponse: the status, headers, cookies and
// content the host sends back (status 200 unless set).
package com.webobjects.appserver;

import java.util.ArrayList;

public class WOResponse extends WOMessage implements WOActionResults {

	private int status = 200;
	final ArrayList<WOCookie> cookies = new ArrayList<>();

	public WOResponse() {
	}

	public int status() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void addCookie(WOCookie cookie) {
		cookies.add(cookie);
	}

	/** Headers telling the browser and proxies to keep no copy. */
	public void disableClientCaching() {
		setHeader("no-cache, no-store, must-revalidate, max-age=0", "cache-control");
		setHeader("no-cache", "pragma");
		setHeader("Thu, 01 Jan 1970 00:00:00 GMT", "expires");
	}
}
