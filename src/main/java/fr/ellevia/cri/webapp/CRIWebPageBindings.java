/*
 * Overrides the page accessors so that a value bound by the parent component wins over the locally
 * stored field, which is read only when the binding is absent. Boolean bindings are cast from the
 * bound object, and String bindings return the bound value even when it is null.
 */
package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOContext;

public abstract class CRIWebPageBindings extends CRIWebPageAccessors {

    private static final String BND_IGNORE_DEFAULT_STYLES = "ignoreDefaultStyles";
    private static final String BND_IGNORE_DEFAULT_LOGOS = "ignoreDefaultLogos";
    private static final String BND_HIDE_FOOTER = "hideFooter";
    private static final String BND_CONTACT_MAIL = "contactMail";
    private static final String BND_MAIL_LABEL = "mailLabel";
    private static final String BND_USE_TOOL_TIP = "useToolTip";
    private static final String BND_PAGE_TITLE = "pageTitle";
    private static final String BND_TARGET_POSITION = "targetPosition";

    public CRIWebPageBindings(WOContext context) {
        super(context);
    }

    /**
     * A bound value must be a Boolean; the stored field is used only when no ignoreDefaultLogos
     * binding exists.
     */
    public boolean isIgnoreDefaultLogos() {
        return hasBinding(BND_IGNORE_DEFAULT_LOGOS) ? ((Boolean) valueForBinding(BND_IGNORE_DEFAULT_LOGOS)).booleanValue() : super.isIgnoreDefaultLogos();
    }

    public boolean isIgnoreDefaultStyles() {
        return hasBinding(BND_IGNORE_DEFAULT_STYLES) ? ((Boolean) valueForBinding(BND_IGNORE_DEFAULT_STYLES)).booleanValue() : super.isIgnoreDefaultStyles();
    }

    public boolean isHideFooter() {
        return hasBinding(BND_HIDE_FOOTER) ? ((Boolean) valueForBinding(BND_HIDE_FOOTER)).booleanValue() : super.isHideFooter();
    }

    public String getMailLabel() {
        return hasBinding(BND_MAIL_LABEL) ? (String) valueForBinding(BND_MAIL_LABEL) : super.getMailLabel();
    }

    public String getContactMail() {
        return hasBinding(BND_CONTACT_MAIL) ? (String) valueForBinding(BND_CONTACT_MAIL) : super.getContactMail();
    }

    /**
     * Prefix-free alias, so a template can use the useToolTip key and still go through the
     * binding-aware getter.
     */
    public boolean useToolTip() {
        return isUseToolTip();
    }

    public boolean isUseToolTip() {
        return hasBinding(BND_USE_TOOL_TIP) ? ((Boolean) valueForBinding(BND_USE_TOOL_TIP)).booleanValue() : super.isUseToolTip();
    }

    /**
     * Prefix-free alias for the pageTitle key, resolved through getPageTitle and thus through the
     * binding first.
     */
    public String pageTitle() {
        return getPageTitle();
    }

    public String getPageTitle() {
        return hasBinding(BND_PAGE_TITLE) ? (String) valueForBinding(BND_PAGE_TITLE) : super.getPageTitle();
    }

    public String getTargetPosition() {
        return hasBinding(BND_TARGET_POSITION) ? (String) valueForBinding(BND_TARGET_POSITION) : super.getTargetPosition();
    }
}
