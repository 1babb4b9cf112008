/*
 * Encodes and walks DER tag-length-value items by hand, on byte arrays and on a
 * BufferedInputStream. The construct methods write a tag with a short-form or long-form length,
 * optionally followed by the value. The read methods check the expected tag and parse the length.
 * They may also peek at the following tag with mark and reset before consuming anything, and they
 * return null on a mismatch. rebuildTLBytes and getTagTotalLenByTL reinterpret an existing header,
 * and getHashAlgFromASN1DigestSET picks a digest algorithm by scanning hex for known identifier
 * encodings.
 */
package cn.org.bjca.client.utils;

import cn.org.bjca.client.exceptions.CommonClientException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供简单的ASN.1 Sequence解析类
 */
public class ASN1SeqUtil {
    /**
     * Standard DER tag bytes: 160 is 0xA0 (context-specific [0], constructed), 48 is 0x30 SEQUENCE
     * and 49 is 0x31 SET.
     */
    public static final int TAG_CONTEXT0 = 160;

    public static final int TAG_SEQUENCE = 48;

    public static final int TAG_OBJECT_IDENTIFIER = 6;

    public static final int TAG_SET = 49;

    public static final int TAG_INTEGER = 2;

    public static final int TAG_OCTET_STRING = 4;

    public static final int TAG_PRINTABLE_STRING = 19;

    public static final int TAG_NULL = 5;

    /**
     * Hex of the DER content bytes of each digest algorithm's object identifier, matched against
     * the uppercased hex of a digest set.
     */
    private static final String HEX_SHA1_IDENTIFIER = "2B0E03021A";

    private static final String HEX_SHA256_IDENTIFIER = "608648016503040201";

    private static final String HEX_SM3_IDENTIFIER = "2A811CCF55018311";

    /**
     * 根据变长的值大小(int)及tagNum 构建T+L编码字节数组
     *
     * @param tagNum
     *            标签
     * @param valLen
     *            原始值长度
     * @return 不考虑value的tag+len 编码字节数组
     */
    public static byte[] constructTagLenPart(int tagNum, int valLen) {
        byte[] tagAndLenBytes = null;
        // Lengths below 128 use the one-byte short form; 0 is just that case written out.
        if (valLen == 0) {
            tagAndLenBytes = new byte[] { (byte) tagNum, (byte) 0x00 };
        } else if (valLen < 128) {
            tagAndLenBytes = new byte[] { (byte) tagNum, (byte) valLen };
        } else {
            // Long form: BigInteger gives the big-endian bytes, with a leading 0 sign byte when
            // the top bit is set, and that byte is dropped. For example, 200 gives 00 C8, trimmed
            // to C8, so the result is tag 81 C8; 300 gives tag 82 01 2C.
            byte[] lenBytes = new BigInteger(valLen + "").toByteArray();
            int lenBytesLength = lenBytes.length;
            // 取正 去0
            if (lenBytes[0] == 0x00) {
                lenBytesLength--;
                byte[] tmpLenBytes = new byte[lenBytesLength];
                System.arraycopy(lenBytes, 1, tmpLenBytes, 0, lenBytesLength);
                lenBytes = tmpLenBytes;
            }
            tagAndLenBytes = new byte[2 + lenBytesLength];
            tagAndLenBytes[0] = (byte) tagNum;
            // 0x80 plus the count of following length bytes marks the long form.
            tagAndLenBytes[1] = (byte) (0x80 + lenBytesLength);
            System.arraycopy(lenBytes, 0, tagAndLenBytes, 2, lenBytesLength);
        }

        return tagAndLenBytes;
    }

