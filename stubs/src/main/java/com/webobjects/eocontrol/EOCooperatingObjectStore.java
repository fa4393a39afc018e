// Stand-in for WebObjects' com.webobjects.eocontrol.EOCooperatingObjectStore (a stand-in): a store a
// coordinator forwards to.
package com.webobjects.eocontrol;

public abstract class EOCooperatingObjectStore extends EOObjectStore {

	public abstract boolean ownsGlobalID(EOGlobalID gid);

	public abstract boolean handlesFetchSpecification(EOFetchSpecification fs);
}
