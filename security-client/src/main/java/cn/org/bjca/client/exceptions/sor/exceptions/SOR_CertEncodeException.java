/*
 * Checked exception for a certificate encoding failure, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_CertEncodeException extends Exception {

	public SOR_CertEncodeException(){}
	
	public SOR_CertEncodeException(String message){
		super(message);
	}
	
}
