// Stand-in for WebObjects' com.webobjects.eoapplication.EOController (a stand-in): a controller in the
// client's tree of controllers.
package com.webobjects.eoapplication;

public abstract class EOController {

	private EOController supercontroller;

	/** null for the root of the tree. */
	public EOController supercontroller() {
		return supercontroller;
	}

	public void addSubcontroller(EOController controller) {
		controller.supercontroller = this;
	}

	/** Once the controller's outlets are connected: calls connectionWasEstablished. */
	public void establishConnection() {
		connectionWasEstablished();
	}

	public void connectionWasEstablished() {
	}
}
