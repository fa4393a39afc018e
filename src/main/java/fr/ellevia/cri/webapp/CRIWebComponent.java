/*
 * Gives web components shared helpers that edit an already rendered HTML response. They can add
 * script, stylesheet or raw text before the closing head or body tag, and add attributes inside an
 * opening tag. Each insertion first records a key in the response's userInfo dictionary, obtained
 * through mutableUserInfo, so the same file, text or attribute is written at most once per
 * response. The public add methods fix the type, destination and source, then delegate to
 * addScriptResource, which builds the markup and passes it to the string-splicing insert helpers.
 * Calls only make sense once the response content has been generated.
 */
package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOMessage;
import com.webobjects.appserver.WOResourceManager;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import fr.ellevia.cri.util.StringCtrl;

public class CRIWebComponent extends WOComponent {
    /**
     * Character table read by cryptText; its length (68) decides which mirrored position each
     * character is swapped with.
     */
    protected static final String CRYPT_KEY = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz1029384756><#].@";

    /**
     * Set once when the class loads, so the class must not be loaded before the WebObjects
     * application instance exists; the cast requires that instance to be a CRIWebApplication.
     */
    public static final CRIWebApplication criApp = (CRIWebApplication) WOApplication.application();

    /**
     * Resource kinds, sources and destinations understood by addScriptResource; a type outside
     * these sets produces an empty fragment, and an unknown destination leaves a placeholder tag
     * to search for.
     */
    public static final int RESOURCE_TYPE_JSCRIPT = 0;
    public static final int RESOURCE_TYPE_CSS = 1;
    public static final int RESOURCE_TYPE_OTHER = 2;
    public static final int RESOURCE_FROM_WEB_SERVER_RESOURCES = 0;
    public static final int RESOURCE_FROM_EXTERN = 1;
    public static final int RESOURCE_NONE = 2;
    public static final int RESOURCE_DEST_END_HEAD = 0;
    public static final int RESOURCE_DEST_END_BODY = 1;

    /**
     * Wrappers placed around a URL (the SRC pairs) or around inline code (the TEXT pairs) when the
     * inserted markup is built.
     */
    private static final String INSERTED_JSCRIPT_SRC_PREFIX = "<script type=\"text/javascript\" src=\"";
    private static final String INSERTED_JSCRIPT_SRC_SUFFIX = "\"></script>\n";
    private static final String INSERTED_JSCRIPT_TEXT_PREFIX = "<script language=\"JavaScript\" type=\"text/javascript\">\n";
    private static final String INSERTED_JSCRIPT_TEXT_SUFFIX = "\n</script>\n";
    private static final String INSERTED_CSS_SRC_PREFIX = "<link rel=\"stylesheet\" type=\"text/css\" media=\"all\" href=\"";
    private static final String INSERTED_CSS_SRC_SUFFIX = "\"/>\n";
    private static final String INSERTED_CSS_TEXT_PREFIX = "<style type=\"text/css\">\n";
    private static final String INSERTED_CSS_TEXT_SUFFIX = "\n</style>\n";

    /**
     * TAG_OPEN_BODY has no closing bracket, so attributes can be spliced right after it, ahead of
     * any attributes already present.
     */
    public static final String TAG_CLOSE_HEAD = "</head>";
    private static final String TAG_CLOSE_BODY = "</body>";
    public static final String TAG_OPEN_BODY = "<body";

    public CRIWebComponent(WOContext context) {
        super(context);
    }

    public CRIWebApplication criApp() {
        return criApp;
    }

    public CRIWebSession criSession() {
        return (CRIWebSession) super.session();
    }

