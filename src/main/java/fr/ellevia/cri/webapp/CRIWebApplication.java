package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimeZone;

import fr.ellevia.cri.util.FileCtrl;
import fr.ellevia.cri.util.SAUTClient;
import fr.ellevia.cri.util.StreamCtrl;
import fr.ellevia.cri.util.StringCtrl;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Defines a web application.<BR>
 * It manages the data, ged and mail bus and gives access to the application resources like configuration file.
 */

public abstract class CRIWebApplication extends WOApplication {
    /** Application URL cached when no context is available */
    private static String defaultAppURL;

    /** LRConfiguration Manager  */
    private LRConfig config;

    /** Default data bus to access database */
    private CRIDataBus dataBus = null;
    /** Default ged bus to access ged */
    private CRIGedBus gedBus = null;
    /** Default mail bus to send mails */
    private CRIMailBus mailBus = null;

    /** Translation table for SAUT */
    private NSMutableDictionary sautTranslation;

    /** Manager to access application resources */
    private LRResourceManager appResourceManager;

    /**
     * Default constructor
     */
    public CRIWebApplication() {
        // initApplication runs inside this constructor, so any subclass override it reaches
        // (useDatabase, mainEntityName, mainModelName, configTableName, useGed, useMail and the
        // getNew... factories) executes before the subclass's own fields are initialised.
        super();
        initApplication();
    }

    /**
     * Init the application: time zone, data bus, ged bus, mail bus and net settings.
     */
    public void initApplication() {

        setPageRefreshOnBacktrackEnabled(true);

        // Initialise the application in the French timezone
        NSTimeZone.setDefaultTimeZone(NSTimeZone.timeZoneWithName("CEST", /** fall back to default*/ true));

        //Initialise the data bus and connect to the database if needed
        if (useDatabase()) {
            // reset models to check connectionDictionary
            resetAllModels();

            // Init the main entity to pilot the class delegates
            if (mainEntityName() != null) {
                // This runs after resetAllModels, so the bus starts from connection dictionaries
                // already completed from SAUT.
                CRIDataBus.initBus(mainEntityName());
                // At startup the bus uses a ROEditingContext. dataBus() builds one on a plain
                // EOEditingContext only if this branch left it null, as happens when no model has
                // any entity.
                dataBus = getNewDataBus(new ROEditingContext());
            }

            config().setDatabase(dataBus, configTableName());
        }

        // Initialise the ged bus to connect to the ged if its possible
        if (useGed()) {
            // The ged bus is off unless APP_USE_GEDFS holds a true value. The mail bus below is on
            // unless APP_USE_MAIL says otherwise.
            gedBus = getNewGedBus(config());
        }

        // Initialise the mail bus to send mails
        if (useMail()) {
            mailBus = getNewMailBus(config());
        }

        // Net settings and the configured time zone come last. When a database is used, config()
        // has already been given the data bus and config table name.
        initNetSettings();

        initTimeZone();
    }

    private void initTimeZone() {
        // An absent key keeps the CEST default set at the start of initApplication.
        String tzs = config().stringForKey("DEFAULT_TIME_ZONE");

        if (tzs == null) {
            tzs = "CEST";
        }

        try {
            NSTimeZone tz = NSTimeZone.timeZoneWithName(tzs, /** fall back to default */true);

            // The zone goes to the NSTimeZone default, its Java default and java.util.TimeZone so
            // Foundation and plain Java date code agree. If any step throws, only the NSTimeZone
            // default is reset to CEST.
            NSTimeZone.setDefaultTimeZone(tz);
            NSTimeZone.setDefault(tz);
            TimeZone.setDefault(tz);
        } catch (Throwable ex) {
            System.err.println("Error while setting the time zone to \"" + tzs + "\"");
            System.err.println("The time zone was set to \"CEST\"");
            ex.printStackTrace();

            NSTimeZone.setDefaultTimeZone(NSTimeZone.timeZoneWithName("CEST", /** fall back to default*/ true));
        }
    }

