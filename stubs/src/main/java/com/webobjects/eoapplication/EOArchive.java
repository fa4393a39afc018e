// Stand-in for WebObjects' com.webobjects.eoapplication.EOArchive (a stand-in): an interface archive
// is the class _<Name>_EOArchive of its owner's package (or of a superclass's package), which builds
// the objects (_construct), connects outlets and actions to the owner (_awaken) and sets the widgets
// up (_init).
package com.webobjects.eoapplication;

import java.awt.Font;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JComponent;

import com.webobjects.foundation.NSDisposableRegistry;
import com.webobjects.foundation.NSMutableDictionary;

public abstract class EOArchive {

	/** The owner answers for each outlet path an object to use instead of the archive's, null or "NullObject". */
	public interface _ObjectInstantiationDelegate {
		Object objectForOutletPath(EOArchive archive, String outletPath);
	}

	private final Object owner;
	protected NSMutableDictionary _replacedObjects = new NSMutableDictionary();

	protected EOArchive(Object owner, NSDisposableRegistry registry) {
		this.owner = owner;
	}

	/** false when no archive class of that name is found. */
	public static boolean loadArchiveNamed(String name, Object owner, String bundlePath, NSDisposableRegistry registry) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				EOArchive archive = (EOArchive) Class.forName(c.getPackageName() + "._" + name + "_EOArchive")
						.getConstructor(Object.class, NSDisposableRegistry.class).newInstance(owner, registry);
				archive._construct();
				archive._awaken();
				archive._init();
				return true;
			} catch (ClassNotFoundException e) {
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		return false;
	}

	protected Object _owner() {
		return owner;
	}

	protected Object _registered(Object object, String name) {
		return object;
	}

	protected void _construct() {
	}

	protected void _awaken() {
	}

	protected void _init() {
	}

	/** Sets the outlet: the public field named key, else the public one-argument method set<Key>. */
	protected void _connect(Object target, Object value, String key) {
		try {
			Field field = target.getClass().getField(key);
			field.set(target, value);
			return;
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
		for (Method method : target.getClass().getMethods())
			if (method.getName().equals(setter) && method.getParameterCount() == 1
					&& (value == null || method.getParameterTypes()[0].isInstance(value)))
				try {
					method.invoke(target, value);
					return;
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
		throw new IllegalArgumentException("No outlet " + key + " on " + target.getClass().getName());
	}

	protected void _setFontForComponent(JComponent component, String name, int size, int style) {
		component.setFont(new Font(name, style, size));
	}
}
