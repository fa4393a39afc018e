// Stand-in for WebObjects' com.webobjects.eointerface.EOAssociation (a stand-in): ties a widget (its
// object) to a display group; once connected, the group calls subjectChanged when its objects or its
// selection change.
package com.webobjects.eointerface;

public abstract class EOAssociation {

	private final Object object;
	protected EODisplayGroup displayGroup;
	protected String key;

	public EOAssociation(Object object) {
		this.object = object;
	}

	public Object object() {
		return object;
	}

	public void bindAspect(String aspect, EODisplayGroup displayGroup, String key) {
		this.displayGroup = displayGroup;
		this.key = key;
	}

	public void establishConnection() {
		displayGroup.associations.addObject(this);
		subjectChanged();
	}

	public abstract void subjectChanged();
}
