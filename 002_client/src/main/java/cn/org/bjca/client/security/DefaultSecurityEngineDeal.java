/*
 * Implements the SecurityEngineDeal operations as a thin adapter over one SecurityEngine, which
 * the constructor builds from the application name and keeps in safeEng for the life of the
 * object. Most methods turn String inputs into bytes with PropertiesConfig's encoding,
 * Base64-decode certificates, keys and signatures with Base64Util, call the matching engine
 * method, and Base64-encode or decode the result. An unsupported encoding is logged and turned
 * into a sentinel return (null, false, 0, -1 or 9) instead of being thrown. File signing and
 * verification hash the file locally, pick the hashing path from the certificate's type-31 info
 * ("RSA" or "ECC"), and send only the digest to the engine. File encryption and enveloping read
 * small files whole and stream files from 5 MiB up to 1 GiB in chunks; decodeEnvelopedFile finds
 * the key, IV and ciphertext by scanning the envelope bytes.
 */
package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.DigestUtil;
import cn.org.bjca.client.utils.FileUtil;
import cn.org.bjca.client.utils.HashUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**  
 * 具体的安全引擎实例对象
 *
 */
public class DefaultSecurityEngineDeal extends SecurityEngineDeal {

	/**
	 * The one engine every method delegates to. It is assigned only in the constructor, so all
	 * calls on one instance share the same engine and application identity.
	 */
	private SecurityEngine safeEng = null;
	
	/**
	 * 构造函数，创建SecurityEngine对象
	 * @param appName	应用标识
	 */
	public DefaultSecurityEngineDeal(String appName) {
		// Each wrapper instance builds its own engine bound to appName; no other code in this
		// class creates or replaces it.
		safeEng = new SecurityEngine(appName);
	}
	
	/**
	 * These two use the engine's own Base64 codec. createTS, verifyTS, verifyTSByCert, getTSInfo
	 * and encodeEnvelopedFile also use the engine codec, while most other methods here use a fresh
	 * Base64Util.
	 */
	public byte[] base64Decode(String inData) {
		return safeEng.base64Decode(inData);
	}

	public String base64Encode(byte[] inData) {
		return safeEng.base64Encode(inData);
	}

