/*
 * Checks that ULRSwapView empties the view it is given, gives it a BorderLayout and then keeps
 * exactly one content view in it at a time, hiding the one it replaces.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import com.webobjects.eointerface.swing.EOView;

class ULRSwapViewTest {

	@Test
	void showsOneViewAtATimeInTheSwapView() {
		EOView hole = new EOView();
		hole.add(new JLabel("avant"));
		// Building the swap view removes the label already in the hole, as the zero count on the
		// next line checks.
		ULRSwapView swap = new ULRSwapView(hole);
		assertEquals(0, hole.getComponentCount());
		assertTrue(hole.getLayout() instanceof BorderLayout);
		assertNull(swap.getContentView());
		// Null is refused with false and leaves no content view.
		assertFalse(swap.setContentView(null));

		EOView first = new EOView(), second = new EOView();
		assertTrue(swap.setContentView(first));
		// Setting the same view again still answers true and does not add it a second time.
		assertTrue(swap.setContentView(first));
		assertEquals(1, hole.getComponentCount());
		assertSame(first, swap.getContentView());
		assertTrue(swap.setContentView(second));
		assertSame(second, swap.getContentView());
		assertEquals(1, hole.getComponentCount());
		// The replaced view is hidden while the new one is visible.
		assertFalse(first.isVisible());
		assertTrue(second.isVisible());
	}
}
