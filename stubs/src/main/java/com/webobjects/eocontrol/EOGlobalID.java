// Stand-in for WebObjects' com.webobjects.eocontrol.EOGlobalID (a stand-in): what identifies a record.
package com.webobjects.eocontrol;

public abstract class EOGlobalID {
}
