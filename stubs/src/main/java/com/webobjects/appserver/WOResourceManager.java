// Stand-in for WebObjects' com.webobjects.appserver.WOResourceManager: URLs of web-server resources.
// The host serves them from the classpath folder WebServerResources (one folder for the application
// and the frameworks, which are built together here).
package com.webobjects.appserver;

import com.webobjects.foundation.NSArray;

public class WOResourceManager {

	WOResourceManager() {
	}

	/** framework "app" (or null) is the application, another name a framework. */
	public String urlForResourceNamed(String name, String framework, NSArray languages, WORequest request) {
		String bundle = (framework == null || framework.equals("app") ? WOApplication.application().name() + ".woa/Contents" : "Frameworks/" + framework + ".framework");
		return "/WebObjects/" + bundle + "/WebServerResources/" + name;
	}
}
