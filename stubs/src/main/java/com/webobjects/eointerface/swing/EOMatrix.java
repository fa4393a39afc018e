// Stand-in for WebObjects' com.webobjects.eointerface.swing.EOMatrix (a stand-in): a grid of rows x
// columns children, in the order they are added.
package com.webobjects.eointerface.swing;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class EOMatrix extends JPanel {

	public EOMatrix(int rows, int columns, int rowSpacing, int columnSpacing) {
		super(new GridLayout(rows, columns, columnSpacing, rowSpacing));
	}
}
