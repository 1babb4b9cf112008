/*
 * Checked exception for an XML encoding failure, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_XmlEncodeException extends Exception {

	public SOR_XmlEncodeException(){}
	
	public SOR_XmlEncodeException(String message){
		super(message);
	}
	
}
