// Stand-in for WebObjects' com.webobjects.appserver.WORequest: a request to the host. Its URL reads
// /cgi-bin/WebObjects/<Name>.woa[/<instance>][/<handler key>[/<path>...]][?query], the instance being
// a number or -<port>; form values come from the query and from a urlencoded POST body (UTF-8).
package com.webobjects.appserver;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSMutableArray;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WORequest extends WOMessage {

	private final LinkedHashMap<String, List<String>> formValues = new LinkedHashMap<>();
	private final HashMap<String, String> cookies = new HashMap<>();
	private final ArrayList<String> path = new ArrayList<>();
	private String urlPrefix;
	WOContext context;

	/** headers: name to a List of values or to one value. */
	public WORequest(String method, String url, Map headers, NSData content) {
		if (headers != null)
			for (Object entry : headers.entrySet()) {
				Object values = ((Map.Entry) entry).getValue();
				for (Object value : values instanceof List ? (List) values : List.of(values))
					addHeader(String.valueOf(value), String.valueOf(((Map.Entry) entry).getKey()));
			}
		if (content != null)
			setContent(content);
		for (String cookie : String.valueOf(headerForKey("cookie")).split(";")) {
			int at = cookie.indexOf('=');
			if (at > 0)
				cookies.putIfAbsent(cookie.substring(0, at).trim(), cookie.substring(at + 1).trim());
		}
		int query = url.indexOf('?');
		if (query >= 0)
			addFormValues(url.substring(query + 1));
		if ("POST".equalsIgnoreCase(method) && String.valueOf(headerForKey("content-type")).startsWith("application/x-www-form-urlencoded"))
			addFormValues(contentString());
		String p = (query >= 0 ? url.substring(0, query) : url);
		int woa = p.indexOf(".woa");
		urlPrefix = (woa < 0 ? p : p.substring(0, woa + 4));
		if (woa >= 0)
			for (String part : p.substring(woa + 4).split("/"))
				if (part.length() > 0)
					path.add(URLDecoder.decode(part, StandardCharsets.UTF_8));
		if (path.size() > 0 && path.get(0).matches("-?\\d+"))
			urlPrefix += "/" + path.remove(0);
	}

	private void addFormValues(String encoded) {
		for (String pair : encoded.split("&")) {
			int at = pair.indexOf('=');
			if (pair.length() > 0)
				formValues.computeIfAbsent(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8), k -> new ArrayList<>())
						.add(at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
		}
	}

	/** The first value of the form key, or null. */
	public Object formValueForKey(String key) {
		List<String> values = formValues.get(key);
		return values == null ? null : values.get(0);
	}

	public NSArray formValueKeys() {
		return new NSArray(formValues.keySet().toArray());
	}

	/** The wosid form value, else the wosid cookie, else null. */
	public String sessionID() {
		String id = (String) formValueForKey("wosid");
		return id != null ? id : cookies.get("wosid");
	}

	/** The path up to .woa, with the instance if the URL names one. */
	public String applicationURLPrefix() {
		return urlPrefix;
	}

	/** "wa" for a direct action, null when the URL stops at the application. */
	public String requestHandlerKey() {
		return path.isEmpty() ? null : path.get(0);
	}

	/** What follows the handler key, or null when nothing does. */
	public NSArray requestHandlerPathArray() {
		NSMutableArray array = new NSMutableArray();
		for (int i = 1; i < path.size(); i++)
			array.addObject(path.get(i));
		return array.count() == 0 ? null : array;
	}

	/** True when a web server adaptor forwarded the request (it adds its version header). */
	public boolean isUsingWebServer() {
		return headerForKey("x-webobjects-adaptor-version") != null;
	}
}