    /**
     * 构建 Tag+Value Length+Value的DER编码TLV数组
     *
     * @param tagNum
     *            标签
     * @param valueBytes
     *            原始值
     * @return
     */
    public static byte[] constructTagVal(int tagNum, byte[] valueBytes) {
        // A null value is encoded like an empty one, as the tag followed by 00.
        int valLen = valueBytes == null ? 0 : valueBytes.length;
        byte[] tagValBytes = null;
        if (valLen == 0) {
            tagValBytes = new byte[] { (byte) tagNum, 0x00 };
            return tagValBytes;
        }

        // 小于0x80,T+L+V的方式,L为1个字节
        if (valLen < 128) {
            tagValBytes = new byte[2 + valLen];
            tagValBytes[0] = (byte) tagNum;
            tagValBytes[1] = (byte) valLen;
            System.arraycopy(valueBytes, 0, tagValBytes, 2, valLen);
            return tagValBytes;
        }

        // 大值，T+LEN+V的方式,LEN: 1 BYTE的扩展标签+n BYTE的变长长度
        byte[] lenBytes = new BigInteger(valLen + "").toByteArray();
        // 去掉开头的0
        if (lenBytes[0] == 0x00) {
            byte[] tmpLenBytes = new byte[lenBytes.length - 1];
            System.arraycopy(lenBytes, 1, tmpLenBytes, 0, tmpLenBytes.length);
            lenBytes = tmpLenBytes;

        }
        int lenBytesLength = lenBytes.length;
        // Total size is the tag, the 0x8n byte, n length bytes and the value; a 128-byte value
        // gives 2 + 1 + 128 = 131 bytes.
        tagValBytes = new byte[2 + lenBytesLength + valLen];
        tagValBytes[0] = (byte) tagNum;
        tagValBytes[1] = (byte) (0x80 + lenBytesLength);
        System.arraycopy(lenBytes, 0, tagValBytes, 2, lenBytesLength);
        System.arraycopy(valueBytes, 0, tagValBytes, 2 + lenBytesLength, valLen);

        return tagValBytes;
    }

    /**
     * 构建 Tag+Value Length+Value的DER编码TLV,通过流的方式写入外部流
     *
     * @param tagNum
     *            标签
     */
    public static void constructTagValByStream(int tagNum, InputStream inStream, OutputStream outStream)
            throws IOException {
        // The header length comes from available(). The result is therefore consistent only when
        // available() reports every remaining byte, as for a ByteArrayInputStream. The loop below
        // copies whatever read returns regardless.
        int valLen = inStream.available();
        byte[] tagAndLenBytes = constructTagLenPart(tagNum, valLen);
        outStream.write(tagAndLenBytes);
        byte[] tmp = new byte[4096];
        int readLen = 0;
        while ((readLen = inStream.read(tmp)) != -1) {
            outStream.write(tmp, 0, readLen);
            outStream.flush();
        }
    }

    /**
     * 重新构造TL部分 (值长度加上modLen)
     *
     * @param tlBytes
     * @param modLen
     *            （正值为增大，负值为缩小）
     * @return
     * @throws Exception
     */
    public static byte[] rebuildTLBytes(byte[] tlBytes, int modLen) throws Exception {
        int tlBytesLen = tlBytes == null ? 0 : tlBytes.length;
        if (tlBytesLen < 2) {
            throw new Exception("rebuildTLBytes error, not supported TLBytes len = " + tlBytesLen);
        }

        // 判断下当前整体value的长度
        byte lenFirstByte = tlBytes[1];
        int currentValLen = 0;
        // A non-negative second byte is the short form and is itself the value length. Otherwise
        // its low four bits count the length bytes that follow, so tlBytes must hold all of them.
        if (lenFirstByte >= 0) {
            currentValLen = lenFirstByte;
        } else {
            byte lenBytesNum = (byte) (lenFirstByte & 0x0f);
            // A count of 0 (byte 0x80) carries no length to adjust, so null is returned.
            if (lenBytesNum == 0) {
                return null;
            }

            // A leading 0 byte keeps BigInteger from reading a length whose top bit is set as
            // negative.
            byte[] lenBytes = new byte[1 + lenBytesNum];
            System.arraycopy(tlBytes, 2, lenBytes, 1, lenBytesNum);

            currentValLen = new BigInteger(lenBytes).intValue();
        }

        // The new header may change size: 30 81 C8 (length 200) with modLen -100 gives length 100
        // and the shorter 30 64.
        return constructTagLenPart(tlBytes[0], currentValLen + modLen);
    }

