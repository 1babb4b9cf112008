/*
 * Checked exception carrying only a message; tests expect it for unknown applications.
 */
package cn.org.bjca.client.exceptions;

public class ApplicationNotFoundException extends Exception {

	public ApplicationNotFoundException(String message) {
		super(message);
	}
}
