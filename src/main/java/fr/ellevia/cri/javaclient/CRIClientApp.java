package fr.ellevia.cri.javaclient;

import com.webobjects.eoapplication.EOApplication;
import com.webobjects.eoapplication.EODialogs;
import com.webobjects.eoapplication.EOUserInterfaceParameters;
import com.webobjects.eoapplication.client.EOClientResourceBundle;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eodistribution.client.EODistributedObjectStore;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSNumberFormatter;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

import java.math.BigDecimal;

/**
 *
 * Cette classe initialise des variables avec la méthode finishInitialization. 
 * Elle prend en charge des formats pour les montants , les dates .. 
 *
 */

public class CRIClientApp extends EOApplication {

    /**
     * Default patterns copied into the instance fields by finishInitialization. Money pattern:
     * 1234.5 gives "1234.50" and -3 gives "-3.00". Integer pattern pads to three digits: 7 gives
     * "007".
     */
    private static String _DEFAULT_MONEY_FORMAT = "###0.00;-###0.00";
    private static String _DEFAULT_INTEGER_FORMAT = "000;-000";
    private static String _DEFAULT_DATE_FORMAT = "%d/%m/%Y";
    private static String _DEFAULT_TIME_FORMAT = "%H:%M";
    private static String _DEFAULT_DATE_TIME_FORMAT = "%d/%m/%Y %H:%M";
    private static String _DEFAULT_LOG_TIME_FORMAT = "%d/%m/%Y %H:%M";

    private EOEditingContext _editingContext;
    private EOClientResourceBundle _resourceBundle;
    private String _moneyFormat;
    private String _integerFormat;
    private String _dateFormat;
    private String _timeFormat;
    private String _dateTimeFormat;
    private String _logTimeFormat;
    private NSNumberFormatter _moneyFormatter;
    private NSNumberFormatter _integerFormatter;
    private NSTimestampFormatter _dateFormatter;
    private NSTimestampFormatter _timeFormatter;
    private NSTimestampFormatter _dateTimeFormatter;
    private NSTimestampFormatter _logTimeFormatter;

    /**
     * Runs after super so the format fields hold the defaults before any formatter getter is used.
     * Formatters are built lazily from these fields, so a setter called before first use fully
     * replaces the default.
     */
    protected void finishInitialization() {
        super.finishInitialization();
        _moneyFormat = _DEFAULT_MONEY_FORMAT;
        _integerFormat = _DEFAULT_INTEGER_FORMAT;
        _dateFormat = _DEFAULT_DATE_FORMAT;
        _timeFormat = _DEFAULT_TIME_FORMAT;
        _dateTimeFormat = _DEFAULT_DATE_TIME_FORMAT;
        _logTimeFormat = _DEFAULT_LOG_TIME_FORMAT;
    }

    /**
     * Donne l'editing context de l'application, créé à la première demande.
     * 
     * @return
     */
    public EOEditingContext editingContext() {

        // Created on the first call and shared by every later caller, including executeProcedure,
        // which always uses this context.
        if (_editingContext == null)
            _editingContext = new EOEditingContext();
        return _editingContext;
    }

    /**
     * Donne l'objet ressourceBundle de l'application.
     * 
     * @return
     */
    public EOClientResourceBundle resourceBundle() {
        if (_resourceBundle == null)
            _resourceBundle = (EOClientResourceBundle) EOUserInterfaceParameters.standardResourceBundle();
        return _resourceBundle;
    }

    /**
     * Rebuilds the formatter only if one was already built; otherwise moneyFormatter() builds it
     * from the new pattern on first use. A formatter a caller already holds keeps the old pattern.
     */
    public void setMoneyFormat(String format) {
        _moneyFormat = format;
        if (_moneyFormatter != null)
            _moneyFormatter = new NSNumberFormatter(_moneyFormat);
    }

    public void setIntegerFormat(String format) {
        _integerFormat = format;
        if (_integerFormatter != null)
            _integerFormatter = new NSNumberFormatter(_integerFormat);
    }

    public void setDateFormat(String format) {
        _dateFormat = format;
        if (_dateFormatter != null)
            _dateFormatter = new NSTimestampFormatter(_dateFormat);
    }

    public void setTimeFormat(String format) {
        _timeFormat = format;
        if (_timeFormatter != null)
            _timeFormatter = new NSTimestampFormatter(_timeFormat);
    }

