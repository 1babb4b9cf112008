/*
 * Checked exception for a failure to write a file, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_WriteFileException extends Exception {

	public SOR_WriteFileException(){}
	
	public SOR_WriteFileException(String message){
		super(message);
	}
	
}
