/*
 * Holds one user's identity, account and service data, loaded through a data bus from entity names
 * kept in shared static fields. The main load path is initFromRepartCompteRec. It fetches the
 * account by cptOrdre for initFromCompteRec, then the individual by persId for
 * initFromIndividuRec, which in turn calls initServiceForPersId. The ready flags make each section
 * fill only on its first call. Static helpers find a login, mail or name. Their account lookups go
 * through repartComptesForCondition, which picks accounts by type in a fixed order of preference.
 */
package fr.ellevia.cri.webapp;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import fr.ellevia.cri.util.StringCtrl;

public class CRIUserInfo {
    
    /**
     * User status codes; INCONNU is the initial value and the fallback for unrecognized codes.
     */
    public static final int PERSONNEL = 1;
    public static final int ETUDIANT = 2;
    public static final int EXTERIEUR = 3;
    public static final int INCONNU = 4;
    
    /**
     * Entity names are static, so setDataBaseModel changes them for every instance and every
     * static helper at once.
     */
    private static String TableIndividu;
    private static String TableRepartStructure;
    private static String TableRepartCompte;
    private static String TableCompte;
    private static String TableRepartPersonneAdresse;     

    
    static {
        TableIndividu         = "ul_IndividuUlr";
        TableRepartStructure  = "ul_RepartStructure";
        TableRepartCompte     = "ul_RepartCompte";
        TableCompte           = "ul_Compte";
        TableRepartPersonneAdresse = "ul_RepartPersonneAdresse";
    }
    
    /**
     * The value -1 marks an unloaded number; getCompteRecord and getIndividuRecord check noCompte
     * and noIndividu against it.
     */
    private int userStatus = INCONNU;
    private String  nom            = "";
    private String  prenom         = "";
    private int noIndividu = -1;
    private int persId     = -1;
    private String  mail           = "";
    private String login = "";
    private int noCompte = -1;
    private String vLan  = "";
    private String domaine = "";
    private String nomService = "";
    private String codeService = "-1";
    private int droits = -1;
    private boolean droitsFetched = false;

	private CRIBasicDataBus myDB;
        
        /**
         * Each flag is set once its section is filled, and later init calls then skip that
         * section.
         */
        private boolean readyCompte;
        private boolean readyIndividu = false;
        private boolean readyService;
        private boolean readyVCptFournis;
            


    public CRIUserInfo() {
        readyCompte = false;
        readyVCptFournis = false;
        readyService = false;
    }
    
    public CRIUserInfo(CRIBasicDataBus newDB) {
        this();
        myDB = newDB;
    }
	
	public static void setDataBaseModel(String tblIndividuUlr, String tblRepartStructure,
                                                    String tblRepartCompte, String tblCompte, String tblRepartPersonneAdresse) {
            TableIndividu         = tblIndividuUlr;
            TableRepartStructure  = tblRepartStructure;
            TableRepartCompte     = tblRepartCompte;
            TableCompte           = tblCompte;
            TableRepartPersonneAdresse = tblRepartPersonneAdresse;
    }

    /**
     * Copies every field from an LRUserInfo without setting any ready flag, so a later init call
     * still overwrites these values. The data bus is taken only when the source is an
     * LRUserInfoDB.
     */
    public void takeFromLRUserInfo(LRUserInfo ui) {
        if (ui == null)
            return;
            
        nom = ui.nom();
        prenom = ui.prenom();
        noIndividu = ui.noIndividu().intValue();
        persId = ui.persId().intValue();
        mail = ui.email();
        login = ui.login();
        noCompte = ui.noCompte().intValue();
        vLan = ui.vLan();
        domaine = ui.domaine();
        nomService = ui.nomService();
        codeService = ui.codeService();

        // Unrecognized status codes map to INCONNU.
        switch (ui.userStatus()) {
        case PERSONNEL:
            userStatus = PERSONNEL;
            break;
        case ETUDIANT:
            userStatus = ETUDIANT;
            break;
        case EXTERIEUR:
            userStatus = EXTERIEUR;
            break;
        default:
            userStatus = INCONNU;
        }

        if (ui instanceof LRUserInfoDB)
            myDB = ((LRUserInfoDB) ui).dataBus();
    }
    
    
    /**
     * Returns null when no individual row has that number.
     */
    public static CRIUserInfo getInfoForNoIndividu(int noIndividu, CRIDataBus myDB) {
		CRIUserInfo info = new CRIUserInfo(myDB);
        
                if (info.initForNoIndividu(noIndividu) == true) 
                    return info;
                else 
                    return null;
	}
        
