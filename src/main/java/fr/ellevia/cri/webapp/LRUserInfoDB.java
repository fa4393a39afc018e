package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOApplication;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import fr.ellevia.cri.util.StringCtrl;

public class LRUserInfoDB extends LRUserInfo {
	
	
	/** Codes physiques de vLans associées à l'administratif */
	private static NSArray VLansAdmin = new NSArray("P");
	/** Codes physiques de vLans associées à la recherche */
	private static NSArray VLansRecherche = new NSArray("P");
	/** Codes physiques de vLans associées aux étudiants */
	private static NSArray VLansEtudiant = new NSArray("E");
	/** Codes physiques de vLans qui sont ignorées par l'application */
	private static NSArray  VLansIgnore = new NSArray("G").arrayByAddingObject("D");
		
    /** Nom de la table des individus */
    private static String TableIndividu = "ul_IndividuUlr";
    /** Nom de la table des structures */
    private static String TableStructure = "ul_StructureUlr";
    /** Nom de la table des comptes */
    private static String TableCompte = "ul_Compte";
    /** Nom de la table de repartition des comptes */
    private static String TableRepartCompte = "ul_RepartCompte";
    /** Nom de la table de repartition Personne Adresse */
    private static String TableRepartPersonneAdresse = "ul_RepartPersonneAdresse";
    /** Nom de la table des affectation (dont les services) */
    private static String TableAffectation = "ul_Affectation";
    /** Nom de la table des Vlans */
    private static String TableVLans = "ul_Vlans";
    
    /** Gestionnaire des donnees */
    private CRIBasicDataBus myDB;
    
    /** Liste des enregistrements VLANs disponibles */
    private static volatile NSMutableArray allVLanRecords;
    
    private Boolean hasCRIConfig;
    
    /** Contructeur par defaut
     * necessite un {@link CRIBasicDataBus}
     * @see setDataBus() 
     */
    public LRUserInfoDB() {
    	super();
    }

    /** Contructeur
     * @param newDB Branchement a la base de donnees
     */
    public LRUserInfoDB(CRIBasicDataBus newDB) {
    	this();
    	myDB = newDB;
    }
    
    /** Permet d'affecter un branchement a la base de donnees
     * @param dataBus Branchement a la base de donnees
     */
    public void setDataBus(CRIBasicDataBus dataBus) {
    	myDB = dataBus;
    }
    
    /** Permet de modifier la base de donnees sur laquelle se branche l'application
     * @param tblIndividuUlr Nom de la table des individus
     * @param tblStructure Nom de la table des structures
     * @param tblCompte Nom de la table des comptes
     * @param tblRepartCompte Nom de la table de repartition des comptes
     * @param tblRepartPersonneAdresse Nom de la table de repartition PersonneAdresse (ignore)
     * @param tblAffectation Nom de la table des affectations dans les structures
     * @param tblVLans Nom de la table des Vlans
     */
    public static void setDataBaseModel(String tblIndividuUlr, String tblStructure, String tblCompte, String tblRepartCompte, String tblRepartPersonneAdresse, String tblAffectation, String tblVLans) {
        // A null argument keeps the current table name, so callers can override only some of the
        // tables.
        if (tblIndividuUlr != null) TableIndividu = tblIndividuUlr;
        if (tblStructure != null) TableStructure = tblStructure;
        if (tblCompte != null) TableCompte = tblCompte;
        if (tblRepartCompte != null) TableRepartCompte = tblRepartCompte;
        if (tblAffectation != null) TableAffectation = tblAffectation;
        if (tblVLans != null) TableVLans = tblVLans;
        		
    }
    
    /* Remplissage des tables
     *-------------------------------------------------------------------
     */
    
    /** Rempli les values avec les infos de l'enregistrement Individu
     * @param rec Enregistrement Individu
     */
    public void individuForRecord(EOEnterpriseObject rec, boolean useCompte) {
    	
    	// Error codes used here: 1 means no individual, 4 means an exception was caught.
    	startProcessing(false);
    	try {
    		if (rec != null) {
    			takeFromIndividuRec(rec);
    			// Services are looked up only when the record carries a noIndividu.
    			if (noIndividu() != null) servicesForNoIndividu(noIndividu());
    			if (useCompte) compteForPersId((Number) rec.valueForKey("persId"), false);
    		} else {
    			errorCode = 1;
    			errorMessage = "Individu n'existe pas";
    		}
    	} catch (Throwable e) {
    		errorCode = 4;
    		takeError(e);
    	}
    	stopProcessing();
    	
    }
    
