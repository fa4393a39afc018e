// Stand-in for WebObjects' com.webobjects.eointerface.EOTableAssociation (a stand-in): an EOTable
// showing the group's displayed objects, one row each, with a column (editable) for each key bound,
// and the group's selection.
package com.webobjects.eointerface;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eointerface.swing.EOTable;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;

public class EOTableAssociation extends EOAssociation {

	private final NSMutableArray keys = new NSMutableArray();
	private final AbstractTableModel model = new AbstractTableModel() {
		public int getRowCount() {
			return displayGroup.displayedObjects().count();
		}

		public int getColumnCount() {
			return keys.count();
		}

		public String getColumnName(int column) {
			return (String) keys.objectAtIndex(column);
		}

		public Object getValueAt(int row, int column) {
			return NSKeyValueCoding.Utility.valueForKey(displayGroup.displayedObjects().objectAtIndex(row), getColumnName(column));
		}

		public void setValueAt(Object value, int row, int column) {
			((EOEnterpriseObject) displayGroup.displayedObjects().objectAtIndex(row)).takeValueForKey(value, getColumnName(column));
		}
	};

	public EOTableAssociation(EOTable table) {
		super(table);
	}

	public void bindAspect(String aspect, EODisplayGroup displayGroup, String key) {
		super.bindAspect(aspect, displayGroup, key);
		if (key != null)
			keys.addObject(key);
	}

	public void subjectChanged() {
		JTable table = ((EOTable) object()).table();
		if (table.getModel() != model) {
			table.setModel(model);
			for (int i = 0; i < table.getColumnCount(); i++)
				table.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextField()));
		} else
			model.fireTableDataChanged();
		// Selection passes only from the group to the table here, since no listener hands a row
		// the user picks back to the display group as WebObjects' table association does.
		int row = displayGroup.selectionIndexes().count() == 0 ? -1 : ((Number) displayGroup.selectionIndexes().objectAtIndex(0)).intValue();
		if (row < 0)
			table.clearSelection();
		else
			table.setRowSelectionInterval(row, row);
	}
}
