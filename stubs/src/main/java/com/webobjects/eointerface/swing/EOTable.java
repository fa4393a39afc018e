// Stand-in for WebObjects' com.webobjects.eointerface.swing.EOTable (a stand-in): a scrolled JTable
// whose cells can be edited only in columns that have a cell editor (EOTableAssociation gives each
// column it makes one).
package com.webobjects.eointerface.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class EOTable extends JPanel {

	private final JTable table = new JTable() {
		public boolean isCellEditable(int row, int column) {
			return getColumnModel().getColumn(column).getCellEditor() != null;
		}
	};

	public EOTable() {
		super(new BorderLayout());
		add(new JScrollPane(table));
	}

	public JTable table() {
		return table;
	}
}
