/*
 * Adds and removes block-cipher padding in ISO 7816-4 or PKCS7 style, and checks that data already
 * fits the block size for the no-padding option. padding appends a block that brings the length to
 * a multiple of blockSize. unPadding inspects only the last block to find how many bytes to
 * remove. Empty or null input returns null from both methods, and blockSize must be positive
 * because both methods take a remainder by it.
 */
package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.enums.PaddingFormat;

import java.security.InvalidParameterException;

/**
 * 填充工具类
 *
 */
public class PaddingUtil {

	/**
	 * 按照指定的加密填充规则对待加密数据进行填充
	 * 
	 * @param inData
	 *            待加密数据
	 * @param paddingFormat
	 *            加密填充规则
	 * @param blockSize
	 *            分块大小
	 * @param padWithEnough
	 *            就算长度满足也填充一整块
	 * @return
	 */
	public static byte[] padding(byte[] inData, PaddingFormat paddingFormat, int blockSize, boolean padWithEnough) {

		byte[] paddingData = null;

		// Null and zero-length input are treated the same way: both return null.
		int dataLen = inData == null ? 0 : inData.length;
		if (dataLen == 0) {
			return paddingData;
		}

		// 待填充字节数（padding len）
		int paddingLen = blockSize - (dataLen % blockSize);

		// 待加密数据长度已经为block的整数倍，且不需要执行填充，直接返回原数据
		if (paddingLen == blockSize && !padWithEnough) {
			// With a length already a multiple of blockSize, the padding length equals blockSize.
			// Unless a full block is requested, the input array itself is returned, not a copy.
			return inData;
		}

		// 待填充数据
		byte[] paddingBlock = new byte[paddingLen];

		// Third step, want to padding block append with the padding rule
		switch (paddingFormat) {
		case ISO_7816_4Padding:
			// Only the first byte needs setting, because a new Java byte array is already all
			// zeros. For example, 13 bytes with an 8-byte block get 80 00 00.
			paddingBlock[0] = (byte) 0x80;
			break;
		case PKCS7Padding:
			// Each padding byte holds the count: 13 bytes with an 8-byte block get 03 03 03, and
			// 16 bytes get a full block of 08 when padWithEnough is set.
			for (int i = 0; i < paddingLen; i++) {
				paddingBlock[i] = (byte) paddingLen;
			}
			break;
		case NOPadding:
			// An exact multiple gives paddingLen equal to blockSize, so any other value means the
			// data length does not fit the block size.
			if (paddingLen != blockSize) {
				throw new InvalidParameterException("inData does't match nopadding len!dataLen=" + dataLen + ",block=" + blockSize);
			}
			break;
		default:
		}

		// 长度 = 待加密数据长度 + 填充数据长度
		paddingData = new byte[dataLen + paddingLen];

		System.arraycopy(inData, 0, paddingData, 0, dataLen);
		System.arraycopy(paddingBlock, 0, paddingData, dataLen, paddingLen);

		return paddingData;
	}

	/**
	 * 按照指定的加密填充规则对待加密数据进行去填充
	 * 
	 * @param inData
	 *            待解密数据（即待反填充数据）
	 * @param paddingFormat
	 *            加密填充规则
	 * @param blockSize
	 *            分块大小
	 * @return
	 */
	public static byte[] unPadding(byte[] inData, PaddingFormat paddingFormat, int blockSize, boolean throwExpWhenError) {

		byte[] paddedData = null;

		int dataLen = inData == null ? 0 : inData.length;
		if (dataLen == 0) {
			return paddedData;
		}

		// A length that is not a whole number of blocks throws an exception whatever
		// throwExpWhenError says.
		if (dataLen % blockSize != 0) {
			throw new InvalidParameterException("unPadding error,dataLen mod blockSize is'n zero!");
		}

		// 待填充字节(padding len)
		int paddingLen = 0;
		// Final step, want to remove the padding appdata of padding block
		int lastBlockIndex = dataLen - blockSize;
		switch (paddingFormat) {
		case ISO_7816_4Padding:

			// 仅在最后一个分块内部来判断数据填充长度
			for (int i = dataLen - 1; i >= lastBlockIndex; i--) {

				// The scan moves backward through zero bytes until it finds 0x80. For example, a
				// block ending 41 80 00 00 gives paddingLen 3.
				if (inData[i] == (byte) 0x80) {
					paddingLen = dataLen - i;
					break;
				} else if (inData[i] != 0 || i == lastBlockIndex) {
					// A byte other than zero before the marker, or no marker in the block at all
					byte[] wrongBlock = new byte[blockSize];
					System.arraycopy(inData, dataLen - blockSize, wrongBlock, 0, blockSize);
					final String errMsg = "unPadding with ISO_7816_4Padding error!data padding not match! lastBlock=" + HexUtil.bytesToHexString(wrongBlock);

					// Without an exception, paddingLen stays 0, so the input is returned
					// unchanged.
					if (throwExpWhenError) {
						throw new InvalidParameterException(errMsg);
					} else {
						LoggerUtil.errorlog(errMsg);
						break;
					}
				}
			}

			break;
		case PKCS7Padding:

			// PKCS7在最后一个字节内判断数据填充长度
			paddingLen = inData[dataLen - 1];

			// The last byte is read as a signed value, so bytes of 0x80 and above come out
			// negative and fail this range check.
			if (paddingLen <= 0 || paddingLen > blockSize) {

				paddingLen = 0;

				byte[] wrongBlock = new byte[blockSize];
				System.arraycopy(inData, dataLen - blockSize, wrongBlock, 0, blockSize);
				final String errMsg = "unPadding with PKCS7Padding error!data padding not match lastBlock=" + HexUtil.bytesToHexString(wrongBlock);

				if (throwExpWhenError) {
					throw new InvalidParameterException(errMsg);
				} else {
					LoggerUtil.errorlog(errMsg);
					break;
				}
			}

			// check is padding info match
			for (int i = dataLen - paddingLen; i < dataLen; i++) {

				// Every byte of the claimed padding must equal the count. The first mismatch
				// resets paddingLen to 0, and if no exception is requested the input is returned
				// unchanged.
				if (inData[i] != paddingLen) {

					paddingLen = 0;

					byte[] wrongBlock = new byte[blockSize];
					System.arraycopy(inData, dataLen - blockSize, wrongBlock, 0, blockSize);
					final String errMsg = "unPadding with PKCS7Padding error!data padding not match lastBlock=" + HexUtil.bytesToHexString(wrongBlock);

					if (throwExpWhenError) {
						throw new InvalidParameterException(errMsg);
					} else {
						LoggerUtil.errorlog(errMsg);
						break;
					}
				}
			}
			break;
		default:
		}

		// 不需要填充
		if (paddingLen == 0) {
			// A zero length covers both a detected error and the no-padding option, and returns
			// the same array.
			return inData;
		}

		// 删除待加密数据的填充数据
		paddedData = new byte[dataLen - paddingLen];
		System.arraycopy(inData, 0, paddedData, 0, paddedData.length);

		return paddedData;
	}
}
