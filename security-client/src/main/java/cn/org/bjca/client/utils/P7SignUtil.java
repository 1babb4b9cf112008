/*
 * Converts a signed-data encoding between its attached and detached forms by working on its raw
 * tag and length bytes, without building an object tree. Both methods read the outer headers from
 * the stream in a fixed order. They then rebuild each enclosing header, innermost first, with the
 * change in content size, and carry forward any change in a header's own byte count. Finally they
 * write the headers in their original order and copy every byte after the certificate, or after
 * the detached content-type identifier, unchanged. unloadPlainFromP7Attach removes the embedded
 * content and records where it was; decorateP7DetachWithFile streams a file in as the content.
 * Both close the streams they are given.
 */
package cn.org.bjca.client.utils;

import cn.org.bjca.client.valuebean.P7AttachInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 签名相关工具类，如附加签名时去除明文
 */
public class P7SignUtil {
	public static void main(String[] args)
			throws Exception
	{
	}
	
	/**
	 * 从附加签名去除明文
	 * @param p7AttachBis
	 * @return
	 * @throws Exception
	 */
	public static P7AttachInfo unloadPlainFromP7Attach(BufferedInputStream p7AttachBis) throws Exception {
		P7AttachInfo p7AttachInfo = null;
		ByteArrayOutputStream byteStream = null;
		try {
			//查找待签名文件明文，记录内容偏移、长度，将明文去除生成sign_without_content的attach
			int p7AttachTotalLen = p7AttachBis.available();
			// These reads consume the stream in order, so their sequence must match the encoding's
			// nesting. The outer headers are kept so they can be rebuilt with new lengths.
			byte[] tlBytesSeq1 = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_SEQUENCE, p7AttachBis, 0);//SEQ(1)  
			byte[] contObjIdentifier21 = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_OBJECT_IDENTIFIER, 
					p7AttachBis, ASN1SeqUtil.TAG_CONTEXT0);
			byte[] tlBytesContext022 = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_CONTEXT0, p7AttachBis, 0);	//CONTEXT0(2)
			byte[] tlBytesSeq3 = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_SEQUENCE, p7AttachBis, 0);//SEQ(3)  
			byte[] signVersionInteger41 = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_INTEGER, 
					p7AttachBis, ASN1SeqUtil.TAG_SET);
			byte[] signDigestSet42 = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_SET, 
					p7AttachBis, ASN1SeqUtil.TAG_SEQUENCE);
			byte[] tlBytesOriSeq43 = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_SEQUENCE, p7AttachBis, ASN1SeqUtil.TAG_CONTEXT0);//SEQ(4)
			
			byte[] oriDataObjIdentifier = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_OBJECT_IDENTIFIER, 
					p7AttachBis, ASN1SeqUtil.TAG_CONTEXT0);
			// modLen first holds the old total size of the inner content-info SEQUENCE. The
			// rebuilt header covers only the type identifier, so the difference is negative: for
			// example, an old total of 1020 and a new one of 13 give -1007.
			int modLen = ASN1SeqUtil.getTagTotalLenByTL(tlBytesOriSeq43);
			tlBytesOriSeq43 = ASN1SeqUtil.constructTagLenPart(ASN1SeqUtil.TAG_SEQUENCE, oriDataObjIdentifier.length);
			modLen = ASN1SeqUtil.getTagTotalLenByTL(tlBytesOriSeq43) - modLen;
			
			// Shrinking a length can also shrink the header that carries it, so each outer
			// header's change in byte count is added to modLen before the next outer header is
			// rebuilt. Rebuilding from the inside out keeps every enclosing length consistent.
			int signSeqLen = tlBytesSeq3.length;
			tlBytesSeq3 = ASN1SeqUtil.rebuildTLBytes(tlBytesSeq3, modLen);
			modLen = modLen - signSeqLen + tlBytesSeq3.length;
			int tlBytesContext022Len = tlBytesContext022.length;
			tlBytesContext022 = ASN1SeqUtil.rebuildTLBytes(tlBytesContext022, modLen);
			modLen = modLen-tlBytesContext022Len + tlBytesContext022.length;
			tlBytesSeq1 = ASN1SeqUtil.rebuildTLBytes(tlBytesSeq1, modLen);
			// The [0] header that wraps the content is read and dropped, because the content-free
			// form leaves out this wrapper.
			ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_CONTEXT0, p7AttachBis, ASN1SeqUtil.TAG_CONTEXT0);
			byte[] oriDataStrTL = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_OCTET_STRING, p7AttachBis, ASN1SeqUtil.TAG_CONTEXT0);
			// Only the content bytes are counted, so the OCTET STRING header bytes are subtracted
			// from its total.
			int plainLen = ASN1SeqUtil.getTagTotalLenByTL(oriDataStrTL) - oriDataStrTL.length;
			// This is the offset of the first content byte within the original attached input,
			// returned so a caller can locate the content there.
			int plainIndex = p7AttachTotalLen - p7AttachBis.available();
			// The content is skipped rather than read, so it is never held in memory here.
			ASN1SeqUtil.skipStream(p7AttachBis, plainLen);//跳过原文
			
			// The certificate context header is kept unchanged, and the first certificate is
			// copied out so it can also be returned on its own.
			byte[] certContext0TL = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_CONTEXT0, p7AttachBis, ASN1SeqUtil.TAG_SET);
			byte[] certBytes = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_SEQUENCE, p7AttachBis, ASN1SeqUtil.TAG_SET);
			String hashAlg = ASN1SeqUtil.getHashAlgFromASN1DigestSET(signDigestSet42);
			
			// The output holds everything read, in the same order, with the rebuilt headers, but
			// without the content wrapper or the content itself.
			byteStream = new ByteArrayOutputStream();
			byteStream.write(tlBytesSeq1);
			byteStream.write(contObjIdentifier21);
			byteStream.write(tlBytesContext022);
			byteStream.write(tlBytesSeq3);
			byteStream.write(signVersionInteger41);
			byteStream.write(signDigestSet42);
			byteStream.write(tlBytesOriSeq43);
			byteStream.write(oriDataObjIdentifier);
			byteStream.write(certContext0TL);
			byteStream.write(certBytes);
			
			//处理证书后的其他信息
			int p7RemainSize = 0;
			// Everything after the first certificate, such as signer information, is copied
			// verbatim in chunks sized by available().
			while ((p7RemainSize=p7AttachBis.available()) > 0){
				byte[] p7RemainBytes = new byte[p7RemainSize];
				p7AttachBis.read(p7RemainBytes,0, p7RemainSize);
				byteStream.write(p7RemainBytes,0, p7RemainSize);
				byteStream.flush();
			}
			
			p7AttachInfo = new P7AttachInfo(byteStream.toByteArray(), hashAlg, plainIndex, plainLen, certBytes);
		}
		finally {
			// Both the buffer and the caller's input stream are closed, even on failure; errors
			// from closing are only printed. A caller cannot read the input stream again
			// afterwards.
			try{
				if (byteStream != null) byteStream.close();
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				if (p7AttachBis != null) p7AttachBis.close();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
		return p7AttachInfo;
	}

	/**
	 * 传入分离签名、文件明文、输出流，生成附加签名并写入到输出流
	 *
	 * @param p7DetachSign
	 * @param inStream
	 * @param outStream
	 * @throws Exception
	 */
	public static void decorateP7DetachWithFile(byte[] p7DetachSign, InputStream inStream,
	                                                   OutputStream outStream)
			throws Exception
	{
		BufferedInputStream p7DetachBis = null;
		ByteArrayInputStream p7DetachByteStream = null;
		try{
			p7DetachByteStream = new ByteArrayInputStream(p7DetachSign);
			p7DetachBis = new BufferedInputStream(p7DetachByteStream);
			//修改分离签名，增加原文 start
			int fileSize = inStream.available();
			// The added size is the content plus its OCTET STRING header, plus the [0] header
			// around that. For example, with a 100-byte file and two-byte headers, fileOctetStrLen
			// is 102 and plainContextLen is 104.
			int fileOctetStrLen = fileSize+ASN1SeqUtil.constructTagLenPart(ASN1SeqUtil.TAG_OCTET_STRING, fileSize).length;
			int plainContextLen = fileOctetStrLen+ASN1SeqUtil.constructTagLenPart(ASN1SeqUtil.TAG_CONTEXT0, fileOctetStrLen).length;

			byte[] tlBytesSeq1 = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_SEQUENCE, p7DetachBis, 0);//SEQ(1)
			byte[] contObjIdentifier21 = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_OBJECT_IDENTIFIER,
					p7DetachBis, ASN1SeqUtil.TAG_CONTEXT0);
			byte[] tlBytesContext022 = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_CONTEXT0, p7DetachBis, 0);	//CONTEXT0(2)
			byte[] tlBytesSeq3 = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_SEQUENCE, p7DetachBis, 0);//SEQ(3)
			byte[] signVersionInteger41 = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_INTEGER,
					p7DetachBis, ASN1SeqUtil.TAG_SET);
			byte[] signDigestSet42 = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_SET,
					p7DetachBis, ASN1SeqUtil.TAG_SEQUENCE);
			byte[] tlBytesOriSeq43 = ASN1SeqUtil.readTLBytes(ASN1SeqUtil.TAG_SEQUENCE, p7DetachBis, ASN1SeqUtil.TAG_CONTEXT0);//SEQ(4)
			// The growth starts at the inserted size and is propagated outward. At each level it
			// also takes in any growth of the rebuilt header itself, so that each enclosing length
			// covers the new content.
			int modLen = plainContextLen;
			int oriSeqTLlen = tlBytesOriSeq43.length;
			tlBytesOriSeq43 = ASN1SeqUtil.rebuildTLBytes(tlBytesOriSeq43, modLen);
			modLen = modLen+tlBytesOriSeq43.length-oriSeqTLlen;
			int tlBytesSeq3Len = tlBytesSeq3.length;
			tlBytesSeq3 = ASN1SeqUtil.rebuildTLBytes(tlBytesSeq3, modLen);
			modLen = modLen + tlBytesSeq3.length - tlBytesSeq3Len;
			int tlBytesContext022Len = tlBytesContext022.length;
			tlBytesContext022 = ASN1SeqUtil.rebuildTLBytes(tlBytesContext022, modLen);
			modLen = modLen + tlBytesContext022.length - tlBytesContext022Len;
			int tlBytesSeq1Len = tlBytesSeq1.length;
			tlBytesSeq1 = ASN1SeqUtil.rebuildTLBytes(tlBytesSeq1, modLen);

			// The rebuilt headers and the unchanged version and digest-algorithm elements are
			// written before the content, in their original order.
			outStream.write(tlBytesSeq1);
			outStream.write(contObjIdentifier21);
			outStream.write(tlBytesContext022);
			outStream.write(tlBytesSeq3);
			outStream.write(signVersionInteger41);
			outStream.write(signDigestSet42);
			outStream.write(tlBytesOriSeq43);

			//拼接原文 start
			byte[] oriDataObjIdentifier51 = ASN1SeqUtil.readTLVBytes(ASN1SeqUtil.TAG_OBJECT_IDENTIFIER,
					p7DetachBis, ASN1SeqUtil.TAG_CONTEXT0);
			outStream.write(oriDataObjIdentifier51);
			//compute oridata context0[0] tag start
			byte[] tlBytesOriDataContext052 = ASN1SeqUtil.constructTagLenPart(ASN1SeqUtil.TAG_CONTEXT0, fileOctetStrLen);
			outStream.write(tlBytesOriDataContext052);
			//write orignial data octstr tlv
			ASN1SeqUtil.constructTagValByStream(ASN1SeqUtil.TAG_OCTET_STRING, inStream, outStream);
			//修改分离签名，增加原文 end

			//处理证书后的其他信息
			int p7RemainSize = 0;
			// The rest of the detached signature, such as certificates and signer information,
			// follows the inserted content unchanged.
			while ((p7RemainSize=p7DetachBis.available()) > 0){
				byte[] p7RemainBytes = new byte[p7RemainSize];
				p7DetachBis.read(p7RemainBytes,0, p7RemainSize);
				outStream.write(p7RemainBytes,0, p7RemainSize);
				outStream.flush();
			}
		}finally{
			// All four streams are closed, including the caller's input and output streams, so the
			// caller cannot write more to outStream afterwards. Errors from closing are only
			// printed.
			try {
				if (p7DetachBis != null) p7DetachBis.close();
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				if (p7DetachByteStream != null) p7DetachByteStream.close();
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				if (inStream != null) inStream.close();
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				if (outStream != null) outStream.close();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
