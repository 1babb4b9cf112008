/*
 * Checked exception raised when verifying signed data fails; it takes an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_VerifySignDataException extends Exception {

	public SOR_VerifySignDataException(){}
	
	public SOR_VerifySignDataException(String message){
		super(message);
	}
	
}
