/*
 * Checked exception with a message only; tests expect it for overlong data.
 */
package cn.org.bjca.client.exceptions;

public class ParameterTooLongException extends Exception {

	public ParameterTooLongException(String message) {
		super(message);
	}
}
