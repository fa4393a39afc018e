package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOContext;

/**
 * Fallback values used when the page has no matching binding. Values set here are ignored for any
 * attribute the binding subclass finds bound.
 */
public abstract class CRIWebPageAccessors extends CRIWebComponent {

    private boolean ignoreDefaultStyles = false;
    private boolean ignoreDefaultLogos = false;
	/** Contents to record a new css content */
	private String userStyles = null;
	/** Content to record a new logo content */
	private String userLogos = null;
    /**
     * The footer is hidden unless a binding or setter asks for it.
     */
    private boolean hideFooter = true;
    private String mailLabel = null;
    /**
     * Read from the application when each page is constructed, not on every access.
     */
    private String contactMail = criApp.contactMail();
    private boolean useToolTip = false;
    private String pageTitle = null;
    private String targetPosition = null;

    public CRIWebPageAccessors(WOContext context) {
        super(context);
    }

    public boolean isHideFooter() {
        return hideFooter;
    }

    public void setHideFooter(boolean hideFooter) {
        this.hideFooter = hideFooter;
    }

    public boolean isIgnoreDefaultLogos() {
        return ignoreDefaultLogos;
    }

    public void setIgnoreDefaultLogos(boolean ignoreDefaultLogos) {
        this.ignoreDefaultLogos = ignoreDefaultLogos;
    }

    public boolean isIgnoreDefaultStyles() {
        return ignoreDefaultStyles;
    }

    public void setIgnoreDefaultStyles(boolean ignoreDefaultStyles) {
        this.ignoreDefaultStyles = ignoreDefaultStyles;
    }

	/**
	 * Return the content of some logos to add the them 
	 * @return content to add in the page
	 */
	public String getUserLogos() { return userLogos; }
	/**
	 * Return some style to add in the page
	 * @return content to add in the page
	 */
	public String getUserStyles() { return userStyles; }
	/**
	 * Add some content in the main logos
	 * @param newUserLogos content to add to the page
	 */
	public void setUserLogos(String newUserLogos) { userLogos = newUserLogos; }
	/**
	 * Add some content in the main styles
	 * @param newUserStyles content to add to the page
	 */
	public void setUserStyles(String newUserStyles) { userStyles = newUserStyles; }

    public String getMailLabel() {
        return mailLabel;
    }

    public void setMailLabel(String mailLabel) {
        this.mailLabel = mailLabel;
    }

    public String getContactMail() {
        return contactMail;
    }

    public void setContactMail(String contactMail) {
        this.contactMail = contactMail;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public boolean isUseToolTip() {
        return useToolTip;
    }

    public void setUseToolTip(boolean useToolTip) {
        this.useToolTip = useToolTip;
    }

    public String getTargetPosition() {
        return targetPosition;
    }

    public void setTargetPosition(String targetPosition) {
        this.targetPosition = targetPosition;
    }
}