    public void setDateTimeFormat(String format) {
        _dateTimeFormat = format;
        if (_dateTimeFormatter != null)
            _dateTimeFormatter = new NSTimestampFormatter(_dateTimeFormat);
    }

    public NSNumberFormatter moneyFormatter() {
        if (_moneyFormatter == null)
            _moneyFormatter = new NSNumberFormatter(_moneyFormat);
        return _moneyFormatter;
    }

    public NSNumberFormatter integerFormatter() {
        if (_integerFormatter == null)
            _integerFormatter = new NSNumberFormatter(_integerFormat);
        return _integerFormatter;
    }

    public NSTimestampFormatter dateFormatter() {
        if (_dateFormatter == null)
            _dateFormatter = new NSTimestampFormatter(_dateFormat);
        return _dateFormatter;
    }

    public NSTimestampFormatter timeFormatter() {
        if (_timeFormatter == null)
            _timeFormatter = new NSTimestampFormatter(_timeFormat);
        return _timeFormatter;
    }

    public NSTimestampFormatter dateTimeFormatter() {
        if (_dateTimeFormatter == null)
            _dateTimeFormatter = new NSTimestampFormatter(_dateTimeFormat);
        return _dateTimeFormatter;
    }

    /**
     * Log timestamps use this fixed pattern with seconds, giving "[dd/mm/yyyy - hh:mm:ss]" in
     * addLogMessage.
     */
    public NSTimestampFormatter logTimeFormatter() {
        if (_logTimeFormatter == null)
            _logTimeFormatter = new NSTimestampFormatter("%d/%m/%Y - %H:%M:%S");
        return _logTimeFormatter;
    }

    /**
     * Any formatting failure is logged and turned into null, so callers must handle a null string
     * instead of an exception.
     */
    public String formatMoney(BigDecimal amount) {
        try {
            return moneyFormatter().format(amount);
        } catch (Exception e) {
            addLogMessage(this, "Exception", "Impossible de convertir le montant : " + amount);
            return null;
        }
    }

    public String formatInteger(Integer value) {
        try {
            return integerFormatter().format(value);
        } catch (Exception e) {
            addLogMessage(this, "Exception", "Impossible de convertir l'index : " + value);
            return null;
        }
    }

    /**
     * A null timestamp returns null before the formatter is built or called.
     */
    public String formatDate(NSTimestamp ts) {
        if (ts == null)
            return null;
        return dateFormatter().format(ts);
    }

    public String formatTime(NSTimestamp ts) {
        if (ts == null)
            return null;
        return timeFormatter().format(ts);
    }

    public String formatDateTime(NSTimestamp ts) {
        if (ts == null)
            return null;
        return dateTimeFormatter().format(ts);
    }

    /**
     * The cast is inside the try, so a parse result of another type is logged and returned as
     * null, the same as unparsable text.
     */
    public BigDecimal parseMoney(String money) {
        try {
            return (BigDecimal) moneyFormatter().parseObject(money);
        } catch (Exception e) {
            addLogMessage(this, "Exception", "Impossible de convertir le montant : " + money);
            return null;
        }
    }

    public Integer parseInteger(String idx) {
        try {
            return (Integer) integerFormatter().parseObject(idx);
        } catch (Exception e) {
            addLogMessage(this, "Exception", "Impossible de convertir l'index : " + idx);
            return null;
        }
    }

    public NSTimestamp parseDate(String date) {
        NSTimestamp ts;
        try {
            // A string that does not match the date pattern, for example one with a different
            // separator, ends up as null here.
            ts = (NSTimestamp) dateFormatter().parseObject(date);

        } catch (Exception exc) {
            addLogMessage(this, "Exception", "Impossible de conveertir la date : " + date);
            ts = null;
        }
        return ts;
    }

    public NSTimestamp parseTime(String date) {
        NSTimestamp ts;
        try {
            ts = (NSTimestamp) timeFormatter().parseObject(date);
        } catch (Exception exc) {
            addLogMessage(this, "Exception", "Impossible de convertir l'heure : " + date);
            ts = null;
        }
        return ts;
    }

    public NSTimestamp parseDateTime(String date) {
        NSTimestamp ts;
        try {
            ts = (NSTimestamp) dateTimeFormatter().parseObject(date);
        } catch (Exception exc) {
            addLogMessage(this, "Exception", "Impossible de convertir la date : " + date);
            ts = null;
        }
        return ts;
    }

