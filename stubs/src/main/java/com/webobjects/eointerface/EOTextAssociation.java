// Stand-in for WebObjects' com.webobjects.eointerface.EOTextAssociation (a stand-in): a text component
// showing the key ("value" aspect) of the group's selected object, empty when none.
package com.webobjects.eointerface;

import javax.swing.text.JTextComponent;

import com.webobjects.foundation.NSKeyValueCoding;

public class EOTextAssociation extends EOAssociation {

	public EOTextAssociation(JTextComponent text) {
		super(text);
	}

	public void subjectChanged() {
		Object selected = displayGroup.selectedObject();
		Object value = selected == null ? null : NSKeyValueCoding.Utility.valueForKey(selected, key);
		((JTextComponent) object()).setText(value == null ? "" : value.toString());
	}
}
