/*
 * Checks CRICursor's static helpers that switch between the wait and default cursors. They act on
 * a component alone, on the window holding a component, and on the window of a WebObjects
 * controller or of its supercontroller. The ForWindowOf variants fall back to the component itself
 * when it has no window. Where a boolean is passed, true gives the wait cursor and false the
 * default.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import com.webobjects.eoapplication.EOInterfaceController;
import com.webobjects.eoapplication.EOSimpleWindowController;

class CRICursorTest {

	private static final Cursor WAIT = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), DEFAULT = Cursor.getDefaultCursor();

	@Test
	void cursorsOfComponentsAndOfTheirWindows() {
		JFrame frame = new JFrame();
		JLabel inFrame = new JLabel(), alone = new JLabel();
		frame.getContentPane().add(inFrame);
		// Without a flag the window variant puts the wait cursor on the frame that contains the
		// label.
		CRICursor.setWaitCursorForWindowOf(inFrame);
		assertEquals(WAIT, frame.getCursor());
		CRICursor.setWaitCursorForWindowOf(inFrame, false);
		assertEquals(DEFAULT, frame.getCursor());
		CRICursor.setWaitCursorForWindowOf(alone, true);
		assertEquals(WAIT, alone.getCursor());
		CRICursor.setDefaultCursorForWindowOf(alone);
		assertEquals(DEFAULT, alone.getCursor());
		CRICursor.setWaitCursor(alone);
		assertEquals(WAIT, alone.getCursor());
		CRICursor.setWaitCursor(alone, false);
		assertEquals(DEFAULT, alone.getCursor());
		CRICursor.setWaitCursor(inFrame, true);
		assertEquals(WAIT, inFrame.getCursor());
		CRICursor.setDefaultCursor(inFrame);
		assertEquals(DEFAULT, inFrame.getCursor());
		// Disposes the frame so its native window does not outlive the test.
		frame.dispose();
	}

	@Test
	void cursorsOfTheWindowOfAController() {
		JFrame frame = new JFrame();
		EOSimpleWindowController window = new EOSimpleWindowController();
		window.setComponent(frame);
		CRICursor.setWaitCursor(window);
		assertEquals(WAIT, frame.getCursor());
		CRICursor.setDefaultCursor(window);
		assertEquals(DEFAULT, frame.getCursor());
		CRICursor.setWaitCursor(window, true);
		assertEquals(WAIT, frame.getCursor());
		CRICursor.setWaitCursor(window, false);
		assertEquals(DEFAULT, frame.getCursor());

		// Calls on a controller not yet attached to a window change nothing and do not throw. Once
		// it is added under the window controller, its calls reach that controller's frame.
		EOInterfaceController part = new EOInterfaceController();
		CRICursor.setWaitCursor(part);
		CRICursor.setWaitCursor(part, true);
		assertEquals(DEFAULT, frame.getCursor());
		window.addSubcontroller(part);
		CRICursor.setWaitCursor(part);
		assertEquals(WAIT, frame.getCursor());
		CRICursor.setDefaultCursor(part);
		assertEquals(DEFAULT, frame.getCursor());
		CRICursor.setWaitCursor(part, true);
		assertEquals(WAIT, frame.getCursor());
		frame.dispose();
	}
}
