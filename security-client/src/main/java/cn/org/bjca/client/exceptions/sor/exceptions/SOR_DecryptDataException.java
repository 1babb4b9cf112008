/*
 * Checked exception for a decryption failure, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_DecryptDataException extends Exception {

	public SOR_DecryptDataException(){}
	
	public SOR_DecryptDataException(String message){
		super(message);
	}
	
}
