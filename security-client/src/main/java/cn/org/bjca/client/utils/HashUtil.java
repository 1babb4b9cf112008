/*
 * Digests data according to the algorithm name: SHA-1 for RSA, and for ECC a 32-byte digest from
 * DigestUtil. When pubInfoStr is given, DigestUtil first takes the public key coordinates and an
 * ID from it. Errors and unknown algorithm names return null.
 */
package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.constants.AlgConst;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class HashUtil {

	public static byte[] hash(String alg, byte[] inData, String pubInfoStr) {
		if (AlgConst.RSA.equals(alg)) {
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(inData);
				return md.digest();
			} catch (Exception e) {
				LoggerUtil.debuglog("hash error!", e);
				LoggerUtil.errorlog("hash error!", e);
				return null;
			}
		} else if (AlgConst.ECC.equals(alg)) {
			byte[] bHash = null;
			Base64Util base64U = new Base64Util();
			ArrayList pubInfoList = new ArrayList();
			DigestUtil digestU = new DigestUtil();
			bHash = new byte[32];
			if (pubInfoStr != null) {
				// StringTokenizer treats each '#' as a delimiter, so "###" splits the same as "#";
				// the Base64 pieces must come in the order x, y, then ID.
				StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr, "###");
				while (pubInfoSt.hasMoreElements()) {
					String pubInfo = pubInfoSt.nextElement().toString();
					byte[] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
					pubInfoList.add(pubInfoByte);
				}
				byte[] xByte = (byte[]) pubInfoList.get(0);
				// BigInteger(byte[]) reads the bytes as a signed two's complement number.
				BigInteger xBigInt = new BigInteger(xByte);
				byte[] yByte = (byte[]) pubInfoList.get(1);
				BigInteger yBigInt = new BigInteger(yByte);
				byte[] idByte = (byte[]) pubInfoList.get(2);

				try {
					digestU.addId(xBigInt, yBigInt, idByte);
					digestU.update(inData, 0, inData.length);
					digestU.doFinal(bHash, 0);
					return bHash;
				} catch (Exception e) {
					LoggerUtil.debuglog("Hash error!", e);
					LoggerUtil.errorlog("Hash error!", e);
					return null;
				}
			} else {
				digestU.update(inData, 0, inData.length);
				digestU.doFinal(bHash, 0);
				return bHash;
			}
		}else{
			return null;
		}
	}
}
