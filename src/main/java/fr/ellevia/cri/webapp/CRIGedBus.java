/*
 * Wraps a GEDClient document-storage client whose host and port come from LRConfig keys. The
 * client is created lazily: the constructor tries once and logs the failure, and every operation
 * calls initGEDClient again, returning -1, null or false while the keys are missing. Each
 * operation locks the shared client, resets it, sets the user id from noIndividu and then makes
 * its request. Failure text is kept in gedMessage for the caller to read.
 */
package fr.ellevia.cri.webapp;

import fr.ellevia.cri.util.GEDClient;
import fr.ellevia.cri.util.GEDDescription;
import fr.ellevia.cri.util.StringCtrl;

public class CRIGedBus {

    private LRConfig config;
    private GEDClient gedClient;
    private String gedMessage;
    /**
     * Starts at -1 and is sent as the user id with every request until setNoIndividu changes it.
     */
    private int noIndividu;

    public CRIGedBus(LRConfig config) {
        this.config = config;
        this.noIndividu=-1;

        if(!initGEDClient()){
            LRLog.log(this.gedMessage);
        }
    }

    private String appId(){
        // Falls back to "UNKNOWN" when APP_ID is not configured.
        String id = config.stringForKey("APP_ID");
        if(id==null)return "UNKNOWN";
        return id;
    }

    private boolean initGEDClient() {
        // When the client already exists, the previous message is cleared, so each operation
        // starts with no stale error.
        if(gedClient!=null){ this.gedMessage=null; return true; }
        String nom = this.config.stringForKey("GEDFS_SERVICE_HOST");
        String port = this.config.stringForKey("GEDFS_SERVICE_PORT");
        if(nom==null || port==null){
            this.gedMessage="Erreur d'initialisation du service GEDFS (GEDFS_SERVICE_HOST, GEDFS_SERVICE_PORT)";
            return false;
        }
        // The port string is converted by StringCtrl.toInt with -1 as its fallback.
        gedClient=new GEDClient(nom,StringCtrl.toInt(port,-1),-1,appId());
        return true;
    }

    public void setNoIndividu(int noIndividu){
        this.noIndividu=noIndividu;
    }

    public int saveDocumentGED(byte[] donnees, String titre,String nom, String categorie){
        int noDocument;

        if(!initGEDClient()) return -1;

        // Reset, user id and request happen under one lock, so concurrent callers cannot mix their
        // settings on the shared client.
        synchronized(gedClient){
            gedClient.reset();
            gedClient.setUserId(this.noIndividu);
            noDocument = gedClient.enregistrerDocument(donnees,titre,nom,categorie);
            // A result of -1 means the save failed; the client's last message is then kept for
            // gedMessage.
            if(noDocument==-1)this.gedMessage="Erreur lors de la sauvegarde de document :\n"+gedClient.lastMessage();
        }
        return noDocument;
    }

    public int saveDocument(String path, String titre,String categorie){
        int noDocument;

        if(!initGEDClient())return -1;

        synchronized(gedClient){
            gedClient.reset();
            gedClient.setUserId(this.noIndividu);
            noDocument = gedClient.enregistrerDocument(path,titre,categorie);

            if(noDocument==-1)this.gedMessage="Erreur lors de la sauvegarde de document :\n"+gedClient.lastMessage();
        }
        return noDocument;
    }

    public GEDDescription inspectDocumentGED(int noDocument){
        if(!initGEDClient()) return null;

        synchronized(gedClient){
            gedClient.reset();
            gedClient.setUserId(this.noIndividu);
            // The description is read while the lock is still held, so another request cannot
            // replace it first.
            if(gedClient.inspecterDocument(noDocument)){
                return this.gedClient.description();
            }else{
                gedMessage="Erreur de communication avec le service GEDFS :\n"+gedClient.lastMessage();
                return null;
            }
        }
    }

    public boolean deleteDocumentGED(int noDocument) {
        if(!initGEDClient()) return false;

        synchronized(gedClient){
            gedClient.reset();
            gedClient.setUserId(this.noIndividu);
            if(gedClient.supprimerDocument(noDocument)){
                return true;
            }else{
                gedMessage="Erreur de communication avec le service GEDFS :\n"+gedClient.lastMessage();
                return false;
            }
        }
    }

    public String gedMessage(){
        return this.gedMessage;
    }

    /**
     * Returns whatever description the client holds from its latest request, read without the
     * lock.
     */
    public GEDDescription gedDescription(){
        if(this.gedClient==null)return null;
        return this.gedClient.description();
    }
}
