// Stand-in for the legacy com.sun.net.ssl.internal.ssl.Provider, the JSSE security provider JDK 17
// no longer has: a plain provider of the same name. JDK 17 already installs one under that name, so
// Security.addProvider leaves the list as it is and https works through the JDK's own.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

	public Provider() {
		super("SunJSSE", "1.0", "stand-in for the legacy JSSE provider");
	}
}
