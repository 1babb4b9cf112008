/*
 * Loads the framework_response_message resource bundle once at class initialisation and returns
 * the string stored under a given key.
 */
package cn.org.bjca.framework.protocol;

import java.util.ResourceBundle;

public class MessageManager {
	private static final ResourceBundle frameworkResponseMessageBundle = ResourceBundle.getBundle("framework_response_message");
	public static String getResponseMessageString(String key){
		return frameworkResponseMessageBundle.getString(key);
	}
}
