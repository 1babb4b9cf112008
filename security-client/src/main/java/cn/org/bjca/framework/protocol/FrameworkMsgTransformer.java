/*
 * Converts framework request and response messages to and from a length-prefixed binary frame. The
 * frame holds a magic prefix, big-endian 4-byte ints (ByteBuffer.putInt on write,
 * DataInputStream.readInt on read) and byte sections sized by the int before them. The encoders
 * size the frame exactly before filling a ByteBuffer. The decoders reject a wrong magic, then read
 * each length and its bytes through readBytes.
 */
package cn.org.bjca.framework.protocol;

import cn.org.bjca.framework.exception.IllegalMsgFormatException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 
 * 请求应答消息字节数组转换
 *
 */
public class FrameworkMsgTransformer {
	
	public static final int INT_TYPE_LENGTH = 4;
	
	/**
	 * 应答消息中除消息本身和附加信息以外的长度 = magic + code + msg长度
	 */
	public static final int RESPONSE_MSG_FIX_LENGTH = FrameworkResponseMsg.MAGIC.length
												+ INT_TYPE_LENGTH
												+ INT_TYPE_LENGTH;
	/** 
	 * 请求中除消息本身和附加信息以外的长度
	 */
	public static final int REQUEST_MSG_FIX_LENGTH = FrameworkRequestMsg.MAGIC.length
												+ INT_TYPE_LENGTH
												+ INT_TYPE_LENGTH;	

	/**
	 * Layout is magic, code, message length, message bytes, data length, data; null data is
	 * written as length 0 with no bytes. Example: message "ok" with no data gives
	 * RESPONSE_MSG_FIX_LENGTH + 2 + 4 bytes.
	 */
	public byte[] transResponseMsg2Bytes(FrameworkResponseMsg frameworkResponseMsg) throws UnsupportedEncodingException {
		byte[] message = frameworkResponseMsg.getMessage().getBytes(FrameworkResponseMsg.MSG_CHARSET.name());
		
		byte[] data = frameworkResponseMsg.getData();
		
		int messageTotalLength = RESPONSE_MSG_FIX_LENGTH
									+ message.length
									+ INT_TYPE_LENGTH//存入data长度
									+ (data==null?0:data.length);
		
		ByteBuffer byteBuffer = ByteBuffer.allocate(messageTotalLength);
		byteBuffer.put(FrameworkResponseMsg.MAGIC)
							.putInt(frameworkResponseMsg.getCode())
							.putInt(message.length)
							.put(message)
							.putInt(data==null?0:data.length);
		if(data!=null){
			byteBuffer.put(data);
		}
																																
		// The buffer was allocated at the exact computed size and filled to the end, so the
		// backing array is the whole frame with no spare bytes.
		return byteBuffer.array();
	}





	/**
	 * 
	 * 把字节流还原成FrameworkResponseMsg
	 *
	 * @param inputStream 数据格式存放方式 <code> | magic | int 封装成responsemsg后的code值 | int 第一个<b>字符串</b>的长度 | 第一个<b>字符串的实际内容</b> | int data - byte数组 的长度 | 第n个byte数组的实际内容 </code>
	 *
	 * @throws IOException
	 */
	public FrameworkResponseMsg transResponseBytes2Msg(InputStream inputStream) throws IOException{
		DataInputStream dataInputStream = new DataInputStream(inputStream);
		
		byte[] magic = new byte[FrameworkResponseMsg.MAGIC.length];
		dataInputStream.readFully(magic);	
		
		boolean equals = Arrays.equals(FrameworkResponseMsg.MAGIC, magic);
		if(!equals){
			throw new IllegalMsgFormatException(magic);
		}
		
		int code = dataInputStream.readInt();
		int msgLength = dataInputStream.readInt();
		
		byte[] msgBytes = readBytes(dataInputStream, msgLength);
		
		int dataLength = dataInputStream.readInt();
		byte[] data = null;
		// A length of zero or below yields null data rather than an empty array or an error, so an
		// empty data array comes back as null.
		if(dataLength > 0){
			data = readBytes(dataInputStream, dataLength);
		}
		
		FrameworkResponseMsg frameworkResponseMsg = new FrameworkResponseMsg(code, new String(msgBytes, "utf-8"), data);
		
		return frameworkResponseMsg;
	}


	/**
	 * Writes magic, ask ID, attached length and attached bytes. With the 25-byte request magic, 10
	 * attached bytes make a 25 + 4 + 4 + 10 = 43-byte frame, and null attached is sent as length
	 * 0.
	 */
	public byte[] transRequestMsg2Bytes(FrameworkRequestMsg frameworkRequestMsg) {
		byte[] attached = frameworkRequestMsg.getAttached();
		int attachedLength = attached == null ? 0 : attached.length;
		int messageTotalLength = REQUEST_MSG_FIX_LENGTH
				+ attachedLength;

		ByteBuffer byteBuffer = ByteBuffer.allocate(messageTotalLength);
		byteBuffer.put(FrameworkRequestMsg.MAGIC)
							.putInt(frameworkRequestMsg.getAskMsgID())
							.putInt(attachedLength);
		
		if(attachedLength > 0){
			byteBuffer.put(attached);
		}
		
		return byteBuffer.array();
	}

	public FrameworkRequestMsg transRequestBytes2Msg(byte[] bytes) throws IOException {
		DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
		
		byte[] magic = new byte[FrameworkRequestMsg.MAGIC.length];
		dataInputStream.readFully(magic);	
		
		boolean equals = Arrays.equals(FrameworkRequestMsg.MAGIC, magic);
		if(!equals){
			throw new IllegalMsgFormatException(magic);
		}
		
		int askId = dataInputStream.readInt();
		int msgLength = dataInputStream.readInt();
		
		// Unlike the response decoder, a zero length here yields an empty array, not null.
		byte[] msgBytes = readBytes(dataInputStream, msgLength);
		return new FrameworkRequestMsg(askId, msgBytes);
	}

	/**
	 * Copies exactly length bytes in chunks of at most 8192, so a large declared length grows the
	 * buffer only as data actually arrives. A negative length throws IOException, and a stream
	 * that ends early throws EOFException.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("invalid length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(remaining, buffer.length));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
