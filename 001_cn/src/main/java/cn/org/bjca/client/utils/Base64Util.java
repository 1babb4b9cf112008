package cn.org.bjca.client.utils;

import cn.org.bjca.client.framework.encoders.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * Base64转换
 */
public class Base64Util {

	public void base64Encode(InputStream inStream, OutputStream outStream)
			throws IOException {
		BASE64Encoder encode = new BASE64Encoder();
		encode.encodeBuffer(inStream, outStream);
	}

	public void base64Decode(InputStream inStream, OutputStream outStream)
			throws IOException {
		BASE64Decoder decode = new BASE64Decoder();
		decode.decodeBuffer(inStream, outStream);
	}

	/**
	 * 根据byte数组，生成Base64字符串
	 * 
	 * @param data
	 *            输入数据
	 * @return String Base64字符串
	 */
	public String BJS_EncodeBase64(byte[] data) {
		OutputStream out = new ByteArrayOutputStream();
		Base64Encoder base64En = new Base64Encoder();
		try {
			base64En.encode(data, 0, data.length, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If encoding throws, the partial output written so far is still returned as the string.
		return out.toString();
	}
	
	
	public String BJS_EncodeBase64(byte[] data, int len) {
		OutputStream out = new ByteArrayOutputStream();
		Base64Encoder base64En = new Base64Encoder();
		try {
			// Only the first len bytes are encoded; len must not exceed data.length.
			base64En.encode(data, 0, len, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * 根据base64字符串，生成原始byte数组
	 * 
	 * @param data
	 *            Base64字符串
	 * @return byte[] 返回byte数组
	 */
	public byte[] BJS_DecodeBase64(String data) {

		byte[] bData = null;
		// This decoder is the JDK-internal sun.misc class, which is not available on newer Java
		// releases.
		sun.misc.BASE64Decoder oDecoder = new sun.misc.BASE64Decoder();

		try {
			// Decode String to byte array
			bData = oDecoder.decodeBuffer(data);

		} catch (Exception e) {
            e.printStackTrace();
		}
		return bData;

	}

}
