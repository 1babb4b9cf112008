package cn.org.bjca.client.utils;

/**
 * 十六进制转换
 */
public class HexUtil {

	public static String bytesToHexString(byte[] inData) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < inData.length; i++) {
			hex.append(Character.forDigit((inData[i] >> 4) & 0xF, 16));
			hex.append(Character.forDigit(inData[i] & 0xF, 16));
		}
		return hex.toString();
	}
}
