package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WORedirect;
import com.webobjects.appserver.WOSession;
import com.webobjects.foundation.NSMutableDictionary;

import fr.ellevia.cri.util.StringCtrl;

/**
 * Per-user session. It holds optional data, document and mail buses, the connected user, and
 * cached pages.
 */
public class CRIWebSession extends WOSession {
    protected static final CRIWebApplication criApp = (CRIWebApplication) WOApplication.application();

    private CRIDataBus dataBus;
    private CRIGedBus gedBus;
    private CRIMailBus mailBus;
    private LRUserInfo connectedUserInfo;
    private NSMutableDictionary woComponents;

    public CRIWebSession() {
        initSession();
    }

    public CRIWebSession(String aSessionID) {
        initSession();
    }

    /**
     * Each bus exists only when the application enables its feature. Otherwise the accessor
     * returns null, and callers must check for it.
     */
    public void initSession() {
        woComponents = new NSMutableDictionary();
        dataBus = criApp.useDatabase() ? getNewDataBus() : null;
        gedBus = criApp.useGed() ? getNewGedBus() : null;
        mailBus = criApp.useMail() ? getNewMailBus() : null;
    }

    public CRIDataBus dataBus() {
        return dataBus;
    }

    protected CRIDataBus getNewDataBus() {
        return new CRIDataBus(defaultEditingContext());
    }

    public CRIMailBus mailBus() {
        return mailBus;
    }

    protected CRIMailBus getNewMailBus() {
        return new CRIMailBus(criApp.config());
    }

    /**
     * Refreshed from the connected user on every call. This overrides any number set through
     * gedBus(int). Without a connected user, the last number set is kept.
     */
    public CRIGedBus gedBus() {
        // on positionne le no d'individu de la personne connectee en session
        if (gedBus != null) {
            if (connectedUserInfo() != null) {
                gedBus.setNoIndividu(connectedUserInfo().noIndividu().intValue());
            }
        }
        return gedBus;
    }

    public CRIGedBus gedBus(int noIndividu) {
        if (gedBus != null) {
            gedBus.setNoIndividu(noIndividu);
        }
        return gedBus;
    }

    protected CRIGedBus getNewGedBus() {
        return new CRIGedBus(criApp.config());
    }

    public void setConnectedUserInfo(LRUserInfo userInfo) {
        this.connectedUserInfo = userInfo;
    }

    /**
     * @param userLogin
     *            Le login de l'utilisateur
     * @return Le message d'erreur eventuel, ou null.
     */
    public String setConnectedUser(String userLogin) {
        // The lookup uses the application's data bus, not this session's. On error the previous
        // user stays connected.
        LRUserInfoDB ui = new LRUserInfoDB(criApp.dataBus());
        ui.compteForLogin(userLogin, null, true);
        if (!ui.hasError()) {
            setConnectedUserInfo(ui);
        }
        else {
            return ui.errorMessage();
        }
        return null;
    }

    public LRUserInfo connectedUserInfo() {
        return connectedUserInfo;
    }

    /* WEBOBJECTS MANAGEMENT */

    public WOComponent getSavedPageWithName(String name) {
        // Pages are cached by name for the life of the session. A cached page is re-awakened in
        // the current context before it is reused. A null page is never cached.
        WOComponent aComponent = (WOComponent) woComponents.objectForKey(name);
        if (aComponent == null) {
            aComponent = criApp.pageWithName(name, context());
            if (aComponent != null) {
                woComponents.setObjectForKey(aComponent, name);
            }
        }
        else {
            aComponent.ensureAwakeInContext(context());
        }
        return aComponent;
    }

    public WOComponent logout() {
        // The redirect is built before terminate(), while the session and its context are still
        // usable.
        WORedirect nextPage = (WORedirect) criApp.pageWithName("WORedirect", context());
        nextPage.setUrl(criApp.getApplicationURL(context()));
        terminate();
        return nextPage;
    }

    public WOComponent goToApplicationSite() {
        WORedirect nextPage = (WORedirect) criApp.pageWithName("WORedirect", context());
        // A blank main site URL falls back to this application's URL.
        String url = criApp.mainWebSiteURL();
        if (StringCtrl.normalize(url).length() == 0) {
            url = criApp.getApplicationURL(context());
        }
        nextPage.setUrl(url);
        terminate();
        return nextPage;
    }

    public WOComponent goToMainSite() {
        WORedirect nextPage = (WORedirect) criApp.pageWithName("WORedirect", context());
        // Same as goToApplicationSite: a blank main site URL falls back to the application URL,
        // and the session ends.
        String url = criApp.mainWebSiteURL();
        if (StringCtrl.normalize(url).length() == 0) {
            url = criApp.getApplicationURL(context());
        }
        nextPage.setUrl(url);
        terminate();
        return nextPage;
    }

}
