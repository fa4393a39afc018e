package fr.ellevia.cri.javaclient;

import com.webobjects.eocontrol.EOGenericRecord;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Nœud d'un CRITreeView : la racine porte un objet quelconque, les autres nœuds un enregistrement,
 * sa clef (key) et le champ affiché (fieldForDisplay).
 */
public class CRITreeNode extends DefaultMutableTreeNode {

	private EOGenericRecord record;
	private String key;
	private String fieldForDisplay;

	public CRITreeNode(Object rootObject) {
		super(rootObject);
	}

	public CRITreeNode(EOGenericRecord rec, String key, String parentKey, String fieldForDisplay) {
		super(rec);
		this.record = rec;
		this.key = key;
		this.fieldForDisplay = fieldForDisplay;
	}

	/** L'enregistrement du nœud, null pour la racine. */
	public EOGenericRecord record() {
		return record;
	}

	/** La valeur de la clef de l'enregistrement, null sans clef (arbre par relation). */
	public Object keyValue() {
		return (record == null || key == null) ? null : record.valueForKey(key);
	}

	/** La valeur affichée : le champ fieldForDisplay de l'enregistrement, l'objet lui-même pour la racine. */
	public String displayValue() {
		return String.valueOf(record == null ? getUserObject() : record.valueForKey(fieldForDisplay));
	}

	public String toString() {
		return displayValue();
	}
}
