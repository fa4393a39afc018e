// Stand-in for WebObjects' com.webobjects.eoapplication.EOModalDialogController (a stand-in): the
// window of its component (a frame built by an archive) is shown as a modal dialog that takes the
// frame's content, title and bounds.
package com.webobjects.eoapplication;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class EOModalDialogController extends EOSimpleWindowController {

	private JDialog dialog;

	/** The modal dialog, made from the frame on first use. */
	public Window window() {
		if (dialog == null && component() instanceof JFrame) {
			JFrame frame = (JFrame) component();
			dialog = new JDialog((Frame) null, true);
			dialog.setContentPane(frame.getContentPane());
			dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			dialog.addComponentListener(new ComponentAdapter() {
				public void componentShown(ComponentEvent e) {
					componentDidBecomeVisible();
				}
			});
		}
		return dialog != null ? dialog : super.window();
	}

	/** Shows the window modally; returns once closeWindow (or the window's close box) hides it. */
	public void activateWindow() {
		JDialog window = (JDialog) window();
		window.setTitle(((JFrame) component()).getTitle());
		window.setBounds(component().getBounds());
		if (EventQueue.isDispatchThread())
			window.setVisible(true);
		else
			try {
				EventQueue.invokeAndWait(() -> window.setVisible(true));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
	}

	public void closeWindow() {
		if (dialog != null)
			dialog.setVisible(false);
	}
}
