/*
 * Wraps one parameter value (a String, int, byte array or boolean) and turns it into bytes.
 * Strings become UTF-8, ints go through ArrayByteUtil.intToByte, byte arrays pass through as they
 * are, and booleans become a single byte of 1 or 0; getLength reports how many bytes that encoding
 * has.
 */
package cn.org.bjca.client.entity;

import cn.org.bjca.client.utils.ArrayByteUtil;

import java.io.UnsupportedEncodingException;

public class ParamEntity {
	/**
	 * Holds whichever value the constructor got; an int or boolean is boxed here, and the
	 * instanceof checks below pick the encoding from that boxed type.
	 */
	private Object param = null;

	public ParamEntity(String strPara) {
		param = strPara;
	}

	public ParamEntity(int intPara) {
		param = intPara;
	}

	public ParamEntity(byte[] bytePara) {
		param = bytePara;
	}

	public ParamEntity(boolean booPara) {
		param = booPara;
	}

	/**
	 * Returns null when the wrapped value is null, because no branch matches, e.g. new
	 * ParamEntity((String) null).
	 */
	public byte[] toBytes() throws UnsupportedEncodingException {
		byte[] retBytes = null;
		if (param instanceof Integer) {
			retBytes = ArrayByteUtil.intToByte((Integer) param);
		} else if (param instanceof String) {
			retBytes = ((String) param).getBytes("UTF-8");
		} else if (param instanceof byte[]) {
			retBytes = (byte[]) param;
		} else if (param instanceof Boolean) {
			boolean isParam = (Boolean) param;
			byte isSuccessByte = (isParam == true) ? (byte) 1 : (byte) 0;

			byte[] outDataByte = new byte[1];
			outDataByte[0] = isSuccessByte;
			retBytes = outDataByte;
		}
		return retBytes;
	}

	public int getLength() throws UnsupportedEncodingException {
		int length = 0;
		byte[] retBytes = null;
		if (param instanceof Integer) {
			retBytes = ArrayByteUtil.intToByte((Integer) param);
			length = retBytes.length;
		} else if (param instanceof String) {
			retBytes = ((String) param).getBytes("UTF-8");
			length = retBytes.length;
		} else if (param instanceof byte[]) {
			retBytes = (byte[]) param;
			length = retBytes.length;
		} else if (param instanceof Boolean) {
			// Matches the one byte toBytes makes for a boolean, without building it.
			length = 1;
		}

		return length;
	}
}
