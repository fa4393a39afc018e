// Part of the stand-in for WebObjects' com.webobjects.eoaccess (a stand-in): the FROM (left outer
// joins along the key paths), WHERE and ORDER BY of a qualifier and sort orderings on an entity
// aliased t0, with the WHERE's parameters.
package com.webobjects.eoaccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOKeyComparisonQualifier;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSSelector;

class SQLQuery {

	final String from, where, orderBy;
	final List<Object> parameters = new ArrayList<>();
	final List<String> orderColumns = new ArrayList<>();
	private final EOEntity entity;
	private final StringBuilder joins = new StringBuilder();
	private final HashMap<String, String> aliases = new HashMap<>();

	SQLQuery(EOEntity entity, EOQualifier qualifier, NSArray sortOrderings) {
		this.entity = entity;
		aliases.put("", "t0");
		StringBuilder w = new StringBuilder();
		if (qualifier != null)
			append(qualifier, w.append(" WHERE "));
		StringBuilder o = new StringBuilder();
		for (int i = 0; sortOrderings != null && i < sortOrderings.count(); i++) {
			EOSortOrdering s = (EOSortOrdering) sortOrderings.objectAtIndex(i);
			String c = column(s.key());
			if (s.selector() == EOSortOrdering.CompareCaseInsensitiveAscending)
				c = "UPPER(" + c + ")";
			orderColumns.add(c);
			o.append(i == 0 ? " ORDER BY " : ", ").append(c).append(s.selector() == EOSortOrdering.CompareDescending ? " DESC" : "");
		}
		where = w.toString();
		orderBy = o.toString();
		from = entity.externalName() + " t0" + joins;
	}

	boolean joined() {
		return aliases.size() > 1;
	}

	/** The alias and entity reached by the first n keys, all relationships. */
	private Object[] follow(String[] keys, int n) {
		String alias = "t0", path = "";
		EOEntity e = entity;
		for (int i = 0; i < n; i++) {
			EORelationship r = e.relationshipNamed(keys[i]);
			if (r == null)
				throw new IllegalArgumentException("No relationship " + keys[i] + " in " + e.name());
			String next = aliases.get(path += keys[i] + ".");
			if (next == null) {
				aliases.put(path, next = "t" + aliases.size());
				// Every key-path join is a LEFT OUTER JOIN here, whatever the relationship. In
				// WebObjects the relationship's join semantic, inner by default, decides the join.
				joins.append(" LEFT OUTER JOIN ").append(r.destinationEntity().externalName()).append(" ").append(next).append(" ON ");
				for (int j = 0; j < r.joinCount(); j++)
					joins.append(j > 0 ? " AND " : "").append(alias).append(".").append(r.sourceAttribute(j).columnName()).append(" = ")
							.append(next).append(".").append(r.destinationAttribute(j).columnName());
			}
			alias = next;
			e = r.destinationEntity();
		}
		return new Object[] { alias, e };
	}

	String column(String path) {
		String[] keys = path.split("\\.");
		Object[] a = follow(keys, keys.length - 1);
		EOAttribute attribute = ((EOEntity) a[1]).attributeNamed(keys[keys.length - 1]);
		if (attribute == null)
			throw new IllegalArgumentException("No attribute " + path + " in " + entity.name());
		return a[0] + "." + attribute.columnName();
	}

	private void append(EOQualifier q, StringBuilder s) {
		if (q instanceof EOAndQualifier || q instanceof EOOrQualifier) {
			boolean and = q instanceof EOAndQualifier;
			NSArray terms = and ? ((EOAndQualifier) q).qualifiers() : ((EOOrQualifier) q).qualifiers();
			s.append(terms.count() == 0 ? (and ? "1=1" : "1=0") : "(");
			for (int i = 0; i < terms.count(); i++)
				append((EOQualifier) terms.objectAtIndex(i), s.append(i == 0 ? "" : and ? " AND " : " OR "));
			s.append(terms.count() == 0 ? "" : ")");
		} else if (q instanceof EOKeyComparisonQualifier) {
			EOKeyComparisonQualifier k = (EOKeyComparisonQualifier) q;
			s.append(column(k.leftKey())).append(" ").append(EOQualifier.stringForOperatorSelector(k.selector())).append(" ").append(column(k.rightKey()));
		} else {
			EOKeyValueQualifier k = (EOKeyValueQualifier) q;
			String[] keys = k.key().split("\\.");
			Object[] a = follow(keys, keys.length - 1);
			EORelationship r = ((EOEntity) a[1]).relationshipNamed(keys[keys.length - 1]);
			if (r == null) {
				compare(column(k.key()), k.selector(), k.value(), s);
				return;
			}
			// A relationship and a record (or nil): its source columns and the record's destination values.
			Object record = k.value() == NSKeyValueCoding.NullValue ? null : k.value();
			s.append("(");
			for (int j = 0; j < r.joinCount(); j++)
				compare(a[0] + "." + r.sourceAttribute(j).columnName(), k.selector(),
						record == null ? null : ((EOEnterpriseObject) record).valueForKey(r.destinationAttribute(j).name()),
						s.append(j == 0 ? "" : k.selector() == EOQualifier.QualifierOperatorEqual ? " AND " : " OR "));
			s.append(")");
		}
	}

	/** nil is IS NULL or IS NOT NULL, and false for an ordering. */
	private void compare(String column, NSSelector selector, Object value, StringBuilder s) {
		String op = EOQualifier.stringForOperatorSelector(selector);
		if (value == null || value == NSKeyValueCoding.NullValue)
			s.append(op.equals("=") ? column + " IS NULL" : op.equals("<>") ? column + " IS NOT NULL" : "1=0");
		else {
			s.append(column).append(" ").append(op).append(" ?");
			parameters.add(value);
		}
	}
}
