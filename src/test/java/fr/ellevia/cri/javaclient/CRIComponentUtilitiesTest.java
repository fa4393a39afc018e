/*
 * Checks the Swing helpers that dress buttons with icons looked up by key, set their tooltip, size
 * and text placement, and refill combo boxes from an NSArray.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Dimension;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

import com.webobjects.foundation.NSArray;

class CRIComponentUtilitiesTest {

	@Test
	void buttonsTakeTheImageOfTheirKey() {
		JButton button = new JButton();
		// A plain button gets the 16-pixel icon of its key, an 18 by 18 minimum size and the given
		// tooltip.
		CRIComponentUtilities.initJButton(button, "left", "Mois précédent");
		assertEquals(16, button.getIcon().getIconWidth());
		assertEquals(new Dimension(18, 18), button.getMinimumSize());
		assertEquals("Mois précédent", button.getToolTipText());

		JButton withText = new JButton("Valider");
		// With text, the button aligns left with the text after the icon, keeps an 18-pixel
		// minimum height, and a null tooltip leaves none set.
		CRIComponentUtilities.initJButtonWithText(withText, "validerV", null);
		assertEquals(SwingConstants.LEFT, withText.getHorizontalAlignment());
		assertEquals(SwingConstants.TRAILING, withText.getHorizontalTextPosition());
		assertEquals(18, withText.getMinimumSize().height);
		assertNull(withText.getToolTipText());

		JButton large = new JButton("Clefs");
		// The large variant puts the text under the icon.
		CRIComponentUtilities.initLargeJButton(large, "clefs", "Identification");
		assertEquals(SwingConstants.BOTTOM, large.getVerticalTextPosition());
		assertEquals(16, large.getIcon().getIconHeight());

		assertEquals(16, CRIComponentUtilities.getIconNamed("double_right").getIconWidth());
		// An unknown icon name throws MissingResourceException rather than returning null.
		assertThrows(MissingResourceException.class, () -> CRIComponentUtilities.getIconNamed("absente"));
	}

	@Test
	void initJComboBoxReplacesTheItems() {
		JComboBox combo = new JComboBox(new Object[] { "ancien" });
		// The old items are dropped and the new ones added in order as the same objects, which
		// assertSame confirms.
		CRIComponentUtilities.initJComboBox(combo, new NSArray(new Object[] { "un", "deux" }));
		assertEquals(2, combo.getItemCount());
		assertSame("deux", combo.getItemAt(1));
	}
}