	/**
	 * The string becomes bytes in the configured encoding before the engine is called. If that
	 * encoding is unsupported, the failure is logged at error and debug level and null is returned
	 * instead of an exception. Most String overloads below repeat this pattern with their own
	 * sentinel value.
	 */
	public String createTSByOriginalData(String inData)
			throws SVSConnectException, ParameterTooLongException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		return safeEng.createTSByOriginalData(inDataByte);
	}

	public String createTSByOriginalData(byte[] inData)
			throws SVSConnectException, ParameterTooLongException {
		
		return safeEng.createTSByOriginalData(inData);
	}

	/**
	 * Unlike createTSByOriginalData, the string goes to the engine unconverted, so turning it into
	 * bytes is left to the engine.
	 */
	public String createTimeStamp(String inData) throws SVSConnectException,
			ParameterTooLongException {
		
		return safeEng.createTimeStamp(inData);
	}

	public String createTimeStampNoCert(String inData)
			throws SVSConnectException, ParameterTooLongException {
		
		return safeEng.createTimeStampNoCert(inData);
	}

	/**
	 * Same conversion as createTSByOriginalData; the byte[] overload below skips the encoding step
	 * and is otherwise identical.
	 */
	public String createTimeStampRequest(String inData)
			throws SVSConnectException, ParameterTooLongException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		return safeEng.createTimeStampRequest(inDataByte);
	}

	public String createTimeStampRequest(byte[] inData)
			throws SVSConnectException, ParameterTooLongException {
		
		return safeEng.createTimeStampRequest(inData);
	}

	/**
	 * Returns whatever the engine's finalizeAllEngine reports. safeEng is not cleared afterwards,
	 * so later calls on this object still reach the same engine object.
	 */
	public boolean finalizeEngine() {
		
		return safeEng.finalizeAllEngine();
	}

	/**
	 * The engine produces len random bytes, which come back Base64-encoded. A null engine result
	 * is passed back as null, not encoded; range checks on len are left to the engine, which
	 * declares ParameterOutRangeException.
	 */
	public String genRandom(int len) throws SVSConnectException,
			ParameterOutRangeException {

		byte[] ranByte = safeEng.genRandom(len);
		
		if (ranByte == null) {
			return null;
		}
		
		Base64Util base64U = new Base64Util();
		String ranBase64 = base64U.BJS_EncodeBase64(ranByte);
		
		return ranBase64;
	}

	/**
	 * The certificate arrives Base64-encoded and is decoded here; type is forwarded unchanged.
	 * Elsewhere in this class the type-31 result is compared with "RSA"/"ECC" and the type-33
	 * result is split on '#', so the file-hashing paths depend on those two codes.
	 */
	public String getCertInfo(String base64EncodeCert, int type)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		
		return safeEng.getCertInfo(cert, type);
		
	}

	/**
	 * Same decoding as getCertInfo, but the field is chosen by an OID string the engine
	 * interprets.
	 */
	public String getCertInfoByOid(String base64EncodeCert, String oid)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		
		return safeEng.getCertInfoByOid(cert, oid);
	}

	/**
	 * Decodes the Base64 PKCS#7 data and reuses the byte[] overload, then reformats its output by
	 * type. Example: type 4 asks the engine for type 1, and the bytes come back Base64-encoded
	 * instead of decoded to text as for type 1.
	 */
	public String getP7SignatureInfo(String base64Pkcs7SignedData, int type)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		
		Base64Util base64U = new Base64Util();
		byte[] pkcs7SignedData = base64U.BJS_DecodeBase64(base64Pkcs7SignedData);
		
		byte[] info = getP7SignatureInfo(pkcs7SignedData, type);
		
		// Type 1 is decoded as text in the configured encoding; types 2 to 4 are Base64-encoded.
		// Any other type got null from the byte overload, matches no case and reaches the final
		// return null.
		switch (type) {
		case 1 :
			try {
				return new String(info, PropertiesConfig.getEncoding());
			} catch (UnsupportedEncodingException e) {
				LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				return null;
			}
		case 2 :
		case 3 :
		case 4 :
			return base64U.BJS_EncodeBase64(info);
		}
		
		return null;
	}
	
	/**
	 * Types 1 to 3 go to the engine as given and type 4 is sent as engine type 1. Any other type
	 * returns null without contacting the engine.
	 */
	public byte[] getP7SignatureInfo(byte[] pkcs7SignedData, int type)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		
		switch (type) {
		case 1 :
		case 2 :
		case 3 :
			return safeEng.getP7SignatureInfo(pkcs7SignedData, type);
		case 4 :
			return safeEng.getP7SignatureInfo(pkcs7SignedData, 1);
		default :
			return null;
		}
	}

	/**
	 * Encodes the engine's raw certificate as Base64. signFile and the file-encryption methods
	 * call the engine directly because they need the raw bytes.
	 */
	public String getServerCertificate() throws SVSConnectException {
		
		byte[] serverCert = safeEng.getServerCertificate();
		Base64Util base64U = new Base64Util();
		String base64Cert = base64U.BJS_EncodeBase64(serverCert);
		
		return base64Cert;
	}

	public String getTSServerCertificate() throws SVSConnectException {
		
		// Same shape as getServerCertificate, for the timestamp server's certificate.
		byte[] serverCert = safeEng.getTSServerCertificate();
		Base64Util base64U = new Base64Util();
		String base64Cert = base64U.BJS_EncodeBase64(serverCert);
		
		return base64Cert;
	}

	/**
	 * The timestamp string is passed through unchanged. verifyTSByFile reads type 3 from this call
	 * as a Base64 certificate and type 4 as a certificate serial number.
	 */
	public String getTimeStampInfo(String timeStamp, int type)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		
		return safeEng.getTimeStampInfo(timeStamp, type);
	}

	/**
	 * The XML text becomes bytes in the configured encoding; an unsupported encoding returns null.
	 */
	public String getXMLSignatureInfo(String xmlSignedData, int type)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = xmlSignedData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		return safeEng.getXMLSignatureInfo(inDataByte, type);
	}

	public String getXMLSignatureInfo(byte[] xmlSignedData, int type)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		
		return safeEng.getXMLSignatureInfo(xmlSignedData, type);
	}

	/**
	 * Hashes with the engine's hash_byte, whose algorithm is fixed by the engine. hashData(alg,
	 * inData, cert) further down lets the caller choose the digest and hashes locally.
	 */
	public byte[] hashData(String inData) {
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		return safeEng.hash_byte(inDataByte);
	}

	public byte[] hashData(byte[] inData) {
		
		return safeEng.hash_byte(inData);
	}

	/**
	 * Input is Base64 ciphertext. The decrypted bytes are read as text in the configured encoding,
	 * and a null engine result returns null before that decoding is tried.
	 */
	public String priKeyDecrypt(String inData) throws SVSConnectException,
			ParameterTooLongException {
		
		Base64Util base64U = new Base64Util();
		byte[] originalData = safeEng.priKeyDecrypt(base64U.BJS_DecodeBase64(inData));
		if (originalData == null) {
			return null;
		}
		try {
			return new String(originalData, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
	}
	
	public byte[] priKeyDecrypt(byte[] inData) throws SVSConnectException,
			ParameterTooLongException {
		
		return safeEng.priKeyDecrypt(inData);
	}

	/**
	 * The plaintext is encoded with the configured encoding and the certificate is Base64-decoded.
	 * The engine's ciphertext comes back Base64-encoded; the byte[] overload below returns the raw
	 * ciphertext instead.
	 */
	public String pubKeyEncrypt(String base64EncodeCert, String inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		Base64Util base64U = new Base64Util();
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		
		byte[] enData = safeEng.pubKeyEncrypt(cert, inDataByte);
		
		return base64U.BJS_EncodeBase64(enData);
	}
	
	public byte[] pubKeyEncrypt(String base64EncodeCert, byte[] inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		
		byte[] enData = safeEng.pubKeyEncrypt(cert, inData);
		
		return enData;
	}

	/**
	 * Only the certificate is Base64-decoded; data and result stay raw. encodeEnvelopedFile makes
	 * this same engine call for files under 5 MiB.
	 */
	public byte[] encodeEnvelopedData(String base64EncodeCert, byte[] inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		
		byte[] enData = safeEng.encodeEnvelopedData(cert, inData);
		
		return enData;
	}
	
	/**
	 * decodeEnvelopedFile makes this engine call for small files when no uid is given.
	 */
	public byte[] decodeEnvelopedData(byte[] inData) throws SVSConnectException,
			ParameterTooLongException {
		
		return safeEng.decodeEnvelopedData(inData);
	}

	/**
	 * The signature comes back Base64-encoded. signDataReByte below returns the same engine call's
	 * result as raw bytes.
	 */
	public String signData(String inData) throws SVSConnectException,
			ParameterTooLongException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		byte[] signedDataByte = safeEng.signData(inDataByte);
		
		Base64Util base64U = new Base64Util();
		String signedDataBase64 = base64U.BJS_EncodeBase64(signedDataByte);
		
		return signedDataBase64;
	}

	public String signData(byte[] inData) throws SVSConnectException,
			ParameterTooLongException {
		
		byte[] signedDataByte = safeEng.signData(inData);
		
		Base64Util base64U = new Base64Util();
		String signedDataBase64 = base64U.BJS_EncodeBase64(signedDataByte);
		
		return signedDataBase64;
	}
	
	/**
	 * Returns the engine's signature-with-time result raw, without Base64 encoding.
	 */
	public byte[] signDataAndTime(byte[] inData) throws SVSConnectException,
	ParameterTooLongException {
		
		byte[] signedDataByte = safeEng.signDataAndTime(inData);
				
		return signedDataByte;
	}

	public byte[] signDataReByte(byte[] inData) throws SVSConnectException,
			ParameterTooLongException {
		
		return safeEng.signData(inData);
	}

	/**
	 * Builds an attached PKCS#7 signature through the engine and Base64-encodes it; a null engine
	 * result is handed to the encoder as is.
	 */
	public String signDataByP7Attach(String inData) throws SVSConnectException,
			ParameterTooLongException {
		
		Base64Util base64U = new Base64Util();
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		byte[] p7SignedData = safeEng.signDataByP7Attach(inDataByte);
		String base64SignedP7Data = base64U.BJS_EncodeBase64(p7SignedData);
		
		return base64SignedP7Data;
	}

	public String signDataByP7Attach(byte[] inData) throws SVSConnectException,
			ParameterTooLongException {
		
		Base64Util base64U = new Base64Util();
		
		byte[] p7SignedData = safeEng.signDataByP7Attach(inData);
		String base64SignedP7Data = base64U.BJS_EncodeBase64(p7SignedData);
		
		return base64SignedP7Data;
	}

	/**
	 * There is only a byte[] overload here; the detached signature is returned Base64-encoded.
	 */
	public String signDataByP7Detach(byte[] inData)
			throws SVSConnectException, ParameterTooLongException {
		
		Base64Util base64U = new Base64Util();
		
		byte[] signedValue = safeEng.signDataByP7Detach(inData);
		String base64SignedData = base64U.BJS_EncodeBase64(signedValue);
		
		return base64SignedData;
	}
	
	/**
	 * The engine already returns the signed XML as a String, so no Base64 step follows.
	 */
	public String signDataByXML(String inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		return safeEng.signDataByXML(inDataByte);
	}
	
	public String signDataByXML(byte[] inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		return safeEng.signDataByXML(inData);
	}

	/**
	 * Signs a file without sending its contents: the file is hashed locally and only the digest
	 * goes to signHashedData.
	 */
	public String signFile(String inFile) throws SVSConnectException {
		
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		
		//获取服务器证书
		byte[] serverCert = safeEng.getServerCertificate();
		//获取服务器证书选用的非对称加密算法类型
		String algType = null;	//RSA or ECC
		// The server certificate's type-31 info decides how the file is hashed. A failure here is
		// only logged; algType then stays null and the method ends at the final else with null.
		try {
			algType = safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}
		byte[] algByte = null;
		// The digest name comes from the engine. Failing to get it aborts with null, because
		// hashing cannot go on without a name.
		try {
			algByte = safeEng.getHashAlg();
		} catch (Exception e) {
			LoggerUtil.errorlog("get Hash Alg Exception!", e);
			LoggerUtil.debuglog("get Hash Alg Exception!");
			return null;
		}
		// The digest name bytes are decoded with the platform default charset; getHashAlg()
		// further down uses the configured encoding for the same value.
		String alg = new String(algByte);
		byte[] hashValue = null;
		
		//进行HASH
		if ("RSA".equals(algType)) {
			// For RSA only the digest name and path are used; the null third argument means no
			// public-key info goes into the hash.
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, null);
		} else if ("ECC".equals(algType)) {		//ECC，在每次签名/验签之前先获取导出公钥信息，组织成host/其公钥的格式
			String pubInfoStr = null;
			try {
				pubInfoStr = safeEng.getCertInfo(serverCert, 33);
			} catch (Exception e) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			// For ECC the server certificate's type-33 public-key info string goes into
			// hashFileByAppAlg along with the digest name. If fetching it failed, null is passed
			// instead.
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, pubInfoStr);
		} else {
			return null;
		}
		
		//签名
		byte[] signedFileData = null;
		// Only ParameterTooLongException from the signing call becomes null; SVSConnectException
		// still reaches the caller.
		try {
			signedFileData = safeEng.signHashedData(hashValue);
		} catch (ParameterTooLongException e) {
			LoggerUtil.errorlog("The signFile ParameterTooLongException!", e);
			LoggerUtil.debuglog("The signFile ParameterTooLongException!");
			return null;
		}
		String base64SignedValue = base64U.BJS_EncodeBase64(signedFileData);
		
		return base64SignedValue;
	}

	/**
	 * Both key and ciphertext are Base64 strings. The plaintext is returned as text in the
	 * configured encoding, and a null engine result returns null before decoding.
	 */
	public String symmDecryptData(String key, String inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException {
		
		Base64Util base64U = new Base64Util();
		
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] inDataByte = base64U.BJS_DecodeBase64(inData);
		
		byte[] originalData = safeEng.symmDecryptData(keyByte, inDataByte);
		if (originalData == null) {
			return null;
		}
		try {
			return new String(originalData, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
	}
	
	/**
	 * Only the key is Base64-decoded here; ciphertext and plaintext stay raw.
	 */
	public byte[] symmDecryptData(String key, byte[] inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException {

		Base64Util base64U = new Base64Util();
		
		byte[] keyByte = base64U.BJS_DecodeBase64(key);

		byte[] originalData = safeEng.symmDecryptData(keyByte, inData);
		
		return originalData;
	}

	/**
	 * The key is Base64-decoded and the text is encoded with the configured encoding; the
	 * ciphertext is returned Base64-encoded, or null if the engine returned null.
	 */
	public String symmEncryptData(String key, String inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException {
		
		Base64Util base64U = new Base64Util();
		
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		byte[] enDataByte = safeEng.symmEncryptData(keyByte, inDataByte);
		if (enDataByte == null) {
			return null;
		}
		
		String base64Res = base64U.BJS_EncodeBase64(enDataByte);
		
		return base64Res;
	}
	
	/**
	 * Raw-data form of symmEncryptData: the key is still Base64 text, and input and output stay
	 * raw bytes.
	 */
	public byte[] symmEncryptData(String key, byte[] inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException {
		
		Base64Util base64U = new Base64Util();
		
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		
		byte[] enDataByte = safeEng.symmEncryptData(keyByte, inData);
		if (enDataByte == null) {
			return null;
		}
		
		return enDataByte;
	}

	public boolean encryptFile(String key, String inFile, String outFile) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, InitException {

		// A missing input is an InitException. A missing output file is created now, so an
		// unusable output path fails before any engine work.
		File file = new File(inFile);
		if(!file.exists()) {
			throw new InitException("inFile is not exist");
		}
		File outFileTmpFile = new File(outFile);
		if(!outFileTmpFile.exists()) {
			try {
				outFileTmpFile.createNewFile();
			} catch (IOException e) {
				throw new InitException("outFile path is not exist");
			}
		}
		
		// The server certificate is fetched only as a reachability check: a null result aborts
		// with InitException, and the certificate bytes are not used afterwards.
		byte[] serverCert = safeEng.getServerCertificate();
		if(serverCert == null){
			throw new InitException("Get Instance fail");
		}
		
		Base64Util base64U = new Base64Util();
		// The key arrives Base64-encoded; the same decoded key encrypts every chunk below.
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] enDataByte = null;
        long fileSize = file.length();
        // Files of 5 MiB (5,242,880 bytes) or more are streamed in 128 KiB chunks, and smaller
        // files are read whole and encrypted in one call. Above 1 GiB (1,073,741,824 bytes) the
        // file is rejected with ParameterTooLongException.
        if (fileSize >= 5242880L) {
        	if(fileSize > 1073741824L) {
        		LoggerUtil.errorlog("The file is larger than 1024M");
        		LoggerUtil.debuglog("The file is larger than 1024M");
        		throw new ParameterTooLongException("The file is larger than 1024M");
        	}
        	// Example: a 5,242,880-byte file is 40 chunks of 131,072 with remainder 0, so 39
        	// chunks go through the no-padding call and the last 131,072 bytes through the padded
        	// call. For 5,300,000 bytes the remainder is 57,120, so 39 chunks plus a final
        	// 188,192-byte piece.
        	int bufferSize = 131072;
        	long noPaddingNumLong = fileSize / bufferSize;
			byte[] bufferByte = new byte[bufferSize];
			int paddingSize = (int) (fileSize % bufferSize);
			byte[] finalByte = new byte[paddingSize];
			// A remainder from % on a positive size is zero or more, so the else branch runs. One
			// full chunk is held back to join the remainder, so the padded final piece is at least
			// 131,072 bytes even when the size divides evenly.
			if(paddingSize < 0){
			}else {
				noPaddingNumLong -= 1;
				finalByte = new byte[bufferSize + paddingSize];
			}
	        FileInputStream fileInputStream = null;
	        FileOutputStream fileOutputStream = null;
			// The output file created above is deleted because the output stream opens in append
			// mode; otherwise the ciphertext would follow any existing content.
			try {
				File encFile = new File(outFile);
				if(encFile.exists()){
			    	encFile.delete();
			    }
				fileInputStream = new FileInputStream(file);
				fileOutputStream = new FileOutputStream(encFile,true);
				// Intermediate chunks use the no-padding call so that padding appears once, at the
				// end of the ciphertext; decryptFile splits the ciphertext the same way to undo
				// it.
				for (int num = 0; num < noPaddingNumLong; num++) {
					fileInputStream.read(bufferByte);
					enDataByte = safeEng.symmEncryptDataNoPadding(keyByte, bufferByte);
					fileOutputStream.write(enDataByte);
				}
				fileInputStream.read(finalByte);
				// The held-back final piece goes through the padded call, which closes the
				// ciphertext.
				enDataByte = safeEng.symmEncryptData(keyByte, finalByte);
				fileOutputStream.write(enDataByte);
			} catch (FileNotFoundException e) {
				// Read or write failures are logged and reported as false. Both streams are closed
				// in finally either way, and a partly written output file stays on disk.
				LoggerUtil.errorlog("读取文件发生异常 :",e);
				LoggerUtil.debuglog("读取文件发生异常 :",e);
				return false;
			} catch (IOException e) {
				LoggerUtil.errorlog("读取文件发生异常 :",e);
				LoggerUtil.debuglog("读取文件发生异常 :",e);
				return false;
			} finally{
				if(fileInputStream!=null){
					try {
						fileInputStream.close();
					} catch (IOException e) {
						LoggerUtil.errorlog("关闭文件流发生异常 :",e);
						LoggerUtil.debuglog("关闭文件流发生异常 :",e);
					}
				}
				if(fileOutputStream!=null){
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						LoggerUtil.errorlog("关闭文件流发生异常 :",e);
						LoggerUtil.debuglog("关闭文件流发生异常 :",e);
					}
				}
			}
        }else {
        	// Small-file path: FileUtil reads the whole file. A null read, a null ciphertext or a
        	// non-zero writeFile result each gives false.
        	FileUtil fileU = new FileUtil();
    		byte[] inDataByte = fileU.readFile(inFile);
    		if (inDataByte == null) {
    			return false;
    		}
    		enDataByte = safeEng.symmEncryptData(keyByte, inDataByte);
    		if (enDataByte == null) {
    			return false;
    		}
    		int result = fileU.writeFile(enDataByte, outFile);
    		if (result != 0) {
    			return false;
    		}
        }
		
		return true;
	}
	
	public boolean decryptFile(String key, String inFile, String outFile) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, InitException {
		
		// Mirrors encryptFile: the same existence checks, reachability check, 5 MiB threshold, 1
		// GiB cap and 128 KiB chunking, but the sizes are those of the ciphertext file.
		File file = new File(inFile);
		if(!file.exists()) {
			throw new InitException("inFile is not exist");
		}
		File outFileTmpFile = new File(outFile);
		if(!outFileTmpFile.exists()) {
			try {
				outFileTmpFile.createNewFile();
			} catch (IOException e) {
				throw new InitException("outFile path is not exist");
			}
		}
		
		// Same reachability check as in encryptFile; the certificate bytes are not used.
		byte[] serverCert = safeEng.getServerCertificate();
		if(serverCert == null){
			throw new InitException("Get Instance fail");
		}
		
		Base64Util base64U = new Base64Util();
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] enDataByte = null;
        long fileSize = file.length();
        // The threshold is tested against the ciphertext size, so a plaintext just under 5 MiB
        // whose padded ciphertext reaches 5 MiB is decrypted by the streaming path.
        if (fileSize >= 5242880L) {
        	if(fileSize > 1073741824L) {
        		LoggerUtil.errorlog("The file is larger than 1024M");
        		LoggerUtil.debuglog("The file is larger than 1024M");
        		throw new ParameterTooLongException("The file is larger than 1024M");
        	}
        	// Chunk counts come from the ciphertext length. The split lines up with encryptFile's
        	// when each no-padding chunk's ciphertext is 131,072 bytes long, leaving the padding
        	// inside the final piece of one chunk plus the remainder.
        	int bufferSize = 131072;
        	long noPaddingNumLong = fileSize / bufferSize;
			byte[] bufferByte = new byte[bufferSize];
			int paddingSize = (int) (fileSize % bufferSize);
			byte[] finalByte = new byte[paddingSize];
			if(paddingSize < 0){
			}else {
				noPaddingNumLong -= 1;
				finalByte = new byte[bufferSize + paddingSize];
			}
	        FileInputStream fileInputStream = null;
	        FileOutputStream fileOutputStream = null;
			try {
				File decFile = new File(outFile);
				// Deleted for the same reason as in encryptFile: the output stream below appends.
				if(decFile.exists()){
			    	decFile.delete();
			    }
				fileInputStream = new FileInputStream(file);
				fileOutputStream = new FileOutputStream(decFile,true);
				// Each full chunk is decrypted without padding removal; only the final piece goes
				// through symmDecryptData, which handles the padding.
				for (int num = 0; num < noPaddingNumLong; num++) {
					fileInputStream.read(bufferByte);
					enDataByte = safeEng.symmDecryptDataNoPadding(keyByte, bufferByte);
					fileOutputStream.write(enDataByte);
				}
				fileInputStream.read(finalByte);
				enDataByte = safeEng.symmDecryptData(keyByte, finalByte);
				fileOutputStream.write(enDataByte);
			} catch (FileNotFoundException e) {
				LoggerUtil.errorlog("读取文件发生异常 :",e);
				LoggerUtil.debuglog("读取文件发生异常 :",e);
				return false;
			} catch (IOException e) {
				LoggerUtil.errorlog("读取文件发生异常 :",e);
				LoggerUtil.debuglog("读取文件发生异常 :",e);
				return false;
			} finally{
				if(fileInputStream!=null){
					try {
						fileInputStream.close();
					} catch (IOException e) {
						LoggerUtil.errorlog("关闭文件流发生异常 :",e);
						LoggerUtil.debuglog("关闭文件流发生异常 :",e);
					}
				}
				if(fileOutputStream!=null){
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						LoggerUtil.errorlog("关闭文件流发生异常 :",e);
						LoggerUtil.debuglog("关闭文件流发生异常 :",e);
					}
				}
			}
		}else {
        	// Small ciphertexts are read whole and decrypted in one call; a null read, null
        	// plaintext or non-zero writeFile result gives false.
        	FileUtil fileU = new FileUtil();
    		byte[] inDataByte = fileU.readFile(inFile);
    		if (inDataByte == null) {
    			return false;
    		}
    		enDataByte = safeEng.symmDecryptData(keyByte, inDataByte);
    		if (enDataByte == null) {
    			return false;
    		}
    		int result = fileU.writeFile(enDataByte, outFile);
    		if (result != 0) {
    			return false;
    		}
        }
		
		return true;
	}

	/**
	 * The certificate is Base64-decoded and the engine's validation code is returned unchanged.
	 */
	public int validateCert(String base64EncodeCert)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, ParameterOutRangeException {
		
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		
		return safeEng.validateCert(cert);
	}

	/**
	 * Data is encoded with the configured encoding; signature and certificate are Base64-decoded.
	 * An unsupported encoding returns false, which callers cannot tell apart from a failed
	 * verification.
	 */
	public boolean verifySignedData(String base64EncodeCert, String inData,
			String signedValue) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		Base64Util base64U = new Base64Util();
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
		
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		
		return safeEng.verifySignedData(cert, inDataByte, signedValueByte);
	}

	/**
	 * Same as above, but the data is already bytes and only the signature and certificate need
	 * Base64 decoding.
	 */
	public boolean verifySignedData(String base64EncodeCert, byte[] inData,
			String signedValue) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		
		Base64Util base64U = new Base64Util();
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
		
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		
		return safeEng.verifySignedData(cert, inData, signedValueByte);
	}
	
	/**
	 * Here only the certificate is Base64-decoded; the signature is taken as raw bytes.
	 */
	public boolean verifySignedData(String base64EncodeCert, byte[] inData,
			byte[] signedValueByte) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		
		return safeEng.verifySignedData(cert, inData, signedValueByte);
	}
	
	/**
	 * The certificate is passed to the engine still Base64-encoded, unlike the verifySignedData
	 * overloads, which decode it first.
	 */
	public String verifySignedDataAndCert(String base64EncodeCert, byte[] inData,
			byte[] signedValue) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, UnkownException {
		
		return safeEng.verifySignedDataAndCert(base64EncodeCert, inData, signedValue);
	}

	/**
	 * The attached PKCS#7 blob is Base64-decoded; the engine verifies it using only that blob.
	 */
	public boolean verifySignedDataByP7Attach(String pkcs7SignedData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		Base64Util base64U = new Base64Util();
		byte[] signedP7Data = base64U.BJS_DecodeBase64(pkcs7SignedData);
		
		return safeEng.verifySignedDataByP7Attach(signedP7Data);
	}

	/**
	 * The original data stays raw and the detached PKCS#7 is Base64-decoded; the engine's String
	 * result is returned unchanged.
	 */
	public String verifySignedDataByP7Detach(byte[] originalData,
			String base64Pkcs7SignedData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		
		Base64Util base64U = new Base64Util();
		byte[] pkcs7SignedData = base64U.BJS_DecodeBase64(base64Pkcs7SignedData);
		
		return safeEng.verifySignedDataByP7Detach(originalData, pkcs7SignedData);
	}

	/**
	 * An unsupported encoding returns false here, as in the String verifySignedData.
	 */
	public boolean verifySignedDataByXML(String inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		
		return safeEng.verifySignedDataByXML(inDataByte);
	} 
	
	public boolean verifySignedDataByXML(byte[] inData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		return safeEng.verifySignedDataByXML(inData);
	}

	/**
	 * Verifies a file signature by hashing the file locally with the certificate's algorithm and
	 * asking the engine to check the signature against that digest.
	 */
	public boolean verifySignedFile(String base64EncodeCert, String inFile,
			String signedValue) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		
		//从证书中获取签名算法类型
		byte[] serverCert = base64U.BJS_DecodeBase64(base64EncodeCert);
		// The algorithm type comes from the caller's certificate here, while signFile uses the
		// server certificate.
		String algType = null;
		try {
			algType = safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}
		byte[] algByte = null;
		String alg = null;
		// Unlike signFile, a failure to get the hash algorithm does not abort: algByte stays null
		// and the fallback below picks SHA1 for RSA or SM3 for ECC.
		try {
			algByte = safeEng.getHashAlg();
		} catch (Exception e) {
			LoggerUtil.errorlog("get Hash Alg Exception!", e);
			LoggerUtil.debuglog("get Hash Alg Exception!");
		}
		// The engine's hash algorithm, or a fallback digest name for when it reports none.
		if("RSA".equals(algType) && algByte == null ){
			alg = "SHA1";
		}else if("ECC".equals(algType) && algByte == null ){
			alg = "SM3";
		}else if(algByte != null){
			alg = new String(algByte);
		}
		byte[] hashValue = null;
		// The hashing mirrors signFile, so a signature made by signFile hashes to the same digest
		// when the digest names match.
		if ("RSA".equals(algType)) {
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, null);
		} else if ("ECC".equals(algType)) {
			String pubInfoStr = null;		//X||Y||id
			try {
				pubInfoStr = safeEng.getCertInfo(serverCert, 33);
			} catch (Exception e) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, pubInfoStr);
		} else {
			// A type other than RSA or ECC, including null after a failed lookup, returns false
			// without hashing.
			return false;
		}
		
		// The certificate is decoded again from the same Base64 string that produced serverCert
		// above.
		byte[] certByte = base64U.BJS_DecodeBase64(base64EncodeCert);
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
		
		boolean isSuccess = safeEng.verifySignatureByHashedData(certByte, hashValue, signedValueByte);
		// If verification fails for an RSA certificate, the file is rehashed and verified once
		// more with the other digest: SHA256 when the first try used SHA1, otherwise SHA1.
		if (!isSuccess && "RSA".equals(algType)) {		//RSA加密的HASH算法能从SHA1/SHA256之间切换的情况
			alg = ("SHA1".equals(alg)) ? "SHA256" :"SHA1";
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, null);
			isSuccess = safeEng.verifySignatureByHashedData(certByte, hashValue, signedValueByte);
		}
		
		return isSuccess;
	}

	/**
	 * The timestamp string goes through unchanged; the engine does the decoding and checking.
	 */
	public boolean verifyTimeStamp(String timeStamp)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		return safeEng.verifyTimeStamp(timeStamp);
	}

	/**
	 * Both timestamp and certificate stay as strings for the engine; verifyTSByCert further down
	 * decodes both first.
	 */
	public boolean verifyTimeStampByCert(String timeStamp, String cert)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		return safeEng.verifyTimeStampByCert(timeStamp, cert);
	}

	/**
	 * Returns the engine's figure unchanged.
	 */
	public int getActiveThreadNum() throws SVSConnectException,
			ParameterOutRangeException {
		
		return safeEng.getActiveThreadNum();
	}

	/**
	 * The certificate is Base64-decoded before it is stored by the engine.
	 */
	public boolean saveCert(String base64Cert) throws SVSConnectException,
			ParameterTooLongException {
		
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64Cert);
		
		return safeEng.saveCert(cert);
	}

	/**
	 * The serial number goes to the engine as bytes in the configured encoding. The certificate
	 * comes back Base64-encoded, or null when the engine has none.
	 */
	public String getCert(String sn) throws SVSConnectException,
			ParameterTooLongException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		byte[] certByte = safeEng.getCert(inDataByte);
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			return base64U.BJS_EncodeBase64(certByte);
		}
		return null;
	}

	/**
	 * An unsupported encoding returns false, the same value as "not contained".
	 */
	public boolean containsCert(String sn) throws SVSConnectException,
			ParameterTooLongException {
	
		byte[] inDataByte = null;
		try {
			inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		
		return safeEng.containsCert(inDataByte);
	}

	/**
	 * Each string is converted on its own, and either conversion failing returns -1; otherwise the
	 * engine's code comes back unchanged.
	 */
	public int verifySignatureBySN(String sn, String inData,
			String signedValue) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return -1;
		}
		Base64Util base64U = new Base64Util();
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
		
		byte[] snByte = null;
		try {
			snByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return -1;
		}
		
		return safeEng.verifySignatureByCertSN(snByte, inDataByte, signedValueByte);
	}
	
	/**
	 * The certificate is Base64-decoded; validation and storage both happen in the single engine
	 * call.
	 */
	public int validateAndSaveCert(String base64EncodeCert) throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		
		return safeEng.validateAndSaveCert(cert);
	}

	/**
	 * Either identifier may be absent: a null or empty cert or sn goes to the engine as null, and
	 * the engine decides which to use. Encoding failures return 9 here, not the -1 used by
	 * verifySignatureBySN.
	 */
	public int verifySignatureByCertOrSN(String cert, String inData, 
			String signedValue, String sn) throws ParameterTooLongException,
			SVSConnectException, ParameterOutRangeException, ParameterInvalidException {

		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 9;
		}
		Base64Util base64U = new Base64Util();
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
		
		byte[] certByte = null;
		if (cert != null && !cert.equals("")) {
			certByte = base64U.BJS_DecodeBase64(cert);	
		}
		
		byte[] snByte = null;
		if (sn != null && !sn.equals("")) {
			try {
				snByte = sn.getBytes(PropertiesConfig.getEncoding());
			} catch (UnsupportedEncodingException e) {
				LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				return 9;
			}
		}
		
		return safeEng.verifySignedDataByCertSN(certByte, inDataByte, signedValueByte, snByte);
	}
	
	/**
	 * The engine's bytes are decoded with the platform default charset, not the configured
	 * encoding. A null or empty result becomes null.
	 */
	public String getAllCert() throws SVSConnectException {
		
		byte[] certs = safeEng.getAllCert();
		if(certs != null && certs.length > 0){
			return new String(certs);
		}
		return null;
	}

	/**
	 * beginPos and length are forwarded unchanged; the string decoding and null-on-empty rule
	 * match getAllCert.
	 */
	public String getPageCerts(int beginPos, int length)
			throws SVSConnectException {
		
		byte[] certs = safeEng.getPageCerts(beginPos, length);
		if(certs != null && certs.length > 0){
			return new String(certs);
		}
		return null;
	}

	/**
	 * All three filters must be non-null, because each is converted with getBytes directly; a null
	 * filter throws NullPointerException. getConditionAuditLog turns null filters into empty
	 * values instead.
	 */
	public String getConditionCerts(String userName, String uniqId, String serialNum, int beginPos, int length) throws SVSConnectException {
		
		byte[] userNameByte = null;
		try {
			userNameByte = userName.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		byte[] uniqIdByte = null;
		try {
			uniqIdByte = uniqId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] serialNumByte = null;
		try {
			serialNumByte = serialNum.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		byte[] certs = safeEng.getConditionCerts(userNameByte, uniqIdByte, serialNumByte, beginPos, length);
		if(certs != null && certs.length > 0){
			return new String(certs);
		}
		return null;
	}

	/**
	 * Returns 0 on an encoding failure, the same value as a query that matches nothing.
	 */
	public int getConditionCertsLength(String userName, String uniqId, String serialNum) throws SVSConnectException {
		
		byte[] userNameByte = null;
		try {
			userNameByte = userName.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		byte[] uniqIdByte = null;
		try {
			uniqIdByte = uniqId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		byte[] serialNumByte = null;
		try {
			serialNumByte = serialNum.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		return safeEng.getConditionCertsLength(userNameByte, uniqIdByte, serialNumByte);
	} 

	/**
	 * The engine's combined result is turned into text with the platform default charset; a null
	 * result gives null.
	 */
	@Override
	public String signDataReAllInfo(String inData) throws SVSConnectException,ParameterTooLongException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" 
					+ PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" 
					+ PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] signedDataByte = safeEng.signDataReAllInfo(inDataByte);
		
		if (signedDataByte != null) {
			return new String(signedDataByte);
		}
		return null;
	}

	/**
	 * The byte[] form skips only the input encoding step; the output handling is the same.
	 */
	@Override
	public String signDataReAllInfo(byte[] inData)throws SVSConnectException, ParameterTooLongException {
		
		byte[] signedDataByte = safeEng.signDataReAllInfo(inData);
		
		if (signedDataByte != null) {
			return new String(signedDataByte);
		}
		return null;
	}

	/**
	 * Encoding failure returns 9, the same sentinel verifySignatureByCertOrSN uses.
	 */
	@Override
	public int verifySignedDataByAllInfo(String verifySignedData) throws SVSConnectException, 
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = verifySignedData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" 
					+ PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" 
					+ PropertiesConfig.getEncoding(), e);
			return 9;
		}
		
		return safeEng.verifySignedDataByAllInfo(inDataByte);
	}

	@Override
	public int verifySignedDataByAllInfo(byte[] verifySignedData) throws SVSConnectException, 
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		
		return safeEng.verifySignedDataByAllInfo(verifySignedData);
	}

	/**
	 * Encoding failure returns 0 here; the engine's own result codes pass through otherwise.
	 */
	@Override
	public int deleteCert(String sn)throws SVSConnectException,
			ParameterTooLongException {
		
		byte[] inDataByte = null;
		try {
			inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" 
					+ PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" 
					+ PropertiesConfig.getEncoding(), e);
			return 0;
		}
		
		return safeEng.deleteCert(inDataByte);
	}

	/**
	 * Returns an empty string, not null, when the engine returns nothing; null comes back only
	 * when oldKeyNum cannot be encoded.
	 */
	@Override
	public String updateKeyCert(String oldKeyNum)throws SVSConnectException,
			ParameterTooLongException {
		byte[] inDataByte = null;
		try {
			inDataByte = oldKeyNum.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] retByte = safeEng.updateKeyCert(inDataByte);
		String retStr = "";
		if (retByte != null) {
			retStr = new String(retByte);
		} else {
			retStr = "";
		}
		return retStr;
	}

	/**
	 * Both strings must be encodable; either failing returns false before the engine is called.
	 */
	@Override
	public boolean saveKeyCertInfo(String oldCardId, String newCertInfo)throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException {
		byte[] oldCardIdByte = null;
		try {
			oldCardIdByte = oldCardId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		
		byte[] newCertInfoByte = null;
		try {
			newCertInfoByte = newCertInfo.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		return safeEng.saveKeyCertInfo(oldCardIdByte, newCertInfoByte);
	}

	/**
	 * Same conversion and 0-on-failure rule as deleteCert, for the temporary store.
	 */
	@Override
	public int deleteTempCert(String sn) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = null;
		try {
			inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" 
					+ PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" 
					+ PropertiesConfig.getEncoding(), e);
			return 0;
		}
		
		return safeEng.deleteTempCert(inDataByte);
	}

	/**
	 * Same pattern as deleteTempCert, keyed by card id.
	 */
	@Override
	public int deleteTempKeyCertInfo(String oldCardId)
			throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = null;
		try {
			inDataByte = oldCardId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" 
					+ PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" 
					+ PropertiesConfig.getEncoding(), e);
			return 0;
		}
		
		return safeEng.deleteTempKeyCertInfo(inDataByte);
	}

	/**
	 * Decoded with the platform default charset; a null or empty engine result gives null.
	 */
	@Override
	public String getAllTempCert() throws SVSConnectException {
		byte[] certs = safeEng.getAllTempCert();
		if(certs != null && certs.length > 0){
			return new String(certs);
		}
		return null;
	}

	/**
	 * Same conversion and null-on-empty rule as getAllTempCert.
	 */
	@Override
	public String getAllTempKeyCertInfo() throws SVSConnectException {
		byte[] certs = safeEng.getAllTempKeyCertInfo();
		if(certs != null && certs.length > 0){
			return new String(certs);
		}
		return null;
	}
	
	/**
	 * Both arguments go to the engine unchanged; the timestamp stays a string.
	 */
	@Override
	public int verifyTimeStamp(String timeStamp, byte[] originalData)throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException{
		
		return safeEng.verifyTimeStamp(timeStamp, originalData);
	}

	/**
	 * Like verifyTimeStamp with original data, plus a certificate string for the engine to check
	 * against.
	 */
	public int verifyTimeStampByCert(String timeStamp, String cert, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException{
		
		return safeEng.verifyTimeStampByCert(timeStamp, cert, originalData);
	}
	
	/**
	 * Exposes the engine call that signFile and signBigData use after hashing locally; inData must
	 * already be a digest.
	 */
	public byte[] signHashedData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		return safeEng.signHashedData(inData);
	}

	
	/**
	 * Raw pass-through; the detached PKCS#7 bytes are not Base64-encoded.
	 */
	public byte[] signHashedDataPkcs7_detach(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		return safeEng.signHashedDataPkcs7_detach(inData);
	}
	
	
	/**
	 * The certificate is Base64-decoded, and the digest and signature stay raw; verifySignedFile
	 * and verifySignedBigData make the same engine call.
	 */
	public boolean verifySignatureByHashedData(String base64EncodeCert,
			byte[] hashedData, byte[] signedValueByte)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, UnkownException {

		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

		return safeEng.verifySignatureByHashedData(cert, hashedData, signedValueByte);
	}

	/**
	 * The argument is an already-hashed value; the engine's PKCS#7 bytes come back raw.
	 */
	public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData)
			throws SVSConnectException, ParameterTooLongException {

		byte[] p7SignedData = safeEng.createP7DetachedAndTimeStampedData(hashedOriginalData);

		return p7SignedData;
	}

	/**
	 * The engine's verification code is returned unchanged.
	 */
	public int verifyP7DetachedAndTimeStampedData(byte[] p7Byte)
			throws SVSConnectException, ParameterTooLongException {

		int verifyRes = safeEng.verifyP7DetachedAndTimeStampedData(p7Byte);

		return verifyRes;
	}

	/**
	 * The type code is forwarded unchanged to the engine.
	 */
	public String getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {

		return safeEng.getP7DetachedAndTimeStampedDataInfo(p7Byte, type);

	}
	
	/**
	 * Both the original data and the detached signature go to the engine as raw bytes.
	 */
	public boolean verifyP7DetachedSignature(byte[] originalData,
			byte[] p7Signature) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnkownException {

		return safeEng.verifyP7DetachedSignature(originalData, p7Signature);
	}

	/**
	 * A null request from the engine gives null; otherwise it is Base64-encoded with the engine
	 * codec.
	 */
	public String createTSRequest(byte[] inData, boolean isAttachCert)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		byte[] tsByte = safeEng.createTSRequest(inData, isAttachCert);
		if (tsByte != null) {
			return safeEng.base64Encode(tsByte);
		}else{
			return null;
		}
	}

	public String createTS(String inData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException {
		byte[] inDataByte = safeEng.base64Decode(inData);
		// A decoded request whose first byte is not 0x30 is rejected with null before the engine
		// is contacted. A null decode result skips this check and is passed on.
		if (inDataByte != null && inDataByte[0] != 0x30) {
			LoggerUtil.errorlog("timeStampRequest format error");
			LoggerUtil.debuglog("timeStampRequest format error");
			return null;
		}
		byte[] ts = safeEng.createTS(inDataByte);
		if (ts != null) {
			return safeEng.base64Encode(ts);
		}else{
			return null;
		}
	}

	public int verifyTS(String timeStamp, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		// The condition holds exactly when timeStamp is non-null and non-empty; otherwise
		// ParameterInvalidException is thrown instead of an error code.
		if (timeStamp != null && (timeStamp == null || !timeStamp.equals(""))) {
			byte[] tsByte = safeEng.base64Decode(timeStamp);
			return safeEng.verifyTS(tsByte, originalData);
		}else{
			throw new ParameterInvalidException("timeStamp is null");
		}
	}

	public int verifyTSByCert(String timeStamp, String cert, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		
		// Both the timestamp and the certificate are decoded with the engine codec before
		// verification.
		byte[] tsByte = safeEng.base64Decode(timeStamp);
		byte[] certByte = safeEng.base64Decode(cert);
		
		return safeEng.verifyTSByCert(tsByte, certByte, originalData);
	}
	
	public String getTSInfo(String timeStamp, int type)
			throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {		
		// Unlike getTimeStampInfo, the timestamp is Base64-decoded here and the engine gets raw
		// bytes.
		byte[] tsByte = safeEng.base64Decode(timeStamp);
		return safeEng.getTSInfo(tsByte, type);
	}
	
	public Map getP10(byte[] image, byte[] pdfHash, int[] rv)
			throws SVSConnectException, UnkownException,
			ParameterOutRangeException, ParameterInvalidException {
		// The rv array goes to the engine as the same object, so whatever the engine writes into
		// it is visible to the caller.
		return safeEng.getP10(image, pdfHash, rv);
	}
	/**
	 * The uid is encoded with the configured encoding. The stored key bytes come back
	 * Base64-encoded, or null if the engine has none.
	 */
	public String getPriKey(String uid)throws SVSConnectException,
		ParameterTooLongException {
	
	byte[] inDataByte = null;
		try {
		inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
	} catch (UnsupportedEncodingException e) {
		LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		return null;
	}
	
	byte[] certByte = safeEng.getPriKey(inDataByte);
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
		return base64U.BJS_EncodeBase64(certByte);
	}
		return null;
	}

	/**
	 * priKey is Base64-decoded before storing; the variable name pubKeyByte holds the private key
	 * bytes.
	 */
	public boolean savePriKey(String uid, String priKey)throws SVSConnectException,
	ParameterTooLongException {
	
	byte[] inDataByte = null;
	try {
		inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
	} catch (UnsupportedEncodingException e) {
		LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		return false;
	}
	Base64Util base64U = new Base64Util();
	byte[] pubKeyByte = base64U.BJS_DecodeBase64(priKey);
	
	
	return safeEng.savePriKey(inDataByte,pubKeyByte);
}

	public byte[] getSignData(String respSessionID, byte[] realHash,
			byte[] onceCert, int[] rv) throws SVSConnectException,
			UnkownException, ParameterOutRangeException,
			ParameterInvalidException {
		// Arguments, including the rv array, go to the engine unchanged.
		return safeEng.getSignData(respSessionID, realHash, onceCert, rv);
	}
	
	/**
	 * -1 means the uid could not be encoded; other values come from the engine.
	 */
	public int deletePriKey(String uid)throws SVSConnectException,
		ParameterTooLongException {
	
	byte[] inDataByte = null;
		try {
		inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
	} catch (UnsupportedEncodingException e) {
		LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		return -1;
	}
	
	return safeEng.deletePriKey(inDataByte); 
}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public byte[] signBigData(byte[] inData) throws SVSConnectException,
			ParameterTooLongException {
		new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		
		//获取服务器证书
		byte[] serverCert = safeEng.getServerCertificate();
		//获取服务器证书选用的非对称加密算法类型
		String algType = null;	//RSA or ECC
		// The server certificate's type-31 info picks the hashing path; a failed lookup leaves
		// algType null and the method returns null.
		try {
			algType = safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e) {
			LoggerUtil.errorlog("The getCertInfo Exception!",e);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}
		byte[] hashValue = null;
		
		//进行HASH
		if ("RSA".equals(algType)) {
			// RSA: the whole array is hashed in one go with the JDK's SHA1 MessageDigest; the
			// engine's configured hash algorithm is not consulted.
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(inData);
				byte[] digest = md.digest();
				hashValue = digest;
			} catch (NoSuchAlgorithmException e) {
				LoggerUtil.errorlog("No Such Algorithm Exception!",e);
				LoggerUtil.debuglog("No Such Algorithm Exception!");
			}
		} else if ("ECC".equals(algType)) {		//ECC，在每次签名/验签之前先获取导出公钥信息，组织成host/其公钥的格式
			// ECC: the digest is prepared with the server certificate's public-key info before the
			// data is fed in.
			String pubInfoStr = null;
			try {
				pubInfoStr = safeEng.getCertInfo(serverCert, 33);
			} catch (Exception e) {
				LoggerUtil.errorlog("The getCertInfo Exception!",e);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			// 公钥信息，以###分隔
			List list = new ArrayList();
			// StringTokenizer treats "###" as a set of delimiter characters, so any run of '#'
			// splits tokens. The first three tokens are read as x, y and host ID, each
			// Base64-decoded; fewer than three makes list.get throw.
			StringTokenizer token = new StringTokenizer(pubInfoStr, "###");
			while (token.hasMoreElements()) {
				String id = token.nextElement().toString();
				byte[] idByte = base64U.BJS_DecodeBase64(id);
				list.add(idByte);
			}
			// x 坐标点
			byte[] xByte = (byte[]) list.get(0);
			// new BigInteger(byte[]) reads the bytes as two's complement, so a coordinate whose
			// first byte has its top bit set becomes a negative number before it reaches addId.
			BigInteger xBigInt = new BigInteger(xByte);
			// y 坐标点
			byte[] yByte = (byte[]) list.get(1);
			BigInteger yBigInt = new BigInteger(yByte);
			// Host ID
			byte[] idByte = (byte[]) list.get(2);

			// 做真正HASH
			InputStream in = null;
			byte[] bHash = null;
			try {
				// addId must run before any update so the identity data comes first in the digest.
				// The input is then fed in 131,072-byte blocks until read returns -1, and doFinal
				// writes the 32-byte result from offset 0.
				bHash = new byte[32];
				DigestUtil digestU = new DigestUtil();
				digestU.addId(xBigInt, yBigInt, idByte);

				// 分段HASH
				in = new ByteArrayInputStream(inData);
				int blockSize = 131072;
				byte[] inBytes = new byte[blockSize];
				for (int len = 0; (len = in.read(inBytes)) != -1;) {
					digestU.update(inBytes, 0, len);
				}
				digestU.doFinal(bHash, 0);
				hashValue = bHash;

			} catch (Exception e) {
				// Any failure while hashing is logged and yields null; the stream is still closed
				// in finally.
				LoggerUtil.debuglog("Hash Big data error!",e);
				LoggerUtil.errorlog("Hash Big data error!", e);
				return null;
			} finally {
				try {
					// 关闭输入流
					if (in != null) {
						in.close();
					}
				} catch (Exception e2) {
					LoggerUtil.debuglog("Close FileInputStream error!",e2);
					LoggerUtil.errorlog("Close FileInputStream error!", e2);
				}
			}
			
		} else {
			return null;
		}
		
		//签名
		byte[] signedFileData = null;
		// As in signFile, only ParameterTooLongException from signing becomes null; the raw
		// signature is returned without Base64 encoding.
		try {
			signedFileData = safeEng.signHashedData(hashValue);
		} catch (ParameterTooLongException e) {
			LoggerUtil.errorlog("The signBigData ParameterTooLongException!",e);
			LoggerUtil.debuglog("The signBigData ParameterTooLongException!");
			return null;
		}
		
		return signedFileData;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean verifySignedBigData(String base64EncodeCert, byte[] inData,
			byte[] signedValue) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		//从证书中获取签名算法类型
		Base64Util base64U = new Base64Util();
		// Same hashing as signBigData, but the algorithm type and public-key info come from the
		// caller's certificate instead of the server's.
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		new ArrayByteUtil();
		String algType = null;
		try {
			algType = safeEng.getCertInfo(cert, 31);
		} catch (Exception e) {
			LoggerUtil.errorlog("The getCertInfo Exception!",e);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}
		
		byte[] hashValue = null;
		
		//进行HASH
		if ("RSA".equals(algType)) {
			// The RSA branch again uses SHA1 directly; a signature from signBigData over the same
			// data produces the same digest here.
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(inData);
				byte[] digest = md.digest();
				hashValue = digest;
			} catch (NoSuchAlgorithmException e) {
				LoggerUtil.errorlog("No Such Algorithm Exception!",e);
				LoggerUtil.debuglog("No Such Algorithm Exception!");
			}
		} else if ("ECC".equals(algType)) {		//ECC，在每次签名/验签之前先获取导出公钥信息，组织成host/其公钥的格式
			String pubInfoStr = null;
			try {
				pubInfoStr = safeEng.getCertInfo(cert, 33);
			} catch (Exception e) {
				LoggerUtil.errorlog("The getCertInfo Exception!",e);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			// 公钥信息，以###分隔
			List list = new ArrayList();
			// The same '#'-delimited split into x, y and host ID as in signBigData; fewer than
			// three tokens throws from list.get.
			StringTokenizer token = new StringTokenizer(pubInfoStr, "###");
			while (token.hasMoreElements()) {
				String id = token.nextElement().toString();
				byte[] idByte = base64U.BJS_DecodeBase64(id);
				list.add(idByte);
			}
			// x 坐标点
			byte[] xByte = (byte[]) list.get(0);
			BigInteger xBigInt = new BigInteger(xByte);
			// y 坐标点
			byte[] yByte = (byte[]) list.get(1);
			BigInteger yBigInt = new BigInteger(yByte);
			// Host ID
			byte[] idByte = (byte[]) list.get(2);

			// 做真正HASH
			InputStream in = null;
			byte[] bHash = null;
			try {
				// Failures while hashing return false, so they read the same as a signature that
				// does not verify.
				bHash = new byte[32];
				DigestUtil digestU = new DigestUtil();
				digestU.addId(xBigInt, yBigInt, idByte);

				// 分段HASH
				in = new ByteArrayInputStream(inData);
				int blockSize = 131072;
				byte[] inBytes = new byte[blockSize];
				for (int len = 0; (len = in.read(inBytes)) != -1;) {
					digestU.update(inBytes, 0, len);
				}
				digestU.doFinal(bHash, 0);
				hashValue = bHash;

			} catch (Exception e) {
				LoggerUtil.debuglog("Hash Big data error!",e);
				LoggerUtil.errorlog("Hash Big data error!", e);
				return false;
			} finally {
				try {
					// 关闭输入流
					if (in != null) {
						in.close();
					}
				} catch (Exception e2) {
					LoggerUtil.debuglog("Close FileInputStream error!",e2);
					LoggerUtil.errorlog("Close FileInputStream error!", e2);
				}
			}
		} else {
			return false;
		}
		
		// The raw signature is checked against the local digest with the decoded certificate.
		return safeEng.verifySignatureByHashedData(cert, hashValue, signedValue);
	}

	@Override
	public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign,
			byte[] timeStamp) throws SVSConnectException,
			ParameterTooLongException {
		// Both inputs go to the engine unchanged.
		return safeEng.generateP7DetachedByP7AndTimeStampedData(p7sign, timeStamp);
	}

	@Override
	public boolean encodeEnvelopedFile(String base64EncodeCert,String inFile,String outFile)
			throws SVSConnectException,ParameterTooLongException, ParameterInvalidException, InitException,
			ParameterOutRangeException {

		// The same input, output and reachability checks as encryptFile; the server certificate is
		// not used after the null test.
		File file = new File(inFile);
		if(!file.exists()) {
			throw new InitException("inFile is not exist");
		}
		File outFileTestFile = new File(outFile);
		if(!outFileTestFile.exists()) {
			try {
				outFileTestFile.createNewFile();
			} catch (IOException e) {
				throw new InitException("outFile path is not exist");
			}
		}
		byte[] serverCert = safeEng.getServerCertificate();
		if(serverCert == null){
			throw new InitException("Get Instance fail");
		}
		
		// The recipient certificate's type must be RSA or ECC. The check runs before the size
		// split, so small files with other types are rejected too, and exceptions from getCertInfo
		// are not caught here.
		byte[] certByte = safeEng.base64Decode(base64EncodeCert);
		String certType = safeEng.getCertInfo(certByte,31);
		
		if(!"RSA".equals(certType) && !"ECC".equals(certType)){
			throw new ParameterInvalidException("cert invalid");
		}
		
		long fileSize = file.length();
		FileUtil fileUtil = new FileUtil();
		FileOutputStream fileOutputStream = null;
		FileInputStream fileInputStream = null;
		String outFileTemp = "";
		// Files under 5 MiB are wrapped in a single engine call, and succeed when writeFile does.
		// Larger files are streamed with a header computed ahead of time.
		if(fileSize < 5242880L){
			// readFile's result goes straight to the engine, and a writeFile result of 0 counts as
			// success.
			byte[] encData = safeEng.encodeEnvelopedData(safeEng.base64Decode(base64EncodeCert), fileUtil.readFile(inFile));
			return fileUtil.writeFile(encData, outFile) == 0;
		}else {
			// Files above 1 GiB are refused; only the error log is written here, not the debug
			// log.
			if(fileSize > 1073741824L){
				LoggerUtil.errorlog("The file is larger than 1024M");
				throw new ParameterTooLongException("The file is larger than 1024M");
			}
			
			try {
					// 获取文件大小，计算块填充值
				int ivLen = 0;
				// The block and IV length follows the certificate type: 16 bytes for ECC, 8 for
				// RSA.
				if("ECC".equals(certType)){
					ivLen = 16;
				}else if("RSA".equals(certType)){
					ivLen = 8;
				}
				// Predicts the padded ciphertext length: the size rounds down to a block multiple
				// and one block is added. Example, ECC: 5,242,885 % 16 = 5, so 5,242,885 - 5 + 16
				// = 5,242,896; an exact multiple such as 5,242,880 gets a full extra block, giving
				// 5,242,896.
				int fileSizeMod = (int)fileSize%ivLen;
				long encDataLen = 0;
				if(fileSizeMod != 0){
					encDataLen = fileSize - fileSizeMod + ivLen;
				}else {
					encDataLen = fileSize + ivLen;
				}

					// 获取对称密钥
				byte[] key = null;
				// A fresh symmetric key is drawn from the engine for each file: 16 bytes for ECC,
				// 24 for RSA.
				if ("ECC".equals(certType)) {
					key = safeEng.genRandom(16);
				} else if ("RSA".equals(certType)) {
					key = safeEng.genRandom(24);
				}

					// 获取用于加密的IV
				byte[] iv = new byte[ivLen];
				// The IV comes from a local SecureRandom, not the engine; the same array is then
				// overwritten as chunks are chained.
				new SecureRandom().nextBytes(iv);

					// 获取文件的简单数字信封
				byte[] simpleEnv = safeEng.encodeP7EnvelopedDataByInDataLenAndKeyIV(certByte,encDataLen, key, iv);

					// 分段加密并输出文件
				fileOutputStream = new FileOutputStream(new File(outFile));
				// The envelope header is built from the certificate, the predicted length
				// encDataLen, the key and the IV, and written first; the streamed ciphertext that
				// follows is what encDataLen describes.
				fileOutputStream.write(simpleEnv);
				fileInputStream = new FileInputStream(new File(inFile));

					//定义文件明文取值buffer
				int bufferSize = 1048576;
				// Chunks here are 1 MiB. Example: a 5,242,880-byte file gives 5 chunks with
				// remainder 0, so 4 go through the no-padding call and the final 1,048,576 bytes
				// through the padded call.
				long noPaddingNumLong = fileSize / bufferSize;
				byte[] bufferByte = new byte[bufferSize];
				int paddingSize = (int) (fileSize % bufferSize);
				byte[] finalByte = new byte[paddingSize];
				// As in encryptFile, the non-negative remainder takes the else branch and one full
				// chunk joins the remainder as the final padded piece.
				if(paddingSize < 0){
				}else {
					noPaddingNumLong -= 1;
					finalByte = new byte[bufferSize + paddingSize];
				}

					//存放密文改变量
				byte[] enDataByte = null;
				// After each chunk the last ivLen bytes of its ciphertext become the next IV,
				// chaining CBC across chunk boundaries so the output decrypts as one continuous
				// CBC stream.
				for (int num = 0; num < noPaddingNumLong; num++) {
					fileInputStream.read(bufferByte);
					if ("ECC".equals(certType)) {
						enDataByte = safeEng.symmEncryptDataCBCSM4NoPadding(key, iv, bufferByte);
					} else if ("RSA".equals(certType)) {
						enDataByte = safeEng.symmEncryptDataCBCNoPadding(key, iv, bufferByte);
					}
					fileOutputStream.write(enDataByte);
					byte[] tmpByte = new byte[ivLen];
					System.arraycopy(enDataByte, 0, tmpByte, 0, ivLen);
					System.arraycopy(enDataByte, bufferSize - ivLen, iv, 0,
							iv.length);
				}
				fileInputStream.read(finalByte);
				// The IV is taken again from the last no-padding chunk's ciphertext. Files of 5
				// MiB or more run at least 4 such chunks (5,242,880 / 1,048,576 = 5, minus 1), so
				// enDataByte is set by this point.
				System.arraycopy(enDataByte, bufferSize - ivLen, iv, 0,iv.length);
				if ("ECC".equals(certType)) {
					enDataByte = safeEng.symmEncryptDataCBCSM4(key, iv, finalByte);
				} else if ("RSA".equals(certType)) {
					enDataByte = safeEng.symmEncryptDataCBC(key, iv, finalByte);
				}
				fileOutputStream.write(enDataByte);

			} catch (FileNotFoundException e) {
				// I/O failures are logged and reported as false; both streams are closed in
				// finally, and a partial output file remains.
				LoggerUtil.errorlog("encodeEnvelopedFile exception !",e);
				return false;
			} catch (IOException e) {
				LoggerUtil.errorlog("encodeEnvelopedFile exception !",e);
				return false;
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e1) {
						LoggerUtil.errorlog("close fileStream exception !",e1);
					}
				}

				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						LoggerUtil.errorlog("close fileStream exception !",e);
					}
				}
				File outFileTmpFile = new File(outFileTemp);
				if (outFileTmpFile.exists()) {
					outFileTmpFile.delete();
				}
			}
		}

		return true;
	
	}
	
	
	
	/**
	 * Decrypts contextLength bytes of CBC ciphertext that start at contextPos in inFile, with the
	 * key and IV taken from the envelope, and writes the plaintext to outFile; any failure gives
	 * false.
	 */
	private boolean decFileCBC(String algType,byte[] key,byte[] iv,long contextPos,int contextLength,String inFile,String outFile) {

		int ivLen = 0;

		if("ECC".equals(algType)){
			ivLen = 16;
		}else if("RSA".equals(algType)){
			ivLen = 8;
		}

		// keyLength is the chunk size (1 MiB) used for reading and for picking the IV bytes,
		// matching encodeEnvelopedFile's buffer.
		int keyLength = 1048576;
		byte[] enDataByte = null;
		try {
			File file = new File(inFile);

			long fileSize = file.length();

			// Under 5 MiB the whole input file is read and decrypted in one CBC call.
			if (fileSize < 5242880L) {
				FileUtil fileU = new FileUtil();
				byte[] inDataByte = fileU.readFile(inFile);
				if (inDataByte == null) {
					return false;
				}
				if ("ECC".equals(algType)) {
					enDataByte = safeEng.symmDecryptDataCBCSM4(key, iv,	inDataByte);
				} else if ("RSA".equals(algType)) {
					enDataByte = safeEng.symmDecryptDataCBC(key, iv, inDataByte);
				}

				if (enDataByte == null) {
					return false;
				}
				int result = fileU.writeFile(enDataByte, outFile);
				if (result != 0) {
					return false;
				}
			} else {
				if (fileSize > 1073741824L) {
					LoggerUtil.errorlog("The file is larger than 1024M");
			    	return false;
				}
		        // Chunking follows the ciphertext length, not the file size. Example:
		        // contextLength 5,242,896 gives 5 chunks and remainder 16, so 4 no-padding chunks
		        // and a final 1,048,592-byte padded piece.
		        int bufferSize = keyLength;
				long noPaddingNumLong = contextLength / bufferSize;
				byte[] bufferByte = new byte[bufferSize];
				int paddingSize = contextLength % bufferSize;
				byte[] finalByte = new byte[paddingSize];
				if(paddingSize < 0){
				}else {
					noPaddingNumLong -= 1;
					finalByte = new byte[bufferSize + paddingSize];
				}

		        RandomAccessFile fileInputStream = null;
		        FileOutputStream fileOutputStream = null;
				try {
					File encFile = new File(outFile);
					if(encFile.exists()){
				    	encFile.delete();
				    }
					fileInputStream = new RandomAccessFile(file,"r");
					fileOutputStream = new FileOutputStream(encFile,true);
					// Seeking to contextPos skips the envelope header so that only ciphertext is
					// read.
					fileInputStream.seek(contextPos);
					for (int num = 0; num < noPaddingNumLong; num++) {
						fileInputStream.read(bufferByte);
						byte[] tmpByte = new byte[16];
						System.arraycopy(bufferByte, 0, tmpByte, 0, 16);
						if("ECC".equals(algType)){
							enDataByte = safeEng.symmDecryptDataCBCSM4NoPadding(key, iv, bufferByte);
						}else if("RSA".equals(algType)){
							enDataByte = safeEng.symmDecryptDataCBCNoPadding(key, iv, bufferByte);
						}
						if(enDataByte == null){
							LoggerUtil.errorlog("解密失败");
							return false;
						}
						fileOutputStream.write(enDataByte);
						System.arraycopy(enDataByte, 0, tmpByte, 0, 16);
						// The last ivLen bytes of the ciphertext chunk just read become the next
						// IV, matching the chaining in encodeEnvelopedFile.
						System.arraycopy(bufferByte, keyLength - ivLen, iv, 0, iv.length);
					}
					// The final piece is the remaining chunk plus remainder; its padded decrypt
					// removes the padding added at encryption.
					fileInputStream.read(finalByte);
					System.arraycopy(bufferByte, keyLength - ivLen, iv, 0, iv.length);
					if("ECC".equals(algType)){
						enDataByte = safeEng.symmDecryptDataCBCSM4(key, iv, finalByte);
					}else if("RSA".equals(algType)){
						enDataByte = safeEng.symmDecryptDataCBC(key, iv, finalByte);
					}
					if(enDataByte == null){
						LoggerUtil.errorlog("解密失败");
						return false;
					}
					fileOutputStream.write(enDataByte);
				} catch (Exception e) {
					// Any exception in the streaming part is logged and returns false after both
					// files are closed.
					LoggerUtil.errorlog("读取文件发生异常 :",e);
					return false;
				} finally{
					if(fileInputStream!=null){
						try {
							fileInputStream.close();
						} catch (IOException e) {
							LoggerUtil.errorlog("关闭文件流发生异常 :",e);
						}
					}
					if(fileOutputStream!=null){
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							LoggerUtil.errorlog("关闭文件流发生异常 :",e);
						}
					}
				}
			}

		} catch (Exception e) {
			// Outer guard: failures outside the streaming block, such as in the small-file path,
			// also end in false.
			LoggerUtil.errorlog("数字信封加密文件发生异常 :",e);
			return false;
		}
		return true;
	}

	@Override
	public boolean decodeEnvelopedFile(String inFile, String outFile)throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, InitException {

		// An empty uid sends decryption through the engine's default private key instead of a
		// per-uid key.
		String uid = "";
		return decodeEnvelopedFile(uid, inFile, outFile);

	}

	public boolean decodeEnvelopedFile(String uid, String inFile, String outFile) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, InitException {

		// The same existence and reachability checks as the other file methods.
		File file = new File(inFile);
		if(!file.exists()) {
			throw new InitException("inFile is not exist");
		}
		File outFileTestFile = new File(outFile);
		if(!outFileTestFile.exists()) {
			try {
				outFileTestFile.createNewFile();
			} catch (IOException e) {
				throw new InitException("outFile path is not exist");
			}
		}
		byte[] serverCert = safeEng.getServerCertificate();
		if(serverCert == null){
			throw new InitException("Get Instance fail");
		}

		long fileSize = file.length();

		FileUtil fileUtil = new FileUtil();
		// Small envelopes are decrypted whole: with a uid the bytes go through a Base64 round trip
		// into decodeP7Envelope_littleData, and without one straight to the engine.
		if(fileSize < 5242880L){
			byte[] decData = null;

			// Exceptions from the uid path are rethrown as ParameterInvalidException carrying the
			// original message.
			if(uid!=null && !uid.equals("")){
				try {
					decData = decodeP7Envelope_littleData(uid, base64Encode(fileUtil.readFile(inFile)));
				} catch (Exception e) {
					LoggerUtil.errorlog("decodeP7Envelope_littleData exception : "+e);
					throw new ParameterInvalidException("decodeP7Envelope_littleData exception : "+e);
				}
			}else{
				decData = safeEng.decodeEnvelopedData(fileUtil.readFile(inFile));
			}
			// Success depends only on decData being non-null; a null result returns false before
			// anything is written.
			if(decData != null){
				fileUtil.writeFile(decData, outFile);
			}else{
				return false;
			}

			return true;
		}else {
			// Over 1 GiB is refused; files in between fall through to header parsing.
			if(fileSize > 1073741824L){
				LoggerUtil.errorlog("The file is larger than 1024M");
				throw new ParameterTooLongException("The file is larger than 1024M");
			}
		}
		RandomAccessFile randomAccessFile = null;
		try {

			randomAccessFile = new RandomAccessFile(file, "r");
			// RSA
			byte[] rsaAlgID = {0x06,0x09,0x2a,(byte)0x86,0x48,(byte)0x86,(byte)0xf7,0x0d,0x01,0x01,0x01};
			// ECC
			byte[] eccAlgID = {0x06,0x09,0x2a,(byte)0x81,0x1c,(byte)0xcf,0x55,0x01,(byte)0x82,0x2d,0x03};

			// The envelope is parsed by byte-pattern search rather than a full ASN.1 decode;
			// tmpCxt is sized to the 11-byte patterns above.
			byte[] tmpCxt = new byte[11];
			String alg = "";
			int algPos = 0;
			// Every offset is tried in turn, and the first offset where either 11-byte pattern
			// matches fixes alg and algPos. With no match alg stays empty and the final else
			// throws.
			for(int i = 0;i<randomAccessFile.length();i++){
				randomAccessFile.seek(i);
				randomAccessFile.read(tmpCxt);
				if(Arrays.equals(rsaAlgID, tmpCxt)){
					alg = "RSA";
					algPos = i;
					break;
				}else if(Arrays.equals(eccAlgID, tmpCxt)){
					alg = "ECC";
					algPos = i;
					break;
				}else{
					continue;
				}
			}
			if("RSA".equals(alg)) {

				//读取密钥长度，从该长度开始读取密钥
				byte[] encKeyLengthByte = new byte[1];
				// The byte at algPos + 14 is a length prefix whose low four bits give the number
				// of length bytes that follow. Example: 0x82 gives 2, and the next bytes 0x01
				// 0x00, right-aligned in a 4-byte buffer, give 256 bytes of encrypted key.
				randomAccessFile.seek(algPos + 11 + 2 + 1);
				randomAccessFile.read(encKeyLengthByte);
				byte[] encKeyLengthByte4 = new byte[4];
				encKeyLengthByte4[3] = encKeyLengthByte[0];
				int encKeyLengthLength = 0xf & ArrayByteUtil.byteToInt(encKeyLengthByte4);

				//获取密钥所占的字节数
				byte[] encKeyLength = new byte[encKeyLengthLength];
				randomAccessFile.read(encKeyLength);
				byte[] encKeyLength4 = new byte[4];
				// Two length bytes fill the two low positions of the buffer; any other count uses
				// only the first byte.
				if(encKeyLengthLength == 2){
					encKeyLength4[2] = encKeyLength[0];
					encKeyLength4[3] = encKeyLength[1];
				}else{
					encKeyLength4[3] = encKeyLength[0];
				}
				int actEncKeyLength = ArrayByteUtil.byteToInt(encKeyLength4);
				//读取密钥
				byte[] encKey = new byte[actEncKeyLength];
				randomAccessFile.read(encKey);
				//调用签名服务端接口解密出密钥信息，得到密钥key
				byte[] key = null;

				// The symmetric key is recovered by the engine, with the uid-specific key when a
				// uid is given and otherwise the default private key.
				if(uid!=null && !uid.equals("")){
					key = safeEng.priKeyDecryptByUid(uid.getBytes(), encKey);
				}else{
					key = safeEng.priKeyDecrypt(encKey);
				}

				//查找对称加密算法标识的位置
				byte[] encAlgId = {0x06,0x08,0x2a,(byte)0x86,0x48,(byte)0x86,(byte)0xf7,0x0d,0x03,0x07};
				// The search for the 10-byte symmetric-algorithm pattern starts after the
				// encrypted key; if nothing matches, encAlgIdPos stays 0.
				byte[] tmpEncAlgId = new byte[10];
				long encAlgIdPos = 0;
				for (long i = randomAccessFile.getFilePointer(); i < randomAccessFile.length(); i++) {
					randomAccessFile.seek(i);
					randomAccessFile.read(tmpEncAlgId);

					if (Arrays.equals(encAlgId, tmpEncAlgId)) {
						encAlgIdPos = i;
						break;
					} else {
						continue;
					}
				}
				// The byte after the pattern shows how the IV is wrapped: 0x30 puts the IV 4 bytes
				// further on and 0x04 puts it 2 bytes on. ivLength (12 or 10) records how far the
				// next seek must skip.
				randomAccessFile.seek(encAlgIdPos + 10);
				byte[] ivType = new byte[1];
				randomAccessFile.read(ivType);
				byte[] ivTypeSeq = {0x30};
				byte[] ivTypeStr = {0x04};

				int ivLength = 0;
				if (Arrays.equals(ivType, ivTypeSeq)) {
					//IV seq
					randomAccessFile.seek(encAlgIdPos + 10 + 4);
					ivLength = 12;
				} else if (Arrays.equals(ivType, ivTypeStr)) {
					//IV str
					randomAccessFile.seek(encAlgIdPos + 10 + 2);
					ivLength = 10;
				}

				// IV长度为8字节
				byte[] iv = new byte[8];
				// The RSA path reads an 8-byte IV, the same length encodeEnvelopedFile uses for
				// RSA.
				randomAccessFile.read(iv);

				//读取密文的长度
				randomAccessFile.seek(encAlgIdPos + 10 + ivLength + 1);
				// The ciphertext length uses the same length-prefix scheme, but up to four length
				// bytes are copied right-aligned. Example: prefix 0x83 and bytes 0x50 0x00 0x10
				// give 0x500010 = 5,242,896.
				byte[] contextLength = new byte[1];
				randomAccessFile.read(contextLength);
				byte[] contextLengthByte4 = new byte[4];
				contextLengthByte4[3] = contextLength[0];
				int contextLengthLength = 0xf & ArrayByteUtil.byteToInt(contextLengthByte4);

				byte[] contextLengthAct = new byte[contextLengthLength];
				randomAccessFile.read(contextLengthAct);

				byte[] actcontextLengthByte = new byte[4];

				for(int i = 0;i<contextLengthLength;i++){
					actcontextLengthByte[3-i] = contextLengthAct[contextLengthLength-i-1];
				}

				int actcontextLength = ArrayByteUtil.byteToInt(actcontextLengthByte);
				// After the length bytes are read the file pointer sits at the first ciphertext
				// byte, which becomes contextPos for decFileCBC.
				return decFileCBC("RSA", key, iv, randomAccessFile.getFilePointer(), actcontextLength, inFile, outFile);
			} else if ("ECC".equals(alg)) {

				byte[] encKeyLengthByte = new byte[1];
				// In the ECC path the byte at the same offset is taken as the key length itself,
				// with no length-of-length step.
				randomAccessFile.seek(algPos + 11 + 2 + 1);
				randomAccessFile.read(encKeyLengthByte);
				byte[] encKeyLengthByte4 = new byte[4];
				encKeyLengthByte4[3] = encKeyLengthByte[0];
				int actEncKeyLength = ArrayByteUtil.byteToInt(encKeyLengthByte4);
				//读取密钥
				byte[] encKey = new byte[actEncKeyLength];
				randomAccessFile.read(encKey);
				//签名服务端解密出密钥
				byte[] key = null;
				if(uid!=null && !uid.equals("")){
					key = safeEng.priKeyDecryptByUid(uid.getBytes(), encKey);
				}else{
					key = safeEng.priKeyDecrypt(encKey);
				}

				//查找对称加密算法标识的位置
				byte[] encAlgId = {0x06,0x07,0x2a,(byte)0x81,0x1c,(byte)0xcf,0x55,0x01,0x68};
				// The ECC symmetric-algorithm identifier is searched in two widths, 9 and 10
				// bytes; algIdLength records which one matched so the later offsets line up.
				byte[] tmpEncAlgId = new byte[9];

				byte[] encAlgId2 = {0x06,0x08,0x2a,(byte)0x81,0x1c,(byte)0xcf,0x55,0x01,0x68,0x02};
				byte[] tmpEncAlgId2 = new byte[10];
				long encAlgIdPos = 0;
				int algIdLength = 0;
				// At each offset the 9-byte pattern is tried first, then the 10-byte one from the
				// same position.
				for (long i = randomAccessFile.getFilePointer(); i < randomAccessFile.length(); i++) {
					randomAccessFile.seek(i);
					randomAccessFile.read(tmpEncAlgId);
					if (Arrays.equals(encAlgId, tmpEncAlgId)) {
						encAlgIdPos = i;
						algIdLength = 9;
						break;
					}else{
						randomAccessFile.seek(i);
						randomAccessFile.read(tmpEncAlgId2);

						if(Arrays.equals(encAlgId2, tmpEncAlgId2)){
							encAlgIdPos = i;
							algIdLength = 10;
							break;
						}else {
							continue;
						}
					}
				}
				// iv
				byte[] iv = new byte[16];
				// The 16-byte IV starts 2 bytes after the identifier.
				randomAccessFile.seek(encAlgIdPos + algIdLength + 2);
				randomAccessFile.read(iv);

				// The length prefix sits 19 bytes past the identifier (2 header bytes plus 16 IV
				// bytes plus 1), and is decoded like the RSA one.
				randomAccessFile.seek(encAlgIdPos + algIdLength + 18 + 1);
				byte[] contextLength = new byte[1];
				randomAccessFile.read(contextLength);
				byte[] contextLengthByte4 = new byte[4];
				contextLengthByte4[3] = contextLength[0];
				int contextLengthLength = 0xf & ArrayByteUtil.byteToInt(contextLengthByte4);

				byte[] contextLengthAct = new byte[contextLengthLength];
				randomAccessFile.read(contextLengthAct);

				byte[] actcontextLengthByte = new byte[4];

				for(int i = 0;i<contextLengthLength;i++){
					actcontextLengthByte[3-i] = contextLengthAct[contextLengthLength-i-1];
				}

				int actcontextLength = ArrayByteUtil.byteToInt(actcontextLengthByte);

				// As in the RSA branch, the current file pointer marks where the ciphertext
				// starts.
				return decFileCBC("ECC", key, iv, randomAccessFile.getFilePointer(), actcontextLength, inFile, outFile);

			} else {
				// This exception is caught by the handler below, so the caller gets false instead
				// of the exception.
				throw new ParameterInvalidException("get Algorithm ID fail");
			}
		}catch (Exception e){
			// Any parsing failure is logged and falls through to return false once the file is
			// closed.
			LoggerUtil.errorlog("decodeEnvelopedFile exception !",e);
		}finally {
			if(randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					LoggerUtil.errorlog("decodeEnvelopedFile exception !",e);
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Raw-key form: the key is not Base64-decoded and encryptType is forwarded to the engine.
	 */
	public byte[] symmEncryptData(byte[] key, byte[] inData, int encryptType) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {		
		return safeEng.symmEncryptData(key, inData, encryptType);
	}
	
	/**
	 * Counterpart of the three-argument symmEncryptData, with the same raw key and type.
	 */
	public byte[] symmDecryptData(byte[] key, byte[] inData, int encryptType) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		return safeEng.symmDecryptData(key, inData, encryptType);
	}
	
	/**
	 * With a certificate, its type-33 public-key info goes to HashUtil along with alg; without
	 * one, null is passed. Any exception is logged and null is returned.
	 */
	public byte[] hashData(String alg, byte[] inData, String cert) {
		byte[] hash = null;
		try {
			if (cert != null) {
				String pubKey = safeEng.getCertInfo(safeEng.base64Decode(cert), 33);
				hash = HashUtil.hash(alg, inData, pubKey);
			} else {
				hash = HashUtil.hash(alg, inData, null);
			}
		} catch (Exception e) {
			LoggerUtil.debuglog("hashData exception !",e);
			LoggerUtil.errorlog("hashData exception !", e);
		}
		return hash;
	}
	
	/*
	 * 去签值生成反签名值，反签名值放入p7中
	 */
	public String generatP7CounterSign(String p7sign) throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException{
		// A null p7sign returns null without contacting the engine; otherwise the decoded
		// signature goes in and the counter-signed result comes back Base64-encoded.
		Base64Util base64U = new Base64Util();
		if (p7sign == null) {
			return null;
		}
		byte[] counterSignBytes = safeEng.generatP7CounterSign(base64U.BJS_DecodeBase64(p7sign));
		return base64U.BJS_EncodeBase64(counterSignBytes);
	}
	
	/*
	 * 检验原签名值中反签名值是否有效
	 */
	public String verifyP7CounterSign(byte[] p7sign) throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException{
		// Unlike generatP7CounterSign, the signature arrives as raw bytes and is not decoded.
		if (p7sign == null) {
			return null;
		}
		return safeEng.verifyP7CounterSign(p7sign);
	}
	
	// 根据文件名称创建时间戳请求
	public String createTSRequestByFile(String inFile, boolean isAttachCert) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, UnsupportedEncodingException, CommonClientException {
		// Builds a timestamp request over a local hash of the file, chosen like signFile, and
		// returns it Base64-encoded; validation failures return null.
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		FileUtil fileUtil = new FileUtil();
		// 获取服务器证书
		byte[] serverCert = safeEng.getServerCertificate();
		// 检查文件路径是否正确
		if(!fileUtil.checkFilePath(inFile)){
			return null;
		}
		String algType = null;
		try {
			algType = safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e);
			LoggerUtil.debuglog("The getCertInfo Exception!");
			return null;
		}
		// Unlike signFile, getHashAlg is not wrapped here, so its exceptions reach the caller; the
		// name is decoded with the default charset.
		byte[] algByte = safeEng.getHashAlg();
		String alg = new String(algByte);
		byte[] hashValue = null;
		// 进行HASH
		if ("RSA".equals(algType)) {
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, null);
		} else if ("ECC".equals(algType)) { // ECC，在每次签名/验签之前先获取导出公钥信息，组织成host/其公钥的格式
			String pubInfoStr = null;
			try {
				pubInfoStr = safeEng.getCertInfo(serverCert, 33);
			} catch (Exception e) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e);
				LoggerUtil.debuglog("The getCertInfo Exception!");
				return null;
			}
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, pubInfoStr);
		} else {
			LoggerUtil.errorlog("The algType " + algType + " is Unknow!");
			LoggerUtil.debuglog("The algType " + algType + " is Unknow!");
			return null;
		}
		byte[] signedFileData;
		try {
			// The request is built from the digest alone; any engine exception is logged and gives
			// null.
			signedFileData = safeEng.createTSRequestByHashedData(hashValue,isAttachCert);
		} catch (Exception e) {
			LoggerUtil.errorlog("Create TSRequest By File Exception!", e);
			LoggerUtil.debuglog("Create TSRequest By File Exception!");
			return null;
		}
		String base64SignedValue = base64U.BJS_EncodeBase64(signedFileData);
		
		return base64SignedValue;
	}
	
	// 根据文件验证时间戳
	public int verifyTSByFile(String timeStamp, String inFile) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, UnsupportedEncodingException, CommonClientException,ParameterOutRangeException, UnkownException {
		// Return codes: -1 for a missing timestamp, bad path, failed lookup or unknown type, -5
		// when no certificate matches the serial number, and otherwise the engine's result.
		if (timeStamp == null || (timeStamp != null && timeStamp.equals(""))) {
			LoggerUtil.errorlog("Timestamp is null!");
			LoggerUtil.debuglog("Timestamp is null!");
			return -1;
		}
		FileUtil fileUtil = new FileUtil();
		// 检查文件路径是否正确
		if (!fileUtil.checkFilePath(inFile)) {
			return -1;
		}
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		byte[] serverCert = null;
		// The signer certificate is first taken from the timestamp itself (type 3, Base64).
		String base64EncodeCert = safeEng.getTimeStampInfo(timeStamp, 3);
		// 从时间戳获取签名者证书
		if (base64EncodeCert != null && (base64EncodeCert == null || !base64EncodeCert.equals(""))) {
			serverCert = base64U.BJS_DecodeBase64(base64EncodeCert);
		} else {

			// 从时间戳中获取证书SN
			String sn = "";
			sn = safeEng.getTimeStampInfo(timeStamp, 4);
			if (sn == null || (sn != null && sn.equals(""))) {
				LoggerUtil.errorlog("get sn from timestamp is null!");
				LoggerUtil.debuglog("get sn from timestamp is null!");
				return -1;
			}
			// Without an embedded certificate, the serial number (type 4) is lower-cased before
			// lookup. The signing server is asked first and the local certificate store second; an
			// empty array counts as not found.
			sn = sn.toLowerCase();
			//从签名服务器获取SN对应的证书
			serverCert = safeEng.getServerCertBySn(sn.getBytes(PropertiesConfig.getEncoding()));
			if (serverCert == null || (serverCert != null && serverCert.length <= 0)) {

				//从客户端本地证书仓库获取对应证书
				serverCert = safeEng.getCert(sn.getBytes(PropertiesConfig.getEncoding()));
				if (serverCert == null || (serverCert != null && serverCert.length <= 0)) {
					LoggerUtil.errorlog("get Cert By Sn is null!");
					LoggerUtil.debuglog("get Cert By Sn is null!");
					return -5;
				}
			}
		}
		// The digest name comes from the engine and must match what createTSRequestByFile used for
		// the hashes to agree.
		byte[] algByte = safeEng.getHashAlg();
		String alg = new String(algByte);
		byte[] hashValue = null;
		String algType = null;
		try {
			algType = safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e) {
			LoggerUtil.errorlog("The getCertInfo type=31 Exception!", e);
			LoggerUtil.debuglog("The getCertInfo type=31 Exception!");
			return -1;
		}
		// 进行HASH
		if ("RSA".equals(algType)) {
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, null);
		} else if ("ECC".equals(algType)) {
			String pubInfoStr = null;
			try {
				pubInfoStr = safeEng.getCertInfo(serverCert, 33);

			} catch (Exception e) {
				LoggerUtil.errorlog("The getCertInfo type=33 Exception!", e);
				LoggerUtil.debuglog("The getCertInfo type=33 Exception!");
				return -1;
			}
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, pubInfoStr);
		} else {
			LoggerUtil.errorlog("The cert alg type is unknown!");
			LoggerUtil.debuglog("The cert alg type is unknown!");
			return -1;
		}
		// The timestamp is decoded with the engine codec and checked against the certificate and
		// the local file digest.
		byte[] tsByte = safeEng.base64Decode(timeStamp);
		return safeEng.verifyTSByHashedData(serverCert, tsByte, hashValue);
	}
	
	/**
	 * 根据证书sn获取证书
	 * 时间戳验证时，根据时间戳中的证书sn获取证书
	 * @param sn 时间戳中提取的签名证书SN
	 * @return 证书BASE64(SM2/RSA)
	 */
	public String getServerCertBySn(String sn)
			throws SVSConnectException, ParameterInvalidException,
			ParameterTooLongException, UnsupportedEncodingException,
			CommonClientException {
		
		// A null or empty sn returns null before encoding; the found certificate comes back
		// Base64-encoded.
		if (sn == null || (sn != null && sn.equals(""))) {
			LoggerUtil.errorlog("sn is null!");
			LoggerUtil.debuglog("sn is null!");
			return null;
		}
		
		byte[] inDataByte = null;
		try {
			inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		byte[] certByte = safeEng.getServerCertBySn(inDataByte);
		
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			return base64U.BJS_EncodeBase64(certByte);
		}
		
		return null;
	}
	
	/**
	 * 根据应用标识获取jks文件内容；
	 * @param appName 	应用标识
	 * @return		byte[]
	 * @throws CommonClientException 
	 * @throws UnsupportedEncodingException 
	 * @throws ParameterTooLongException 
	 */
	@Override
	public byte[] getJksByAppName(String appName) throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException {
		// Passes appName to the engine unchanged and returns the bytes as given.
		return safeEng.getJksByAppName(appName);
	}
	
	/**
	 * 根据应用标识获取p7b文件内容；
	 * @param appName 	应用标识
	 * @return		byte[]
	 * @throws CommonClientException 
	 * @throws UnsupportedEncodingException 
	 * @throws ParameterTooLongException 
	 */
	@Override
	public byte[] getP7bByAppName(String appName) throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException {
		// Same pass-through as getJksByAppName, for the p7b content.
		return safeEng.getP7bByAppName(appName);
	}

	/**
	 * 业务签名接口（绑定信息）
	 * 
	 * @param p7sign
	 * @param oids  格式：oid1=value1###oid2=value2...
	 * @return 签名结果
	 * @throws SVSConnectException
	 * @throws ParameterTooLongException
	 * @throws UnsupportedEncodingException
	 * @throws CommonClientException
	 */
	@Override
	public byte[] generatP7CounterSignYbq(byte[] p7sign,String oids)
			throws SVSConnectException, ParameterTooLongException,UnsupportedEncodingException, CommonClientException {
		// The raw signature is Base64-encoded here because the engine takes it as a string,
		// together with the oid=value pairs.
		Base64Util base64U = new Base64Util();
		String p7signStr = base64U.BJS_EncodeBase64(p7sign);
		return safeEng.generatP7CounterSignYbq(p7signStr,oids);
	}
	
	/**
	 * 
	 * 将原文和签名值进行校验。
	 * 
	 * @param publicKey  	公钥信息(X||Y)
	 * @param inData  		原文
	 * @param signedValue	签名值
	 * 
	 */
	@Override
	public boolean verifySignedData(byte[] publicKey, byte[] inData,
			byte[] signedValue) throws UnsupportedEncodingException,CommonClientException, ParameterTooLongException {
		// Verifies directly against public-key bytes, so no certificate decoding happens here.
		return safeEng.verifySignedDataByPubKey(publicKey, inData, signedValue);
	}
	
	/**
	 * 验证业务签名接口（绑定信息）
	 * @param p7sign 
	 * @param p7CounterSignData
	 * @return returnStr offerType,...
	 * @throws UnsupportedEncodingException
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 * @throws ParameterTooLongException
	 */
	@Override
	public String verifyP7CounterSignYbq(byte[] p7sign, byte[] p7CounterSignData)
			throws SVSConnectException, ParameterTooLongException,UnsupportedEncodingException, CommonClientException{
		// Both inputs go to the engine unchanged, and its descriptive string is returned.
		return safeEng.verifyP7CounterSignYbq(p7sign,p7CounterSignData);
	}
	
	/**
	 * 根据起始位置和长度获取存储的签名原文
	 * @param start 起始位置
	 * @param end   长度
	 * @return 存储的jsonArray
	 */
	@Override
	public String getLocalSignedData(int start, int end)
			throws UnsupportedEncodingException, ParameterTooLongException, CommonClientException {
		// start and end are forwarded unchanged; end is a length, as the parameter doc says.
		return safeEng.getLocalSignedData(start,end);
	}
	
	/**
	 * 根据起始位置和长度获取存储的时间戳原文
	 * @param start 起始位置
	 * @param end   长度
	 * @return 存储的jsonArray
	 */
	@Override
	public String getLocalStampData(int start, int end)
			throws UnsupportedEncodingException, ParameterTooLongException, CommonClientException {
		// Same forwarding as getLocalSignedData, for stored timestamp records.
		return safeEng.getLocalStampData(start,end);
	}
	
	/**
	 * 验证签名并保存数据
	 * @param recordNumber 备案号
	 * @param recordRelatedNumber 相关号
	 * @param srcTitle 标题
	 * @param certInfo 证书，Base64编码
	 * @param sourceData 原文
	 * @param signedData 签名结果，Base64编码
	 * @param srcHostName 主机名
	 * @param srcHostId 标识
	 * @return 返回操作状态结果
	 * @throws UnsupportedEncodingException
	 * @throws ParameterTooLongException
	 * @throws CommonClientException
	 */
	@Override
	public boolean verifySignedDataAndSaveData(String recordRelatedNumber, String srcTitle, String recordNumber,
			String certInfo, String sourceData, String signedData, String srcHostName, String srcHostId)
			throws UnsupportedEncodingException, ParameterTooLongException, CommonClientException {
		// Source data is encoded with the configured encoding, and signature and certificate are
		// Base64-decoded; the three record fields go to the engine in this method's own order.
		byte[] inDataByte = null;
		try {
			inDataByte = sourceData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		Base64Util base64U = new Base64Util();
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedData);
		
		byte[] cert = base64U.BJS_DecodeBase64(certInfo);
		
		return safeEng.verifySignedDataAndSaveData(recordRelatedNumber, srcTitle, recordNumber,
				cert, inDataByte, signedValueByte, srcHostName, srcHostId);
	}
	
	/**
	 * 验证时间戳并保存数据
	 * @param recordNumber 备案号
	 * @param recordRelatedNumber 相关号
	 * @param srcTitle 标题
	 * @param sourceData 原文
	 * @param stampData 时间戳，Base64编码
	 * @param srcHostName 主机名
	 * @param srcHostId 标识
	 * @return 返回操作状态结果
	 * @throws UnsupportedEncodingException
	 * @throws ParameterTooLongException
	 * @throws CommonClientException
	 */
	@Override
	public int verifyStampDataAndSaveData(String recordRelatedNumber, String srcTitle, String recordNumber,
			String sourceData, String stampData, String srcHostName, String srcHostId)
			throws UnsupportedEncodingException, ParameterTooLongException, CommonClientException {
		// sourceData is encoded with the platform default charset, not the configured encoding
		// used by verifySignedDataAndSaveData.
		byte[] sourceData2 = sourceData.getBytes();
		byte[] stampData2 = safeEng.base64Decode(stampData);
		return safeEng.verifyStampDataAndSaveData(recordRelatedNumber, srcTitle, recordNumber,
				sourceData2, stampData2, srcHostName, srcHostId);
	}
	
	/**
	 * 验证文件签名并保存数据
	 *
	 * @param recordRelatedNumber 相关号
	 * @param srcTitle 本地标题
	 * @param recordNumber 数据备案号
	 * @param documentId 事务标识
	 * @param CertInfo 证书，Base64编码
	 * @param FilePath 文件路径
	 * @param FileSignedData 签名值，Base64编码
	 * @param srcHostName 本地主机名
	 * @param srcHostId 本地标识
	 * 
	 * @return 签名验签结果  验签成功：true  验签失败:false     
	 */
	@Override 
	public boolean verifySignedFileAndSaveData(String recordRelatedNumber, String srcTitle, String recordNumber,String documentId, String CertInfo, String FilePath, String FileSignedData,
			String srcHostName, String srcHostId) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, UnkownException, UnsupportedEncodingException, CommonClientException {
		// The file is hashed locally with the certificate's type; unlike verifySignedFile,
		// hashFile takes the literal "RSA"/"ECC" instead of an engine digest name.
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();

		// 从证书中获取签名算法类型
		byte[] serverCert = base64U.BJS_DecodeBase64(CertInfo);
		String algType = null;
		try {
			algType = safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}

		byte[] hashValue = null;

		// 进行HASH
		if ("RSA".equals(algType)) {
			// No public-key info goes into the RSA hash; the ECC branch below adds the
			// certificate's type-33 string.
			hashValue = arrayByteU.hashFile("RSA", FilePath, null);
		} else if ("ECC".equals(algType)) { // ECC，在每次签名/验签之前先获取导出公钥信息，组织成host/其公钥的格式
			String pubInfoStr = null;
			try {
				pubInfoStr = safeEng.getCertInfo(serverCert, 33);
			} catch (Exception e) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			hashValue = arrayByteU.hashFile("ECC", FilePath, pubInfoStr);
		} else {
			return false;
		}

		byte[] certByte = base64U.BJS_DecodeBase64(CertInfo);
		byte[] signedValueByte = base64U.BJS_DecodeBase64(FileSignedData);

		// The engine takes recordNumber before recordRelatedNumber, the reverse of this method's
		// parameter order.
		boolean isSuccess = safeEng.verifySignedFileAndSaveData(recordNumber, recordRelatedNumber, documentId, srcTitle, certByte, hashValue, signedValueByte,srcHostName,srcHostId);

		return isSuccess;
	}
	
	/**
	 * 根据文件名称验证时间戳
	 * @param timeStamp
	 * @param inFile 文件路径
	 * @param documentId 事务标识
	 * @param srcTitle 本地标题
	 * @param recordNumber 备案号
	 * @param recordRelatedNumber 相关号
	 * @param srcHostId 本地标识
	 * @param srcHostName 本地主机名
	 * @return 验签结果
	 * @throws SVSConnectException
	 * @throws ParameterInvalidException
	 * @throws ParameterTooLongException
	 * @throws UnsupportedEncodingException
	 * @throws CommonClientException
	 * @throws ParameterOutRangeException
	 * @throws UnkownException
	 */
	@Override
	public int verifyTSByFileAndSaveData(String recordRelatedNumber, String srcTitle, String recordNumber,String documentId, String inFile,
			String timeStamp, String srcHostName, String srcHostId) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, UnsupportedEncodingException, CommonClientException, ParameterOutRangeException,
			UnkownException {
		// The same return codes and certificate lookup as verifyTSByFile, with a save step on the
		// engine side.
		if (timeStamp == null || (timeStamp != null && timeStamp.equals(""))) {
			LoggerUtil.errorlog("Timestamp is null!");
			LoggerUtil.debuglog("Timestamp is null!");
			return -1;
		}
		FileUtil fileUtil = new FileUtil();
		// 检查文件路径是否正确
		if (!fileUtil.checkFilePath(inFile)) {
			return -1;
		}
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		byte[] serverCert = null;
		String base64EncodeCert = safeEng.getTimeStampInfo(timeStamp, 3);
		// 从时间戳获取签名者证书
		if (base64EncodeCert != null && (base64EncodeCert == null || !base64EncodeCert.equals(""))) {
			serverCert = base64U.BJS_DecodeBase64(base64EncodeCert);
		} else {

			// 从时间戳中获取证书SN
			String sn = "";
			sn = safeEng.getTimeStampInfo(timeStamp, 4);
			if (sn == null || (sn != null && sn.equals(""))) {
				LoggerUtil.errorlog("get sn from timestamp is null!");
				LoggerUtil.debuglog("get sn from timestamp is null!");
				return -1;
			}
			sn = sn.toLowerCase();
			//从签名服务器获取SN对应的证书
			serverCert = safeEng.getServerCertBySn(sn.getBytes(PropertiesConfig.getEncoding()));
			if (serverCert == null || (serverCert != null && serverCert.length <= 0)) {

				//从客户端本地证书仓库获取对应证书
				serverCert = safeEng.getCert(sn.getBytes(PropertiesConfig.getEncoding()));
				if (serverCert == null || (serverCert != null && serverCert.length <= 0)) {
					LoggerUtil.errorlog("get Cert By Sn is null!");
					LoggerUtil.debuglog("get Cert By Sn is null!");
					return -5;
				}
			}
		}
		
		String algType = null;
		try {
			algType = safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e) {
			LoggerUtil.errorlog("The getCertInfo type=31 Exception!", e);
			LoggerUtil.debuglog("The getCertInfo type=31 Exception!");
			return -1;
		}
		byte[] hashValue = null;
		// 进行HASH
		if ("RSA".equals(algType)) {
			// Hashing uses hashFile keyed by type, matching verifySignedFileAndSaveData rather
			// than verifyTSByFile.
			hashValue = arrayByteU.hashFile("RSA", inFile, null);
		} else if ("ECC".equals(algType)) {
			String pubInfoStr = null;
			try {
				pubInfoStr = safeEng.getCertInfo(serverCert, 33);

			} catch (Exception e) {
				LoggerUtil.errorlog("The getCertInfo type=33 Exception!", e);
				LoggerUtil.debuglog("The getCertInfo type=33 Exception!");
				return -1;
			}
			hashValue = arrayByteU.hashFile("ECC", inFile, pubInfoStr);
		} else {
			LoggerUtil.errorlog("The cert alg type is unknown!");
			LoggerUtil.debuglog("The cert alg type is unknown!");
			return -1;
		}
		byte[] tsByte = safeEng.base64Decode(timeStamp);
		// As in verifySignedFileAndSaveData, recordNumber is passed before recordRelatedNumber.
		return safeEng.verifyTSByHashedDataAndSaveData(recordNumber, recordRelatedNumber, documentId, srcTitle, serverCert, hashValue, tsByte,srcHostName,srcHostId);
	}
	
	
	/**
	 * 存储本地签名数据到协同上传到TSMS，并在协同端删除。
	 * @return 操作状态0为成功，其他为失败。
	 * @throws UnsupportedEncodingException
	 * @throws CommonClientException
	 */
	@Override
	public int saveLocalDataToTSMS()
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Delegates to the engine, which does the upload and returns the status.
		return safeEng.saveLocalDataToTSMS();
	}
	
	/**
	 * 存储本地时间戳数据到协同上传到TSMS，并在协同端删除。
	 * @return 操作状态0为成功，其他为失败。
	 * @throws UnsupportedEncodingException
	 * @throws CommonClientException
	 */
	@Override
	public int saveLocalStampDataToTSMS()
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Same as saveLocalDataToTSMS, for timestamp records.
		return safeEng.saveLocalStampDataToTSMS();
	}
	
	
	/**
	 * 添加审计日志
	 * 
	 * @param auditLog 日志信息
	 * @return 返回操作状态结果
	 * @throws ParameterTooLongException 
	 * @throws UnsupportedEncodingException 
	 * @throws CommonClientException 
	 */
	@Override
	public boolean saveAuditLog(String auditLog)throws SVSConnectException,ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// The log text is encoded with the platform default charset.
		byte [] auditLogByte=auditLog.getBytes();
		return safeEng.saveAuditLog(auditLogByte);
	}
	
	
	/**
	 * 根据条件信息获取审计日志
	 * @param operator 操作人员
	 * @param clientIP 客户端IP
	 * @param opType 操作类型
	 * @param startTime 操作起始时间
	 * @param endTime 操作结束时间
	 * @param beginPos 起始下标
	 * @param length 长度
	 * @return 审计日志查询结果
	 * @throws UnsupportedEncodingException 
	 * @throws CommonClientException 
	 */
	@Override
	public String getConditionAuditLog(String operator, String clientIP, String opType, String startTime, String endTime,
			int beginPos, int length) throws SVSConnectException, UnsupportedEncodingException, CommonClientException {
		// Null or empty filters are sent as empty byte arrays. The initial "".getBytes calls sit
		// outside the try blocks, so an unsupported encoding there is thrown as
		// UnsupportedEncodingException instead of returning null.
		byte[] operatorByte = "".getBytes(PropertiesConfig.getEncoding());
		try {
			if(operator != null && !operator.equals("") ){
				operatorByte = operator.getBytes(PropertiesConfig.getEncoding());
			}
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] clientIPByte = "".getBytes(PropertiesConfig.getEncoding());
		try {
			if(clientIP != null && !clientIP.equals("") ){
				clientIPByte = clientIP.getBytes(PropertiesConfig.getEncoding());
			}
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] opTypeByte = "".getBytes(PropertiesConfig.getEncoding());
		try {
			if(opType != null && !opType.equals("") ){
				opTypeByte = opType.getBytes(PropertiesConfig.getEncoding());
			}
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] startTimeByte = "".getBytes(PropertiesConfig.getEncoding());
		try {
			if(startTime != null && !startTime.equals("") ){
				startTimeByte = startTime.getBytes(PropertiesConfig.getEncoding());
			}
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] endTimeByte = "".getBytes(PropertiesConfig.getEncoding());
		try {
			if(endTime != null && !endTime.equals("") ){
				endTimeByte = endTime.getBytes(PropertiesConfig.getEncoding());
			}
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		// The engine's result is decoded with the default charset; a null or empty result gives
		// null.
		byte[] logs = safeEng.getConditionAuditLog(operatorByte, clientIPByte, opTypeByte, startTimeByte, endTimeByte, beginPos, length);
		if (logs != null && logs.length > 0) {
			return new String(logs);
		}
		return null;
	}
	
	
	/**
	 * 根据条件信息获取审计日志长度
	 * @param operator 操作人员
	 * @param clientIP 客户端IP
	 * @param opType 操作类型
	 * @param startTime 操作起始时间
	 * @param endTime 操作结束时间
	 * @return 审计日志长度
	 * @throws UnsupportedEncodingException 
	 * @throws CommonClientException 
	 */
	@Override
	public int getConditionAuditLogLength(String operator, String clientIP, String opType, String startTime,
			String endTime) throws SVSConnectException, UnsupportedEncodingException, CommonClientException {
		// As in getConditionAuditLog, a null filter is sent as an empty value.
		byte[] operatorByte = null;
		// Returns 0 on an encoding failure, which cannot be told apart from a query that matches
		// nothing.
		try {
			operatorByte = (operator == null ? "" : operator).getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		byte[] clientIPByte = null;
		try {
			clientIPByte = (clientIP == null ? "" : clientIP).getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}
		
		byte[] opTypeByte = null;
		try {
			opTypeByte = (opType == null ? "" : opType).getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		byte[] startTimeByte = null;
		try {
			startTimeByte = (startTime == null ? "" : startTime).getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		byte[] endTimeByte = null;
		try {
			endTimeByte = (endTime == null ? "" : endTime).getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}
		
		return safeEng.getConditionAuditLogLength(operatorByte, clientIPByte, opTypeByte, startTimeByte, endTimeByte);
	}
	
	@Override
	public byte[] decodeEnvelopedData_MOF(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		// Raw pass-through to the engine's variant of envelope decoding.
		return safeEng.decodeEnvelopedData_MOF(inData);
	}
	
	/**
	 * 获取业务日志（如生成P7签名、验签等）
	 * @param hashData 内容摘要
	 * @return 业务日志
	 * @throws CommonClientException
	 * @throws UnsupportedEncodingException
	 * @throws SVSConnectException
	 */
	@Override
	public List getBusinessLog(byte[] hashData) throws SVSConnectException, UnsupportedEncodingException, CommonClientException {

		// The digest bytes go to the engine unchanged and its List is returned as is.
		return safeEng.getBusinessLog(hashData);
	}
	
	/**
	 * 获取tss业务日志
	 * @param hashData 内容摘要
	 * @return 业务日志
	 * @throws CommonClientException
	 * @throws UnsupportedEncodingException
	 * @throws SVSConnectException
	 */
	@Override
	public List getTssBusinessLog(byte[] hashData) throws SVSConnectException, UnsupportedEncodingException, CommonClientException {
		// Same pass-through as getBusinessLog, for the tss log.
		return safeEng.getTssBusinessLog(hashData);
	}
	
	/**
	 *  新建密钥对并获取证书请求
	 * @param uid
	 * @param type
	 * @param length
	 * @return
	 * @throws SVSConnectException
	 * @throws ParameterTooLongException
	 */
	@Override
	public String generateCert(String uid,int type,int length) throws SVSConnectException, ParameterTooLongException {
		
		// Locks on the class object, so generateCert calls from every instance run one at a time.
		// Each failure, including a null certificate, is reported as ParameterTooLongException.
		synchronized (DefaultSecurityEngineDeal.class) {
			byte[] inDataByte = null;
			try {
				inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
			} catch (UnsupportedEncodingException e) {
				LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				throw new ParameterTooLongException("encoding uid fail" + e);
			}
			
			byte[] certByte = null;
			try {
				certByte = safeEng.generateCert(inDataByte, type, length);
			} catch (Exception e) {
				LoggerUtil.errorlog("generateCert fail! ", e);
				throw new ParameterTooLongException("generateCert fail!"+e);
			}
			if (certByte == null) {
				LoggerUtil.errorlog("generate cert is null! ");
				throw new ParameterTooLongException("generate cert is null! ");
			} 
			
			Base64Util base64U = new Base64Util();
			return base64U.BJS_EncodeBase64(certByte);
		}
	}
	
	
	
	/**
	 * 获取公钥
	 * @param uid
	 * @return
	 */
	@Override
	public String getPubKey(String uid) throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// The uid is encoded with the configured encoding; the engine's key bytes come back
		// Base64-encoded, or null.
		byte[] inDataByte = null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		byte[] certByte = safeEng.getPubKey(inDataByte);
		
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			return base64U.BJS_EncodeBase64(certByte);
		}
		
		return null;
	}
	
	/**
	 * 保存公钥
	 * @param uid
	 * @param pubKey
	 * @return
	 */
	@Override
	public boolean savePubKey(String uid, String pubKey) throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		
		// pubKey is Base64-decoded before it is stored under the encoded uid.
		byte[] inDataByte = null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		Base64Util base64U = new Base64Util();
		byte[] pubKeyByte = base64U.BJS_DecodeBase64(pubKey);
		
		return safeEng.savePubKey(inDataByte, pubKeyByte);
	}
	
	/**
	 * 获取私钥
	 */
	@Override
	public String getPriKey_Bidding(String uid) throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		
		// Same shape as getPubKey, for the bidding private key.
		byte[] inDataByte = null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		byte[] certByte = safeEng.getPriKey_Bidding(inDataByte);
		
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			return base64U.BJS_EncodeBase64(certByte);
		}
		
		return null;
	}
	
	/**
	 * 保存私钥
	 * @param uid
	 * @param priKey
	 * @return
	 */
	@Override
	public boolean savePriKey_Bidding(String uid, String priKey) throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		
		// priKey is Base64-decoded before storing; pubKeyByte holds those private key bytes.
		byte[] inDataByte = null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		Base64Util base64U = new Base64Util();
		byte[] pubKeyByte = base64U.BJS_DecodeBase64(priKey);
		
		
		return safeEng.savePriKey_Bidding(inDataByte, pubKeyByte);
	}
	
	/**
	 * 获取生成证书信息
	 * @param uid
	 * @return
	 */
	@Override
	public String getGenerateCert(String uid) throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Same shape as getPubKey, for the generated-certificate store.
		byte[] inDataByte = null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		byte[] certByte = safeEng.getGenerateCert(inDataByte);
		
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			return base64U.BJS_EncodeBase64(certByte);
		}
		
		return null;
	}
	
	/**
	 * 保存证书信息
	 * @param uid
	 * @param genCert
	 * @return
	 */
	@Override
	public boolean saveGenerateCert(String uid, String genCert) throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		
		// genCert is Base64-decoded before storing; false means either an encoding failure or the
		// engine's own result.
		byte[] inDataByte = null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		Base64Util base64U = new Base64Util();
		byte[] pubKeyByte = base64U.BJS_DecodeBase64(genCert);
		
		return safeEng.saveGenerateCert(inDataByte, pubKeyByte);
	}
	
	@Override
	public byte[] decodeP7Envelope(String uid, String encodeData)
			throws SVSConnectException, ParameterTooLongException,UnsupportedEncodingException, CommonClientException {
		// Delegates to decodeP7Envelope_littleData, which decodeEnvelopedFile also calls for small
		// files with a uid.
		return decodeP7Envelope_littleData(uid, encodeData);
	}
	
	public byte[] decodeP7Envelope_littleData(String uid, String encodeData)
			throws SVSConnectException, ParameterTooLongException,UnsupportedEncodingException, CommonClientException {
		// The uid is encoded with the configured encoding and the envelope is Base64-decoded; the
		// engine's plaintext is returned raw, or null.
		byte[] inDataByte = null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		Base64Util base64U = new Base64Util();
		
		byte[] encodeDataByte = base64U.BJS_DecodeBase64(encodeData);
		
		byte[] decodeByte = safeEng.decodeP7Envelope(inDataByte, encodeDataByte);

		if (decodeByte != null) {
			return decodeByte;
		}
		
		return null;
	}
	
	@Override
	public boolean saveSystemInfo(String uid, String info)
			throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		// Both strings go to the engine unchanged, with no encoding step here.
		return safeEng.saveSystemInfo(uid, info);
	}

	@Override
	public String getSystemInfo(String startTime, String endTime, int beginPos,
			int length) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		// Paging arguments are forwarded unchanged.
		return safeEng.getSystemInfo(startTime, endTime, beginPos, length);
	}

	@Override
	public int getSystemInfoLength(String startTime, String endTime)
			throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		// Forwards the time range unchanged and returns the engine's count.
		return safeEng.getSystemInfoLength(startTime, endTime);
	}

	@Override
	public boolean saveTssSystemInfo(String uid, String info)
			throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		// Same pass-through as saveSystemInfo, for the tss store.
		return safeEng.saveTssSystemInfo(uid, info);
	}

	@Override
	public String getTssSystemInfo(String startTime, String endTime,
			int beginPos, int length) throws SVSConnectException,
			ParameterTooLongException, UnsupportedEncodingException,
			CommonClientException {
		// Paging arguments are forwarded unchanged to the tss query.
		return safeEng.getTssSystemInfo(startTime, endTime, beginPos, length);
	}

	@Override
	public int getTssSystemInfoLength(String startTime, String endTime)
			throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		// Forwards the time range unchanged for the tss count.
		return safeEng.getTssSystemInfoLength(startTime, endTime);
	}
	
	/**
	 * B值解签接口
	 * @param hash
	 * @param signValue
	 * @return
	 * @throws SVSConnectException
	 * @throws ParameterTooLongException
	 */
	
	@Override
	public boolean verifySignHashedDataPkcs7_detach(byte[] hash, byte[] signValue) throws SVSConnectException, ParameterTooLongException {
		try {
			// Any exception from the engine, including a connection failure, is rethrown as
			// ParameterTooLongException with only its message kept.
			return safeEng.verifySignHashedDataPkcs7_detach(hash,signValue);
		} catch (Exception e) {
			throw new ParameterTooLongException(e.getMessage());
		}
	}
	
	@Override
	public String genBJTSN(String sfz) throws SVSConnectException, ParameterTooLongException {
		String bjtString = null;
		// Input and output both use the configured encoding; an unsupported encoding returns null.
		try {
			byte[] bjtByte = safeEng.genBJTSN(sfz.getBytes(PropertiesConfig.getEncoding()));
			bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		return bjtString;
	}
	@Override
	public String genBJTSNwithoutSFZ(String birth) throws SVSConnectException, ParameterTooLongException {
		String bjtString = null;
		// Same conversion as genBJTSN, from a birth string.
		try {
			byte[] bjtByte = safeEng.genBJTSNwithoutSFZ(birth.getBytes(PropertiesConfig.getEncoding()));
			bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		return bjtString;
	}
	
	@Override
	public String genBJTSN(String sfz, int recount) throws SVSConnectException, ParameterTooLongException {
		String bjtString = null;
		// Same as genBJTSN, with recount forwarded to the engine's recount variant.
		try {
			byte[] bjtByte = safeEng.genBJTSNRecount(sfz.getBytes(PropertiesConfig.getEncoding()),recount);
			bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		return bjtString;
	}
	@Override
	public String genBJTSNwithoutSFZ(String birth, int recount)	throws SVSConnectException, ParameterTooLongException {
		String bjtString = null;
		// Same as genBJTSNwithoutSFZ, with recount forwarded.
		try {
			byte[] bjtByte = safeEng.genBJTSNwithoutSFZRecount(birth.getBytes(PropertiesConfig.getEncoding()),recount);
			bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		return bjtString;
	}
	@Override
	public boolean genBJTKey(String kf) throws SVSConnectException, ParameterTooLongException {
		boolean retRes = false;
		// An encoding failure only prints a stack trace and leaves the result false.
		try {
			retRes = safeEng.genBJTKey(kf.getBytes(PropertiesConfig.getEncoding()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		};
		return retRes;
	}
	
	/**
	 * 获取hash算法
	 * @return
	 * @throws SVSConnectException
	 * @throws ParameterTooLongException
	 * @throws UnsupportedEncodingException
	 * @throws CommonClientException
	 */
	@Override
	public String getHashAlg() throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		String retString = null;
		try {
			// Decodes the digest name with the configured encoding; the file methods above decode
			// the same engine bytes with the default charset.
			byte[] retByte = safeEng.getHashAlg();
			retString = new String(retByte, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		
		return retString;
	}
	
	
	/**
	 * 保存申请信息
	 * @param uuid
	 * @param certReqInfo
	 * @return
	 */
	@Override
	public boolean saveCertReqInfo(String uuid, String certReqInfo) throws CommonClientException,ParameterTooLongException {
		boolean retRes = false;
		// An encoding failure inside the engine call is printed and reported as false.
		try {
			retRes = safeEng.saveCertReqInfo(uuid, certReqInfo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retRes;
	}
	
	/**
	 * 获取申请信息列表
	 * @param uuid
	 * @return
	 * @throws CommonClientException
	 * @throws ParameterTooLongException
	 */
	@Override
	public String getCertReqInfoList(String uuid, int start, int end) throws CommonClientException, ParameterTooLongException {
		String certReqList = null;
		// An encoding failure is printed and yields null.
		try {
			certReqList = safeEng.getCertReqInfoList(uuid,start,end);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		};
		
		return certReqList;
	}

	@Override
	public String signDataByID(String id, String data) throws CommonClientException, ParameterTooLongException, UnsupportedEncodingException {
		// Both arguments go to the engine unchanged, and its String result is returned as is.
		return safeEng.signDataByID(id,data);
	}

	@Override
	public String signHashDataByID(String id, byte[] data) throws CommonClientException, ParameterTooLongException, UnsupportedEncodingException {
		// Same as signDataByID, but data is already a digest.
		return safeEng.signHashDataByID(id,data);
	}

	@Override
	public boolean verifySignedDataByID(String cert,String data,String signValue)throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException {
		// All three strings go to the engine unchanged.
		return safeEng.verifySignedDataByID(cert,data,signValue);
	}
	/*
	 * 验证签名,hash算法
	 */
	public boolean verifySignedHashDataByID(String cert, byte[] hash,String signValue) throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException {
		// Same as verifySignedDataByID, with a precomputed hash.
		return safeEng.verifySignedHashDataByID(cert,hash,signValue);
	}
	
	/*
	 * 根据id获取证书
	 */
	public String getCertByID(String id) throws CommonClientException, ParameterTooLongException, UnsupportedEncodingException {
		// The id goes to the engine unchanged, and the certificate comes back as the engine's
		// String.
		return safeEng.getCertByID(id);
	}
	
	//获取状态为待处理数量
	public String getCertReqInfoTotal(String uuid) throws CommonClientException, ParameterTooLongException, UnsupportedEncodingException{
		// Returns the engine's String unchanged.
		return safeEng.getCertReqInfoTotal(uuid);
	}
	
	//根据id获取证书申请信息
	public String getCertReqInfoByID(String uuid) throws CommonClientException, ParameterTooLongException,UnsupportedEncodingException{
		// The uuid goes to the engine unchanged.
		return safeEng.getCertReqInfoByID(uuid);
	}
}
