/*
 * Checked exception raised when a signing certificate is not yet valid; it takes an optional
 * message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

/**
 * 签名证书未生效异常
 *
 */
public class SOR_CertNotYetValidException extends Exception {

	public SOR_CertNotYetValidException(){}
	
	public SOR_CertNotYetValidException(String message){
		super(message);
	}
	
}
