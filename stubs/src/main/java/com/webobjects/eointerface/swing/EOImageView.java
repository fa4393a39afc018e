// Stand-in for WebObjects' com.webobjects.eointerface.swing.EOImageView (a stand-in): draws its image
// scaled to its size.
package com.webobjects.eointerface.swing;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public class EOImageView extends JComponent {

	private Image image;

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		if (image != null)
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
	}
}
