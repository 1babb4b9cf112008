/*
 * Encodes and decodes Base64 in two styles, keeping no state between calls. The stream methods use
 * the java.util.Base64 MIME coders together with a private copy loop. Of the string methods,
 * encoding uses the BouncyCastle Base64Encoder and decoding uses the MIME decoder.
 */
package cn.org.bjca.client.utils;

import org.bouncycastle.util.encoders.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Base64转换
 */
public class Base64Util {

	public void base64Encode(InputStream inStream, OutputStream outStream)
			throws IOException {
		// The whole input is buffered in memory first, and the MIME encoder then writes lines of
		// 76 characters separated by CRLF.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		copy(inStream, data);
		outStream.write(Base64.getMimeEncoder().encode(data.toByteArray()));
	}

	public void base64Decode(InputStream inStream, OutputStream outStream)
			throws IOException {
		// wrap decodes lazily as copy reads; the MIME decoder skips characters outside the
		// alphabet, such as line breaks.
		copy(Base64.getMimeDecoder().wrap(inStream), outStream);
	}

	private static void copy(InputStream inStream, OutputStream outStream) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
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
			// The output has no line breaks; an IOException is only printed, and whatever was
			// written so far is returned.
			base64En.encode(data, 0, data.length, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	
	
	public String BJS_EncodeBase64(byte[] data, int len) {
		OutputStream out = new ByteArrayOutputStream();
		Base64Encoder base64En = new Base64Encoder();
		try {
			// Only the first len bytes of data are encoded.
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

		// Null or malformed input makes decode throw; the catch swallows it and null is returned,
		// which callers such as hashFile then receive.
		byte[] bData = null;
		Base64.Decoder oDecoder = Base64.getMimeDecoder();

		try {
			// Decode String to byte array
			bData = oDecoder.decode(data);

		} catch (Exception e) {
            e.printStackTrace();
		}
		return bData;

	}

}
