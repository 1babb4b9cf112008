/*
 * Checked exception for a failure to sign data, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_SignDataException extends Exception {

	public SOR_SignDataException(){}
	
	public SOR_SignDataException(String message){
		super(message);
	}
	
}