    /**
     * Uses the first link row for persId as fetched, without the account-type preference of
     * repartComptesForCondition.
     */
    public boolean initForPersId(int persId) {
            EOQualifier condition = EOQualifier.qualifierWithQualifierFormat("persId = "+persId, null);
            NSArray objects = myDB.fetchArray(TableRepartCompte, condition, null);

            if (objects.count() > 0)
                return initFromRepartCompteRec((EOEnterpriseObject) objects.objectAtIndex(0));
            else
                return false;
        }    

    /**
     * Returns true whenever the individual row exists, even if no service is found for it.
     */
    public boolean initForNoIndividu(int noIndividu) {
        NSArray objects = myDB.fetchArray(TableIndividu,
            EOQualifier.qualifierWithQualifierFormat("noIndividu="+noIndividu, null), null);
        if (objects.count() > 0) {
           initFromIndividuRec((EOEnterpriseObject)objects.objectAtIndex(0));
           return true;
        } else
            return false;
    }

    /**
     * The service lookup runs on every call, even when the identity fields are already set. Its
     * result becomes the return value.
     */
    public boolean initFromIndividuRec(EOEnterpriseObject rec) {
        if (readyIndividu == false) {
            nom   = (String)rec.valueForKey("nomUsuel");
            prenom = (String)rec.valueForKey("prenom");
            noIndividu = ((Number)rec.valueForKey("noIndividu")).intValue();
            persId = ((Number)rec.valueForKey("persId")).intValue();
            readyIndividu = true;
        }
        return initServiceForPersId((Number)rec.valueForKey("persId"));
    }

    public boolean initFromCompteRec(EOEnterpriseObject rec) {
        if (readyCompte == false) {
            // Builds the mail as cptEmail@cptDomaine, for example "user" and "dom" give
            // "user@dom". A null part shows up as the text "null", which normalizeMail turns into
            // "".
            mail = normalizeMail( rec.valueForKey("cptEmail")+"@"+rec.valueForKey("cptDomaine"));
            login = (String)rec.valueForKey("cptLogin");
            noCompte = ((Number)rec.valueForKey("cptOrdre")).intValue();
            vLan = (String)rec.valueForKey("cptVlan");
            domaine = (String)rec.valueForKey("cptDomaine");
            readyCompte = true;
        }

        return true;
    }

    /**
     * Loads login, account number, name and persId from a single record. The mail comes from the
     * last address row for that persId and keeps its previous value when there is none.
     */
    public boolean initFromVCptFournisRec(EOEnterpriseObject rec) {
        if (readyVCptFournis == false) {
            login = (String)rec.valueForKey("cptLogin");
            noCompte = ((Number)rec.valueForKey("cptOrdre")).intValue();
            nom = (String)rec.valueForKey("persLibelle");
            prenom = StringCtrl.normalize((String)rec.valueForKey("persLc"));
            persId = ((Number)rec.valueForKey("persId")).intValue();
            
            
            EOQualifier condition = EOQualifier.qualifierWithQualifierFormat("persId = "+persId, null);
            NSArray     objects = myDB.fetchArray(TableRepartPersonneAdresse, condition, null);
            if (objects.count() > 0){
                // The last matching address row is used.
                mail = normalizeMail( (String)((EOEnterpriseObject)objects.lastObject()).valueForKey("eMail"));
            }
            
            
            
            readyVCptFournis = true;
        }

        return true;
    }

    /**
     * Returns true only when the account row, the individual row and a service for that person are
     * all found. Any section loaded before a miss stays loaded.
     */
    public boolean initFromRepartCompteRec(EOEnterpriseObject rec) {
        EOEnterpriseObject    tmpRec;
            
        // The link row holds cptOrdre and persId, which are used here to fetch the account and the
        // individual.
        EOQualifier condition = EOQualifier.qualifierWithQualifierFormat("cptOrdre = "+rec.valueForKey("cptOrdre"), null);
        NSArray     objects = myDB.fetchArray(TableCompte, condition, null);
        
        if (objects.count() > 0) {
            
            tmpRec = (EOEnterpriseObject)objects.objectAtIndex(0);
            // initFromCompteRec always returns true, so the individual lookup always follows a
            // found account.
            if (initFromCompteRec(tmpRec)) {
                
                condition = EOQualifier.qualifierWithQualifierFormat("persId = "+rec.valueForKey("persId"), null);
                objects = myDB.fetchArray(TableIndividu, condition, null);
                
                if (objects.count() > 0) {
                    tmpRec = (EOEnterpriseObject)objects.objectAtIndex(0);
                    return initFromIndividuRec(tmpRec);
                }
            }
        } 
        
        return false;
    }

