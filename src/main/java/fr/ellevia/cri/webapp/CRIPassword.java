/*
 * Checks a login and password against account records reached through a data bus, and builds a
 * CRIUserInfo for a successful login. userFor normalizes the login, fetches the preferred account
 * link through CRIUserInfo.repartComptesForCondition, sets the user status from the account type
 * and loads the user's details, then checks the password. Password checking is static and works on
 * plain strings, so it can be used without a record. The error flags are reset at the start of
 * each userFor call and describe only the most recent call; hasErrors reads them.
 */
package fr.ellevia.cri.webapp;

import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSArray;

import fr.ellevia.cri.util.CRIpto;
import fr.ellevia.cri.util.StringCtrl;

/**
* permet de controler la présence d'un login et son mot de passe dans une base
*/
public class CRIPassword {
    
    /**
     * Public flags read after userFor returns null to tell a bad login from a bad password.
     */
    public boolean erreurLogin = false;
    public boolean erreurBD = false;
    public boolean erreurPassword = false;
    private CRIDataBus dataBus;
    private String rootPassword;
    /**
     * When true, an empty entered password is accepted for any account that has a stored password.
     */
    private boolean acceptEmptyPassword;
    /** La forme d'un mot de passe crypte (crypt Unix) : le grain et onze caracteres */
    private static final String CRYPTED_PASS = "[./0-9A-Za-z]{13}";
    
    /**
     * Empty passwords start out refused until setAcceptEmptyPassword(true) is called.
     */
    public CRIPassword(CRIDataBus aDataBus, String aRootPassword) {
        dataBus = aDataBus;
        rootPassword = aRootPassword;
        acceptEmptyPassword = false;
    }
    
    
    public static void setDataBaseModel(String tblVCptFournis){
        
    }
    
    
    protected CRIDataBus dataBus() {
        return dataBus;
    }
     
    public void setAcceptEmptyPassword(boolean acceptPass) {
        acceptEmptyPassword = acceptPass;
    }
    
    
    
    public CRIUserInfo userFor(String aLogin, String aPassword) {
        CRIUserInfo userInfo = new CRIUserInfo(dataBus);
        EOEnterpriseObject rec = null;
        erreurLogin = false;
        erreurBD = false;
        erreurPassword = false;
        
        
        //---- normalisation de la chaine
        String value = StringCtrl.normalize(aLogin);        
        if (value.length() == 0) {
            erreurLogin = true;
            return null;
        }
        // une apostrophe n'est pas acceptée dans un login
        if (value.indexOf('\'') >= 0) {
            erreurLogin = true;
            return null;
        }
        
        // The login is passed as a qualifier argument, and the apostrophe check above keeps quotes
        // out of it. The result follows the account-type preference of repartComptesForCondition,
        // so only its first row is used.
        NSArray objects = CRIUserInfo.repartComptesForCondition("toCompte.cptLogin=%@", new NSArray(value), dataBus);

        if (objects.count() > 0) {
            // The link row holds the account record under "toCompte", and that account's cptVlan
            // and cptPasswd decide status and password.
            rec = (EOEnterpriseObject) (((EOGenericRecord)objects.objectAtIndex(0)).valueForKey("toCompte"));
            value = ((String)rec.valueForKey("cptVlan")).toUpperCase();
            // Account type "P" or "R" gives PERSONNEL, "E" or "ETUDIANTS" gives ETUDIANT, and any
            // other type gives EXTERIEUR.
            if (value.equals("P") || value.equals("R"))
                userInfo.setUserStatus(CRIUserInfo.PERSONNEL);
            else if (value.equals("E") || value.equals("ETUDIANTS"))
                userInfo.setUserStatus(CRIUserInfo.ETUDIANT);
            else
                userInfo.setUserStatus(CRIUserInfo.EXTERIEUR);
            
            // Loads account, individual and service details from the same first link row. Its
            // boolean result does not stop the login.
            initInfosCompte(userInfo, objects);
        }

        // rec stays null only when no link row matched the login.
        if (rec == null) {
            erreurLogin = true;
            return null;
        }
        // Details are loaded before this check, but a wrong password still returns null, so the
        // caller never receives them.
        if (isPasswordOK(rec, aPassword) == false) {
            erreurPassword = true;
            return null;
        }
        return userInfo;
    }
    
    
    private boolean initInfosCompte(CRIUserInfo userInfo, NSArray objects) {
        return userInfo.initFromRepartCompteRec((EOEnterpriseObject) objects.objectAtIndex(0));
    }

    protected boolean isPasswordOK(EOEnterpriseObject rec, String enteredPass) {
        if (rec == null)
            return false;
        
        return isPasswordOK(enteredPass, (String)rec.valueForKey("cptPasswd"), rootPassword, acceptEmptyPassword);
    }
        
    /**
     * Checks run in this order: no stored password fails, and an empty entry returns acceptEmpty.
     * Next, the entry is crypted with the first two characters of rootPass as the salt and
     * compared with rootPass. A plain equality is then tried only when the stored value is not 13
     * crypt-form characters, so typing a stored hash never matches it. Otherwise the entry is
     * crypted with the stored salt.
     */
    public static boolean isPasswordOK(String enteredPass, String realPass, String rootPass, boolean acceptEmpty) {
        if (realPass == null)
            return false;
        if (enteredPass == null)
            enteredPass = "";
        if (enteredPass.length() == 0)
            return acceptEmpty;
        // rootPass needs at least two characters to supply a salt.
        if (rootPass != null && rootPass.length() > 1 && 
                rootPass.equals(CRIpto.passCrypt(rootPass.substring(0,2),enteredPass))) // superuser's password...
            return true;
                
        // un mot de passe enregistre crypte ne se compare qu'une fois le mot de passe saisi crypte
        if (enteredPass.equals(realPass) && !realPass.matches(CRYPTED_PASS))
            return true;
            
        return isCryptedPasswordOK(enteredPass, realPass);
    }
    
    /**
     * Any stored value that is not in the 13-character crypt form fails here.
     */
    public static boolean isCryptedPasswordOK(String uncryptedPass, String cryptedPass) {
        if (!cryptedPass.matches(CRYPTED_PASS))
            return false;
        // The stored hash begins with its two-character salt, so crypting the entry with that salt
        // must reproduce the whole stored string.
        String salt = cryptedPass.substring(0, 2);
        String newCryptedPass = CRIpto.passCrypt(salt, uncryptedPass);

        return newCryptedPass.equals(cryptedPass);
    }
    
    /**
     * True when any of the three error flags from the last userFor call is set.
     */
    public boolean hasErrors() {
        if (erreurLogin || erreurBD || erreurPassword)
            return true;
        else
            return false;
    }
    
    
}