    // substitution symetrique des caracteres de CRYPT_KEY autour de son milieu
    protected String cryptText(String text) {

        String xtext = "";

        // Both branches reduce to index 67 - loc, the mirrored position counted from the end of
        // the key; e.g. the first key character 'A' (loc 0) becomes the last one. Running the
        // method twice therefore restores key characters, and mcH (34) only chooses the branch.
        int loc = -1;
        int mcH = CRYPT_KEY.length() / 2;
        for (int x = 0; x < text.length(); x++) {

            // CR and LF each become a single space, so the result stays on one line; characters
            // missing from the key pass through unchanged, except a double quote, which is escaped
            // with a backslash.
            if (text.charAt(x) == '\r' || text.charAt(x) == '\n') {
                xtext += " ";
            }
            else {
                loc = CRYPT_KEY.indexOf(text.charAt(x));

                if (loc < 0) {
                    xtext += (text.charAt(x) == '"' ? "\\\"" : String.valueOf(text.charAt(x)));
                }
                else if (loc > mcH) {
                    xtext += CRYPT_KEY.charAt(33 - (loc - mcH));
                }
                else {
                    xtext += CRYPT_KEY.charAt(33 + (mcH - loc));
                }
            }
        }
        return xtext;
    }

    /**
     * Builds one fragment of markup and splices it before the tag chosen by resourceDst. When
     * fileName is non-empty it takes precedence and text is ignored. The duplicate key is stored
     * before insertion is tried, so if the tag is missing the failure is logged and later
     * identical calls are skipped silently.
     */
    protected void addScriptResource(WOResponse res, String fileName, String text, String frameworkName, int resourceType, int resourceDst, int resourceSrc) {

        // When both are empty nothing is inserted; an error is only logged.
        if (!StringCtrl.isEmpty(fileName) || !StringCtrl.isEmpty(text)) {
            // on a bien recu un script ou une ref d'un script : on va verifier s'il faut l'inserer ou non dans la page
            boolean addingFile = (!StringCtrl.isEmpty(fileName));
            boolean shouldInsert = true;
            NSMutableDictionary userInfo = mutableUserInfo(context().response());
            String urlFile = "???";
            if (!addingFile) {
                // Inline text is keyed by the decimal codes of its characters joined together,
                // e.g. "ab" gives "9798", so identical text is inserted once per response.
                StringBuffer textKey = new StringBuffer();
                for (int i = 0; i < text.length(); i++) {
                    textKey.append((int) text.charAt(i));
                }
                if (userInfo.objectForKey(textKey.toString()) == null) {
                    userInfo.setObjectForKey(text, textKey.toString());
                }
                else {
                    shouldInsert = false;
                }
            }
            else {
                // Files are keyed by their name with slashes turned into underscores, and the
                // original name is stored as the value; a missing framework name defaults to "app"
                // before the URL lookup.
                String cleanFileName = StringCtrl.replace(fileName, "/", "_");
                if (userInfo.objectForKey(cleanFileName) == null) {
                    if (StringCtrl.isEmpty(frameworkName)) {
                        frameworkName = "app";
                    }
                    userInfo.setObjectForKey(fileName, cleanFileName);
                    urlFile = "";
                    // Local files get a URL from the resource manager, remote ones use fileName as
                    // given, and RESOURCE_NONE leaves an empty URL.
                    switch (resourceSrc) {
                    case RESOURCE_FROM_WEB_SERVER_RESOURCES:
                        urlFile = getLocalWebServerResourceUrl(fileName, frameworkName);
                        break;
                    case RESOURCE_FROM_EXTERN:
                        urlFile = fileName;
                        break;
                    default:
                    }
                }
                else {
                    shouldInsert = false;
                }
            }
            if (shouldInsert) {
                StringBuffer resourceCode = new StringBuffer();
                switch (resourceType) {
                case RESOURCE_TYPE_JSCRIPT:
                    if (addingFile) {
                        resourceCode.append(INSERTED_JSCRIPT_SRC_PREFIX).append(urlFile).append(INSERTED_JSCRIPT_SRC_SUFFIX);
                    }
                    else {
                        resourceCode.append(INSERTED_JSCRIPT_TEXT_PREFIX).append(text).append(INSERTED_JSCRIPT_TEXT_SUFFIX);
                    }
                    break;
                case RESOURCE_TYPE_CSS:
                    if (addingFile) {
                        resourceCode.append(INSERTED_CSS_SRC_PREFIX).append(urlFile).append(INSERTED_CSS_SRC_SUFFIX);
                    }
                    else {
                        resourceCode.append(INSERTED_CSS_TEXT_PREFIX).append(text).append(INSERTED_CSS_TEXT_SUFFIX);
                    }
                    break;
                // For RESOURCE_TYPE_OTHER only inline text is emitted, verbatim; a file reference
                // yields an empty fragment.
                case RESOURCE_TYPE_OTHER:
                    if (!addingFile) {
                        resourceCode.append(text);
                    }
                    break;
                default:
                }
                // Placeholder kept when resourceDst matches neither known destination, so the
                // search then looks for this literal tag.
                String tag = "</none>";
                if (resourceDst == RESOURCE_DEST_END_HEAD) {
                    tag = TAG_CLOSE_HEAD;
                }
                else {
                    if (resourceDst == RESOURCE_DEST_END_BODY) {
                        tag = TAG_CLOSE_BODY;
                    }
                }
                if (!insertInResponseBeforeTag(res, resourceCode.toString(), tag)) {
                    LRLog.log("addScriptResource() : impossible d'inserer le code : " + resourceCode.toString() + " car la balise HTML " + tag + " n'a pas ete trouvee!");
                }
            }
        }
        else {
            LRLog.log("error : fileName and text are null (one and only one must be set)");
        }
    }

