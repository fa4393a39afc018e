// Stand-in for WebObjects' com.webobjects.foundation.NSDisposableRegistry: only its type is used.
package com.webobjects.foundation;

public class NSDisposableRegistry {
}