    private void initNetSettings() {
        try {
            String value = null;

            // #############################################################################
            // Proxy
            // #############################################################################
            value = config().stringForKey("NET_PROXY_HOST");
            // Each proxy key overrides its JVM property only when present. Absent keys leave any
            // value the JVM was started with.
            if (value != null)
                System.setProperty("http.proxyHost", value);

            value = config().stringForKey("NET_PROXY_PORT");
            if (value != null)
                System.setProperty("http.proxyPort", value);

            value = config().stringForKey("NET_NO_PROXY_HOSTS");
            // The same exclusion list serves both HTTP and FTP.
            if (value != null) {
                System.setProperty("http.nonProxyHosts", value);
                System.setProperty("ftp.nonProxyHosts", value);
            }

            // Filtering also applies to lists given on the JVM command line, not only to values
            // from the config.
            filterNetSettings("http.nonProxyHosts");
            filterNetSettings("ftp.nonProxyHosts");
        } catch (Throwable ex) {
            // Any failure is only logged, and startup continues with the properties set so far.
            LRLog.rawLog("Net settings error : " + ex.getClass().getName() + " : " + ex.getMessage());
        }
    }

    private void filterNetSettings(String propertyKey) {
        String settings = StringCtrl.normalize(System.getProperty(propertyKey));
        // An unset or blank property is left untouched.
        if (settings.length() > 0) {
            Vector v = StringCtrl.toVector(settings, "|", true);
            Vector vRes = new Vector();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < v.size(); i++) {
                // Repeated entries are dropped, keeping the first occurrence and the original
                // order: 'localhost|*.lan|localhost' becomes 'localhost|*.lan'.
                if (!vRes.contains(v.elementAt(i))) {
                    vRes.addElement(v.elementAt(i));

                    // Reconstitute the string
                    if (sb.length() > 0) sb.append("|");
                    sb.append(v.elementAt(i));
                }
            }

            System.setProperty(propertyKey, sb.toString());
        }
    }

    /**
     * With the info of SAUT, merge new no null key with default connection dictionary
     * @param originalDico
     * @param addDico
     */
    private NSDictionary resetDictionary(NSDictionary originalDico, NSDictionary addDico) {
        // A new dictionary is returned and neither argument is modified. Keys of addDico override
        // those of originalDico, and two nulls give an empty dictionary.
        NSMutableDictionary newDico = new NSMutableDictionary();

        // Add already existing key
        if (originalDico != null) {
            newDico.addEntriesFromDictionary(originalDico);
        }

        // Add/overwrite key with SAUT dictionary
        if (addDico != null) {
            newDico.addEntriesFromDictionary(addDico);
        }

        return newDico;
    }

    /**
     * A connection dictionary counts as complete only with a non-blank password and a non-blank
     * user name under either 'userName' or 'username'. Other keys such as URL are not checked.
     */
    private boolean isConnectionDicoComplete(NSDictionary dico) {
        // Is null the dictionary is not valid
        if (dico == null) return false;

        // Is key password is missing the dictionary is not valid
        if (StringCtrl.normalize((String) dico.valueForKey("password")).length() == 0)
            return false;

        // Is key userName is missing the dictionary is not valid
        if (StringCtrl.normalize((String) dico.valueForKey("userName")).length() == 0 && StringCtrl.normalize((String) dico.valueForKey("username")).length() == 0)
            return false;

        // Else the dictionary is valid
        return true;
    }

    /**
     * Reset the model dictionary with the value in SAUT (for the model with info)
     */
    private void resetAllModels() {
        // For all models
        NSArray allModels = EOModelGroup.defaultGroup().models();

        if (allModels.count() == 0) return;

        for (int i = 0; i < allModels.count(); i++) {
            EOModel aModel = (EOModel) allModels.objectAtIndex(i);
            // Only models whose dictionary is incomplete are touched. Complete ones keep their
            // configured credentials.
            NSDictionary modelConnDico = aModel.connectionDictionary();
            NSDictionary modelUserDico = aModel.userInfo();

            // The connection dictionary is NOT valid
            if (!isConnectionDicoComplete(modelConnDico)) {

                // Get the correct connection dictionary (default or modelId)
                NSDictionary aDico;
                // A model may name its SAUT entry through the 'modelId' key of its user info. When
                // that lookup yields an empty dictionary, the application-wide APP_ID entry is
                // used instead, merged over the model's existing keys.
                if (modelUserDico != null && StringCtrl.normalize((String) modelUserDico.valueForKey("modelId")).length() != 0) {
                    aDico = connectionDictionaryForID((String) modelUserDico.valueForKey("modelId"));
                    if (aDico.count() == 0) aDico = defaultConnectionDictionary();
                } else {
                    aDico = defaultConnectionDictionary();
                }

                // Reset the model dictionary
                aModel.setConnectionDictionary(resetDictionary(modelConnDico, aDico));
            }
        }
    }

    /**
     * Calls startRunning then runs the application
     */
    public final void run() {
        // startRunning is called before the main loop starts
        startRunning();

        // startRunning has already run. super.run() enters the request loop and does not return
        // until the application stops.
        super.run();
    }

    /**
     * Defined in childs
     */
    public void startRunning() {
    }

    /**
     * Indique si l'application doit utiliser ou non la base de donnees. Par defaut cette methode retourne <TT>true</TT>, mais
     * vous pouvez la surcharger pour qu'elle retourne <TT>false</TT> si vous ne souhaitez pas de connexions jdbc.
     * @return <TT>true</TT> si l'application doit utiliser la bd, <TT>false</TT> si la connexion doit etre evitee.
     */
    public boolean useDatabase() {
        return (true);
    }

    /**
     * Retourne le bus de donnees pour l'utilisation de la base de donnees. Retourne <TT>null</TT> si l'application n'utilise pas de base.
     */
    public CRIDataBus dataBus() {
        // The bus is created lazily when startup produced none, for example when no model has
        // entities.
        if (useDatabase() && dataBus == null) {
            dataBus = getNewDataBus(new EOEditingContext());
        }
        return dataBus;
    }

    /**
     * Return a DataBus for the dedicated editing context
     */
    public CRIDataBus getNewDataBus(EOEditingContext ec) {
        return new CRIDataBus(ec);
    }

    /**
     * Init the ged from the config. use an automatic guess
     */
    public boolean useGed() {
        String useValue = null;

        // Activate or not the ged
        useValue = config().stringForKey("APP_USE_GEDFS");
        if (useValue != null) {
            return StringCtrl.toBool(useValue);
        }

        return false;
    }

    /**
     * Access to the ged bus
     * @return the ged appli
     */
    public synchronized CRIGedBus gedBus() {
        return gedBus;
    }

    /**
     * Access to the ged bus for the given individual
     * @return the ged appli
     */
    public synchronized CRIGedBus gedBus(int noIndividu) {
        // Each caller gets a bus of its own for the number, so that no other caller can change
        // it while it is used.
        CRIGedBus bus = (gedBus != null ? getNewGedBus(config()) : null);
        if (bus != null)
            bus.setNoIndividu(noIndividu);

        return bus;
    }

    /**
     * Init the ged with the config given
     * @param config to init the GED from
     * @return an initialised ged appli
     */
    public CRIGedBus getNewGedBus(LRConfig config) {
        return new CRIGedBus(config);
    }

    /**
     * Init the mail from the config. use an automatic guess
     */
    public boolean useMail() {
        String useValue = null;

        // Activate or not the mail
        useValue = config().stringForKey("APP_USE_MAIL");
        if (useValue != null) {
            return StringCtrl.toBool(useValue);
        }

        // Default value
        return true;
    }

    /**
     * Access to the mail bus
     * @return the mail bus
     */
    public CRIMailBus mailBus() {
        return mailBus;
    }

    /**
     * Init the mail with the config given
     * @param config to init the MAIL from
     * @return an initialised mail bus
     */
    public CRIMailBus getNewMailBus(LRConfig config) {
        return new CRIMailBus(config);
    }

    /**
     * Retourne l'adresse IP distante utilisee pour joindre le site.
     *
     * <B>Important</B> :<BR>
     * L'IP peut etre fausse si la personne se connecte au portail par une connection derriere un serveur Web ou un proxy qui ne
     * conserve pas l'information d'origine.
     * @param request
     * @return l'adresse IP de la personne qui se connecte au portail
     */
    public String getRequestIPAddress(WORequest request) {
        String addr;

        // Header order sets priority: REMOTE_ADDR, then the WebObjects adapter header, then
        // REMOTE_HOST. The method never returns null.
        addr = request.headerForKey("REMOTE_ADDR");
        if (addr == null)
            addr = request.headerForKey("x-webobjects-remote-addr");

        if (addr == null)
            addr = request.headerForKey("REMOTE_HOST");

        if (addr == null)
            addr = "inconnue";

        return addr;
    }

    // ##################################################################################
    // # RESOURCES                                                                      #
    // ##################################################################################
    /**
     * Retourne le chemin absolu vers une ressource nommee.
     * @param fileName
     * @return retourne le chemin absolu d'un fichier determine
     */
    public String pathForFile(String fileName) {
        return appResources().pathForResource(fileName);
    }

    /**
     * Retourne le gestionnaire des ressources de cette application.
     * @return un gestionnaire des ressources chargees
     */
    public LRResourceManager appResources() {
        // The manager is created on first use and kept for the application's lifetime.
        if (appResourceManager == null)
            appResourceManager = new LRResourceManager();

        return appResourceManager;
    }

    // ##################################################################################
    // # CONFIG                                                                         #
    // ##################################################################################
    /**
     * Retourne la configuration propre a l'application.
     * @return la configuration a utiliser pour utiliser cette application
     */
    public LRConfig config() {
        if (config == null) {
            // The config is loaded once on first access. During startup that first call happens
            // inside the constructor.
            config = getNewConfig(configFilePath());
        }

        return config;
    }

    public String configFilePath() {
        // A CRIAppConfig system property overrides the bundled file. The resource is looked up
        // only when that property is absent.
        String path = System.getProperty("CRIAppConfig");
        if (path == null && configFileName() != null) {
            path = appResources().pathForResource(configFileName());
        }

        return path;
    }

    public String configFileName() {
        // For an application named App the file is App.config.
        return name() + ".config";
    }

    public LRConfig getNewConfig(String filePath) {
        return (new LRConfig(filePath));
    }

    // ##################################################################################
    // # OTHER PARAMS                                                                   #
    // ##################################################################################
    /**
     * Return the name of the config table. Default is <code>null</code>.
     */
    public String configTableName() { return null; }

    /**
     * Return an email contact for the main administration of the application
     * @return the contact mail of the administration
     */
    public String contactMail() {
        // APP_ADMIN_MAIL wins over ADMIN_MAIL, and only the first entry of a comma-separated list
        // is returned.
        String mail = config().stringForKey("APP_ADMIN_MAIL");

        if (mail == null)
            mail = config().stringForKey("ADMIN_MAIL");

        Vector mails = StringCtrl.toVector(mail, ",");

        if (mails.size() > 0)
            return (String) mails.elementAt(0);

        return null;
    }

    /**
     * Return the URL of the main web site of the application
     * @return the main web site of the application
     */
    public String mainWebSiteURL() { return config().stringForKey("MAIN_WEB_SITE_URL"); }

    /**
     * Return the URL og the logo
     * @return the main LOGO url of the application
     */
    public String mainLogoURL() { return config().stringForKey("MAIN_LOGO_URL"); }

    /**
     * Return the name of the main entity of the application. Normally the first entity found in the first model found<br>
     * You might override this to change the basic protocol of the application (if you use it) (by example to add a control on the entity)<br>
     * A model name can be specified to prevent to open a random first model.
     * @return the entity used to bind the data source
     */
    public String mainEntityName() {
        EOModel mainModel = null;

        // Extract the main model by its name
        if (mainModelName() != null) {
            // A model named by mainModelName is preferred. If it is missing or has no entities,
            // the first model that has entities is used, and null is returned when no model has
            // any.
            mainModel = EOModelGroup.defaultGroup().modelNamed(mainModelName());
        }

        // If not found extract the first available model
        if (mainModel == null || mainModel.entities().count() == 0) {
            NSArray allModels = EOModelGroup.defaultGroup().models();

            for (int i = 0; i < allModels.count(); i++) {
                mainModel = (EOModel) allModels.objectAtIndex(i);
                if (mainModel.entities().count() > 0)
                    break;
            }
        }

        // Get the entity name for the correct model
        if (mainModel != null && mainModel.entities().count() > 0)
            return ((EOEntity) mainModel.entities().objectAtIndex(0)).name();
        else
            return null;
    }

    /**
     * Return the name of the main model of the application. By default the application name is used.
     * @return the model used for the main entity
     */
    public String mainModelName() {
        return name();
    }

    /**
     * Return the connection dictionary for the given identifier (used to search information in SAUT).
     * The SAUT response fills the dictionary with the user name, password, server id and URL.
     * @param id identifier in SAUT system
     * @return a connection dictionary
     */
    public NSMutableDictionary connectionDictionaryForID(String id) {
        // This never returns null. A missing id, config or SAUT_URL yields an empty dictionary.
        NSMutableDictionary dico = new NSMutableDictionary();

        // Test id
        if (id == null) return dico;

        // Test config
        if (config() == null) return dico;
        String sautURL = config().stringForKey("SAUT_URL");
        if (sautURL == null) return dico;

        SAUTClient client = new SAUTClient(sautURL);
        // The id goes through SAUT_ID_TRANSLATION before the request.
        id = translateModelId(id);
        String sDico = client.requestDecryptedConnectionInfo(id, config().stringForKey("APP_ALIAS"));

        Properties props = SAUTClient.toProperties(sDico);

        if (props != null) {
            // The SAUT user name is stored under both spellings so either key satisfies
            // isConnectionDicoComplete. Values are trimmed, and missing properties are skipped.
            addKeyFromProperties(props, "userName", dico, "username");
            addKeyFromProperties(props, "userName", dico, "userName");
            addKeyFromProperties(props, "password", dico, "password");
            addKeyFromProperties(props, "serverId", dico, "serverId");
            addKeyFromProperties(props, "URL", dico, "URL");
        }

        return dico;
    }

    private void addKeyFromProperties(Properties props, String key, NSMutableDictionary dico, String withKey) {
        if (props.getProperty(key) != null) {
            dico.takeValueForKey(props.getProperty(key).trim(), withKey);
        }
    }

    public NSMutableDictionary defaultConnectionDictionary() {
        // A missing APP_ID gives an empty dictionary.
        return connectionDictionaryForID(config().stringForKey("APP_ID"));
    }

    /**
     * Allow to translate some id in SAUT to another of correct it.
     * @param id to translate
     * @return the translated id
     */
    private String translateModelId(String id) {
        if (id == null) return null;

        // Build the translation table if needed
        if (sautTranslation == null) {
            sautTranslation = new NSMutableDictionary();
            // The table is built once and cached for the application's lifetime, so later changes
            // to SAUT_ID_TRANSLATION are not seen.
            String trans = StringCtrl.normalize(config().stringForKey("SAUT_ID_TRANSLATION"));

            if (trans.length() > 0) {
                // The format is 'old:new' pairs separated by commas, split at the first colon.
                // 'A:B,C,D:' maps A to B and ignores C and D. Spaces around entries are kept as
                // part of the ids.
                NSArray ids = NSArray.componentsSeparatedByString(trans, ",");
                for (int i = 0; i < ids.count(); i++) {
                    String oldId = (String) ids.objectAtIndex(i);
                    int idx = oldId.indexOf(":");
                    if (idx >= 0) {
                        String newId = oldId.substring(idx + 1);
                        oldId = oldId.substring(0, idx);
                        if (oldId.length() > 0 && newId.length() > 0) {
                            sautTranslation.setObjectForKey(newId, oldId);
                        }
                    }
                }
            }
        }

        //Do the translation
        String newId = (String) sautTranslation.objectForKey(id);
        // Ids without an entry pass through unchanged.
        if (newId != null) return newId;
        else return id;
    }

    /**
     * Return the root password so we may know him and connect whith it even if there is a connection problem with the database.
     * @return configured root password
     */
    public String getRootPassword() {
        String rootPass = StringCtrl.normalize(config().stringForKey("APP_ADMIN_PASSWORD"));
        // Values shorter than two characters count as no root password.
        if (rootPass == null || rootPass.length() < 2) return null;

        return rootPass;
    }

    /**
     * Accept login without password ?
     * @return <code>true</code> login without password are accept
     */
    public boolean isAcceptEmptyPassword () {
        return config().booleanForKey("ACCEPT_EMPTY_PASSWORD");
    }

    /**
     * Accept the current login ?
     * @param loginName to control
     * @return <code>true</code> the login is accepted
     */
    public boolean acceptLoginName(String loginName) {
        String allowedLogins = config().stringForKey("APP_ACCEPT_LOGINS");

        // APP_ACCEPT_LOGINS wins over ACCEPT_LOGINS. With neither set every login is accepted,
        // while a key set to an empty list accepts none.
        if (allowedLogins == null)
            allowedLogins = config().stringForKey("ACCEPT_LOGINS");

        // All logins are authorized
        if (allowedLogins == null)
            return true;
        // Else test the log in the list
        else if (isLoginInList(loginName, allowedLogins))
            return true;
        // Finally reject the login if not in list
        else
            return false;

    }

    private boolean isLoginInList(String loginName, String allowedLogins) {
        if (loginName == null) return false;
        String login = loginName.trim();
        if (login.length() == 0) return false;

        // Entries may be separated by spaces, commas, semicolons, tabs or line breaks. Matching is
        // exact and case-sensitive against the trimmed login, and a null or blank login never
        // matches.
        StringTokenizer st = new StringTokenizer(allowedLogins, " ,;\t\r\n");
        while (st.hasMoreTokens()) {
            if (st.nextToken().trim().equals(login))
                return true;
        }
        return false;
    }

    /**
     * Return the application URL
     * @param context current context, if null return the first available URL
     * @return Application URL
     */
    public String getApplicationURL(WOContext context) {
        String applicationURL;

        if (context != null) {
            // With a request, the URL follows how that request arrived.
            if (context.request().isUsingWebServer()) {
                applicationURL = webserverConnectURL();
            } else {
                applicationURL = directConnectURL();
            }
        } else {
            // Without a context, the web server URL is probed once with a live connection. That
            // URL, or the direct URL if the probe fails, is cached in a static field for all later
            // calls.
            if (defaultAppURL == null) {
                defaultAppURL = webserverConnectURL();
                if (! checkConnection(defaultAppURL)) {
                    defaultAppURL = directConnectURL();
                }
            }
            applicationURL = defaultAppURL;
        }

        // Anything after '.woa' is dropped: '.../App.woa/1/wa/x' becomes '.../App.woa'.
        int i = applicationURL.indexOf(".woa");
        if (i >= 0) {
            applicationURL = applicationURL.substring(0, i) + ".woa";
        }

        return applicationURL;
    }

    /**
     * Return the application url according to the current action of the component
     * @param context
     * @return correct application url
     */
    public String getApplicationInstanceURL(WOContext context) {

        String applicationURL = getApplicationURL(context);
        String applicationInstanceURL = applicationURL;

        if (applicationURL != null && context != null) {
            // The request prefix is cut at '.woa' to locate the application path inside
            // applicationURL, and that tail is replaced by the full prefix. With URL
            // 'X/cgi-bin/WebObjects/App.woa' and prefix '/cgi-bin/WebObjects/App.woa/3', the
            // result is 'X/cgi-bin/WebObjects/App.woa/3'. If the path is not found, the
            // application URL is returned as is.
            String req = context.request().applicationURLPrefix();
            int i = req.indexOf (".woa");
            if (i >= 0)
                req = req.substring(0, i) + ".woa";
            i = applicationURL.indexOf(req);
            if (i >= 0) {
                applicationInstanceURL = applicationURL.substring(0, i);
                req = context.request().applicationURLPrefix();
                // A slash is added only between a non-empty base and a prefix that lacks one.
                if (! req.startsWith("/") && applicationInstanceURL.length() > 0)
                    applicationInstanceURL += "/";
                applicationInstanceURL += req;
            }
        }

        return applicationInstanceURL;
    }

    /**
     * Check if the URL is accessible
     * @param link of the resource to be accessed
     */
    private boolean checkConnection(String link) {
        try {
            URL url = new URL(link);
            // Only the connection is opened and no response is read. Any exception counts as
            // unreachable.
            URLConnection con = url.openConnection();
            con.connect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Return the url to acces to the login action
     * @param context
     * @return logn action url
     */
    public String getLoginActionURL(WOContext context) {
        return CRIWebAction.getDefaultLoginActionURL(context);
    }

    /**
     * Return the default path for an image
     * @param imageName
     * @return correct path
     */
    public String getImageDefaultURL(String imageName) {
        String imgRoot = StringCtrl.normalize(config().stringForKey("HTML_IMAGES_ROOT"));

        if (imgRoot.length() > 0) {
            // The root is normalised as a directory name before the image name is appended. A
            // blank root returns the bare name.
            return FileCtrl.normalizeDirName(imgRoot) + imageName;
        } else
            return imageName;
    }

    /**
     * Return the url/path of an image according to the key and a default image name<br>
     * If the key is defined in configuration it is used, otherwise the defaultImage is used.
     * The image root can be defined in config with the key <code>HTML_IMAGES_ROOT</code>
     * @param imageURLKey
     * @param imageName
     */
    public String getImageURL(String imageURLKey, String imageName) {
        String url = null;

        // With the imageRoot
        if (imageURLKey != null)
            url = config().stringForKey(imageURLKey);

        // A value configured under imageURLKey wins over the default name. The result is null when
        // both are absent.
        if (url == null && imageName != null)
            url = getImageDefaultURL(imageName);

        return url;
    }

    /**
     * Return a component witch is requeted when the session expire
     * @param context
     * @return component name
     * @see getSessionTimeoutPage
     */
    public WOComponent getSessionTimeOutPage(WOContext context) {
        return getDefaultTimeoutPage(context);
    }

    /**
     * Return a component witch is requeted when the session expire
     * @param context
     * @return component name
     */
    public WOComponent getSessionTimeoutPage(WOContext context) {
        return getDefaultTimeoutPage(context);
    }

    /**
     * Return a component witch is requeted when the session expire
     * @param context
     * @return component name
     */
    private WOComponent getDefaultTimeOutPage(WOContext context) {
        return getDefaultTimeoutPage(context);
    }

    /**
     * Return a component witch is requeted when the session expire
     * @param context
     * @return component name
     */
    private WOComponent getDefaultTimeoutPage(WOContext context) {
        try {
            // This returns null rather than throwing if CRITimeoutPage cannot be created.
            return pageWithName("CRITimeoutPage", context);
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * @see com.webobjects.appserver.WOApplication#handleSessionRestorationErrorInContext(com.webobjects.appserver.WOContext)
     */
    public WOResponse handleSessionRestorationErrorInContext(WOContext aContext) {
        WOComponent responsePage = getSessionTimeoutPage(aContext);

        // Without a timeout page, the standard WebObjects response is used.
        if (responsePage == null)
            return super.handleSessionRestorationErrorInContext(aContext);

        return responsePage.generateResponse();
    }

    /**
     * Return the current version of the application
     * @return version
     */
    public String version() { return null; }

    /**
     * Return the application logs
     */
    public String getLogs() {
        String logsFile = config().stringForKey("WOOutputPath");

        if (logsFile == null)
            return "L'emplacement des logs de l'application n'a pas pu etre detecte (WOOutputPath)";

        FileInputStream in = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole log file is read into memory. Errors are returned as text instead of being
            // thrown; the file is closed either way.
            in = new FileInputStream(logsFile);
            StreamCtrl.writeContentToStream(in, out, FileCtrl.getFileSize(logsFile));
            in.close();
            out.flush();
            out.close();

            return out.toString();
        } catch (Throwable ex) {
            return "Une erreur c'est produite lors de l'acces aux logs de l'applications:\n" + ex.getMessage();
        } finally {
            StreamCtrl.forceClose(in);
        }
    }

    /**
     * Return the copyright or licence of the application
     */
    public abstract String copyright();

}
