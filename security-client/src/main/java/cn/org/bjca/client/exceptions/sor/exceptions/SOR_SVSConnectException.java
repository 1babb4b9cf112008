/*
 * Checked exception for an SVS connection failure, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_SVSConnectException extends Exception {

	public SOR_SVSConnectException(){}
	
	public SOR_SVSConnectException(String message){
		super(message);
	}
	
}
