// Stand-in for WebObjects' com.webobjects.eocontrol.EODataSource (a stand-in): where a display group
// gets its objects.
package com.webobjects.eocontrol;

public abstract class EODataSource {

	/** null when the source has no editing context. */
	public EOEditingContext editingContext() {
		return null;
	}
}