    /** Rempli les values avec les infos de l'enregistrement Compte
     * @param rec Enregistrement Compte
     */
    public void compteForRecord(EOEnterpriseObject rec, boolean useIndividu) {
    	startProcessing(false);
    	try {
    		if (rec != null) {
    			// Error 2 is used both for an unknown account and for a login that returned no
    			// record.
    			takeFromCompteRec(rec);
    			if (useIndividu) {
    				individuForPersId((Number) rec.valueForKey("persId"), false);
    				if (errorCode == 1) errorMessage = "Individu n'existe pas";
    			}
    		} else {
    			errorCode = 2;
    			errorMessage = "Compte n'existe pas ou l'erreur de login";
    		}
    	} catch (Throwable e) {
    		errorCode = 4;
    		takeError(e);
    	}
    	stopProcessing();
    	
    }   
    
    
    /* Recherche des enregistrements 
     *-------------------------------------------------------------------
     */
    
    /** Recherche les informations d'un enregistrement Individu
     * @param rec Enregistrement Individu
     */
    protected void takeFromIndividuRec(EOEnterpriseObject rec) {
    	if (rec != null) {    		
    		nom = StringCtrl.normalize((String) rec.valueForKey("nomUsuel"));
    		prenom = StringCtrl.normalize((String) rec.valueForKey("prenom"));
    		noIndividu = (Number) rec.valueForKey("noIndividu");
    		persId = (Number) rec.valueForKey("persId");
    	}
    }
    
    /** Recherche les informations d'un enregistrement Compte
     * @param rec Enregistrement Compte
     */
    protected void takeFromCompteRec(EOEnterpriseObject rec) {
    	if (rec != null) {    		
    		this.noCompte = (Number) rec.valueForKey("cptOrdre");
    		this.login = (String) rec.valueForKey("cptLogin");
    		this.domaine = (String) rec.valueForKey("cptDomaine");
    		this.vLan = (String) rec.valueForKey("cptVlan");
    		this.email = (String) rec.valueForKey("cptEmail");
    		// The address is built only when both parts are non-blank. For example, cptEmail "x"
    		// and cptDomaine "y" give "x@y". Otherwise email is null.
    		if ((StringCtrl.normalize(this.email).length() == 0) || (StringCtrl.normalize(this.domaine).length() == 0)) this.email = null;
    		else {
    			this.email += "@" + this.domaine;
    		}
    	}
    }
    
    /** Recherche un compte associ&eacute; &egrave; un persId
     * @param persId Persid associe au compte
     * @return Enregistrement Compte
     */
    public EOEnterpriseObject findCompteForPersId(Number persId) {
    	return findCompte(CRIDataBus.newCondition("persId=%@", new NSArray(persId)), null);
    }
    
    /** Recherche un compte avec un login donne
     * @param login Login du compte
     * @param pass Mot de passe du compte (null pour l'ignorer)
     * @return Enregistrement Compte
     */
    protected EOEnterpriseObject findCompteForLogin(String login, String pass) {
    	return findCompte(new EOKeyValueQualifier("cptLogin", EOQualifier.QualifierOperatorEqual, login), pass);
    }
    
    
    /** Recherche un compte avec une condition donnee
     * @param condition Condition de sélection
     * @param password Mot de passe du compte (null pour l'ignorer)
     * @return Enregistrement Compte
     */
    protected EOEnterpriseObject findCompte(EOQualifier condition, String password) {
    	// Only accounts whose cptVlan appears in the VLAN list can be returned. The VLAN codes are
    	// walked in ascending priority order, so when one login has several accounts, the account
    	// in the highest-priority VLAN wins.
    	NSArray comptes = myDB.fetchArray(TableCompte, condition, null);
    	EOEnterpriseObject recCompte = null;
    	NSArray vlanCodes = allVLanCodes(); //on recupere la liste des VLANs actifs selon l'ordre de priorite
    	// The outer loop stops as soon as an account is chosen. The break below only leaves the
    	// inner loop.
    	for (int i=0;i<vlanCodes.count() && recCompte == null;i++) {
    		for (int j=0;j<comptes.count();j++) {
    			EOEnterpriseObject rec = (EOEnterpriseObject) comptes.objectAtIndex(j);
    			if (rec.valueForKey("cptVlan").equals(vlanCodes.objectAtIndex(i))) {
    				if (password == null) recCompte = rec;
    				else {
    					if (equalsToPass(password, (String) rec.valueForKey("cptPasswd"), rootPass(), acceptEmptyPass(), forceCryptedPass()))
    						recCompte = rec;
    				}
    				// An account that matches the password but fails isCompteValide is dropped,
    				// and the search goes on to the next account or VLAN.
    				if ((recCompte != null) && (isCompteValide(recCompte) == false)) 
    					recCompte = null;
    				if (recCompte != null) break;
    			}
    		}
    	}
    	// Error 3 is set only when a password was given, at least one account was fetched, and
    	// none was kept. With a null password, no result leaves errorCode unchanged.
    	if ( (password != null) && (comptes.count() > 0) && (recCompte == null)) {
    		errorCode = 3;
    		errorMessage = "Erreur de mot de passe";
    	} 
    	return recCompte;
    }
    

