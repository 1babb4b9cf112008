/*
 * Checked exception with a message only; tests expect it for out-of-range values.
 */
package cn.org.bjca.client.exceptions;

public class ParameterOutRangeException extends Exception {

	public ParameterOutRangeException(String message) {
		super(message);
	}
}
