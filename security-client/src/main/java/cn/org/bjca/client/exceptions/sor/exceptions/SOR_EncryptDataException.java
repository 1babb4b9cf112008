/*
 * Checked exception for an encryption failure, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_EncryptDataException extends Exception {

	public SOR_EncryptDataException(){}
	
	public SOR_EncryptDataException(String message){
		super(message);
	}
	
}
