package cn.org.bjca.framework.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 
 * 请求消息包装类。
 * 
 * <p>消息格式为：
 * <pre>
 * - name: FRAMEWORK_REQUEST_MAGIC           no: 1   type: byte[]          len: 25    desc: 魔术位，用来验证协议。
 * - name: askMsgID                          no: 2   type: int             len: 4     desc: 请求ID
 * - name: attachedLength                    no: 3   type: int             len: 4     desc: 附加数据长度。
 * - name: attached                          no: 4   type: byte[]          len: n     desc: 附加数据。
 * </pre>
 * </p>
 * 
 */
public class FrameworkRequestMsg {

	/**
	 * Shared charset for the magic word and message text.
	 */
	public static final Charset MSG_CHARSET = Charset.forName("utf-8");
	
	/**
	 * 请求消息魔术字
	 */
	public static byte[] MAGIC;
	static{
		try{
			// The magic's byte length sets REQUEST_MSG_FIX_LENGTH in the transformer, so changing
			// this string changes the frame layout on both ends.
			MAGIC = "0_FRAMEWORK_REQUEST_MAGIC".getBytes(MSG_CHARSET.name());
		}catch(UnsupportedEncodingException e){
			// UTF-8 is always supported, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @see FrameworkRequestCode
	 */
	private int askMsgID;
	
	/**
	 * 附加数据
	 */
	private byte[] attached;

	/**
	 * 
	 * @param askMsgID 标识请求，一方面用于标识不同的请求码，另一方面，用于标识一定的访问权限：每个系统必须维护一系列请求码及请求类型。
	 * @param attached 附加信息。
	 */
	public FrameworkRequestMsg(int askMsgID, byte[] attached) {
		this.askMsgID = askMsgID;
		this.attached = attached;
	}

	public int getAskMsgID() {
		return askMsgID;
	}

	public byte[] getAttached() {
		return attached;
	}
}
