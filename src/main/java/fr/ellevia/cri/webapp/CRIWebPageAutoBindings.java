/*
 * Reads the onLoad binding supplied by the parent and exposes it only when it is set and
 * non-blank.
 */
package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOContext;

import fr.ellevia.cri.util.StringCtrl;

public abstract class CRIWebPageAutoBindings extends CRIWebPageBindings {

    private static final String BND_ON_LOAD = "onLoad";
    public CRIWebPageAutoBindings(WOContext context) {
        super(context);
    }

    public String onLoadValue() {
        String value = null;
        // Returns null when unbound or blank after normalize; otherwise it returns the raw,
        // unnormalized bound string.
        if (hasBinding(BND_ON_LOAD) && StringCtrl.normalize((String) valueForBinding(BND_ON_LOAD)).length() > 0) {
            value = (String) valueForBinding(BND_ON_LOAD);
        }
        return value;
    }

}
