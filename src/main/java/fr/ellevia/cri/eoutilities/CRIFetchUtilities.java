package fr.ellevia.cri.eoutilities;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOKeyGlobalID;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eodistribution.client.EODistributedDataSource;
import com.webobjects.eodistribution.client.EODistributedObjectStore;
import com.webobjects.eointerface.EODisplayGroup;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import fr.ellevia.cri.javaclient.ULRUtilities;

public class CRIFetchUtilities {
    //* Ramène l'ensemble des objets de type entityName répondant à la condition qualifier. 
    public static NSArray objectsForEntityWithQualifier( EOEditingContext ec, String entity, EOQualifier qualifier ) {
		// Distinct keeps rows that a join in the qualifier repeats from coming back twice as the
		// same object.
		EOFetchSpecification fs=new EOFetchSpecification(entity,qualifier,null);
		fs.setUsesDistinct(true);
		// Refetched rows overwrite the snapshots already held in ec, so callers see current
		// database values rather than cached ones.
		fs.setRefreshesRefetchedObjects(true);
		return ec.objectsWithFetchSpecification(fs);
    }
    
    // Ramène l'ensemble des objets de type entityName répondant à la condition qualifier. 
    public static NSArray objectsForEntityWithQualifierAndSort( EOEditingContext ec, String entity, EOQualifier qualifier, NSArray sortOrds ) {
		EOFetchSpecification fs=new EOFetchSpecification(entity,qualifier,sortOrds);
		fs.setUsesDistinct(true);
		fs.setRefreshesRefetchedObjects(true);
		return ec.objectsWithFetchSpecification(fs);
    }
    
    // Ramène l'ensemble des objets de type entityName répondant à la condition qualifier. 
    public static NSArray objectsForEntityWithQualifierAndSort( EOEditingContext ec, String entity, EOQualifier qualifier, NSArray sortOrds, boolean refresh ) {
		EOFetchSpecification fs=new EOFetchSpecification(entity,qualifier,sortOrds);
		fs.setUsesDistinct(true);
		// With refresh false, objects already registered in ec keep the values they hold.
		fs.setRefreshesRefetchedObjects(refresh);
		return ec.objectsWithFetchSpecification(fs);
    }
    
    /**
     * Returns the single match. Zero matches throw CRINotFoundException and two or more throw
     * CRIMoreThanOneException. key is pasted into the format string, so it must be a plain key
     * path; value is bound through %@.
     */
    public static Object objectForEntityWithKeyAndValue(EOEditingContext ec, String entity, String key, Object value)
    throws CRIMoreThanOneException, CRINotFoundException {
		EOQualifier qualifier=EOQualifier.qualifierWithQualifierFormat(key+"=%@",new NSArray(value));
		EOFetchSpecification fs=new EOFetchSpecification(entity,qualifier,null);
		fs.setUsesDistinct(true);
		// No refresh is set here, so an object already in ec keeps its cached values.
		NSArray result=ec.objectsWithFetchSpecification(fs);
		if (result.count()==1)
		    return result.objectAtIndex(0);
		if (result.count()==0)
		    throw new CRINotFoundException("Recherche d'enregistrements sur entité.\nAucun enregistrement trouvé.");
		throw new CRIMoreThanOneException("Recherche d'enregistrements sur entité.\nPlusieurs enregistrements trouvés.");
    }

	/**
	* Relance un fetch sur le DisplayGroup passé avec le nouveau qualifier, la dataSource étant
	* une EODistributedDataSource, puis rafraichit l'affichage.
	* <b>Cette méthode positionne usesDistinct sur la fetchSpecification.</b>
	* @param dg le displayGroup sur lequel se déclenche la requête
	* @param qualifier le nouveau qualifier de la requête
	*/
	public static void fetchDisplayGroupWithQualifier(EODisplayGroup dg, EOQualifier qualifier)
	{
		((EODistributedDataSource) dg.dataSource()).fetchSpecification().setUsesDistinct(true);
		((EODistributedDataSource) dg.dataSource()).fetchSpecification().setQualifier(qualifier);
		// The order matters: fetch, then rebuild the displayed list, then notify the associations
		// so the widgets redraw.
		dg.fetch();
		dg.updateDisplayedObjects();
		ULRUtilities.informObservingAssociations(dg);
	}

	/**
	* Relance un fetch sur le DisplayGroup passé avec une nouvelle fetchSpecification construite
	* à partir du qualifier et des tris, la dataSource étant une EODistributedDataSource,
	* puis rafraichit l'affichage.
	* <b>Cette méthode positionne usesDistinct sur la fetchSpecification.</b>
	* @param dg le displayGroup sur lequel se déclenche la requête
	* @param qualifier le nouveau qualifier de la requête
	* @param sorts l'ensemble des sorts
	*/
	public static void fetchDisplayGroupWithQualifierAndSorts(EODisplayGroup dg, EOQualifier qualifier, NSArray sorts)
	{
		// The entity name comes from the current data source before its fetch specification is
		// replaced. The old sort orderings are dropped along with the old qualifier.
		String entity=((EODistributedDataSource) dg.dataSource()).classDescriptionForObjects().entityName();
		EOFetchSpecification fs=new EOFetchSpecification (entity, qualifier, sorts);
		fs.setUsesDistinct(true);
		((EODistributedDataSource) dg.dataSource()).setFetchSpecification(fs);
		dg.fetch();
		dg.updateDisplayedObjects();
		ULRUtilities.informObservingAssociations(dg);
	}

    /** Ramene l'enregistrement (sous forme de faute) dont la clé primaire de l'entity recherchée vaut primaryKey.
    * Retourne null si ec, entityName ou primaryKey n'est pas fourni.
    *
    * @return L'enregistrement trouvé, ou null.
    */
    public static EOGenericRecord objectWithPrimaryKeyValue( EOEditingContext ec, String entityName, Object primaryKey ) {
        if ( ec==null || entityName==null || primaryKey==null ) return null;

        // The global ID holds a single key value, so this only fits entities whose primary key is
        // one attribute.
        EOKeyGlobalID gId=EOKeyGlobalID.globalIDWithEntityName(entityName, new Object[]{primaryKey});
        // The cast requires the default parent store to be an EODistributedObjectStore. Only a
        // fault is created here, so a key with no row is not detected at this point.
        return (EOGenericRecord)((EODistributedObjectStore)EOEditingContext.defaultParentObjectStore()).faultForGlobalID(gId,ec);
    }

    /** 
    * Retourne, pour une entité de type entityName, les objets aux primary keys contenues dans keyList.
    * Retourne un tableau vide si ec, entityName ou keyList n'est pas fourni.
    */
    public static NSArray objectsWithPrimaryKeyValues( EOEditingContext ec, String entityName, NSArray keyList ) {
        if ( ec==null || entityName==null || keyList==null ) return new NSArray();
        NSMutableArray resultArray=new NSMutableArray();
        int count=keyList.count();
        for (int i=0; i<count; i++) {
            // Un enregistrement recherché par clé.
            EOGenericRecord currentObject=objectWithPrimaryKeyValue(ec,entityName,keyList.objectAtIndex(i));
            // Null entries in keyList give null and are skipped. Results keep the order of
            // keyList.
            if (currentObject!=null) resultArray.addObject(currentObject);
        }
        return resultArray;
    }
}
