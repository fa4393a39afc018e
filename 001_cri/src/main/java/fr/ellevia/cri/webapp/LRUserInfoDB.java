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


/**
 * Fills the user fields from rows fetched through a CRIBasicDataBus. Failures are reported in
 * errorCode and errorMessage rather than thrown: 1 no individual, 2 no account, 3 wrong password,
 * 4 exception caught.
 */
public class LRUserInfoDB extends LRUserInfo {
	
	private static NSArray VLansAdmin = new NSArray("P");
	private static NSArray VLansRecherche = new NSArray("P");
	private static NSArray VLansEtudiant = new NSArray("E");
	/**
	 * VLAN codes left out of the list built by allVLanRecords, so findCompte never returns an
	 * account on them.
	 */
	private static NSArray VLansIgnore = new NSArray("G").arrayByAddingObject("D");
	
	private static String TableIndividu = "ul_IndividuUlr";
	private static String TableStructure ="ul_StructureUlr";
	private static String TableCompte = "ul_Compte";
	private static String TableRepartCompte = "ul_RepartCompte";
	private static String TableAffectation = "ul_Affectation";
	private static String TableVLans = "ul_Vlans";
	
	private CRIBasicDataBus myDB;
	/**
	 * Static and filled once, through the data bus of the first instance that asks, then shared by
	 * all instances.
	 */
	private static NSMutableArray allVLanRecords;
	private Boolean hasCRIConfig;
	
	public LRUserInfoDB() {
		super();
	}
	
	public LRUserInfoDB(CRIBasicDataBus newDB) {
		this();
		myDB = newDB;
	}
			
	public void setDataBus(CRIBasicDataBus dataBus) {
		myDB = dataBus;
	}
	

	/**
	 * A null argument keeps the current name. tblRepartPersonneAdresse is accepted but not used. A
	 * new VLAN table only counts if set before the VLAN list is first built.
	 */
	public static void setDataBaseModel(String tblIndividuUlr, String tblStructure, String tblCompte, String tblRepartCompte, String tblRepartPersonneAdresse, String tblAffectation, String tblVLans) {
		if (tblIndividuUlr != null)
			TableIndividu = tblIndividuUlr;
		if (tblStructure != null)
			TableStructure = tblStructure;
		if (tblCompte != null)
			TableCompte = tblCompte;
		if (tblRepartCompte != null)
			TableRepartCompte = tblRepartCompte;
		if (tblAffectation != null)
			TableAffectation = tblAffectation;
		if (tblVLans != null)
			TableVLans = tblVLans;
	}

		
	public void individuForRecord(EOEnterpriseObject rec, boolean useCompte) {
		startProcessing(false);
		try {
			if (rec != null) {
				takeFromIndividuRec(rec);
				if (noIndividu() != null)
					servicesForNoIndividu(noIndividu());
				if (useCompte)
					compteForPersId((Number)rec.valueForKey("persId"),false);
			}
			else {
				errorCode = 1;
				errorMessage = "Individu n'existe pas";
			}
		}
		catch (Throwable e) {
			errorCode = 4;
			takeError(e);
		}
		stopProcessing();
	}

	
	public void compteForRecord(EOEnterpriseObject rec, boolean useIndividu) {
		startProcessing(false);
		try {
			if (rec != null) {
				takeFromCompteRec(rec);
				if (useIndividu) {
					if (rec != null) 
						individuForPersId((Number)rec.valueForKey("persId"),false);
					else
						errorCode = 1;
					errorMessage = "Individu n'existe pas";
				}
			}
			else {
				errorCode = 2;
				errorMessage = "Compte n'existe pas ou l'erreur de login";
			}
		}
		catch (Throwable e) {
			errorCode = 4;
			takeError(e);
		}
		stopProcessing();
	}

	
	protected void takeFromIndividuRec(EOEnterpriseObject rec) {
		if (rec != null) {
			nom = StringCtrl.normalize((String)rec.valueForKey("nomUsuel"));
			prenom = StringCtrl.normalize((String)rec.valueForKey("prenom"));
			noIndividu = (Number)rec.valueForKey("noIndividu");
			persId = (Number)rec.valueForKey("persId");
		}
	}


	protected void takeFromCompteRec(EOEnterpriseObject rec) {
		if (rec != null) {
			noCompte = (Number)rec.valueForKey("cptOrdre");
			login = (String)rec.valueForKey("cptLogin");
			domaine = (String)rec.valueForKey("cptDomaine");
			vLan = (String)rec.valueForKey("cptVlan");
			email = (String)rec.valueForKey("cptEmail");
			if (StringCtrl.normalize(email).length() == 0 || StringCtrl.normalize(domaine).length() == 0)
				email = null;
			else
				email += "@" + domaine;
		}
	}

	
	public EOEnterpriseObject findCompteForPersId(Number persId) {
		return findCompte(CRIDataBus.newCondition("persId=%@",new NSArray(persId)), null);
	}


	protected EOEnterpriseObject findCompteForLogin(String login, String pass) {
		return findCompte(new EOKeyValueQualifier("cptLogin", EOQualifier.QualifierOperatorEqual, login), pass);
	}



