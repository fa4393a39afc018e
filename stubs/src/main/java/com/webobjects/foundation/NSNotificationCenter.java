// Stand-in for WebObjects' com.webobjects.foundation.NSNotificationCenter: posting calls, on the
// posting thread, the method each matching observer named by its NSSelector.
package com.webobjects.foundation;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class NSNotificationCenter {

	private static final NSNotificationCenter defaultCenter = new NSNotificationCenter();

	private record Observer(Object target, Method method, String name, Object sender) {
	}

	private final ArrayList<Observer> observers = new ArrayList<>();

	public static NSNotificationCenter defaultCenter() {
		return defaultCenter;
	}

	/** A null name or sender matches any. */
	public synchronized void addObserver(Object observer, NSSelector selector, String name, Object sender) {
		try {
			observers.add(new Observer(observer, observer.getClass().getMethod(selector.name, selector.parameterTypes), name, sender));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void postNotification(String name, Object sender, NSDictionary userInfo) {
		Observer[] all;
		synchronized (this) {
			all = observers.toArray(new Observer[0]);
		}
		NSNotification notification = new NSNotification(sender, userInfo);
		for (Observer o : all)
			if ((o.name() == null || o.name().equals(name)) && (o.sender() == null || o.sender() == sender))
				try {
					o.method().invoke(o.target(), notification);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
				}
	}
}