    /**
     * 通过解析TL部分的长度字段获取整个TLV的总长度
     *
     * @param tlBytes
     *            TL字节
     *
     * @return 总长度
     * @throws Exception
     */
    public static int getTagTotalLenByTL(byte[] tlBytes) throws Exception {
        int tlBytesLen = tlBytes == null ? 0 : tlBytes.length;
        if (tlBytesLen < 2) {
            throw new Exception("rebuildTLBytes error, not supported TLBytes len = " + tlBytesLen);
        }

        byte lenFirstByte = tlBytes[1];
        int tagTotalLen = 0;
        // 小于0x80,L为1个字节
        if (lenFirstByte >= 0) {
            // Short form: tag byte, length byte and value, so 30 05 gives 7.
            tagTotalLen = 2 + lenFirstByte;
        } else {
            // 大值，T+LEN+V的方式,LEN: 1 BYTE的扩展标签+n BYTE的变长长度
            byte lenBytesNum = (byte) (lenFirstByte & 0x0f);
            if (lenBytesNum == 0) {
                throw new Exception("seq tagType=" + tlBytes[0] + ", tagVal len start with 0x80.");
            }

            byte[] lenBytes = new byte[1 + lenBytesNum];
            System.arraycopy(tlBytes, 2, lenBytes, 1, lenBytesNum);

            // For example, 30 82 01 2C gives 2 + 2 + 300 = 304.
            tagTotalLen = 2 + lenBytesNum + new BigInteger(lenBytes).intValue();
        }

        return tagTotalLen;
    }

    /**
     * 返回采用TLV方式编码的字节数组
     *
     * @param tagType
     *            当前标签
     * @param seqBis
     *            输入流
     * @param nextTagType
     *            期望的下一个标签(0代表当前标签已是最后一个标签)
     * @param onlyReturnVal
     *            是否跳过TL部分
     * @return 返回当前标签的TLV字节，onlyReturnVal为true时只返回值部分；标签不符时返回null
     * @throws IOException
     */
    public static byte[] readTLVBytes(int tagType, BufferedInputStream seqBis, int nextTagType, boolean onlyReturnVal)
            throws IOException {
        // The mark covers the tag and its length bytes (1 + 1 + at most 15), so that the check of the
        // next tag below can start again from the tag.
        seqBis.mark(17);
        int realType = seqBis.read();
        // On a different tag the reset puts the stream back on that tag, so the caller can try
        // another tag at the same spot.
        if (tagType != realType) {
            // 找到非期望值 归位到1个字节之前
            seqBis.reset();
            return null;
        }

        int tlvBytesLen = 0;
        byte[] tlvBytes = null;
        int currentValLen = 0;
        // 读取下长度的第一个字节
        byte lenFirstByte = readStream(seqBis, 1)[0];

        // 小于0x80,L为1个字节
        if (lenFirstByte >= 0) {
            tlvBytesLen = 2 + lenFirstByte;
            currentValLen = lenFirstByte;
            tlvBytes = new byte[tlvBytesLen];
            tlvBytes[0] = (byte) realType;
            tlvBytes[1] = lenFirstByte;
        } else {
            // 大值，T+LEN+V的方式,低4位为长度字节数
            byte lenBytesNum = (byte) (lenFirstByte & 0x0f);
            // The 0x80 length form is answered with null, and the stream then sits just past the
            // tag and length byte.
            if (lenBytesNum == 0) {
                return null;
            }

            byte[] lenBytes = new byte[1 + lenBytesNum];
            byte[] oriLenBytes = readStream(seqBis, lenBytesNum);
            System.arraycopy(oriLenBytes, 0, lenBytes, 1, lenBytesNum);

            currentValLen = new BigInteger(lenBytes).intValue();
            tlvBytesLen = 2 + lenBytesNum + currentValLen;
            tlvBytes = new byte[tlvBytesLen];
            tlvBytes[0] = (byte) realType;
            tlvBytes[1] = lenFirstByte;
            System.arraycopy(lenBytes, 1, tlvBytes, 2, lenBytesNum);
        }

        // 判断后续校验
        if (nextTagType == 0) {
            // 后续如果有字节 则认为标签错误
            if (seqBis.available() != currentValLen) {
                // Reached when, with no next tag, the value is not all that is left; the stream
                // stays just past the length bytes.
                return null;
            }
        }

        if (nextTagType != 0) {
            // 判断后续字节, from the tag again, so that a wrong next tag leaves the stream before the tag
            seqBis.reset();
            // The read limit covers the whole item plus one peeked byte, so BufferedInputStream
            // keeps the mark while skipping.
            seqBis.mark(tlvBytesLen + 1);
            // 跳过内容
            skipStream(seqBis, tlvBytesLen);
            // 如果后面的非期望的值
            int nextTag = seqBis.read();
            seqBis.reset();
            // A stream that ends right after the item reads -1, which matches no tag, so null is
            // returned with the stream back on the tag.
            if (nextTag != nextTagType) {
                // 忽略
                return null;
            }

            // Skips only the header again (tlvBytesLen minus the value length) so the value is
            // read next. readStream then throws IOException if fewer value bytes remain than the
            // length claims.
            skipStream(seqBis, tlvBytesLen - currentValLen);
        }

        // 获取原始字节
        byte[] valBytes = readStream(seqBis, currentValLen);
        if (onlyReturnVal) {
            return valBytes;
        } else {
            // The value goes after the header. For example, 04 03 AA BB CC with next tag 02
            // returns all five bytes and leaves the stream on the 02.
            System.arraycopy(valBytes, 0, tlvBytes, tlvBytesLen - currentValLen, currentValLen);

            return tlvBytes;
        }
    }

