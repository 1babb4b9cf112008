/*
 * Turns bytes into a lowercase hex string with Bouncy Castle's Hex encoder.
 */
package cn.org.bjca.client.utils;

import org.bouncycastle.util.encoders.Hex;

/**
 * 十六进制转换
 */
public class HexUtil {

	public static String bytesToHexString(byte[] inData) {
		return Hex.toHexString(inData);
	}
}
