/*
 * Converts SM2 signatures and ciphertexts between a DER-style SEQUENCE encoding and fixed-width
 * raw byte layouts. A raw signature is 64 bytes of R followed by S; a raw ciphertext holds C1 (two
 * 32-byte coordinates), a 32-byte C3 and a variable C2, in either C1C3C2 or C1C2C3 order. The two
 * private parsers turn ASN.1 input into the raw form, or null on any failure. The public methods
 * then either reorder the raw bytes or re-encode them with ASN1SeqUtil.constructTagVal. All
 * methods are static and keep no shared state.
 */
package cn.org.bjca.client.utils;

import cn.org.bjca.client.enums.CipherFormat;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidParameterException;

public class SM2DataConverter {

    /***
     * 判断支持签名值或密文值的数据格式是否是符合ASN1编码规则的
     */
    public static boolean isASN1Seq(byte[] signOrCipher){
        // Only the leading SEQUENCE tag and length are read here; the elements inside are not
        // parsed. Any exception, including the NullPointerException from a null array, is
        // swallowed and yields false.
        ByteArrayInputStream byteIS = null;
        BufferedInputStream bis = null;
        boolean isASN1 = false;
        try{
            byteIS = new ByteArrayInputStream(signOrCipher);
            bis = new BufferedInputStream(byteIS);
            byte[] tl = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_SEQUENCE, bis, 0);
            if(tl != null){
                isASN1 = true;
            }
        }catch (Exception e){
        }finally {
            if(bis != null){
                try {bis.close();} catch (Exception e){}
            }
            if(byteIS != null){
                try {byteIS.close();} catch (Exception e){}
            }
        }
        return isASN1;
    }


    /**
     * 根据开关决定ASN1格式的格式是否变化
     */
    public static	byte[] formatSM2Sign(byte[] sm2Sign, boolean withASN1Code){
        // A null signature counts as length 0, so it fails both format checks below and is
        // rejected.
        int sm2SignLen = (sm2Sign == null) ? 0 : sm2Sign.length;
        // A non-null result means the input parsed as a SEQUENCE of two INTEGERs; the result is
        // already normalised to 64-byte R||S.
        byte[] rsBody = isSm2SignASN1(sm2Sign);
        // Exactly 64 bytes is taken as raw R||S. The ASN.1 parser returns null for 64 bytes or
        // fewer, so the two cases cannot both hold.
        boolean isRSBody = sm2SignLen == 64;
        if(!isRSBody && rsBody == null){
            throw new InvalidParameterException("无法解析的SM2签名值");
        }

        if(withASN1Code && rsBody != null){
            //格式无需变化
            return sm2Sign;
        }

        // Reaching here with ASN.1 requested means the input is the raw 64 bytes.
        if(withASN1Code){
            // 32字节R值
            byte[] rBytes = new byte[32];
            System.arraycopy(sm2Sign, 0, rBytes, 0, 32);
            // 32字节S值
            byte[] sBytes = new byte[32];
            System.arraycopy(sm2Sign, 32, sBytes, 0, 32);
            // Signum 1 keeps both values non-negative. toByteArray then drops leading zero bytes
            // and adds a zero byte when the top bit is set. For example, an R starting 0x80
            // becomes a 33-byte INTEGER value, and one starting 0x00 0x01 becomes 31 bytes.
            BigInteger rInt = new BigInteger(1,rBytes);
            BigInteger sInt = new BigInteger(1,sBytes);
            byte[] rTLV = ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_INTEGER, rInt.toByteArray());
            byte[] sTLV = ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_INTEGER, sInt.toByteArray());
            byte[] signSeqV = new byte[rTLV.length + sTLV.length];
            System.arraycopy(rTLV, 0, signSeqV, 0, rTLV.length);
            System.arraycopy(sTLV, 0, signSeqV, rTLV.length, sTLV.length);
            return ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_SEQUENCE, signSeqV);

        }else{
            // Raw output: the normalised body when the input was ASN.1, otherwise the 64-byte
            // input unchanged.
            if(rsBody != null) {
                return rsBody;
            }
            return sm2Sign;
        }
    }

    /**
     * Rearranges or encodes an SM2 ciphertext from one layout to another, throwing
     * InvalidParameterException when the input cannot be split or parsed.
     */
    public static byte[] formatSM2Cipher(byte[] sm2Cipher, CipherFormat inFormat, CipherFormat outFormat){
        int sm2CipherLen = (sm2Cipher == null) ? 0 : sm2Cipher.length;
        // Identical formats return the input as-is, with no validation, even when it is null.
        if(inFormat == outFormat) {
            return sm2Cipher;
        }

        switch(inFormat){
            case ASN1: {
                // A null body means the input did not parse.
                byte[] c1c3c2Body = isSm2CipherASN1(sm2Cipher);
                if(c1c3c2Body == null){
                    throw new InvalidParameterException("无法解析的SM2密文数据");
                }
                if(outFormat == CipherFormat.C1C3C2) {
                    return c1c3c2Body;
                }
                // Reorders C1C3C2 into C1C2C3: C1 stays at 0..63, C2 moves from offset 96 to 64,
                // and C3 moves from 64..95 to the tail. With a 100-byte body, c2Len is 4, so C2
                // lands at 64..67 and C3 at 68..99.
                byte[] c1c2c3Body = new byte[c1c3c2Body.length];
                int c2Len = c1c3c2Body.length - 96;
                System.arraycopy(c1c3c2Body, 0, c1c2c3Body, 0, 64);
                System.arraycopy(c1c3c2Body, 96, c1c2c3Body, 64, c2Len);
                System.arraycopy(c1c3c2Body, 64, c1c2c3Body, 64 + c2Len, 32);
                return c1c2c3Body;
            }
            case C1C3C2: {
                // 96 bytes are needed for C1 and C3, so exactly 96 bytes is accepted with an empty
                // C2.
                if(sm2CipherLen < 96){
                    throw new InvalidParameterException("无法解析的SM2密文数据");
                }
                byte[] c1X = new byte[32];
                byte[] c1Y = new byte[32];
                byte[] c3 = new byte[32];
                byte[] c2 = new byte[sm2CipherLen - 96];
                System.arraycopy(sm2Cipher, 0 , c1X, 0, 32);
                System.arraycopy(sm2Cipher, 32, c1Y, 0, 32);
                System.arraycopy(sm2Cipher, 64, c3, 0, 32);
                System.arraycopy(sm2Cipher, 96, c2, 0, c2.length);
                // Coordinates become INTEGERs through a positive BigInteger, and C3 and C2 become
                // OCTET STRINGs. They are wrapped in a SEQUENCE in the order isSm2CipherASN1 reads
                // back.
                if(outFormat == CipherFormat.ASN1){
                    byte[] c1xTLV = ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_INTEGER, new BigInteger(1,c1X).toByteArray());
                    byte[] c1yTLV = ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_INTEGER, new BigInteger(1,c1Y).toByteArray());
                    byte[] c3TLV = ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_OCTET_STRING,c3);
                    byte[] c2TLV = ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_OCTET_STRING,c2);
                    byte[] cipherSeqV = new byte[c1xTLV.length + c1yTLV.length + c3TLV.length + c2TLV.length];
                    System.arraycopy(c1xTLV, 0, cipherSeqV, 0, c1xTLV.length);
                    System.arraycopy(c1yTLV, 0, cipherSeqV, c1xTLV.length, c1yTLV.length);
                    System.arraycopy(c3TLV, 0, cipherSeqV, c1xTLV.length + c1yTLV.length, c3TLV.length);
                    System.arraycopy(c2TLV,0, cipherSeqV, c1xTLV.length + c1yTLV.length + c3TLV.length, c2TLV.length);
                    return ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_SEQUENCE, cipherSeqV);
                }
                // Any other output here is built as C1C2C3: C1, then C2, then C3 at the end.
                byte[] c1c2c3Body = new byte[sm2CipherLen];
                System.arraycopy(c1X, 0, c1c2c3Body, 0, 32);
                System.arraycopy(c1Y, 0, c1c2c3Body, 32, 32);
                System.arraycopy(c2, 0, c1c2c3Body, 64, c2.length);
                System.arraycopy(c3, 0, c1c2c3Body, 64 + c2.length, 32);
                return c1c2c3Body;
            }
            case C1C2C3: {
                if(sm2CipherLen < 96){
                    throw new InvalidParameterException("无法解析的SM2密文数据");
                }
                // In this layout C3 is the last 32 bytes, so it moves to offset 64 and C2 shifts
                // to 96. For a 100-byte input, C2 goes from 64..67 to 96..99 and C3 from 68..99 to
                // 64..95.
                if(outFormat == CipherFormat.C1C3C2){
                    byte[] c1c3c2 = new byte[sm2CipherLen];
                    System.arraycopy(sm2Cipher, 0, c1c3c2, 0, 64);
                    System.arraycopy(sm2Cipher, 64, c1c3c2, 96, sm2CipherLen - 96);
                    System.arraycopy(sm2Cipher, sm2CipherLen - 32, c1c3c2, 64, 32);
                    return c1c3c2;
                }
                // Any output format other than C1C3C2 falls through to ASN.1 encoding with the
                // same element order as above.
                byte[] C1x = new byte[32];
                byte[] C1y = new byte[32];
                byte[] C3 = new byte[32];
                byte[] C2 = new byte[sm2CipherLen - 96];
                System.arraycopy(sm2Cipher, 0 , C1x, 0, 32);
                System.arraycopy(sm2Cipher, 32, C1y, 0, 32);
                System.arraycopy(sm2Cipher, 64, C2, 0, sm2CipherLen - 96);
                System.arraycopy(sm2Cipher, sm2CipherLen - 32, C3, 0, 32);
                byte[] c1xTLV = ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_INTEGER, new BigInteger(1,C1x).toByteArray());
                byte[] c1yTLV = ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_INTEGER, new BigInteger(1,C1y).toByteArray());
                byte[] c3TLV = ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_OCTET_STRING, C3);
                byte[] c2TLV = ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_OCTET_STRING, C2);
                byte[] cipherSeqV = new byte[c1xTLV.length + c1yTLV.length + c3TLV.length + c2TLV.length];
                System.arraycopy(c1xTLV, 0, cipherSeqV, 0, c1xTLV.length);
                System.arraycopy(c1yTLV, 0, cipherSeqV, c1xTLV.length, c1yTLV.length);
                System.arraycopy(c3TLV, 0, cipherSeqV, c1xTLV.length + c1yTLV.length, c3TLV.length);
                System.arraycopy(c2TLV, 0, cipherSeqV, c1xTLV.length + c1yTLV.length + c3TLV.length, c2TLV.length);
                return ASN1SeqUtil.constructTagVal(ASN1SeqUtil.TAG_SEQUENCE, cipherSeqV);
            }
            default:
                throw new InvalidParameterException("not supported cipher format:" + inFormat);
        }
    }

    /**
     * 用于判断一个签名值的数据体是否是ASN1标准格式
     */
    private static byte[] isSm2SignASN1(byte[] sm2Sign){
        // Inputs of 64 bytes or fewer are rejected before parsing, so raw R||S is never mistaken
        // for ASN.1.
        int sm2SignLen = (sm2Sign == null) ? 0 : sm2Sign.length;
        if(sm2SignLen <= 64) {
            return null;
        }
        ByteArrayInputStream byteStream = null;
        BufferedInputStream bis  = null;
        byte[] rsBody = null;
        try{
            byteStream = new ByteArrayInputStream(sm2Sign);
            bis = new BufferedInputStream(byteStream);
            byte[] signSeq = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_SEQUENCE, bis, 0);
            if(signSeq == null){
                return null;
            }
            byte[] rIntVal = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_INTEGER, bis, ASN1SeqUtil.TAG_INTEGER, true);
            if(rIntVal == null){
                return null;
            }
            byte[] sIntVal = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_INTEGER, bis, 0, true);
            if(sIntVal == null){
                return null;
            }
            rsBody = new byte[64];
            int rIntValLen = rIntVal.length;
            int sIntValLen = sIntVal.length;
            // Each INTEGER is fitted into 32 bytes. Longer values keep their last 32 bytes, which
            // drops the zero byte padding a 33-byte positive value. Shorter values are
            // right-aligned behind zero bytes; a 31-byte R is copied to offsets 1..31.
            if(rIntValLen >= 32){
                System.arraycopy(rIntVal, rIntValLen - 32, rsBody, 0, 32);
            }else{
                System.arraycopy(rIntVal, 0, rsBody, 32 - rIntValLen, rIntValLen);
            }
            if(sIntValLen >= 32){
                System.arraycopy(sIntVal, sIntValLen - 32, rsBody, 32, 32);
            }else{
                System.arraycopy(sIntVal, 0, rsBody, 64 - sIntValLen, sIntValLen);
            }
            // The return inside try still runs the finally block that closes both streams.
            return rsBody;
        } catch (Exception e){
        } finally {
            if(byteStream != null){
                try {byteStream.close();} catch (IOException e){}
            }
            if(bis != null){
                try {bis.close();} catch (IOException e){}
            }
        }
        // Reached only when parsing threw, so every failure, like a null read, yields null.
        return null;
    }

    /**
     * Parses SEQUENCE{INTEGER x, INTEGER y, OCTET STRING C3, OCTET STRING C2} into a C1C3C2 array,
     * returning null on any failed read or exception, including a null input.
     */
    private static byte[] isSm2CipherASN1(byte[] sm2Cipher){
        ByteArrayInputStream byteStream = null;
        BufferedInputStream bis  = null;
        try{
            byteStream = new ByteArrayInputStream(sm2Cipher);
            bis = new BufferedInputStream(byteStream);
            byte[] cipherSeq = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_SEQUENCE, bis, 0);
            if(cipherSeq == null){
                return null;
            }
            byte[] C1x = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_INTEGER, bis, ASN1SeqUtil.TAG_INTEGER, true);
            if(C1x == null){
                return null;
            }
            byte[] C1y = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_INTEGER, bis, ASN1SeqUtil.TAG_OCTET_STRING, true);
            if(C1y == null){
                return null;
            }
            byte[] C3 = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_OCTET_STRING, bis, ASN1SeqUtil.TAG_OCTET_STRING, true);
            if(C3 == null){
                return null;
            }
            byte[] C2 = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_OCTET_STRING, bis, 0, true);
            if(C2 == null){
                return null;
            }
            // The output is 64 bytes of C1 plus 32 of C3, followed by all of C2 at its parsed
            // length.
            byte[] C1C3C2 = new byte[64 +32 + C2.length];
            int c1XLen = C1x.length;
            // Coordinates get the same 32-byte fitting as signature values: trim the leading bytes
            // of long ones, left-pad short ones with zeros.
            if(c1XLen >= 32){
                System.arraycopy(C1x, c1XLen - 32, C1C3C2, 0, 32);
            }else{
                System.arraycopy(C1x, 0, C1C3C2, 32 - c1XLen, c1XLen);
            }
            int c1yLen = C1y.length;
            if(c1yLen >= 32){
                System.arraycopy(C1y, c1yLen - 32, C1C3C2, 32, 32);
            }else{
                System.arraycopy(C1y, 0, C1C3C2, 64 - c1yLen, c1yLen);
            }
            // Only the first 32 bytes of C3 are copied; a shorter C3 makes arraycopy throw, which
            // the catch turns into null.
            System.arraycopy(C3, 0, C1C3C2, 64, 32);
            System.arraycopy(C2, 0, C1C3C2, 96, C2.length);
            return C1C3C2;
        } catch (Exception e){
        } finally {
            if(byteStream != null){
                try {byteStream.close();} catch (IOException e){}
            }
            if(bis != null){
                try {bis.close();} catch (IOException e){}
            }
        }
        return null;
    }
}