    /**
     * 返回采用TLV方式编码的字节数组
     *
     * @param tagType
     *            当前标签
     * @param seqBis
     *            输入流
     * @param nextTagType
     *            期望的下一个标签(0代表当前标签已是最后一个标签)
     * @return 返回当前标签的TLV字节；标签不符时返回null
     * @throws IOException
     */
    public static byte[] readTLVBytes(int tagType, BufferedInputStream seqBis, int nextTagType) throws IOException {
        return readTLVBytes(tagType, seqBis, nextTagType, false);
    }

    /**
     * 返回采用TL方式编码的字节数组
     *
     * @param tagType
     *            当前标签
     * @param seqBis
     *            输入流
     * @param nextTagType
     *            期望的下一个标签(0代表当前标签已是最后一个标签)
     * @return 返回T+L
     * @throws IOException
     */
    public static byte[] readTLBytes(int tagType, BufferedInputStream seqBis, int nextTagType) throws IOException {
        // Returns the header and leaves the stream at the start of the value, which suits stepping
        // into a SEQUENCE or SET to read its members.
        return readTLBytes(tagType, seqBis, nextTagType, false);
    }

    /**
     * 返回TL字节数组，可选跳过值部分
     *
     * @param tagType
     *            当前标签
     * @param seqBis
     *            输入流
     * @param nextTagType
     *            期望的下一个标签(0代表当前标签已是最后一个标签)
     * @param loopVal
     *            是否遍历VAL部分
     * @return 返回T+L
     * @throws IOException
     */
    private static byte[] readTLBytes(int tagType, BufferedInputStream seqBis, int nextTagType, boolean loopVal)
            throws IOException {
        // The mark covers the tag and its length bytes (1 + 1 + at most 15), so that the check of the
        // next tag below can start again from the tag.
        seqBis.mark(17);
        int realType = seqBis.read();
        if (tagType != realType) {
            // 找到非期望值 归位到1个字节之前
            seqBis.reset();
            return null;
        }

        int tlBytesLen = 0;
        byte[] tlBytes = null;
        int currentValLen = 0;
        // 读取下长度的第一个字节
        byte lenFirstByte = readStream(seqBis, 1)[0];

        // 小于0x80,L为1个字节
        if (lenFirstByte >= 0) {
            currentValLen = lenFirstByte;
            tlBytesLen = 2;
            tlBytes = new byte[tlBytesLen];
            tlBytes[0] = (byte) realType;
            tlBytes[1] = lenFirstByte;
        } else {
            // 大值，T+LEN+V的方式,低4位为长度字节数
            byte lenBytesNum = (byte) (lenFirstByte & 0x0f);
            if (lenBytesNum == 0) {
                return null;
            }

            byte[] lenBytes = new byte[1 + lenBytesNum];
            byte[] oriLenBytes = readStream(seqBis, lenBytesNum);
            System.arraycopy(oriLenBytes, 0, lenBytes, 1, lenBytesNum);

            currentValLen = new BigInteger(lenBytes).intValue();
            tlBytesLen = 2 + lenBytesNum;
            tlBytes = new byte[tlBytesLen];
            tlBytes[0] = (byte) realType;
            tlBytes[1] = lenFirstByte;
            System.arraycopy(lenBytes, 1, tlBytes, 2, lenBytesNum);
        }

        // 判断后续校验
        if (nextTagType == 0) {
            // 后续如果有字节 则认为标签错误
            if (seqBis.available() != currentValLen) {
                return null;
            }
        }

        if (nextTagType != 0) {
            // 判断后续字节, from the tag again, so that a wrong next tag leaves the stream before the tag
            seqBis.reset();
            // Here the limit must cover the header, the value and the peeked byte, since the value
            // has not been read yet.
            seqBis.mark(tlBytesLen + currentValLen + 1);
            // 跳过内容
            skipStream(seqBis, tlBytesLen + currentValLen);
            // 如果后面的非期望的值
            int nextTag = seqBis.read();
            seqBis.reset();
            if (nextTag != nextTagType) {
                // 忽略
                return null;
            }

            // Skipping just the header leaves the stream at the value; loopVal then decides
            // whether the value is passed over too.
            skipStream(seqBis, tlBytesLen);
        }

        // 跳过原始字节(不往内存load)
        if (loopVal) {
            skipStream(seqBis, currentValLen);
        }

        return tlBytes;
    }

