// Stand-in for WebObjects' com.webobjects.eocontrol.EOTemporaryGlobalID (a stand-in): the identity of
// an inserted record until it is saved.
package com.webobjects.eocontrol;

public class EOTemporaryGlobalID extends EOGlobalID {
}
