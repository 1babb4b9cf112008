/*
 * Checked exception raised when encoding a message fails; it takes an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_MessageEncodeException extends Exception {

	public SOR_MessageEncodeException(){}
	
	public SOR_MessageEncodeException(String message){
		super(message);
	}
	
}
