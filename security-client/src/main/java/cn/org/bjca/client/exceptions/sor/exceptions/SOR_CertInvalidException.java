/*
 * Checked exception for a certificate judged invalid, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

/**
 * 无效证书异常
 *
 */
public class SOR_CertInvalidException extends Exception {

	public SOR_CertInvalidException(){}
	
	public SOR_CertInvalidException(String message){
		super(message);
	}
	
}
