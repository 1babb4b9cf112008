/*
 * Checked exception for a signing certificate that has been revoked, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

/**
 * 签名证书已经被吊销异常
 *
 */
public class SOR_CertRevokedException extends Exception {

	public SOR_CertRevokedException(){}
	
	public SOR_CertRevokedException(String message){
		super(message);
	}
	
}
