/*
 * Pairs a numeric response code with a message template loaded from the response-message bundle at
 * construction, and builds FrameworkResponseMsg instances from it, optionally formatting the
 * template with parameters and attaching data.
 */
package cn.org.bjca.framework.protocol;

import java.text.MessageFormat;

/**
 * 
 * 应答码枚举类，它实际上是{@link FrameworkResponseMsg}的工厂类，所有该工厂类生成的bean，code/message 两个属性均会被设定成预设值(并可格式化)，开发可根据需要通过getMessage方法获取格式化后的提示信息。<p>
 * 此处将框架内部要使用的返回码固定住，开发可以通过自定义应答码枚举类来控制返回码。
 * </p>
 * 
 *
 */
public class FrameworkResponseCode {
	/**
	 * ip不合法。
	 */
	public final static FrameworkResponseCode ILLEGAL_IP = new FrameworkResponseCode(100001);
	
	/**
	 * 服务器调用成功。
	 */
	public final static FrameworkResponseCode SERVER_BUZ_SUC = new FrameworkResponseCode(0);
	
	/**
	 * 应答 未完成，需要进行下一步操作。
	 */
	public final static FrameworkResponseCode NEXT_ASK = new FrameworkResponseCode(100002);
	
	/**
	 * 服务器不支持的askid.
	 */
	public final static FrameworkResponseCode NOT_SUPPORT_ACK_ID = new FrameworkResponseCode(100003);
	
	/**
	 * 系统内部错误。
	 */
	public final static FrameworkResponseCode SYSTEM_ERROR = new FrameworkResponseCode(999999);

	/**
	 * 应答码。
	 */
	private int code;
	
	private String messageTemplate;
	
	/**
	 * The template is looked up under the code's decimal string, e.g. 100001 becomes key "100001".
	 * ResourceBundle.getString throws MissingResourceException for an absent key, so the five
	 * static constants need all their keys for class initialisation to succeed.
	 */
	public FrameworkResponseCode(int code) {
		this.code = code;
		this.messageTemplate = MessageManager.getResponseMessageString(String.valueOf(code));
	}

	/**
	 * With null params the template is used verbatim; otherwise MessageFormat fills placeholders,
	 * e.g. template "{0} failed" with {"login"} gives "login failed".
	 */
	public FrameworkResponseMsg createMsg(byte[] data, Object[] params) {
		String message = params == null ? messageTemplate 
										: MessageFormat.format(messageTemplate, params);
		return new FrameworkResponseMsg(code, message, data);
	}

	public FrameworkResponseMsg createMsg(Object[] params) {
		return createMsg(null, params);
	}
	
	public FrameworkResponseMsg createMsg(byte[] data){
		return createMsg(data, null);
	}
	
	public FrameworkResponseMsg createMsg(){
		return createMsg(null, null);
	}
	
	@Override
	public int hashCode() {
		return code;
	}
	
	/**
	 * Equality and hash depend only on the code.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		if(o == null || getClass() != o.getClass()){
			return false;
		}
		
		FrameworkResponseCode that = ((FrameworkResponseCode)o);
		return this.code == that.code;
	}

	public int getCode() {
		return code;
	}
}
