// Stand-in for WebObjects' com.webobjects.eoapplication.client.EOClientResourceBundle (a stand-in): the
// object of key <key> is the ImageIcon of the classpath resource /<key>.gif, else /<key>.png, else
// /<key>.jpg (at the root of the classpath); none gives MissingResourceException.
package com.webobjects.eoapplication.client;

import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class EOClientResourceBundle extends ResourceBundle {

	protected Object handleGetObject(String key) {
		for (String type : new String[] { ".gif", ".png", ".jpg" }) {
			URL url = EOClientResourceBundle.class.getResource("/" + key + type);
			if (url != null)
				return new ImageIcon(url);
		}
		return null;
	}

	public Enumeration<String> getKeys() {
		return Collections.emptyEnumeration();
	}
}
