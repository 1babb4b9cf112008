/*
 * Checked exception holding just a message; no cause is kept.
 */
package cn.org.bjca.client.exceptions;

public class InitException extends Exception {

	public InitException(String message) {
		super(message);
	}
}