	// Picks the first valid account, following the VLAN priority order
	protected EOEnterpriseObject findCompte(EOQualifier condition, String password) {
		
		NSArray comptes = myDB.fetchArray(TableCompte, condition, null);
	
		EOEnterpriseObject recCompte = null;
	
		NSArray vlanCodes = allVLanCodes();
	
		// VLAN codes come in ascending priorite order, and the loop stops at the first match. So
		// an account on a higher-priority VLAN wins, and an account whose VLAN is not in the list
		// is never returned.
		for (int i = 0;i<vlanCodes.count() && recCompte == null;i++) {
			for (int j = 0;j<comptes.count();j++) {
				EOEnterpriseObject rec = (EOEnterpriseObject)comptes.objectAtIndex(j);
				if (rec.valueForKey("cptVlan").equals(vlanCodes.objectAtIndex(i))) {
					// No password means no check. The persId lookup relies on this.
					if (password == null)
						recCompte = rec;
					else if (equalsToPass(password,(String)rec.valueForKey("cptPasswd"),rootPass(),acceptEmptyPass(),forceCryptedPass()))
						recCompte = rec;
					if (recCompte != null)
						if (!isCompteValide(recCompte)) {
							recCompte = null;
						}
					if (recCompte != null)
						break;
				}
			}
		}
		// Set only when accounts exist but none passed. With no accounts at all, null is returned
		// and errorCode is left as it was.
		if (password != null && comptes.count() > 0 && recCompte == null) {
			errorCode = 3;
			errorMessage = "Erreur de mot de passe";
		}
		return recCompte;
	}



	protected NSArray allVLanRecords() {
		if (allVLanRecords == null) {
		
			// Sorted ascending so that allVLanCodes gives the priority order findCompte relies on.
			NSArray sort = new NSArray(EOSortOrdering.sortOrderingWithKey("priorite",EOSortOrdering.CompareAscending));
			StringBuffer condition = new StringBuffer();
			if (VLansIgnore != null && VLansIgnore.count() > 0) {
				for (int i = 0;i<VLansIgnore.count();i++) {
					if (condition.length() > 0)
						condition.append(" and ");
					// For the codes G and D this builds "cVlan<>'G' and cVlan<>'D'".
					condition.append("cVlan<>'").append(VLansIgnore.objectAtIndex(i)).append("'");
				}
			}
			allVLanRecords = new NSMutableArray();
				
			NSArray records = myDB.fetchArray(TableVLans,CRIBasicDataBus.newCondition(condition.toString()),sort);
			for (int i = 0;i<records.count();i++) {
				allVLanRecords.addObject(((EOEnterpriseObject)records.objectAtIndex(i)).snapshot());
			}
		}
		return allVLanRecords;
	}

	protected NSArray allVLanCodes() {
		return (NSArray)allVLanRecords().valueForKey("cVlan");
	}

	/**
	 * Hook for subclasses. Returning false makes findCompte skip the account.
	 */
	protected boolean isCompteValide(EOEnterpriseObject recCompte) {
		return true;
	}
	
	
	/**
	 * A configured parameter overrides the default. Otherwise a VLAN counts as local if it is
	 * student, research or admin. With no VLAN the result is false.
	 */
	public boolean isNetLocal() {
		int resp = isNetDefinedAs("GRHUM_VLAN_LOCAL");
		if (resp >= 0) 
			if (resp > 0)
				return true;
			else
				return false;
		else if (resp == -1) 
			if (isNetEdutiant() || isNetRecherche() || isNetAdmin())
				return true;
			else
				return false;
		else
			return false;		
	}	
	

	public boolean isNetEdutiant() {
		int resp = isNetDefinedAs("GRHUM_VLAN_ETUD");
		if (resp >= 0) 
			if (resp > 0)
				return true;
			else
				return false;
		else if (resp == -1) 
			return VLansEtudiant.containsObject(vLan());
		else
			return false;		
	}	


	public boolean isNetRecherche() {
		int resp = isNetDefinedAs("GRHUM_VLAN_RECHERCHE");
		if (resp >= 0) 
			if (resp > 0)
				return true;
			else
				return false;
		else if (resp == -1) 
			return VLansRecherche.containsObject(vLan());
		else
			return false;		
	}	


	public boolean isNetAdmin() {
		int resp = isNetDefinedAs("GRHUM_VLAN_ADMIN");
		if (resp >= 0) 
			if (resp > 0)
				return true;
			else
				return false;
		else if (resp == -1) 
			return VLansAdmin.containsObject(vLan());
		else
			return false;		
	}	


