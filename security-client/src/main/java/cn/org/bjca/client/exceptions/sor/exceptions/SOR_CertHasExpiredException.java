/*
 * Checked exception raised when a signing certificate has expired; it takes an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

/**
 * 签名证书过期异常
 *
 */
public class SOR_CertHasExpiredException extends Exception {

	public SOR_CertHasExpiredException(){}
	
	public SOR_CertHasExpiredException(String message){
		super(message);
	}
	
}
