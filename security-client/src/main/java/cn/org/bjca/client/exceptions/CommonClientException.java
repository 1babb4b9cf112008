/*
 * Unchecked message-only exception, so throwing methods need not declare it.
 */
package cn.org.bjca.client.exceptions;

public class CommonClientException extends RuntimeException {

	public CommonClientException(String message) {
		super(message);
	}
}
