/*
 * Gives a web application one access point to the Enterprise Objects Framework database layer. It
 * fetches enterprise objects through an editing context, runs stored procedures and raw SQL on an
 * adaptor channel, deletes rows, and keeps numbered editing contexts that act as transactions. The
 * database context, coordinator, qualifier and sort caches and listener are static, so every
 * instance shares them. initBus must run before any adaptor-level method, because those methods
 * dereference databaseContext. Each public operation wraps its work in startsWorking/stopsWorking
 * and reports most failures through throwError instead of throwing them.
 */
package fr.ellevia.cri.webapp;

import com.webobjects.eoaccess.EOAdaptorChannel;
import com.webobjects.eoaccess.EOAdaptorContext;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EOSQLExpression;
import com.webobjects.eoaccess.EOSQLExpressionFactory;
import com.webobjects.eoaccess.EOStoredProcedure;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOKeyValueCoding;
import com.webobjects.eocontrol.EOObjectStoreCoordinator;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import java.util.Enumeration;
import java.util.Hashtable;

public class CRIBasicDataBus {

    /**
     * Key under which executeProcedure stores the failure message in its result dictionary.
     */
    public static final String ERROR_KEY="ERREUR";

    private final String UNKNOWN_ERROR_MESSAGE="Le message d'erreur inconnu";

    /**
     * Key of the bus's own editing context in transactions; terminateTransaction never removes
     * this entry.
     */
    public static final Integer DefaultTransactionId=new Integer(0);

    private static EODatabaseContext databaseContext;
    private static EOObjectStoreCoordinator objectStore;
    private EOEditingContext editingContext;
    /**
     * Cleared at the start of every executeProcedure call, so it only ever holds the outcome of
     * the latest call.
     */
    private NSMutableDictionary executedProcResult;
    /**
     * Read by the fetchArray overloads and set back to true after each fetch, so turning it off
     * covers exactly one fetch.
     */
    private boolean refreshObjects;

    private static EOFetchSpecification initFetchSpec;
    public NSMutableDictionary transactions;

    /**
     * Static, so the qualifiers and sorts saved by one bus can be restored by any other bus using
     * the same key object.
     */
    private static Hashtable objectQualifiers=new Hashtable();
    private static Hashtable objectSorts=new Hashtable();

    private static Listener busListener;
    /**
     * Nesting depth of startsWorking calls. For example, deleteFromTable raises it to 1, its inner
     * fetchArray raises it to 2 and drops it back to 1, and the listener hears stopsWorking only
     * when deleteFromTable returns it to 0.
     */
    private int workingStatus;
    private boolean useMemorySort;


    public CRIBasicDataBus (EOEditingContext editingContext){
        if(editingContext==null)throw new IllegalArgumentException("Le editing context d'un data bus ne peux pas etre null");
        this.editingContext = editingContext;
        this.executedProcResult = new NSMutableDictionary();
        this.refreshObjects = true;
        transactions = new NSMutableDictionary();
        // Registering the bus's context under 0 makes econtextForTransaction(0) return it, and
        // makes beginECTransaction start its search for a free id at 1.
        transactions.setObjectForKey(editingContext(),DefaultTransactionId);
        this.workingStatus=0;
        this.useMemorySort=false;

    }


    /**
     * A null qualifier removes the saved entry instead of storing null, which Hashtable would
     * reject; a null key is ignored.
     */
    protected synchronized void saveQualifier(Object object,EOQualifier qualifier){
        if(object==null)return;
        if(qualifier==null){
            objectQualifiers.remove(object);
        }else{
            objectQualifiers.put(object,qualifier);
        }
    }

    protected synchronized void saveSort(Object anObject, NSArray sort){
        if(anObject==null)return;
        if(sort==null){
            objectSorts.remove(anObject);
        }else{
            objectSorts.put(anObject,sort);
        }
    }

    protected synchronized EOQualifier restoreQualifier(Object anObject){
        if(anObject==null) return null;
        return (EOQualifier)objectQualifiers.get(anObject);
    }

    protected synchronized NSArray restoreSort(Object anObject){
        if(anObject==null) return null;
        return (NSArray)objectSorts.get(anObject);
    }


