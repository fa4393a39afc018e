/*
 * Thrown by objectForEntityWithKeyAndValue when the fetch returns no record.
 */
package fr.ellevia.cri.eoutilities;

public class CRINotFoundException extends Exception {
    public CRINotFoundException(String message) {
	    super(message);
    }
}