    public boolean initServiceForPersId(Number persId) {
        EOEnterpriseObject rec;
            
        // Only structures whose group type code is 'S' count as services, and the first match is
        // kept.
        NSArray serviceObjects = myDB.fetchArray(TableRepartStructure,
            EOQualifier.qualifierWithQualifierFormat("toStructureUlr.tosRepartTypeGroupe.tgrpCode='S' and persId="+persId, null), null);
        if (serviceObjects.count() > 0) {
            rec = (EOGenericRecord)serviceObjects.objectAtIndex(0);
            rec = (EOEnterpriseObject)rec.valueForKey("toStructureUlr");
            nomService = (String)rec.valueForKey("llStructure");
            codeService = (String)rec.valueForKey("cStructure");
            return true;
        } else {
            // Service fields are cleared to "", replacing the initial codeService of "-1".
            nomService = "";
            codeService = "";
            
            return false;
        }
    }

	public String	nom()		{	return nom;		} 
	public String	prenom()		{	return prenom;		} 
	/**
	 * Joins the two name parts with one space, so unset names give " ".
	 */
	public String	nomEtPrenom()		{	return nom + " " + prenom;		} 
	public int	noIndividu()		{	return noIndividu;		} 
	public int	persId()		{	return persId;		} 
	public String	mail()		{	return mail;		} 
	public String	login()		{	return login;		} 
	public int	noCompte()		{	return noCompte;		} 
	public String	vLan()		{	return vLan;		} 
	public String	domaine()		{	return domaine;		} 
	public String	nomService()		{	return nomService;		} 
	public String	codeService()		{	return codeService;		} 

// méthodes statiques 
	public static String loginForNoIndividu(Number noIndividu, CRIDataBus myDB) {
		// Returns "" when the individual is missing, and otherwise the login preferred by
		// repartComptesForCondition for that person.
		EOEnterpriseObject rec = myDB.fetchObject(TableIndividu,
                    EOQualifier.qualifierWithQualifierFormat("noIndividu="+noIndividu, null));
        	if (rec == null) return "";
		return CRIUserInfo.loginForPersId((Number)rec.valueForKey("persId"), myDB);
	}
	
	public static String loginForPersId(Number persId, CRIDataBus myDB) {
            NSArray objects = CRIUserInfo.repartComptesForCondition("persId="+persId, myDB);
		// Takes the login of the first account in preference order, or "" when the person has
		// none.
		if (objects.count() > 0)
            return (String)((EOGenericRecord)((EOEnterpriseObject)objects.objectAtIndex(0)).valueForKey("toCompte")).valueForKey("cptLogin");
		else
                    return "";
	}

	public static String mailForNoIndividu(Number noIndividu, CRIDataBus myDB) {
            
            // The number is passed as a qualifier argument rather than concatenated as in the
            // other helpers; the result is "" when no individual is found.
            NSArray objects = myDB.fetchArray(TableIndividu,
                EOQualifier.qualifierWithQualifierFormat("noIndividu=%@", new NSArray(noIndividu)), null);
            
            if (objects.count() == 0)
                return "";
            
            return mailForPersId((Number)((EOEnterpriseObject)objects.objectAtIndex(0)).valueForKey("persId"), myDB);
	}
	
	public static String mailForPersId(Number persId, CRIDataBus myDB) {
            NSArray objects = CRIUserInfo.repartComptesForCondition("persId="+persId, myDB);
		if (objects.count() > 0) {
            EOEnterpriseObject rec = (EOEnterpriseObject)((EOEnterpriseObject)objects.objectAtIndex(0)).valueForKey("toCompte");
            // Returns "" when either mail part is null or empty, after normalizeMail.
            return normalizeMail(rec.valueForKey("cptEmail")+"@"+rec.valueForKey("cptDomaine"));
		} else
                    return "";
	}
	
        
        /**
         * Returns the usage name, or "" when no individual row matches.
         */
        public static String nomForNoIndividu(Number noIndividu, CRIDataBus myDB) {
            NSArray objects = myDB.fetchArray(TableIndividu,
                EOQualifier.qualifierWithQualifierFormat("noIndividu="+noIndividu, null), null);
            if (objects.count() == 0)
                return "";
            else
                return (String)((EOEnterpriseObject)objects.objectAtIndex(0)).valueForKey("nomUsuel");
        }
        
                
        /**
         * Passes no arguments, so the condition must carry its values inline, as in "persId=12".
         */
        public static NSArray repartComptesForCondition(String defaultCondition,CRIDataBus myDB) {
            return repartComptesForCondition(defaultCondition, null, myDB);
        }
        