    /**
     * The fetch specification has no qualifier or sort and never runs; it only lets the root
     * object store pick the database context that serves this entity's model.
     */
    public static void initBus(String entityName){
        initFetchSpec = new EOFetchSpecification(entityName,null,null);
        resetBus();
    }

    private static void resetBus(){
        // A throwaway editing context is created only to reach the shared root object store.
        objectStore=(EOObjectStoreCoordinator)new EOEditingContext().rootObjectStore();
        databaseContext = (EODatabaseContext)objectStore.objectStoreForFetchSpecification(initFetchSpec);
    }

    public static boolean isDatabaseConnected(){if(databaseContext!=null)return true;else return false;}

    public static EOAdaptorContext adaptorContext(){return databaseContext.adaptorContext();}

    public static EODatabaseContext databaseContext(){return databaseContext;}

    public static EOObjectStoreCoordinator objectStore(){return objectStore;}
    /**
     * Reuses the adaptor channel of an available database channel and opens it if needed; each
     * caller here closes it again after use.
     */
    protected static EOAdaptorChannel adaptorChannel() {
        EOAdaptorChannel adaptorChannel=databaseContext.availableChannel().adaptorChannel();
        if (!adaptorChannel.isOpen()) { adaptorChannel.openChannel(); }
        return adaptorChannel;
    }

    public EOEditingContext editingContext(){return editingContext;}

    public void notRefreshFetchedObjects(){this.refreshObjects=false;}

    public void setRefreshFetchedObjects(boolean refresh){this.refreshObjects=refresh;}
    protected boolean refreshFetchedObjects(){return this.refreshObjects;}

    public void setUseMemorySort(boolean use){this.useMemorySort=use;}


    /**
     * An empty or null condition gives a null qualifier, which an EOFetchSpecification treats as
     * no restriction.
     */
    public static EOQualifier newCondition(String condition){
        if(condition==null||condition.length()==0)return null;
        return EOQualifier.qualifierWithQualifierFormat(condition,null);
    }

    /**
     * Unlike the one-argument form, this has no empty-string check.
     */
    public static EOQualifier newCondition(String condition, NSArray arguments) {
        return EOQualifier.qualifierWithQualifierFormat(condition,arguments);
    }

    public NSArray fetchArray(String nomTable,String condition,NSArray arguments,NSArray sort) {
        EOQualifier qualifier= EOQualifier.qualifierWithQualifierFormat(condition,arguments);
        return fetchArray(editingContext,nomTable,qualifier,sort,true,refreshObjects);
    }

    public NSArray fetchArray(String nomTable, EOQualifier qualifier, NSArray sort) {
        return fetchArray(editingContext,nomTable,qualifier,sort,true,refreshObjects);
    }

    public NSArray fetchArray(EOEditingContext econtext,String nomTable, EOQualifier qualifier, NSArray sort) {
        return fetchArray(econtext,nomTable,qualifier,sort,true,refreshObjects);
    }

    public NSArray fetchArray(EOEditingContext econtext,String nomTable, EOQualifier qualifier, NSArray sort,boolean usesDistinct) {
        return fetchArray(econtext,nomTable,qualifier,sort,usesDistinct,refreshObjects);
    }

    /**
     * Every fetchArray overload ends here. Distinct selection and refresh of already fetched
     * objects are both set on a new fetch specification.
     */
    public NSArray fetchArray(EOEditingContext econtext,String nomTable, EOQualifier qualifier, NSArray sort,boolean usesDistinct,boolean forceRefresh) {
        NSArray objects=null;
        startsWorking();

        // Locking the editing context keeps concurrent fetches from using the same context at the
        // same time.
        synchronized (econtext) {
            try {
                EOFetchSpecification myFetch=new EOFetchSpecification(nomTable,qualifier,sort);
                myFetch.setRefreshesRefetchedObjects(forceRefresh);
                myFetch.setUsesDistinct(usesDistinct);
                objects=econtext.objectsWithFetchSpecification(myFetch);
                // The sort orderings are passed to the database in the fetch specification anyway;
                // memory sorting re-sorts the result afterwards and skips empty results.
                if(useMemorySort&&sort!=null&&objects.count()>0){
                    objects=EOSortOrdering.sortedArrayUsingKeyOrderArray(objects,sort);
                }
            }catch (Throwable ex){
                // Any failure is passed to the listener, and the caller receives an empty array
                // instead of an exception.
                throwError(ex);
                objects = new NSArray();
            }
            // The one-shot refresh setting is restored even when the fetch failed.
            refreshObjects=true;
        }

        stopsWorking();
        return objects;
    }

