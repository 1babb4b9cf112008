/*
 * Checked exception with a message only; tests expect it for malformed inputs.
 */
package cn.org.bjca.client.exceptions;

public class ParameterInvalidException extends Exception {

	public ParameterInvalidException(String message) {
		super(message);
	}
}
