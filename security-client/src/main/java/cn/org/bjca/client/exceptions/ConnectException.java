/*
 * Checked exception that carries nothing but a message text.
 */
package cn.org.bjca.client.exceptions;

public class ConnectException extends Exception {

	public ConnectException(String message) {
		super(message);
	}
}
