// Stand-in for WebObjects' com.webobjects.foundation.NSKeyValueCoding: reading a value by key name.
package com.webobjects.foundation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public interface NSKeyValueCoding {

	/** Stands for null inside collections; compared with ==. */
	Object NullValue = new Object() {
		public String toString() {
			return "<null>";
		}
	};

	Object valueForKey(String key);

	/** Key-value coding for any object. */
	class Utility {

		/**
		 * An NSKeyValueCoding object answers itself; any other gives the result of its public
		 * method get<Key>() or <key>(), else its field <key>.
		 */
		public static Object valueForKey(Object object, String key) {
			if (object instanceof NSKeyValueCoding)
				return ((NSKeyValueCoding) object).valueForKey(key);
			try {
				for (String name : new String[] { "get" + Character.toUpperCase(key.charAt(0)) + key.substring(1), key })
					try {
						Method method = object.getClass().getMethod(name);
						method.trySetAccessible();
						return method.invoke(object);
					} catch (NoSuchMethodException e) {
					}
				for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
					try {
						Field field = c.getDeclaredField(key);
						field.trySetAccessible();
						return field.get(object);
					} catch (NoSuchFieldException e) {
					}
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("valueForKey(\"" + key + "\") on " + object.getClass().getName(), e);
			}
			throw new IllegalArgumentException("No key \"" + key + "\" on " + object.getClass().getName());
		}
	}
}
