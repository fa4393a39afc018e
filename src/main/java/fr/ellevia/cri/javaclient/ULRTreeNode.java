/*
 * Adds nothing to CRITreeNode: both constructors pass their arguments straight to the matching
 * parent constructor.
 */
package fr.ellevia.cri.javaclient;

import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Nœud d'un ULRTreeView : un CRITreeNode.
 */
public class ULRTreeNode extends CRITreeNode {

	public ULRTreeNode(Object rootObject) {
		super(rootObject);
	}

	public ULRTreeNode(EOGenericRecord rec, String key, String parentKey, String fieldForDisplay) {
		super(rec, key, parentKey, fieldForDisplay);
	}
}
