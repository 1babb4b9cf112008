/*
 * Checked exception raised for a parameter that is not supported; it takes an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_ParameterNotSupportException extends Exception {

	public SOR_ParameterNotSupportException(){}
	
	public SOR_ParameterNotSupportException(String message){
		super(message);
	}
	
}
