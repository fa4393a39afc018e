package fr.ellevia.cri.util.wo5;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSRange;

import java.util.Vector;

/** Surcharge de la classe NSMutableArray afin d'ajouter des methodes plus pratiques pour l'utilisation.
 *
 * @see com.webobjects.foundation.NSMutableArray
 */

public class LRArray extends NSMutableArray {

	static private NSArray emptyArrayInstance;
	
	/** Constructeurs */
	public LRArray() {
		super();
	}

	public LRArray(int capacity) {
		super(capacity);
	}

	public LRArray(Object object) {
		super(object);
	}

	public LRArray(Object[] objects) {
		super(objects);
	}

	public LRArray(Object[] objects,NSRange range) {
		super(objects,range);
	}

	public LRArray(NSArray otherArray) {
		super(otherArray);
	}

	public LRArray(Vector vector, NSRange range, boolean ignoreNull) {
		super(vector,range,ignoreNull);
	}
	
	/**
	 * Shortcut factories that build an LRArray, either empty or holding one object.
	 */
	public static LRArray newArray() {
		return new LRArray();
	}
	
	public static LRArray newArray(Object object) {
		return new LRArray(object);
	} 
	
	/** Methodes propres a cette classe */
	
	/** supprime tous les objets de la liste courante
	 *@return renvoi la classe courante videe
	 */
	public LRArray clean(){
		// Returns this so that calls can be chained. add and remove do the same.
		removeAllObjects();
		return this;
	}

	static public NSArray emptyArray() {
		// Created on the first call and then shared by every caller, so it must not be modified.
		if(emptyArrayInstance==null)
				emptyArrayInstance=new NSArray();
	  return emptyArrayInstance;
	}



	/** ajoute un objet a la classe courante
	 *@param object : objet a ajouter
	 *@return this, la classe courante
	 */
	public LRArray add(Object object) {
		addObject(object);
		return this;
	}

	/** enleve un objet de la classe courante
	 *@param object : objet a enlever
	 *@return this, la classe courante
	 */
	public LRArray remove(Object object) {
		removeObject(object);
		return this;
	}
}
