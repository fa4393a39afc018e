// Stand-in for WebObjects' com.webobjects.eoapplication.EODialogs (a stand-in): standard dialogs.
package com.webobjects.eoapplication;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

public class EODialogs {

	/** A modal error message; returns once it is dismissed. */
	public static void runErrorDialog(String title, String message) {
		Runnable dialog = () -> JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
		if (EventQueue.isDispatchThread())
			dialog.run();
		else
			try {
				EventQueue.invokeAndWait(dialog);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
	}
}
