/*
 * Checked exception that keeps its message and cause in its own fields rather than passing them to
 * Exception. As a result, the inherited getMessage and getCause both return null. Read the text
 * through toString.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_CommonClientException extends Exception {

	private static final long serialVersionUID = 1L;

    private String message = null;
	
	protected Throwable history = null;
	
    public SOR_CommonClientException(String message, Throwable cause){
    	super();
    	history = cause;
    	this.message  = message;
    }
    
	public SOR_CommonClientException(String message){
		this.message = message;	
	}

	/**
	 * For example, message "x" with a cause gives " Error Message：x", then a line break, " Error
	 * StackTrace:", and the cause's toString. Only that one line of the cause is appended, not its
	 * stack frames.
	 */
	public String toString() {
		StringBuffer exString = new StringBuffer();
        if (message != null) {
        	exString.append(" Error Message：" + message);
        } 
        if (history != null) {
        	exString.append("\r\n Error StackTrace:\n");
            exString.append(history.toString());

        }  
        return exString.toString();
	}
	
}