    /** 
     * Returns true if the compte record is valid. For this implementation, all the comptes are valid
     * (subclasses may override it to add their own checks)
     */
    protected boolean isCompteValide(EOEnterpriseObject recCompte) {
    	return true;
    }
    /**
     * @return Liste de tous les enregistrements VLan valides dans l'application
     */
    protected NSArray allVLanRecords() {
    	// The list is static, so it is shared by every instance and loaded by the first caller's
    	// data bus. It is shared only once filled, and a fetch that gives no VLAN (a failed one
    	// gives none) is tried again by the next caller.
    	NSMutableArray vLanRecords = allVLanRecords;
    	if (vLanRecords == null) {
    		// On met à jour la liste des VLANs possibles
    		NSArray sort = new NSArray(EOSortOrdering.sortOrderingWithKey("priorite", EOSortOrdering.CompareAscending));
    		StringBuffer condition = new StringBuffer();
    		// This builds one inequality per ignored code, joined with "and". With "G" and "D" it
    		// gives cVlan<>'G' and cVlan<>'D'.
    		if (VLansIgnore != null && VLansIgnore.count() > 0) {
    			for (int i=0;i<VLansIgnore.count();i++) {
    				if (condition.length() > 0) condition.append(" and ");
    				condition.append("cVlan<>'").append(VLansIgnore.objectAtIndex(i)).append("'");
    			}	
    		}
    		// La liste est mise en cache : une modification ulterieure de la table des VLANs
    		// n'est pas prise en compte
    		vLanRecords = new NSMutableArray();
    		NSArray records = myDB.fetchArray(TableVLans, CRIBasicDataBus.newCondition(condition.toString()), sort);
    		for (int i=0;i<records.count();i++) {
    			// Snapshots are stored rather than the enterprise objects, so the cache holds
    			// plain property dictionaries.
    			vLanRecords.addObject(((EOEnterpriseObject)records.objectAtIndex(i)).snapshot());
    		}
    		if (vLanRecords.count() > 0) allVLanRecords = vLanRecords;
    	}
		return vLanRecords;
    }
    /** @return Liste de tous les codes de type vLan valides */
    protected NSArray allVLanCodes() {
    	// The codes come back in the same ascending priority order as the cached records.
    	return (NSArray) allVLanRecords().valueForKey("cVlan");
    }
    
   
    
    /* Information Vlan
     * -------------------------------------------------------------------------------
     */
    /** Teste si le vLan appartient &agrave; un reseau local de l'&eacute;tablissement
     * Si GRHUM_VLAN_LOCAL n'est pas defini, le vLan est local s'il est etudiant, recherche ou administratif.
     */
    public boolean isNetLocal() {
    	// Result 1 or 0 from the configured list is final. Only -1 (parameter empty) falls back to
    	// the built-in categories. -2 (no vLan) gives false.
    	int resp = isNetDefinedAs("GRHUM_VLAN_LOCAL");
    	if (resp >= 0) {
    		if (resp > 0)
    			return true;
    		else 
    			return false;
    	} else if (resp == -1) {
    		// Si l'étudiant, la recherche ou l'administratif sont locaux, on renvoie true (on pourrait ajouter "|| isNetExterne()" )
    		if (isNetEdutiant() || isNetRecherche() || isNetAdmin())
    			return true;
    		else
    			return false;
    	}
    	else return false;

    }
    
    /** Teste si le vLan est associe &agrave; des &eacute;tudiants
     */
    public boolean isNetEdutiant() {
    	int resp = isNetDefinedAs("GRHUM_VLAN_ETUD");
    	if (resp >= 0) {
    		if (resp > 0)
    			return true;
    		else 
    			return false;
    	} else if (resp == -1) {
        	return VLansEtudiant.containsObject(vLan());
    	}
    	else return false;
    }
    
    /** Teste si le vLan est associe &agrave; de la recherche
     */
    public boolean isNetRecherche() {
    	int resp = isNetDefinedAs("GRHUM_VLAN_RECHERCHE");
    	if (resp >= 0) {
    		if (resp > 0)
    			return true;
    		else 
    			return false;
    	} else if (resp == -1) {
        	return VLansRecherche.containsObject(vLan());
    	}
    	else return false;
    }
    
