// Stand-in for WebObjects' com.webobjects.eocontrol.EOKeyGlobalID (a stand-in): an entity name and
// primary key values; numbers are equal by value.
package com.webobjects.eocontrol;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Concrete here, built only through globalIDWithEntityName, unlike WebObjects, where EOKeyGlobalID
 * is abstract and that factory returns an instance of a subclass.
 */
public class EOKeyGlobalID extends EOGlobalID {

	private final String entityName;
	private final Object[] keyValues;

	private EOKeyGlobalID(String entityName, Object[] keyValues) {
		this.entityName = entityName;
		this.keyValues = keyValues.clone();
	}

	public static EOKeyGlobalID globalIDWithEntityName(String entityName, Object[] keyValues) {
		return new EOKeyGlobalID(entityName, keyValues);
	}

	public String entityName() {
		return entityName;
	}

	public Object[] keyValues() {
		return keyValues.clone();
	}

	private Object[] normalized() {
		Object[] values = keyValues.clone();
		for (int i = 0; i < values.length; i++)
			if (values[i] instanceof Number)
				values[i] = new BigDecimal(values[i].toString()).stripTrailingZeros();
		return values;
	}

	public boolean equals(Object o) {
		return o instanceof EOKeyGlobalID && ((EOKeyGlobalID) o).entityName.equals(entityName)
				&& Arrays.equals(((EOKeyGlobalID) o).normalized(), normalized());
	}

	public int hashCode() {
		return entityName.hashCode() * 31 + Arrays.hashCode(normalized());
	}

	public String toString() {
		return entityName + Arrays.toString(keyValues);
	}
}
