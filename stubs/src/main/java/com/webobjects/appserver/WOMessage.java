// Stand-in for WebObjects' com.webobjects.appserver.WOMessage: the headers, content and userInfo of a
// request or a response. Header names are kept in lower case; text content is ISO-8859-1, the charset
// the pages declare.
package com.webobjects.appserver;

import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WOMessage {

	static final Charset ENCODING = StandardCharsets.ISO_8859_1;

	final LinkedHashMap<String, List<String>> headers = new LinkedHashMap<>();
	byte[] content = new byte[0];
	private NSDictionary userInfo;

	public NSDictionary userInfo() {
		return userInfo;
	}

	public void setUserInfo(NSDictionary userInfo) {
		this.userInfo = userInfo;
	}

	/** The first value of the header, or null. */
	public String headerForKey(String key) {
		List<String> values = headers.get(key.toLowerCase());
		return values == null ? null : values.get(0);
	}

	/** Value first, header name second; replaces the header's values. */
	public void setHeader(String value, String key) {
		headers.put(key.toLowerCase(), new ArrayList<>(List.of(value)));
	}

	void addHeader(String value, String key) {
		headers.computeIfAbsent(key.toLowerCase(), k -> new ArrayList<>()).add(value);
	}

	/** The content, or null when there is none. */
	public NSData content() {
		return content.length == 0 ? null : new NSData(content);
	}

	public String contentString() {
		return new String(content, ENCODING);
	}

	public void setContent(NSData data) {
		content = data.bytes();
	}

	public void setContent(String text) {
		content = text.getBytes(ENCODING);
	}

	public void appendContentString(String text) {
		content = (contentString() + text).getBytes(ENCODING);
	}
}
