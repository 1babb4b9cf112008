/*
 * Converts primitives to and from big-endian byte arrays through ByteBuffer, and digests a file in
 * 128 KB blocks. The static converters share no state with each other. hashFile is an instance
 * method that picks SHA-1 for the RSA constant. For the ECC constant it first feeds three Base64
 * values taken from pubInfoStr into DigestUtil and then streams the file through it. main prints
 * what byteToInt makes of a short array.
 */
package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.constants.AlgConst;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * byte数组工具类
 */
public class ArrayByteUtil {

	/**
	 * boolean转byte
	 * 
	 * @param inData 待转换的boolean类型
	 * @return byte 返回byte
	 */
	public static byte[] booleanToByte(boolean inData) {

		byte isSuccessByte = inData ? (byte) 1 : (byte) 0;
		byte[] outDataByte = new byte[1];
		outDataByte[0] = isSuccessByte;
		return outDataByte;
	}

	/**
	 * byte转boolean
	 * 
	 * @param inData 待转换的byte数组
	 * @return boolean 返回boolean
	 */
	public static boolean byteToBoolean(byte[] inData) {
		// Only a first byte of exactly 1 gives true, so 2 or -1 give false; an empty array throws
		// ArrayIndexOutOfBoundsException.
		if (inData[0] == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * int转byte
	 * 
	 * @param inData 待转换的int
	 * @return byte 返回byte
	 */
	public static byte[] intToByte(int inData) {
		// A ByteBuffer is big-endian by default, so 258 becomes {0, 0, 1, 2}.
		ByteBuffer byteBuf = ByteBuffer.allocate(4); // 分配4字节空间
		byteBuf.putInt(inData); // 保存int
		return byteBuf.array();
	}

	/**
	 * byte转int
	 * 
	 * @param inData 待转换的byte数组
	 * @return int 返回int
	 */
	public static int byteToInt(byte[] inData) {
		ByteBuffer byteBuf = ByteBuffer.allocate(4); // 分配4字节空间
		// A shorter array fills from index 0 and leaves the low bytes zero, so {1} reads back as
		// 0x01000000 = 16777216; more than 4 bytes throws BufferOverflowException.
		byteBuf.put(inData); // 保存byte
		// The absolute getInt(0) reads from the start whatever position put left behind.
		int outData = byteBuf.getInt(0);

		return outData;
	}

	/**
	 * long转byte
	 * 
	 * @param inData 待转换的long
	 * @return byte 返回byte
	 */
	public static byte[] longToByte(long inData) {
		ByteBuffer byteBuf = ByteBuffer.allocate(8); // 分配8字节空间
		byteBuf.putLong(inData); // 保存long
		return byteBuf.array();
	}

	/**
	 * byte转long
	 * 
	 * @param inData 待转换的byte数组
	 * @return long 返回long
	 */
	public static long byteToLong(byte[] inData) {
		ByteBuffer byteBuf = ByteBuffer.allocate(8); // 分配8字节空间
		// The same rules hold for 8 bytes: shorter input is left-aligned and longer input
		// overflows.
		byteBuf.put(inData); // 保存byte
		long outData = byteBuf.getLong(0);

		return outData;
	}

	/**
	 * 哈希文件的方法（返回字节数组）
	 */
	public byte[] hashFile(String alg, String sFilePath, String pubInfoStr) {
		// The constant's equals is called, so a null alg falls through to the final null return.
		if (AlgConst.RSA.equals(alg)) {
			InputStream in = null;
			try {
				// The SHA-1 digest returned is 20 bytes long.
				MessageDigest md = MessageDigest.getInstance("SHA1");
				in = new FileInputStream(sFilePath);
				int blockSize = 128 * 1024;
				byte[] inBytes = new byte[blockSize];
				int len;

				while ((len = in.read(inBytes)) != -1) {
					md.update(inBytes, 0, len);
				}

				return md.digest();
			} catch (Exception e) {
				LoggerUtil.debuglog("Hash file error!", e);
				LoggerUtil.errorlog("Hash file error!", e);
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {
					LoggerUtil.debuglog("Close FileInputStream error!", ex);
					LoggerUtil.errorlog("Close FileInputStream error!", ex);
				}
			}
		} else if (AlgConst.ECC.equals(alg)) {
			Base64Util base64U = new Base64Util();
			ArrayList pubInfoList = new ArrayList();
			// StringTokenizer treats each character of "###" as a delimiter, so any run of '#'
			// separates tokens and empty tokens are dropped.
			StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr, "###");
			while (pubInfoSt.hasMoreElements()) {
				String pubInfo = pubInfoSt.nextElement().toString();
				byte[] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
				pubInfoList.add(pubInfoByte);
			}

			// Tokens are used in order as x, y and id; with fewer than three tokens, get throws
			// IndexOutOfBoundsException here, outside the try, so it reaches the caller instead of
			// giving null.
			byte[] xByte = (byte[]) pubInfoList.get(0);
			// BigInteger(byte[]) reads the bytes as a signed two's-complement big-endian number.
			BigInteger xBigInt = new BigInteger(xByte);

			byte[] yByte = (byte[]) pubInfoList.get(1);
			BigInteger yBigInt = new BigInteger(yByte);

			byte[] idByte = (byte[]) pubInfoList.get(2);

			InputStream in = null;
			byte[] bHash = null;
			try {
				bHash = new byte[32];
				DigestUtil digestU = new DigestUtil();
				// The key and id go into the digest before any file data, so this call must come
				// before the read loop.
				digestU.addId(xBigInt, yBigInt, idByte);
				in = new FileInputStream(sFilePath);
				int blockSize = 128 * 1024;
				byte[] inBytes = new byte[blockSize];

				int len;
				while ((len = in.read(inBytes)) != -1) {
					digestU.update(inBytes, 0, len);
				}

				// doFinal writes the result into the 32-byte bHash starting at offset 0.
				digestU.doFinal(bHash, 0);

				return bHash;
			} catch (Exception e) {
				LoggerUtil.debuglog("Hash file error!", e);
				LoggerUtil.errorlog("Hash file error!", e);
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {
					LoggerUtil.debuglog("Close FileInputStream error!", ex);
					LoggerUtil.errorlog("Close FileInputStream error!", ex);
				}
			}
		}
		// Any other algorithm value gives null, the same result as a failure.
		return null;
	}

	public static void main(String[] args) {

		byte[] ss = new byte[4];
		ss[0] = 1;
		System.out.println(ss.length);
		System.out.println((int) ss[0]);
		System.out.println((int) ss[1]);
		System.out.println((int) ss[2]);
		System.out.println((int) ss[3]);

		// With ss = {1, 0, 0, 0} this prints 16777216.
		int ss2 = byteToInt(ss);
		System.out.println(ss2);

	}

}