    /**
     * Special but very usefull method to invoke remote method on server side.
     * 
     * @param edC - editing context.
     * @param path - object path for the method.
     * @param name - method name.
     * @param params - list of arguments.
     * @return object with the result of the method.
     */
    public Object invokeRemoteMethod(EOEditingContext edC, String path, String name, NSArray params) throws Exception {
        Object result = null;
        Class[] parameterTypes = null;
        Object[] objects = null;
        NSArray classArray = null;

        if (params != null) {
            classArray = (NSArray) params.valueForKey("getClass");
            parameterTypes = new Class[classArray.count()];
            for (int i = 0; i < classArray.count(); i++) {
                parameterTypes[i] = (Class) classArray.objectAtIndex(i);
            }
            objects = params.objects();
        }

        // Every Throwable, including Errors, is logged and then rethrown wrapped in a checked
        // Exception, so callers see a single exception type.
        try {
            result = ((EODistributedObjectStore) EOEditingContext.defaultParentObjectStore()).invokeRemoteMethodWithKeyPath(edC, path, name, parameterTypes, objects, true);
        } catch (Throwable th) {
            addLogMessage(this, "Exception", "execution de invokeRemoteMethod() - " + th.getMessage());
            result = null;
            throw new Exception(th);

        }

        return result;
    }

    /**
     * Invoque une méthode distante avec des classes d'arguments explicites ; NSKeyValueCoding.NullValue est transmis comme null.
     * 
     * @param edC
     * @param path
     * @param name
     * @param classes
     * @param params
     * @return
     * @throws Exception
     */
    public Object invokeRemoteMethod(EOEditingContext edC, String path, String name, NSArray classes, NSArray params) throws Exception {
        Object result = null;
        Class[] parameterTypes = null;
        Object[] objects = null;

        if ((params != null) && (classes != null)) {
            objects = new Object[params.count()];
            parameterTypes = new Class[classes.count()];

            for (int i = 0; i < classes.count(); i++) {
                parameterTypes[i] = (Class) classes.objectAtIndex(i);
                // NSKeyValueCoding.NullValue stands in for null because NSArray cannot hold null;
                // it is turned back into a real null before the call.
                if (params.objectAtIndex(i) == NSKeyValueCoding.NullValue)
                    objects[i] = null;
                else
                    objects[i] = params.objectAtIndex(i);

            }
        }

        try {
            result = ((EODistributedObjectStore) EOEditingContext.defaultParentObjectStore()).invokeRemoteMethodWithKeyPath(edC, path, name, parameterTypes, objects, true);
        } catch (Throwable th) {
            addLogMessage(this, "Exception", "execution de invokeRemoteMethod() - " + th.getMessage());
            result = null;
            throw new Exception(th);

        }

        return result;
    }

    /**
     * 
     * @param path
     * @param name
     * @param params
     * @return
     * @throws Exception
     */
    public Object invokeStatelessRemoteMethod(String path, String name, NSArray params) throws Exception {
        Object result = null;
        Class[] parameterTypes = null;
        Object[] objects = null;
        NSArray classArray = null;

        if (params != null) {
            classArray = (NSArray) params.valueForKey("getClass");
            parameterTypes = new Class[classArray.count()];
            for (int i = 0; i < classArray.count(); i++) {
                parameterTypes[i] = (Class) classArray.objectAtIndex(i);
            }
            objects = params.objects();
        }

        try {
            result = ((EODistributedObjectStore) EOEditingContext.defaultParentObjectStore()).invokeStatelessRemoteMethodWithKeyPath(path, name, parameterTypes, objects);
        } catch (Throwable th) {
            addLogMessage(this, "Exception", "execution de invokeRemoteMethod() - " + th.getMessage());
            result = null;
            throw new Exception(th);
        }

        return result;
    }

