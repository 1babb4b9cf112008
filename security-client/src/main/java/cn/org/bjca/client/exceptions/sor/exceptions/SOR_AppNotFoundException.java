/*
 * Checked exception for an application that is not found, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_AppNotFoundException extends Exception {

	public SOR_AppNotFoundException(){}
	
	public SOR_AppNotFoundException(String message){
		super(message);
	}
	
}