    public EOEnterpriseObject fetchObject(String nomTable,String stringQualifier, NSArray arguments) {
        EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(stringQualifier,arguments);
        return fetchObject(nomTable,qualifier);
    }

    public EOEnterpriseObject fetchObject(String nomTable, EOQualifier qualifier) {
        return fetchObject(editingContext(), nomTable, qualifier);
    }

    /**
     * Fetches without a sort, so when several rows match, which one comes back depends on the
     * database order.
     */
    public EOEnterpriseObject fetchObject(EOEditingContext ec,String nomTable, EOQualifier qualifier) {
        NSArray objects = fetchArray(ec, nomTable, qualifier, null, true);
        if (objects.count() > 0){
            return (EOEnterpriseObject)objects.objectAtIndex(0);
        }else{
            return null;
        }
    }

    /**
     * Polls once per second, at most 10 times, while another transaction is open. If one is still
     * open after that, the method returns without beginning a transaction.
     */
    public void beginTransaction(){
        int nbFois=0;
        // attend au plus 10 secondes la fin d'une transaction deja ouverte
        while (nbFois<10&&adaptorContext().hasOpenTransaction()){
            try{
                Thread.sleep(1000);
            }catch (InterruptedException ex) { }
            nbFois++;
        }
        if(!adaptorContext().hasOpenTransaction())adaptorContext().beginTransaction();
    }

    public void rollbackTransaction(){ adaptorContext().rollbackTransaction(); }

    public void commitTransaction(){
        adaptorContext().commitTransaction();
    }

    public boolean executeProcedure(String procedure,NSDictionary dicoData) {
        return executeProcedure(executedProcResult,procedure,dicoData);
    }

    /**
     * Results are always written to executedProcResult first and then copied to procResult. On
     * failure, the stack trace is printed, the message (or UNKNOWN_ERROR_MESSAGE) is stored under
     * ERROR_KEY, and false is returned; this path does not call throwError.
     */
    public boolean executeProcedure(NSMutableDictionary procResult,String procedure,NSDictionary dicoData) {
        boolean noError=true;
        startsWorking();

        EOAdaptorChannel adaptorChannel= adaptorChannel();
        this.executedProcResult.removeAllObjects();
        try {
            EOStoredProcedure myProcedure= EOModelGroup.defaultGroup().storedProcedureNamed(procedure);
            adaptorChannel.executeStoredProcedure(myProcedure,dicoData);
            this.executedProcResult.addEntriesFromDictionary(adaptorChannel.returnValuesForLastStoredProcedureInvocation());
        }catch (Throwable e) {
            e.printStackTrace();
            noError=false;
            String exMessage=LRLog.getMessageForException(e);
            if(exMessage==null)exMessage=UNKNOWN_ERROR_MESSAGE;
            this.executedProcResult.setObjectForKey(exMessage,ERROR_KEY);
        }
        // Runs after the catch, so the channel is closed on both success and failure.
        adaptorChannel.closeChannel();
        // When the caller passed the shared dictionary itself, as the one-argument overload does,
        // copying is skipped because the entries are already there.
        if(procResult!=null&&procResult!=this.executedProcResult){
            procResult.addEntriesFromDictionary(this.executedProcResult);
        }

        stopsWorking();
        return noError;
    }

    public NSDictionary executedProcResult(){return this.executedProcResult;}

