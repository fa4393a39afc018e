/*
 * Creates and inserts new objects from an entity name, reads an object's primary key from its
 * global ID, and gets another editing context's instance of an object; the methods share no state.
 */
package fr.ellevia.cri.eoutilities;

import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyGlobalID;
import com.webobjects.eodistribution.client.EODistributedClassDescription;

public class CRIInstanceUtilities {
    
    public static EOEnterpriseObject instanceForEntity( EOEditingContext ec, String entity ) {
		EODistributedClassDescription description=(EODistributedClassDescription) EOClassDescription.classDescriptionForEntityName(entity);
		// An unknown entity name yields no description, so null is returned and nothing is
		// inserted.
		if (description==null)
		    return null;
		EOEnterpriseObject object=description.createInstanceWithEditingContext(ec,null);
		// Inserting registers the new object with ec, so it is saved with ec's other changes.
		ec.insertObject(object);
		return object;
    }
    
    /** retourne la clé primaire de l'enregistrement passé en parametre (les valeurs de la clé si elle a plusieurs attributs) */
    public static Object primaryKeyForInstance( EOEditingContext ec, EOGenericRecord object ) {
        EOKeyGlobalID gId=(EOKeyGlobalID) ec.globalIDForObject(object);
        // A one-attribute key gives its bare value; a two-attribute key gives the whole two-value
        // array.
        return gId.keyValues().length == 1 ? gId.keyValues()[0] : gId.keyValues();
    }

    public static EOGenericRecord localInstanceForObject( EOEditingContext ec, EOGenericRecord object ) {
        // The global ID comes from the object's own editing context, so it can be faulted into ec.
        EOGlobalID gID= object.editingContext().globalIDForObject( object );
        return (EOGenericRecord) ec.faultForGlobalID(gID,ec);
    }
    

}
