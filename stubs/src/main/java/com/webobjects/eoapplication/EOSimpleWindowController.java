// Stand-in for WebObjects' com.webobjects.eoapplication.EOSimpleWindowController (a stand-in): the
// controller of a window; its component (archive outlet "component") is the window or lies in it.
package com.webobjects.eoapplication;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class EOSimpleWindowController extends EOController {

	private Component component;

	public Component component() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public Window window() {
		return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
	}

	/** Called each time the window is shown. */
	public void componentDidBecomeVisible() {
	}
}
