// Stand-in for WebObjects' com.webobjects.eoaccess.EORelationship (a stand-in): a to-one or to-many
// join from source attributes to destination attributes.
package com.webobjects.eoaccess;

public class EORelationship {

	private final EOEntity entity;
	private final String name, destinationName;
	private final boolean toMany;
	private final String[] joins;

	/** joins: source attribute name, destination attribute name, and so on. */
	EORelationship(EOEntity entity, String name, boolean toMany, String destinationName, String[] joins) {
		this.entity = entity;
		this.name = name;
		this.toMany = toMany;
		this.destinationName = destinationName;
		this.joins = joins;
	}

	public String name() {
		return name;
	}

	public boolean isToMany() {
		return toMany;
	}

	public EOEntity destinationEntity() {
		EOEntity destination = entity.model().entityNamed(destinationName);
		return destination != null ? destination : EOModelGroup.defaultGroup().entityNamed(destinationName);
	}

	int joinCount() {
		return joins.length / 2;
	}

	EOAttribute sourceAttribute(int join) {
		return entity.attributeNamed(joins[2 * join]);
	}

	EOAttribute destinationAttribute(int join) {
		return destinationEntity().attributeNamed(joins[2 * join + 1]);
	}
}