    /**
     * Adds key=value inside the first occurrence of tag, e.g. onLoad="init()" right after "<body".
     * The userInfo key tag.key makes the first value win, so later calls for the same attribute
     * and tag are ignored even with a different value. The value is inserted as given, so the
     * caller supplies any quotes.
     */
    public void addHTMLBinding(WOResponse res, String key, String value, String tag) {
        NSMutableDictionary userInfo = mutableUserInfo(context().response());
        String binding = tag + "." + key;
        if (userInfo.objectForKey(binding) == null) {
            userInfo.setObjectForKey(value, binding);
            String bindingCode = key + "=" + value;
            LRLog.trace("adding body binding : " + bindingCode);
            if (!insertInResponseInTag(res, bindingCode, tag)) {
                LRLog.log("addBodyBinding() : impossible d'inserer le binding : " + bindingCode + " car la balise HTML " + tag + " n'a pas ete trouvee!");
            }
        }
    }

    /**
     * Local variants resolve fileName through the resource manager in the given framework, or
     * "app"; remote variants insert fileName itself as the URL. All of them go before </head>.
     */
    public void addLocalCss(WOResponse res, String fileName) {
        addScriptResource(res, fileName, null, "app", RESOURCE_TYPE_CSS, RESOURCE_DEST_END_HEAD, RESOURCE_FROM_WEB_SERVER_RESOURCES);
    }

    public void addLocalCss(WOResponse res, String fileName, String frameworkName) {
        addScriptResource(res, fileName, null, frameworkName, RESOURCE_TYPE_CSS, RESOURCE_DEST_END_HEAD, RESOURCE_FROM_WEB_SERVER_RESOURCES);
    }

    public void addLocalJScript(WOResponse res, String fileName) {
        addScriptResource(res, fileName, null, "app", RESOURCE_TYPE_JSCRIPT, RESOURCE_DEST_END_HEAD, RESOURCE_FROM_WEB_SERVER_RESOURCES);
    }

    public void addLocalJScript(WOResponse res, String fileName, String frameworkName) {
        addScriptResource(res, fileName, null, frameworkName, RESOURCE_TYPE_JSCRIPT, RESOURCE_DEST_END_HEAD, RESOURCE_FROM_WEB_SERVER_RESOURCES);
    }

