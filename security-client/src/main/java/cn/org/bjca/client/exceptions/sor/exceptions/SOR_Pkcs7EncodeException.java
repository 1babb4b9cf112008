/*
 * Checked exception for a PKCS7 encoding failure, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_Pkcs7EncodeException extends Exception {

	public SOR_Pkcs7EncodeException(){}
	
	public SOR_Pkcs7EncodeException(String message){
		super(message);
	}
	
}