        /**
         * Only link rows whose individual has a usage name are kept, and up to four fetches run in
         * order until one returns rows. The order is type 'P', then 'R', then 'E' or 'ETUDIANTS',
         * then any type except 'D' and 'G'. The same arguments fill each qualifier.
         */
        static NSArray repartComptesForCondition(String defaultCondition, NSArray arguments, CRIDataBus myDB) {
            //---- filtrage - Login Perso si disponible, sinon etudiant
            
            defaultCondition += " and (toIndividuUlr.nomUsuel != nil)";
            //---- recherche login perso
            EOQualifier condition = EOQualifier.qualifierWithQualifierFormat(defaultCondition+" and (toCompte.cptVlan='P')", arguments);
            NSArray     objects = myDB.fetchArray(TableRepartCompte, condition, null);
            //---- recherche login perso invité
            if (objects.count() == 0) {
                condition = EOQualifier.qualifierWithQualifierFormat(defaultCondition+" and toCompte.cptVlan='R'", arguments);
                objects = myDB.fetchArray(TableRepartCompte, condition, null);
            }
	    //---- recherche login etudiants
            if (objects.count() == 0) {
                condition = EOQualifier.qualifierWithQualifierFormat(defaultCondition+" and (toCompte.cptVlan='E' or toCompte.cptVlan= 'ETUDIANTS')", arguments);

                objects = myDB.fetchArray(TableRepartCompte, condition, null);                                             
            }
            // recherche login autre 
            if (objects.count() == 0) {
                condition = EOQualifier.qualifierWithQualifierFormat(defaultCondition+" and toCompte.cptVlan!='D' and toCompte.cptVlan!='G'", arguments);

                objects = myDB.fetchArray(TableRepartCompte, condition, null);
                
            }
            
            return objects;
            
        }
        
        
        /**
         * Stores the value as given, without checking it against the status constants.
         */
        public void setUserStatus(int newStatus) {
            userStatus = newStatus;
        }        
        
        public int userStatus() {
            return userStatus;
        }
        
        /**
         * The prefix gets a trailing dot only when it is not empty. For example, "toCompte" gives
         * "(toCompte.cptDomaine='…' or …)", and an empty prefix gives bare cptDomaine tests.
         */
        public String getUserDomainCondition(String prefix) {
            prefix = StringCtrl.normalize(prefix);
            if (prefix.length() > 0)
                prefix += ".";
                
            // PERSONNEL gets the three staff domains. Every other status, including INCONNU and
            // EXTERIEUR, gets the two student domains.
            if (userStatus == PERSONNEL) {
                return "(" + prefix + "cptDomaine='campus.example' or "+prefix+"cptDomaine='iut.campus.example' or "+prefix+"cptDomaine='srvcd.campus.example')";
            } else {
                return "("+prefix+"cptDomaine='etudiant.campus.example' or "+prefix+"cptDomaine='etudiut.campus.example')";
            }
        }
        
        /**
         * Fetches into the caller's editing context and table so that the record can be edited
         * there. Returns null until an account number is loaded, or when no row matches.
         */
        public EOEnterpriseObject getCompteRecord(String tableCompte, EOEditingContext econtext) {
            NSArray objects;

            if (noCompte == -1)  // !initialized
                return null;
            else {
                EOQualifier condition = EOQualifier.qualifierWithQualifierFormat("cptOrdre = "+noCompte, null);
                objects = myDB.fetchArray(econtext, tableCompte, condition, null);
                
                if (objects.count() == 0) 
                    return null;
                
                return (EOEnterpriseObject)objects.objectAtIndex(0);
            }
        }
        
        
        public EOEnterpriseObject getIndividuRecord(String tableIndividu, EOEditingContext econtext) {
            NSArray objects;

            // Returns null until an individual number is loaded, or when no row matches in the
            // given table and editing context.
            if (noIndividu == -1)  // !initialized
                return null;
            else {
                EOQualifier condition = EOQualifier.qualifierWithQualifierFormat("noIndividu = "+noIndividu, null);
                LRLog.trace("condition : "+condition);
                LRLog.trace("data bus : "+myDB);
                objects = myDB.fetchArray(econtext, tableIndividu, condition, null);
                LRLog.trace("fetched objects : "+objects);
                if (objects.count() == 0){
                     return null;
                }
                
                return (EOEnterpriseObject)objects.objectAtIndex(0);
            }
        }        
        
        
        /**
         * Rejects a mail built from missing parts. Any address containing the text "null", or
         * starting or ending with "@", becomes "", so "null@dom" and "user@" both give "".
         */
        private static String normalizeMail(String newMail) {
            newMail = StringCtrl.normalize(newMail);
            
            if (newMail.indexOf("null") >= 0 || newMail.startsWith("@") || newMail.endsWith("@"))
                return "";
            else
                return newMail;
        }
}