	public boolean isNetExterne() {
		int resp = isNetDefinedAs("GRHUM_VLAN_EXTERNE");
		if (resp >= 0) 
			if (resp > 0)
				return true;
			else
				return false;
		else if (resp == -1) 
			return VLansAdmin.containsObject(vLan());
		else
			return false;		
	}	

	
	// -2: no VLAN, -1: parameter not configured, 1: VLAN listed in the parameter, 0: not listed
	private int isNetDefinedAs(String netTypeParamName) {
		if (vLan() == null)
			return -2;
		String value = StringCtrl.normalize(configForKey(netTypeParamName));
		if (value.length() == 0)
			return -1;
		// Wrapping the list in commas makes the match whole-entry: "P,E" becomes ",P,E,", so VLAN
		// "P" matches ",P," but "PE" does not.
		if (!value.startsWith(","))
			value = "," + value;
		if (!value.endsWith(","))
			value = value + ",";
		return (value.indexOf("," + vLan() + ",") >= 0)?1:0;
	}

	/**
	 * The first match wins: 1 admin or research, 2 student, 3 external, 4 anything else.
	 */
	public int userStatus() {
		if (isNetAdmin() || isNetRecherche())
			return 1;
		else if (isNetEdutiant())
			return 2;
		else if (isNetExterne())
			return 3;
		else
			return 4;
	}
	
	
	/**
	 * Does not call startProcessing itself; individuForRecord does.
	 */
	public void individuForNoIndividu(Number noIndividu, boolean useCompte) {
		try {
			EOEnterpriseObject rec = myDB.fetchObject(TableIndividu,CRIBasicDataBus.newCondition("noIndividu=" + noIndividu));
			individuForRecord(rec,useCompte);
		}
		catch (Throwable e) {
			errorCode = 4;
			errorMessage = LRLog.getMessageForException(e);
		}
	}

	
	public void individuForPersId(Number persId, boolean useCompte) {
		try {
			EOEnterpriseObject rec = myDB.fetchObject(TableIndividu,CRIBasicDataBus.newCondition("persId=" + persId));
			individuForRecord(rec,useCompte);
		}
		catch (Throwable e) {
			errorCode = 4;
			takeError(e);
		}
	}

	
	public void compteForLogin(String login, String pass, boolean useIndividu) {
		startProcessing(false);
		try {
    		EOEnterpriseObject rec = findCompteForLogin(login, pass);
			// A password error from findCompte (code 3) skips loading the account.
			if (errorCode() == 0) {
				compteForRecord(rec,useIndividu);
			}
		}
		catch (Throwable e) {
			errorCode = 4;
			takeError(e);
		}
		stopProcessing();
	}

	
	public void compteForPersId(Number persId, boolean useIndividu) {
		startProcessing(false);
		try {
			EOEnterpriseObject rec = findCompteForPersId(persId);
			if (errorCode() == 0) {
				compteForRecord(rec,useIndividu);
			}
		}
		catch (Throwable e) {
			errorCode = 4;
			takeError(e);
		}
		stopProcessing();
	}

	
	/**
	 * Keeps the assignments active now: started on or before today and ending today or later, or
	 * open-ended. Then maps each assigned cStructure to its llStructure in services. With no
	 * active assignment it returns before clearing services.
	 */
	public void servicesForNoIndividu(Number noIndividu) {
		try {
			NSMutableArray conditionListe = new NSMutableArray();
			NSTimestamp dateCourante = new NSTimestamp();
			
			conditionListe.addObject(EOQualifier.qualifierWithQualifierFormat("noDossierPers = %@",new NSArray(noIndividu)));
			conditionListe.addObject(EOQualifier.qualifierWithQualifierFormat("dDebAffectation <= %@",new NSArray(dateCourante)));
			conditionListe.addObject(EOQualifier.qualifierWithQualifierFormat("((dFinAffectation >= %@) or (dFinAffectation = nil))",new NSArray(dateCourante)));
			EOQualifier condition = new EOAndQualifier(conditionListe);
			
			NSArray objects = myDB.fetchArray(TableAffectation,condition,null);
			if (objects.count() == 0)
				return;

			conditionListe.removeAllObjects();
			for (int i = 0;i<objects.count();i++) {
				EOEnterpriseObject rec = (EOEnterpriseObject)objects.objectAtIndex(i);
				conditionListe.addObject(EOQualifier.qualifierWithQualifierFormat("cStructure = %@",new NSArray(rec.valueForKey("cStructure"))));
			}
					
			condition = new EOOrQualifier(conditionListe);
	

			NSArray	sort = new NSArray(EOSortOrdering.sortOrderingWithKey("llStructure",EOSortOrdering.CompareDescending));
			objects = myDB.fetchArray(TableStructure,condition,sort);
			
			services.removeAllObjects();
			for (int i = 0;i<objects.count();i++) {
				EOEnterpriseObject rec = (EOEnterpriseObject)objects.objectAtIndex(i);
				services.takeValueForKey(rec.valueForKey("llStructure"),(String)rec.valueForKey("cStructure"));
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
		if (hasCRIConfig == null) {
			// Worked out once per instance. Without a CRIWebApplication, settings come from JVM
			// system properties.
			hasCRIConfig = new Boolean(WOApplication.application() instanceof CRIWebApplication);
		}
		if (hasCRIConfig.booleanValue())
			return ((CRIWebApplication)WOApplication.application()).config().stringForKey(key);
		else
			return System.getProperty(key);			
	}	

}
