/*
 * Page base class that post-processes the HTML response after normal rendering. Before </head> it
 * adds a title, fixed meta tags, configured logo and style markup, and a background rule. It also
 * adds an onLoad attribute on <body> and an anchor-jump script before </body>. Values come from
 * the binding-aware getters of its superclasses and from the application configuration.
 */
package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;

import fr.ellevia.cri.util.StringCtrl;

import java.util.Vector;

public class CRIWebPage extends CRIWebPageAutoBindings {

    private static final String META_CONTENT_ISO_8859_1 = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n";
    private static final String META_CONTENT_FRENCH = "<meta http-equiv=\"Content-Language\" content=\"french\">\n";
    private static final String CSS_GLOBAL_BG = "body{\nbackground-image:url($1);\n}";
    private static final String INSERTED_TITLE_PREFIX = "<title>";
    private static final String INSERTED_TITLE_SUFFIX = "</title>\n";
    private static final String INSERTED_ONLOAD_VAR_NAME = "onLoad";
    private static final String JS_ANCHOR = "document.location='#$1';";

    public CRIWebPage(WOContext context) {
        super(context);
    }

    /**
     * Delegates to the application's getImageURL with a config key and a file name.
     */
    public String mainBackgroundImage() {
        return criApp.getImageURL("HTML_MAIN_BG_IMAGE", "fond.jpg");
    }

    public String menuBackgroundImage() {
        return criApp.getImageURL("HTML_MENU_BG_IMAGE", "fondMenu.jpg");
    }

    private String getDefaultStyles() {
        return valueToString(criApp.config().valuesForKey("HTML_CSS_STYLES"));
    }

    private String getDefaultLogos() {
        return valueToString(criApp.config().valuesForKey("HTML_URL_LOGOS"));
    }

    /**
     * Joins list entries, each followed by a newline, e.g. an NSArray of "a" and "b" gives
     * "a\nb\n"; any other value is cast to String and normalized.
     */
    private String valueToString(Object value) {
        StringBuffer sb = new StringBuffer();
        if (value instanceof Vector) {
            Vector vector = (Vector) value;
            for (int i = 0; i < vector.size(); i++) {
                sb.append(vector.elementAt(i)).append("\n");
            }
        }
        else if (value instanceof NSArray) {
            NSArray array = (NSArray) value;
            for (int i = 0; i < array.count(); i++) {
                sb.append(array.objectAtIndex(i)).append("\n");
            }
        }
        else {
            sb.append(StringCtrl.normalize((String) value));
        }
        return sb.toString();
    }

    public void appendToResponse(WOResponse response, WOContext context) {
        // Rendering runs first so that the helpers find </head> and <body in the produced content.
        // Every head insert goes before </head>, so items appear in the order of these calls, and
        // userInfo deduplication keeps identical text from appearing twice.
        super.appendToResponse(response, context);
        String pageTitle = getPageTitle();
        if (!StringCtrl.isEmpty(pageTitle)) {
            addTextInHead(response, INSERTED_TITLE_PREFIX + pageTitle + INSERTED_TITLE_SUFFIX);
        }
        addTextInHead(response, META_CONTENT_ISO_8859_1);
        addTextInHead(response, META_CONTENT_FRENCH);
        if (!isIgnoreDefaultLogos()) {
            addTextInHead(response, getDefaultLogos() + "\n");
        }
        if (!isIgnoreDefaultStyles()) {
            addTextInHead(response, getDefaultStyles() + "\n");
        }
        if (!StringCtrl.isEmpty(mainBackgroundImage())) {
            // The image URL replaces $1 in the body background rule, which is inserted as an
            // inline style block.
            addTextCss(response, StringCtrl.replace(CSS_GLOBAL_BG, "$1", mainBackgroundImage()));
        }
        String onLoadValue = onLoadValue();
        if (!StringCtrl.isEmpty(onLoadValue)) {
            // The onLoad value is wrapped in double quotes to form the attribute value.
            addHTMLBinding(response, INSERTED_ONLOAD_VAR_NAME, "\"" + onLoadValue + "\"", TAG_OPEN_BODY);
        }

        String targetPosition = getTargetPosition();
        if (!StringCtrl.isEmpty(targetPosition)) {
            // targetPosition replaces $1, giving a script placed at the end of the body that jumps
            // to that anchor.
            addTextJScriptAtEnd(response, StringCtrl.replace(JS_ANCHOR, "$1", targetPosition));
        }

    }

}