    /** Teste si le vLan est associe &agrave; de l'administratif
     */
    public boolean isNetAdmin() {
    	int resp = isNetDefinedAs("GRHUM_VLAN_ADMIN");
    	if (resp >= 0) {
    		if (resp > 0)
    			return true;
    		else 
    			return false;
    	} else if (resp == -1) {
        	return VLansAdmin.containsObject(vLan());
    	}
    	else return false;
    }

	/**
     * Retourne si le vlan de l'utilisateur est un vlan externe 
     * @return
     */
    public boolean isNetExterne() {
    	int resp = isNetDefinedAs("GRHUM_VLAN_EXTERNE");
    	if (resp >= 0) {
    		if (resp > 0)
    			return true;
    		else 
    			return false;
    	} else if (resp == -1) {
        	return VLansAdmin.containsObject(vLan());
    	}
    	else return false;
    }

    /**
     * Retourne si le vlan de l'utilisateur est défini à quel type de réseau
     * @param netTypeParamName Nom de la variable dans la configuration : GRHUM_VLAN_LOCAL, GRHUM_VLAN_EXTERNE, ...
     * @return
     *		Si le VLan fait partie des réseaux définis par la variable, 
     *		-2 si vlan non défini
     * 		-1 si non défini 0 si ne fait pas partie,
     * 		1 si fait partie.
     * 		Ceci permet d'appeler la fonction avec GRHUM_VLAN_LOCAL et si -1, alors on pourra essayer de 
     * 		regarder si c'est un réseau étudiant comme auparavant.
     */
    private int isNetDefinedAs(String netTypeParamName) {
    	// -2 is returned before any configuration is read, so every isNet method returns false for
    	// a user without a vLan.
    	if (vLan() == null)
    		return -2;

    	String value = StringCtrl.normalize(configForKey(netTypeParamName));
    	if (value.length() == 0) {
    		return -1;
    	}
    	// The value is wrapped in commas so the code is matched as a whole item. For example,
    	// "P,E" becomes ",P,E,", which contains ",E," but not ",EX,".
    	if (!value.startsWith(","))
    		value = "," + value;
    	if (!value.endsWith(","))
    		value += ",";
    	
    	return (value.indexOf("," + vLan() + ",") >= 0) ? 1:0;
    }

    /** 
     * Indique le type de reseau utilise par l'utilisateur 
     * @return
     *		1 : reseau Windows (rechercher les repertoire utilisateur dans la derniere structure raccordee)
     * 		2 : reseau etudiant (rechercher les repertoire dans la config)
     * 		3 : reseau externe (rechercher les repertoire dans la config)
     * 		4 : reseau inconnu
     */
    public int userStatus() 	{
    	 // Order matters here. A vLan that is both administrative and student gives 1, because
    	 // admin and research are tested first.
    	 return (isNetAdmin() || isNetRecherche()) ? CRIUserInfo.PERSONNEL : ((isNetEdutiant()) ? CRIUserInfo.ETUDIANT : ((isNetExterne() ? CRIUserInfo.EXTERIEUR : CRIUserInfo.INCONNU)));
    		
    }
    
    
    /* Recherche des enregistrements  a partir des persId ou noIndividu
     *-------------------------------------------------------------------
     */
  
    /** Recherche les informations d'un enregistrement Individu &grave; partir de son noIndividu
     * @param noIndividu Num&eacute;ro du noIndividu recherch&eacute;
     */
    public void individuForNoIndividu(Number noIndividu, boolean useCompte) {
    	try {
    		// This method does not start processing itself. individuForRecord does it for the
    		// fetched record.
    		EOEnterpriseObject rec = myDB.fetchObject(TableIndividu, CRIBasicDataBus.newCondition("noIndividu=" + noIndividu));
    		individuForRecord(rec, useCompte);
    	} catch (Throwable e) {
    		errorCode = 4;
			errorMessage = LRLog.getMessageForException(e);
    	}
    }
    
    /** Recherche les informations d'un enregistrement Individu &grave; partir de son persId
     * @param persId Num&eacute;ro de persId recherch&eacute;
     */
    public void individuForPersId(Number persId, boolean useCompte) {
    	try {
    		EOEnterpriseObject rec = myDB.fetchObject(TableIndividu, CRIBasicDataBus.newCondition("persId=" + persId));
    		individuForRecord(rec, useCompte);
    	} catch (Throwable e) {
    		errorCode = 4;
			takeError(e);
    	}
    }
    
