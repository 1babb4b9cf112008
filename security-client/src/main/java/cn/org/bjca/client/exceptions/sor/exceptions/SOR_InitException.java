/*
 * Checked exception for an initialization failure, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_InitException extends Exception {

	public SOR_InitException(){}
	
	public SOR_InitException(String message){
		super(message);
	}
	
}
