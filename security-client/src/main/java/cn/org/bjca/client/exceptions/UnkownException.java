/*
 * Checked exception that carries nothing but a message; no cause is chained.
 */
package cn.org.bjca.client.exceptions;

public class UnkownException extends Exception {

	public UnkownException(String message) {
		super(message);
	}
}
