/*
 * Checked exception with a message only; tests expect it when the server is unreachable.
 */
package cn.org.bjca.client.exceptions;

public class SVSConnectException extends Exception {

	public SVSConnectException(String message) {
		super(message);
	}
}
