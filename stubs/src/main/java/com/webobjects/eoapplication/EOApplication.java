// Stand-in for WebObjects' com.webobjects.eoapplication.EOApplication (a stand-in): the client
// application, root of the controllers; made by its subclass's constructor, which first runs
// finishInitialization.
package com.webobjects.eoapplication;

import java.awt.Window;

public class EOApplication extends EOController {

	public EOApplication() {
		finishInitialization();
	}

	protected void finishInitialization() {
	}

	/** The class name without its package. */
	public String applicationName() {
		return getClass().getSimpleName();
	}

	public boolean canQuit() {
		return true;
	}

	/** Closes every window and ends the program. */
	public void quit() {
		for (Window window : Window.getWindows())
			window.dispose();
		System.exit(0);
	}
}
