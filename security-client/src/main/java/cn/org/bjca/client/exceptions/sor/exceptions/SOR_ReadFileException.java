/*
 * Checked exception for a failure to read a file, with an optional message.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_ReadFileException extends Exception {

	public SOR_ReadFileException(){}
	
	public SOR_ReadFileException(String message){
		super(message);
	}
	
}
