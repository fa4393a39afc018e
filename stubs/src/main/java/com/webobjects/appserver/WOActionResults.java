// Stand-in for WebObjects' com.webobjects.appserver.WOActionResults: what an action answers (a
// WOResponse, or a WOComponent the host renders).
package com.webobjects.appserver;

public interface WOActionResults {
}
