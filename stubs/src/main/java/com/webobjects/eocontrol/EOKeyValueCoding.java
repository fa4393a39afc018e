// Stand-in for WebObjects' com.webobjects.eocontrol.EOKeyValueCoding (a stand-in): key-value coding
// of enterprise objects; its NullValue is NSKeyValueCoding's.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSKeyValueCoding;

public interface EOKeyValueCoding extends NSKeyValueCoding {
}
