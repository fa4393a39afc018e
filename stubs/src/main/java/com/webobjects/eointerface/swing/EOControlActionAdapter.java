// Stand-in for WebObjects' com.webobjects.eointerface.swing.EOControlActionAdapter (a stand-in): an
// action of the control calls the target's public method of that name, given the control when the
// method takes one argument.
package com.webobjects.eointerface.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EOControlActionAdapter implements ActionListener {

	private final Object target, control;
	private final String action;

	public EOControlActionAdapter(Object target, String action, Object control) {
		this.target = target;
		this.action = action;
		this.control = control;
	}

	public void actionPerformed(ActionEvent event) {
		try {
			try {
				target.getClass().getMethod(action, Object.class).invoke(target, control);
			} catch (NoSuchMethodException e) {
				target.getClass().getMethod(action).invoke(target);
			}
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
