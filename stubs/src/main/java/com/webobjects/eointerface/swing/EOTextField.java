// Stand-in for WebObjects' com.webobjects.eointerface.swing.EOTextField (a stand-in): a text field that
// can be made a label (not selectable).
package com.webobjects.eointerface.swing;

import javax.swing.JTextField;

public class EOTextField extends JTextField {

	/** A field that is not selectable takes neither focus nor selection. */
	public void setSelectable(boolean selectable) {
		setFocusable(selectable);
	}
}
