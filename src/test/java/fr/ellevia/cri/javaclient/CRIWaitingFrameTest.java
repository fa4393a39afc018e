/*
 * Shows a CRIWaitingFrame and checks its visibility, its close operation and its horizontal
 * centring, then checks that the title, intro and message setters update the window and its
 * labels; the whole test runs inside invokeAndWait so every Swing call happens on the event
 * thread.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.EventQueue;

import javax.swing.WindowConstants;

import org.junit.jupiter.api.Test;

class CRIWaitingFrameTest {

	@Test
	void showsCentredAndFollowsItsSetters() throws Exception {
		EventQueue.invokeAndWait(() -> {
			CRIWaitingFrame frame = CRIWaitingFrame.getWaitingFrame("Patience", "Chargement", "les structures");
			assertTrue(frame.isShowing());
			assertEquals(WindowConstants.DISPOSE_ON_CLOSE, frame.getDefaultCloseOperation());
			// The intro is shown followed by " : ", so "Chargement" reads "Chargement : ".
			assertEquals("Chargement : ", frame.sujet.getText());
			assertEquals("les structures", frame.texte.getText());
			Rectangle screen = frame.getGraphicsConfiguration().getBounds();
			// The x position centres the content pane's minimum width on the screen: with a
			// 1920-pixel screen and a 400-pixel minimum width, x is 960 - 200 = 760.
			assertEquals(screen.width / 2 - frame.getContentPane().getMinimumSize().width / 2, frame.getX());
			frame.setTitle("Attente");
			frame.setIntro("Envoi");
			frame.setMessage("du fichier");
			assertEquals("Attente", frame.getTitle());
			assertEquals("Envoi : ", frame.sujet.getText());
			assertEquals("du fichier", frame.texte.getText());
			frame.close();
			// After close the frame is no longer displayable.
			assertFalse(frame.isDisplayable());
		});
	}
}