    /**
     * 
     * @param path
     * @param name
     * @param classes
     * @param params
     * @return
     * @throws Exception
     */
    public Object invokeStatelessRemoteMethod(String path, String name, NSArray classes, NSArray params) throws Exception {
        Object result = null;
        Class[] parameterTypes = null;
        Object[] objects = null;

        if ((params != null) && (classes != null)) {
            objects = new Object[params.count()];
            parameterTypes = new Class[classes.count()];

            for (int i = 0; i < classes.count(); i++) {
                parameterTypes[i] = (Class) classes.objectAtIndex(i);
                if (params.objectAtIndex(i) == NSKeyValueCoding.NullValue)
                    objects[i] = null;
                else
                    objects[i] = params.objectAtIndex(i);

            }
        }

        try {
            result = ((EODistributedObjectStore) EOEditingContext.defaultParentObjectStore()).invokeStatelessRemoteMethodWithKeyPath(path, name, parameterTypes, objects);
        } catch (Throwable th) {
            addLogMessage(this, "Exception", "execution de invokeRemoteMethod() - " + th.getMessage());
            result = null;
            throw new Exception(th);
        }

        return result;
    }

    /**
     * Permet de lancer une procédure stockée du serveur, ie de lancer la méthode clientSideRequestExecuteProcedure() du serveur. A n'utiliser
     * que si la méthode clientSideRequestExecuteProcedure() a été implementé sur le application serveur.
     * 
     * @param ec - editing context dont le parent object store est utilisé.
     * @param proc - nom de la procédure stockée.
     * @param dico - dictionnaire (NSDictionary) des arguments de la procédure stockée.
     * @return true ou false suivant la valeur renvoyée par le serveur.
     */
    public boolean executeProcedure(EOEditingContext ec, String proc, NSDictionary dico) {
        return ((Boolean) ((EODistributedObjectStore) ec.parentObjectStore()).invokeRemoteMethodWithKeyPath(editingContext(), "session", "clientSideRequestExecuteProcedure", new Class[] { String.class, NSDictionary.class }, new Object[] { proc, dico }, false)).booleanValue();
    }

    /**
     * Demande à la session du serveur les valeurs retournées par la dernière procédure stockée (méthode
     * clientSideRequestReturnValuesForLastStoredProcedureInvocation). Utilisation très spécifique.
     * 
     * @param ec
     * @return NSDictionary contenant les valeurs retournées par la dernière procédure stockée.
     */
    public NSDictionary returnValuesForLastStoredProcedureInvocation(EOEditingContext ec) {
        // Takes no arguments, so null classes and null objects are passed.
        return (NSDictionary) ((EODistributedObjectStore) ec.parentObjectStore()).invokeRemoteMethodWithKeyPath(editingContext(), "session", "clientSideRequestReturnValuesForLastStoredProcedureInvocation", null, null, false);
    }

    /**
     * Ecrit dans NSLog.out un message préfixé par l'heure, le nom de l'application, la classe source et le type d'erreur.
     * 
     * @param source
     * @param errorType
     * @param message
     */
    public void addLogMessage(Object source, String errorType, String message) {
        String sourceClass = source.getClass().getName();

        StringBuffer fullMessage = new StringBuffer(256);
        fullMessage.append("[");
        fullMessage.append(logTimeFormatter().format(now()));
        fullMessage.append("] ");
        fullMessage.append(applicationName());
        fullMessage.append(" - ");
        fullMessage.append(sourceClass);
        fullMessage.append(" - ");
        fullMessage.append(errorType);
        fullMessage.append(" : ");
        fullMessage.append(message);
        NSLog.out.appendln(fullMessage.toString());
    }

    /**
     * Permet d'ajouter des jokers en début et fin de chaîne pour les recherches dans les TextField sql *aaaa* par exemple..
     * 
     * @param chaine
     * @return
     */
    public static String addJokersToString(String chaine) {
        StringBuffer buffer = new StringBuffer(32);
        buffer.append("*");
        buffer.append(chaine);
        buffer.append("*");
        return buffer.toString();
    }

    /**
     * Annule les modifications de l'editing context, puis l'enregistre s'il n'a plus de modifications.
     * 
     * @param ec
     */
    public static void revertChanges(EOEditingContext ec) {
        // saveChanges is reached only when revert left nothing pending.
        ec.revert();
        if (!ec.hasChanges()) {
            ec.saveChanges();
        }
    }

    public static NSTimestamp now() {
        return new NSTimestamp();
    }

    /**
     * Redefinition de la methode quit(). Test si l'on peut fermer en utilisant le eventuelle flag canQuit, si ok on appelle super.quit()
     * sinon on quitte pas.
     */
    public void quit() {

        // When canQuit() refuses, the application keeps running and the user only sees the error
        // dialog.
        if (canQuit()) {
            super.quit();
        } else {
            EODialogs.runErrorDialog("ERREUR", "Impossible de quitter l'application pour le moment");
        }
    }

}
