/*
 * Checks how CRIUrlManipulation reads a URL's query into pairs and into a dictionary, and how it
 * builds a URL with another query while keeping the user, host, port, path and fragment.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;

import org.junit.jupiter.api.Test;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

class CRIUrlManipulationTest {

	@Test
	void readsAndReplacesTheQuery() throws Exception {
		URL url = new URL("http://moi@serveur.example:8080/cgi-bin/App.woa/wa/liste?a=1&b=deux&a=3#haut");
		// queryList keeps every pair in its order, duplicates included, as the join "a=1 b=deux
		// a=3" shows.
		NSArray pairs = CRIUrlManipulation.queryList(url);
		assertEquals("a=1 b=deux a=3", pairs.componentsJoinedByString(" "));
		NSDictionary query = CRIUrlManipulation.queryDictionary(url);
		// The key a is given twice, so the dictionary holds two keys and the later value 3 wins.
		assertEquals(2, query.count());
		assertEquals("3", query.objectForKey("a"));
		assertEquals("deux", query.objectForKey("b"));
		// A pair without an equals sign, or with two, makes the whole dictionary null rather than
		// partial.
		assertNull(CRIUrlManipulation.queryDictionary(new URL("http://serveur.example/x?a=1&b")));
		assertNull(CRIUrlManipulation.queryDictionary(new URL("http://serveur.example/x?a=b=c")));

		NSMutableDictionary newQuery = new NSMutableDictionary();
		newQuery.setObjectForKey("42", "id");
		assertEquals("http://moi@serveur.example:8080/cgi-bin/App.woa/wa/liste?id=42#haut", CRIUrlManipulation.urlWithNewQuery(url, newQuery).toString());
		// An empty new query drops the question mark altogether.
		assertEquals("http://serveur.example/x", CRIUrlManipulation.urlWithNewQuery(new URL("http://serveur.example/x?a=1"), new NSMutableDictionary()).toString());
	}
}