    /**
     * 实现遍历标签 不实际加载内存
     *
     * @param tagType
     * @param seqBis
     * @param nextTagType
     *            期望的下一个标签(0代表当前标签已是最后一个标签)
     * @throws IOException
     */
    public static void loopTag(int tagType, BufferedInputStream seqBis, int nextTagType) throws IOException {
        // The TL bytes, or null on a mismatch, are discarded; on a match the stream ends just
        // after the whole item.
        readTLBytes(tagType, seqBis, nextTagType, true);
    }

    /**
     * 根据摘要算法的ASN1编码信息 获取最先出现的对应算法
     *
     * @param asn1DigestSetBytes
     * @return
     * @throws CommonClientException
     */
    public static String getHashAlgFromASN1DigestSET(byte[] asn1DigestSetBytes) throws CommonClientException {
        // Indexes are positions in the hex text, two characters per byte.
        String digestSet = HexUtil.bytesToHexString(asn1DigestSetBytes).toUpperCase();
        // 顺序解析
        int sha1Index = digestSet.indexOf(HEX_SHA1_IDENTIFIER);
        int sha256Index = digestSet.indexOf(HEX_SHA256_IDENTIFIER);
        int sm3Index = digestSet.indexOf(HEX_SM3_IDENTIFIER);

        Map<String, String> map = new HashMap<String, String>();
        int min = 0;
        // Only positive indexes count, and min == 0 means nothing has been found yet.
        if (sha1Index > 0) {
            map.put(sha1Index + "", "SHA1");
            min = sha1Index;
        }

        if (sha256Index > 0) {
            map.put(sha256Index + "", "SHA256");
            if (min == 0 || sha256Index < min) {
                min = sha256Index;
            }
        }

        if (sm3Index > 0) {
            map.put(sm3Index + "", "SM3");
            if (min == 0 || sm3Index < min) {
                min = sm3Index;
            }
        }

        // The three identifiers start with different hex digits, so matches never share an index
        // key. For example, SHA256 at 40 and SM3 at 12 leave min at 12 and give "SM3". No match at
        // all looks up "0", gets null and throws.
        String hashAlg = map.get(min + "");
        if (hashAlg == null || hashAlg == "") {
            throw new CommonClientException("p7Sign digest alg is not supported!");
        }

        return hashAlg;
    }

    /**
     * 流中读取目标长度的字节(通用处理)
     *
     * @param inStream
     * @param length
     * @return
     */
    public static byte[] readStream(InputStream inStream, int length) throws IOException {
        byte[] readBytes = new byte[length];
        int totalLen = 0;
        int readN = 0;
        while (totalLen < length) {
            // read may return fewer bytes than asked, so the loop continues from totalLen until
            // exactly length bytes are in; a length of 0 returns an empty array at once.
            readN = inStream.read(readBytes, totalLen, length - totalLen);
            if (readN == -1) {
                throw new IOException("readStream error, the stream ends " + (length - totalLen) + " bytes early");
            }
            totalLen += readN;
        }

        return readBytes;
    }

    /**
     * 流中跳过目标长度的字节(通用处理)
     *
     * @param inStream
     * @param skipLen
     * @throws IOException
     */
    public static void skipStream(InputStream inStream, int skipLen) throws IOException {
        long skipTotal = 0;
        while (skipTotal < skipLen) {
            try {
                long remain = skipLen - skipTotal;
                long skipN = inStream.skip(remain);
                // 流已到末尾时skip返回0，此时停止
                if (skipN > 0) {
                    skipTotal += skipN;
                } else {
                    // skip returned 0 or less, so the loop ends and fewer than skipLen bytes may
                    // have been passed over without any error.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
