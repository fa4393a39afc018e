/*
 * Thrown by objectForEntityWithKeyAndValue when the fetch returns several records.
 */
package fr.ellevia.cri.eoutilities;

public class CRIMoreThanOneException extends Exception {
	public CRIMoreThanOneException(String message) {
		super(message);
	}
}