    /**
     * Evaluates raw SQL and reads only the first row, using the given attributes as the columns.
     * Returns null and notifies the listener on failure.
     */
    public NSDictionary executeSQLQuery(String sentence, NSArray attributes){
        NSDictionary result;
        EOAdaptorChannel adaptorChannel = null;

        startsWorking();
        try {
            EOSQLExpressionFactory sqlFactory=adaptorContext().adaptor().expressionFactory();
            EOSQLExpression sql= sqlFactory.expressionForString(sentence);
            adaptorChannel= adaptorChannel();
            adaptorChannel.evaluateExpression(sql);
            adaptorChannel.setAttributesToFetch(attributes);
            result = adaptorChannel.fetchRow();
            
        } catch(Exception ex) {
            result = null;
            throwError(ex);
        } finally {
            if (adaptorChannel != null) adaptorChannel.closeChannel();
        }
        stopsWorking();
        return result;
    }


    public EOEnterpriseObject newObjectInEntity(String entityName){
        return newObjectInEntity(entityName,editingContext());
    }

    public EOEnterpriseObject newObjectInEntity(String entityName,EOEditingContext econtext){
        return EOUtilities.createAndInsertInstance(econtext,entityName);
    }


    /**
     * Deletes rows directly through the adaptor channel, without an editing context. Returns the
     * deleted row count, or -1 when the entity is unknown (checked before startsWorking) or when
     * the delete fails.
     */
    public int deleteFromEntity(String entityName, EOQualifier qualifier){
        EOEntity entity=EOModelGroup.defaultGroup().entityNamed(entityName);
        if(entity==null)return-1;
        int result;
        startsWorking();

        EOAdaptorChannel adaptorChannel = adaptorChannel();
        try{
            result= adaptorChannel.deleteRowsDescribedByQualifier(qualifier,entity);
        }catch(Throwable ex){
            result=-1;
            throwError(ex);
        }
        adaptorChannel.closeChannel();
        stopsWorking();
        return result;
    }

    /**
     * Deletes through an editing context. A null id uses a new context that is saved immediately,
     * while a known id leaves the deletions pending until that transaction is committed. Returns
     * the number of objects deleted, or -1 on failure.
     */
    public int deleteFromTable(Integer transactionId, String tableName, EOQualifier condition){
        int count=0;
        startsWorking();
        EOEditingContext ec = econtextForTransaction(transactionId,true);

        try {
            // This four-argument fetchArray uses up the one-shot refresh setting.
            NSArray objects = fetchArray(ec,tableName,condition,null);
            while (count < objects.count()) {
                ec.deleteObject((EOEnterpriseObject)objects.objectAtIndex(count));
                count++;
            }
            if(transactionId==null){
                ec.saveChanges();
            }
        }catch (Throwable ex){
            count=-1;
            throwError(ex);
        }
        stopsWorking();
        return count;
    }


    /**
     * Asks the database for the next value of the entity's sequence with a NEXTVAL query on dual.
     * Returns null for an unknown entity, a missing sequence name or an empty result. Since
     * getSequenceNameForEntity returns null here, this returns null unless that method is
     * overridden.
     */
    public synchronized Number getNewPrimaryKeyForEntity(String entityName) {
        LRLog.trace("PK for entity : "+entityName);
        EOEntity entity = EOModelGroup.defaultGroup().entityNamed(entityName);
        if (entity == null)return null;
        String sequenceName = getSequenceNameForEntity(entity);

        if (sequenceName == null) return null;
        String sqlExpression = "SELECT "+sequenceName +".NEXTVAL FROM dual";
        LRLog.trace("SQL Expression : "+sqlExpression);
        NSArray rawRows = EOUtilities.rawRowsForSQL(editingContext(),entity.model().name(),sqlExpression);
        if(rawRows == null || rawRows.count() == 0)return null;
        NSDictionary primKey = (NSDictionary)rawRows.objectAtIndex(0);
        if (primKey == null)return null;
        Number primKeyValue=null;
        // The query selects a single column, so the first value of the row dictionary is the key.
        Enumeration values=primKey.objectEnumerator();
        if(values.hasMoreElements())primKeyValue=(Number)values.nextElement();
        LRLog.trace("PK Value : "+primKeyValue);
        return primKeyValue;
    }

    public String getSequenceNameForEntity(EOEntity entity){
        return null;
    }


    /**
     * EOF's placeholder object for a database NULL, used where collections cannot hold Java null.
     */
    public static Object nullValue(){return EOKeyValueCoding.NullValue;}

