/*
 * Serves as a stateless WebObjects base component for SOAP-style requests. On each awake, the
 * request body is parsed into an XML tree. Subclasses read values by tag name and can record a
 * fault code and message for the reply. appendToResponse marks the rendered reply as XML.
 */
package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSData;

import fr.ellevia.cri.util.LRXMLNode;

public class CRISOAPComponent extends CRIWebComponent {
    private LRXMLNode rootNode;
    private String faultCode;
    private String faultString;
    
// CONSTRUCTEURS
    
    public CRISOAPComponent(WOContext context) {
        super(context);
    }
    
    // GESTION DES EVENEMENTS 
    public void awake() {
        super.awake();
        // The fields are cleared before parsing, because a stateless component instance may serve
        // more than one request.
        rootNode = null;
        faultCode = null;
        faultString = null;
        initSOAP();
    }
        
    /**
     * Being stateless, the component keeps no state between requests; everything it needs is
     * rebuilt in awake.
     */
    public boolean isStateless() { 
        return true; 
    }
    
    // Content-Type
    public void appendToResponse(WOResponse aResponse, WOContext aContext) {
        super.appendToResponse(aResponse, aContext);
        // The Content-Type header is set to text/xml after the superclass has written the content.
        aResponse.setHeader("text/xml", "Content-Type");
    }    

    public void initSOAP() {
        // The body is decoded with the platform default charset before parsing.
        NSData content = context().request().content();
        
        if (content != null)
            rootNode = LRXMLNode.parse(new String(content.bytes()));
            
        // A missing body and a body that does not parse both leave rootNode null, and both are
        // only logged. Later lookups then return null.
        if (rootNode == null) {
            // Error
             LRLog.log("CRISOAPComponent.initSoap() - Empty Message Content");
        }
    }
    
        
    public void setFaultCode(String newCode) {
        faultCode = newCode;
    }    
    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultString(String newString) {
        faultString = newString;
    }
    public String getFaultString() {
        return faultString;
    }
    
    public LRXMLNode documentRootNode() {
        return rootNode;
    }
    
    /**
     * When the tag is missing, the fault code and fault message naming the tag are set as a side
     * effect, so a caller can return a fault.
     */
    public String getValueForTagName(String tagName) {
        String tagValue = tryValueForTagName(tagName);
        
        if (tagValue != null)
            return tagValue;

        // ERROR - bad tagname
        faultCode = "1001";
        faultString = "Unknown tag name : "+tagName;        
        
        return null; 
    }    
    
    
    /**
     * Returns null without touching the fault fields, for optional tags.
     */
    public String tryValueForTagName(String tagName) {
        if (rootNode != null) {
            LRXMLNode node = rootNode.findChild(tagName, true);
            
            if (node != null)  // found 
                return node.getCharacters();
        }
        
        return null;
    }        
    
    

}