    /** Recherche les informations d'un enregistrement Compte &grave; partir du login
     * @param login Login recherch&eacute;
     */
    public void compteForLogin(String login, String pass, boolean useIndividu) {
    	startProcessing(false);
    	try {
    		EOEnterpriseObject rec = findCompteForLogin(login, pass);
    		// compteForRecord is reached only when the lookup left no error, so a password error
    		// (3) keeps the values filled earlier.
    		if (errorCode() == 0) compteForRecord(rec, useIndividu);
    	} catch (Throwable e) {
    		errorCode = 4;
			takeError(e);
    	}
    	stopProcessing();
    }
    
    /** Recherche les informations d'un enregistrement Compte &grave; partir du persId
     * @param persId Num&eacute; de persId recherch&eacute;
     */
    public void compteForPersId(Number persId, boolean useIndividu) {
    	startProcessing(false);
    	try {
    		EOEnterpriseObject rec = findCompteForPersId(persId);
    		if (errorCode() == 0) compteForRecord(rec, useIndividu);
    	} catch (Throwable e) {
    		errorCode = 4;
			takeError(e);
    	}
    	stopProcessing();
    	
    }
    
    
    /** Recherche les informations sur les services affectes a un enregistrement Individu &grave; 
     * partir de son numero (noIndividu) et remplit le dictionnaire &agrave; cet effet
     * @param noIndividu Num&eacute;ro d'individu recherch&eacute;
     */
    public void servicesForNoIndividu(Number noIndividu)
	{
        try {
        	// On recherche les Affectations qui ont pour numero d'individu celui recherche
        	// et entre les dates debut et fin
        	NSMutableArray conditionListe = new NSMutableArray();
        	// Only affectations current at this instant are kept: started on or before now, and
        	// ending on or after now or with no end date.
        	NSTimestamp dateCourante = new NSTimestamp();
        	conditionListe.addObject(EOQualifier.qualifierWithQualifierFormat("noDossierPers = %@",new NSArray(noIndividu)));
            conditionListe.addObject(EOQualifier.qualifierWithQualifierFormat("dDebAffectation <= %@",new NSArray(dateCourante)));
            conditionListe.addObject(EOQualifier.qualifierWithQualifierFormat("((dFinAffectation >= %@) or (dFinAffectation = nil))",new NSArray(dateCourante)));
            EOQualifier condition = new EOAndQualifier(conditionListe);
        	NSArray objects  = myDB.fetchArray(TableAffectation, condition, null);
            
            // Returning here leaves services with its previous content and avoids building an OR
            // qualifier with no terms.
            if (objects.count()==0) return;
            conditionListe.removeAllObjects();
            for (int i=0; i<objects.count(); i++) {
                EOEnterpriseObject rec = (EOEnterpriseObject) objects.objectAtIndex(i);
               	// One OR term is added per affectation. Several affectations to the same structure
               	// give repeated, equivalent terms.
               	conditionListe.addObject(EOQualifier.qualifierWithQualifierFormat("cStructure = %@",new NSArray(rec.valueForKey("cStructure"))));
            }
        	condition = new EOOrQualifier(conditionListe);
            
            // on recupere ensuite les enregistrements structure dont le code est present dans cette liste d'affectations
            NSArray sort = new NSArray(EOSortOrdering.sortOrderingWithKey("llStructure", EOSortOrdering.CompareDescending));
            objects  = myDB.fetchArray(TableStructure, condition, sort);
            // Entries are keyed by cStructure, so one structure fetched twice yields a single
            // entry.
            services.removeAllObjects();
            for (int i=0; i<objects.count(); i++) {
                EOEnterpriseObject rec = (EOEnterpriseObject) objects.objectAtIndex(i);
                services.takeValueForKey(rec.valueForKey("llStructure"), (String) rec.valueForKey("cStructure"));
            }
        }
        catch (Throwable e) {
    		errorCode = 4;
			takeError(e);
    	}
    }
    
    
    protected CRIBasicDataBus dataBus() {
    	return myDB;
    }
    
    protected String configForKey(String key) {
    	// The application type is tested once per instance and then reused. A CRIWebApplication
    	// reads its own config, and any other application reads the Java system properties.
    	if (hasCRIConfig == null)  {
    		hasCRIConfig = new Boolean(WOApplication.application() instanceof CRIWebApplication);
    	}
    	if (hasCRIConfig.booleanValue()) {
    		return ((CRIWebApplication) WOApplication.application()).config().stringForKey(key);
    	}
    	return System.getProperty(key);
    }
   
}