    public void addRemoteCss(WOResponse res, String fileName) {
        addScriptResource(res, fileName, null, "app", RESOURCE_TYPE_CSS, RESOURCE_DEST_END_HEAD, RESOURCE_FROM_EXTERN);
    }

    public void addRemoteJScript(WOResponse res, String fileName) {
        addScriptResource(res, fileName, null, "app", RESOURCE_TYPE_JSCRIPT, RESOURCE_DEST_END_HEAD, RESOURCE_FROM_EXTERN);
    }

    /**
     * Inline variants: CSS and raw text go before </head>, JavaScript before </body>.
     */
    public void addTextCss(WOResponse res, String textCss) {
        addScriptResource(res, null, textCss, null, RESOURCE_TYPE_CSS, RESOURCE_DEST_END_HEAD, RESOURCE_NONE);
    }

    public void addTextInHead(WOResponse res, String text) {
        addScriptResource(res, null, text, null, RESOURCE_TYPE_OTHER, RESOURCE_DEST_END_HEAD, RESOURCE_NONE);
    }

    public void addTextJScriptAtEnd(WOResponse res, String textJs) {
        addScriptResource(res, null, textJs, null, RESOURCE_TYPE_JSCRIPT, RESOURCE_DEST_END_BODY, RESOURCE_NONE);
    }

    /**
     * Returns a mutable userInfo for the message, creating an empty one when absent and replacing
     * an immutable one with a mutable copy, so later additions persist on the message. A newly
     * created dictionary is attached to the current context response, which is the message every
     * caller here passes.
     */
    private NSMutableDictionary mutableUserInfo(WOMessage message) {
        NSDictionary dict = message.userInfo();
        NSMutableDictionary result = null;
        if (dict == null) {
            result = new NSMutableDictionary();
            context().response().setUserInfo(result);
        }
        else {
            if (dict instanceof NSMutableDictionary) {
                result = (NSMutableDictionary) dict;
            }
            else {
                result = (NSMutableDictionary) dict.mutableClone();
                message.setUserInfo(result);
            }
        }
        return result;
    }

    // renvoie vrai si l'insertion a reussi, faux sinon
    protected boolean insertInResponseBeforeTag(WOResponse res, String content, String tag) {

        // Tries an exact match first, then a case-insensitive one so "</HEAD>" also matches;
        // content goes just before the first occurrence, and the whole content is rewritten as a
        // new string.
        String stream = res.contentString();
        int idx = stream.indexOf(tag);
        if (idx < 0) {
            idx = stream.toLowerCase().indexOf(tag.toLowerCase());
        }

        if (idx >= 0) {
            String pre = stream.substring(0, idx);
            String post = stream.substring(idx, stream.length());
            res.setContent(pre + content + post);
            return true;
        }
        return false;
    }

    // renvoie vrai si l'insertion a reussi, faux sinon
    private boolean insertInResponseInTag(WOResponse res, String content, String tag) {
        // Same search as insertInResponseBeforeTag, but content goes right after the tag text with
        // a space on each side, e.g. "<body>" becomes "<body onLoad="f()" >".
        String stream = res.contentString();
        int idx = stream.indexOf(tag);
        if (idx < 0) {
            idx = stream.toLowerCase().indexOf(tag.toLowerCase());
        }

        if (idx >= 0) {
            String pre = stream.substring(0, idx + tag.length());
            String post = stream.substring(idx + tag.length(), stream.length());
            res.setContent(pre + " " + content + " " + post);
            return true;
        }
        return false;

    }

    /**
     * Asks the application's resource manager for the URL of a resource in the named framework,
     * localized with the session's languages, so this call relies on a session.
     */
    public String getLocalWebServerResourceUrl(String fileName, String frameworkName) {
        WOResourceManager rm = application().resourceManager();
        return rm.urlForResourceNamed(fileName, frameworkName, session().languages(), context().request());
    }
}