    public static Object valueIfNull(Object value) {
        if (value == null) {
            return nullValue();
        }else{
            return value;
        }
    }

    /**
     * Treats Java null and the EOF null placeholder alike.
     */
    public static boolean isNullValue(Object value){
        if (value == null || value == nullValue()) {
            return true;
        }else{
            return false;
        }
    }


    /**
     * Starts the search at the current number of keys and moves up until it finds an unused id.
     * For example, with keys {0,1,3} the count is 3, 3 is taken, so 4 is returned with a new
     * editing context.
     */
    public Integer beginECTransaction(){
        synchronized(transactions){
            NSArray allKeys = transactions.allKeys();
            int i=allKeys.count();
            Integer id;
            while(true){
                id = new Integer(i);
                if (!allKeys.containsObject(id)){
                    transactions.setObjectForKey(new EOEditingContext(),id);
                    break;
                }else{
                    i++;
                }
            }
            return id;
        }
    }

    public void rollbackECTrancsacition(Integer transactionId){
        rollbackECTrancsacition(transactionId,true);
    }

    /**
     * Discards unsaved changes in that transaction's context; an unknown id has no context, so it
     * is only terminated.
     */
    public void rollbackECTrancsacition(Integer transactionId,boolean terminate) {
        synchronized(transactions){
            EOEditingContext ec = econtextForTransaction(transactionId);
            if(ec!=null)ec.revert();
            if(terminate)terminateTransaction(transactionId);
        }
    }

    public boolean commitECTrancsacition(Integer transactionId){
        return commitECTrancsacition(transactionId,true);
    }

    /**
     * Saves the transaction's context. On failure it reverts the changes, notifies the listener
     * and returns false. With terminate set, the entry is removed whatever the outcome, except for
     * the default id.
     */
    public boolean commitECTrancsacition(Integer transactionId, boolean terminate){
        boolean result=false;
        startsWorking();

        synchronized(transactions){
            EOEditingContext ec= econtextForTransaction(transactionId);
            try{
                if(ec!=null)ec.saveChanges();
                result=true;
            }catch (Throwable e) {
                if(ec!=null)ec.revert();
                throwError(e);
            }

            if(terminate)terminateTransaction(transactionId);
        }

        stopsWorking();
        return result;
    }

    public void terminateTransaction(Integer transactionId){
        if(!DefaultTransactionId.equals(transactionId))transactions.removeObjectForKey(transactionId);
    }

    protected EOEditingContext econtextForTransaction(Integer id){return (EOEditingContext)transactions.objectForKey(id);}

    /**
     * With createIfNull, a null or unknown id gives a new, unregistered context, so its changes
     * are lost unless the caller saves them.
     */
    protected EOEditingContext econtextForTransaction(Integer id,boolean createIfNull){
        EOEditingContext ec=null;
        if(id!=null)ec=(EOEditingContext)transactions.objectForKey(id);
        if(ec==null && createIfNull)ec=new EOEditingContext();
        return ec;
    }


    /**
     * Callbacks for a UI or caller that wants to show busy state and errors; a single static
     * listener serves all buses.
     */
    public interface Listener{
        public void startsWorking();
        public void stopsWorking();
        public void throwsError(Throwable ex,String userMessage);
    }

    public static void setDataBusListener(Listener listener){
        busListener=listener;
    }

    public static void removeDataBusListener(){
        busListener=null;
    }

    protected void startsWorking(){
        workingStatus++;
        if(busListener!=null)busListener.startsWorking();
    }

    /**
     * Only the outermost stop reaches the listener, so nested operations produce one stopsWorking
     * per top-level call.
     */
    protected void stopsWorking(){
        workingStatus--;
        if(busListener!=null && workingStatus==0)busListener.stopsWorking();
    }

    /**
     * Prints the stack trace and sends the exception to the listener together with a readable
     * message from LRLog; a null exception is ignored.
     */
    public void throwError(Throwable ex){
        if(ex==null)return;
        ex.printStackTrace();
        if(busListener!=null)busListener.throwsError(ex,LRLog.getMessageForException(ex));
    }
}
