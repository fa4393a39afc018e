// Stand-in for WebObjects' com.webobjects.eoaccess.EOModel (a stand-in): entities, stored procedures,
// connection dictionary and userInfo read from a model file of this stand-in's own format, one
// declaration a line (words separated by blanks; blank lines and lines starting with # are skipped):
//   connection <key> <value to the end of the line>     e.g. URL, username (or userName), password
//   userInfo <key> <value to the end of the line>       e.g. modelId
//   entity <name> <table>
//   attribute <name> <column> [key]                     in the last entity; "key": part of the primary key
//   toOne|toMany <name> <destination entity> <source attribute> <destination attribute> [...pairs]
//   procedure <name> <database function> <IN argument>... [out <OUT argument>...]
package com.webobjects.eoaccess;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

public class EOModel {

	private final String name;
	private final NSMutableArray entities = new NSMutableArray();
	final HashMap<String, EOStoredProcedure> procedures = new HashMap<>();
	private NSDictionary connectionDictionary;
	private final NSMutableDictionary userInfo = new NSMutableDictionary();

	EOModel(String name, BufferedReader reader) throws IOException {
		this.name = name;
		NSMutableDictionary connection = new NSMutableDictionary();
		EOEntity entity = null;
		for (String line; (line = reader.readLine()) != null;) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] w = line.split("\\s+");
			if (w[0].equals("connection") || w[0].equals("userInfo"))
				(w[0].equals("connection") ? connection : userInfo).setObjectForKey(line.split("\\s+", 3)[2], w[1]);
			else if (w[0].equals("entity"))
				entities.addObject(entity = new EOEntity(this, w[1], w[2]));
			else if (w[0].equals("attribute"))
				entity.addAttribute(new EOAttribute(w[1], w[2]), w.length > 3 && w[3].equals("key"));
			else if (w[0].equals("toOne") || w[0].equals("toMany"))
				entity.addRelationship(new EORelationship(entity, w[1], w[0].equals("toMany"), w[2], Arrays.copyOfRange(w, 3, w.length)));
			else if (w[0].equals("procedure"))
				procedures.put(w[1], new EOStoredProcedure(w[2], Arrays.copyOfRange(w, 3, w.length)));
			else
				throw new IllegalArgumentException("Model " + name + ": bad line \"" + line + "\"");
		}
		connectionDictionary = connection;
	}

	public String name() {
		return name;
	}

	public NSArray entities() {
		return entities;
	}

	public EOEntity entityNamed(String name) {
		for (int i = 0; i < entities.count(); i++)
			if (((EOEntity) entities.objectAtIndex(i)).name().equals(name))
				return (EOEntity) entities.objectAtIndex(i);
		return null;
	}

	public NSDictionary connectionDictionary() {
		return connectionDictionary;
	}

	/** Used by the next connection the model's adaptor opens. */
	public void setConnectionDictionary(NSDictionary dictionary) {
		connectionDictionary = dictionary;
	}

	public NSDictionary userInfo() {
		return userInfo;
	}
}
