// Stand-in for WebObjects' com.webobjects.appserver.WOCookie: a cookie the host sends as a Set-Cookie
// header (timeout in seconds, none when negative; no expiry date: a session cookie).
package com.webobjects.appserver;

import com.webobjects.foundation.NSTimestamp;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class WOCookie {

	private final String name, value, path, domain;
	private final int timeout;
	private final boolean isSecure;
	private NSTimestamp expires;

	public WOCookie(String name, String value, String path, String domain, int timeout, boolean isSecure) {
		this.name = name;
		this.value = value;
		this.path = path;
		this.domain = domain;
		this.timeout = timeout;
		this.isSecure = isSecure;
	}

	public void setExpires(NSTimestamp expires) {
		this.expires = expires;
	}

	/** The value of the Set-Cookie header. */
	public String headerString() {
		StringBuilder s = new StringBuilder(name).append('=').append(value);
		if (path != null)
			s.append("; path=").append(path);
		if (domain != null)
			s.append("; domain=").append(domain);
		if (expires != null)
			s.append("; expires=").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(expires.toInstant().atZone(ZoneOffset.UTC)));
		if (timeout >= 0)
			s.append("; max-age=").append(timeout);
		if (isSecure)
			s.append("; secure");
		return s.toString();
	}
}
