package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOContext;

/**
 * Defines a flexible web application page.<br>
 * It comes with thoose properties :<br>
 * <ul>
 *      <li>Logos : a content for logos<br>
 *					getUserLogos, setUserLogos, isIgnoreDefaultLogos, setIgnoreDefaultLogos 
 *      <li>Syles : a content for styles<br>
 *					getUserStyles, setUserStyles, isIgnoreDefaultStyles, setIgnoreDefaultStyles 
 *      <li>Footer : hide or not the footer<br>
 *					isHideFooter, setHideFooter 
 *      <li>Mail : a flexible way to define the mail displayed in the footer<br>
 * 					getMailLabel, setMailLabel, getContactMail, setContactMail 
 * </ul>
 */

public class CRIWebPage extends CRIWebComponent {
	/** Contents to record a new css content */
	private String userStyles = null;
	/** Ignore the default styles */
	private boolean ignoreDefaultStyles = false;	

	/** Content to record a new logo content */
	private String userLogos = null;

	/** Ignore the default logos */
	private boolean ignoreDefaultLogos = false;
	
	/**
	 * The footer is shown by default.
	 */
	private boolean hideFooter = false;
	
	/**
	 * mailLabel stays null until it is set.
	 */
	private String mailLabel = null;
	/**
	 * The constructor fills this from APP_ADMIN_MAIL or ADMIN_MAIL, and it may stay null.
	 */
	private String contactMail = null;
	
	/**
	 * Default constructor
	 */
	public CRIWebPage(WOContext context) {
		super(context);
		
		// The contact mail is taken from the configuration when the page is built, so each page
		// keeps that value, and setContactMail replaces it for this page only. The background
		// image accessors instead read HTML_MAIN_BG_IMAGE and HTML_MENU_BG_IMAGE on every call,
		// falling back to fond.jpg and fondMenu.jpg under HTML_IMAGES_ROOT.
		contactMail = criApp.contactMail();
	}	

	/**
	 * Backgound image of the body
	 * @return path or url of the background
	 */
	public String mainBackgroundImage() { return criApp.getImageURL("HTML_MAIN_BG_IMAGE", "fond.jpg"); }
	/**
	 * Background image of the menu
	 * @return path or url of the background
	 */	
	public String menuBackgroundImage() { return criApp.getImageURL("HTML_MENU_BG_IMAGE", "fondMenu.jpg");	}

	/**
	 * Return if the default logos of the application must not be displayed
	 * @return hide or not the default logos
	 */
	public boolean isIgnoreDefaultLogos() { return ignoreDefaultLogos; }
	/**
	 * Return if the default styles of the application must not be used
	 * @return hide or not the default styles
	 */
	public boolean isIgnoreDefaultStyles() { return ignoreDefaultStyles; }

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
	 * Set if the default logo of the application must not be displayed <code>true</code>
	 * @param doIgnore
	 */
	public void setIgnoreDefaultLogos(boolean doIgnore) { ignoreDefaultLogos = doIgnore; }
	/**
	 * Set if the default styles of the application must not be displayed <code>true</code>
	 * @param doIgnore
	 */
	public void setIgnoreDefaultStyles(boolean doIgnore) { ignoreDefaultStyles = doIgnore; }
	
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
	
	/**
	 * Set if the footer is not displayed
	 * @param newHideFooter
	 */
	public void setHideFooter(boolean newHideFooter) { hideFooter = newHideFooter; }
	/**
	 * Return the state of the footer
	 * @return footer state
	 */
	public boolean isHideFooter() { return hideFooter; }

	/**
	 * Define what is displayed as a label to connect to contact the administration
	 * @param newMailLabel
	 */
	public void setMailLabel(String newMailLabel) { mailLabel = newMailLabel; }
	/**
	 * Return what is displayed as a label to connect to contact the administration
	 * @return contact label
	 */
	public String getMailLabel() { return mailLabel; }

	/**
	 * Define what is displayed as a email to connect to contact the administration
	 * @param newContactMail
	 */
	public void setContactMail(String newContactMail) { contactMail = newContactMail; }
	/**
	 * Return what is displayed as a contact to connect to contact the administration
	 * @return contact mail
	 */
	public String getContactMail() { return contactMail; }
}
