// Stand-in for WebObjects' com.webobjects.eointerface.swing.EOViewLayout (a stand-in): components keep
// the bounds set on them; when the container is later resized from the size it had at its first
// layout, the change is shared among each component's flexible parts given by its autosizing mask
// (1 left margin, 2 width, 4 right margin, 8 top margin, 16 height, 32 bottom margin).
package com.webobjects.eointerface.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.HashMap;

public class EOViewLayout implements LayoutManager {

	private final HashMap<Component, Integer> masks = new HashMap<>();
	private final HashMap<Component, Rectangle> firstBounds = new HashMap<>();
	private Dimension firstSize;

	public void setAutosizingMask(Component component, int mask) {
		masks.put(component, mask);
	}

	public void layoutContainer(Container parent) {
		if (firstSize == null) {
			if (parent.getWidth() == 0)
				return;
			firstSize = parent.getSize();
		}
		for (Component c : parent.getComponents()) {
			Rectangle r = firstBounds.computeIfAbsent(c, Component::getBounds);
			int mask = masks.getOrDefault(c, 0);
			int[] x = axis(r.x, r.width, parent.getWidth() - firstSize.width, mask);
			int[] y = axis(r.y, r.height, parent.getHeight() - firstSize.height, mask >> 3);
			c.setBounds(x[0], y[0], x[1], y[1]);
		}
	}

	private static int[] axis(int position, int size, int change, int mask) {
		int share = change / Math.max(1, Integer.bitCount(mask & 7));
		return new int[] { position + ((mask & 1) != 0 ? share : 0), size + ((mask & 2) != 0 ? share : 0) };
	}

	public Dimension preferredLayoutSize(Container parent) {
		Dimension size = new Dimension();
		for (Component c : parent.getComponents()) {
			size.width = Math.max(size.width, c.getX() + c.getWidth());
			size.height = Math.max(size.height, c.getY() + c.getHeight());
		}
		return size;
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void addLayoutComponent(String name, Component component) {
	}

	public void removeLayoutComponent(Component component) {
		masks.remove(component);
		firstBounds.remove(component);
	}
}
