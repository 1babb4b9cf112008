/*
 * Declares the contract of a signing and verification service. The long constants name symmetric
 * cipher modes, RSA and SM2 variants; the short and int constants are the selectors that the
 * info-query methods take as their type argument. The methods cover six groups: certificate trust
 * lists, algorithm selection, certificate queries, raw and file signing, encryption, and message,
 * XML and timestamp signatures. Algorithm choice is kept as state: SOF_setSignMethod and
 * SOF_setEncryptMethod hold a value that the matching getters return. Callers read failures from
 * SOF_GetLastError, since most methods report only a boolean or a String.
 */
package com.jalvilin.UnifiedCryptoService;

public interface GMT_0020_2012_SignAndVerifyService {
	/**
	 * Within each symmetric family the family sits in the second byte and the mode in the low byte
	 * as 01, 02, 04 or 08, so SM4 CBC is 0x400 | 0x02 = 0x402 and SM1 OFB is 0x100 | 0x08 = 0x108.
	 */
	public final static long SGD_SM1_ECB = 0x00000101;
	public final static long SGD_SM1_CBC = 0x00000102;
	public final static long SGD_SM1_CFB = 0x00000104;
	public final static long SGD_SM1_OFB = 0x00000108;
	public final static long SGD_SSF33_ECB = 0x00000201;
	public final static long SGD_SSF33_CBC = 0x00000202;
	public final static long SGD_SSF33_CFB = 0x00000204;
	public final static long SGD_SSF33_OFB = 0x00000208;
	public final static long SGD_SM4_ECB = 0x00000401;
	public final static long SGD_SM4_CBC = 0x00000402;
	public final static long SGD_SM4_CFB = 0x00000404;
	public final static long SGD_SM4_OFB = 0x00000408;

	public final static long SGD_RSA = 0x00010000;

	/**
	 * The four SM2 constants share the upper 0x0002 part and each sets one bit of the next byte
	 * (0x100, 0x200, 0x400, 0x800), so each value is distinct from the others and from SGD_RSA.
	 */
	public final static long SGD_SM2 = 0x00020100;
	public final static long SGD_SM2_1 = 0x00020200;
	public final static long SGD_SM2_2 = 0x00020400;
	public final static long SGD_SM2_3 = 0x00020800;

	// Cert Usage 用途类型
	public final static short CERT_USAGE_ENCRYPT = 0X0001;
	public final static short CERT_USAGE_SIGN = 0X0002;

	// Cert info 证书信息项
	public final static int SGD_CERT_VERSION = 0x00000001;
	public final static int SGD_CERT_SERIAL = 0x00000002;
	public final static int SGD_CERT_ISSUER = 0x00000005;
	public final static int SGD_CERT_VALID_TIME = 0x00000006;
	public final static int SGD_CERT_SUBJECT = 0x00000007;
	public final static int SGD_CERT_DER_PUBLIC_KEY = 0x00000008;
	public final static int SGD_CERT_DER_EXTENSIONS = 0x00000009;
	/**
	 * Item selectors fall into bands: core certificate fields from 0x01 to 0x09, extensions from
	 * 0x11 to 0x1C, issuer name parts from 0x21 and subject parts and validity bounds from 0x31.
	 * Because they are ints, they fit the int type parameter of SOF_getCertInfo.
	 */
	public final static int SGD_EXT_AUTHORITYKEYIDENTIFIER_INFO = 0x00000011;
	public final static int SGD_EXT_SUBJECTKEYIDENTIFIER_INFO = 0x00000012;
	public final static int SGD_EXT_KEYUSAGE_INFO = 0x00000013;
	public final static int SGD_EXT_PRIVATEKEYUSAGEPERIOD_INFO = 0x00000014;
	public final static int SGD_EXT_CERTIFICATEPOLICIES_INFO = 0x00000015;
	public final static int SGD_EXT_POLICYMAPPINGS_INFO = 0x00000016;
	public final static int SGD_EXT_BASICCONSTRAINTS_INFO = 0x00000017;
	public final static int SGD_EXT_POLICYCONSTRAINTS_INFO = 0x00000018;
	public final static int SGD_EXT_EXTKEYUSAGE_INFO = 0x00000019;
	public final static int SGD_EXT_CRLDISTRIBUTIONPOINTS_INFO = 0x0000001A;
	public final static int SGD_EXT_NETSCAPE_CERT_TYPE_INFO = 0x0000001B;
	public final static int SGD_EXT_SELFDEFINED_EXTENSION_INFO = 0x0000001C;
	public final static int SGD_CERT_ISSUER_CN = 0x00000021;
	public final static int SGD_CERT_ISSUER_O = 0x00000022;
	public final static int SGD_CERT_ISSUER_OU = 0x00000023;
	public final static int SGD_CERT_SUBJECT_CN = 0x00000031;
	public final static int SGD_CERT_SUBJECT_O = 0x00000032;
	public final static int SGD_CERT_SUBJECT_OU = 0x00000033;
	public final static int SGD_CERT_SUBJECT_EMAIL = 0x00000034;
	public final static int SGD_CERT_NOTBEFORE_TIME = 0x00000035;
	public final static int SGD_CERT_NOTAFTER_TIME = 0x00000036;

	// 签名消息信息类型

	public final static short SIGNED_MESSAGE_TYPE_DATA = 0x0001;
	public final static short SIGNED_MESSAGE_TYPE_CERT = 0x0002;
	public final static short SIGNED_MESSAGE_TYPE_SIGN = 0x0003;

	// XML签名类型

	public final static short XML_SIGNED_TYPE_DATA = 0x0001;
	public final static short XML_SIGNED_TYPE_DIGEST = 0x0002;
	public final static short XML_SIGNED_TYPE_SIGN = 0x0003;
	public final static short XML_SIGNED_TYPE_CERT = 0x0004;
	public final static short XML_SIGNED_TYPE_DIGESTALG = 0x0005;
	public final static short XML_SIGNED_TYPE_SIGNALG = 0x0006;

	// 时间戳信息类型（时间戳）

	public final static short TIMESTAMP_TYPE_TIME = 0x0001; // 时间戳时间
	public final static short TIMESTAMP_TYPE_SIGN = 0x0002; // 时间戳签名
	public final static short TIMESTAMP_TYPE_CERT = 0x0003; // 时间戳证书
	
	/**
	 * Trust lists are stored and looked up by their alternative name, so the same ctlAltName links
	 * the set, get and delete calls, and SOF_getCertTrustListAltNames returns the names in use as
	 * one String.
	 */
	public boolean SOF_setCertTrustList(String ctlAltName, String ctlContent);

	public String SOF_getCertTrustListAltNames();

	public String SOF_getCertTrustList(String ctlAltName);

	public boolean SOF_delCertTrustList(String ctlAltName);

	/**
	 * The value set here is returned by SOF_getSignMethod; it is a long, the same type as the SGD_
	 * algorithm constants above.
	 */
	public void SOF_setSignMethod(long signMethod);

	public long SOF_getSignMethod();

	public void SOF_setEncryptMethod(long encryptMethod);

	public long SOF_getEncryptMethod();

	public String SOF_getServerCertificate();

	/**
	 * The short certUsage has the same type as the CERT_USAGE_ENCRYPT and CERT_USAGE_SIGN
	 * constants.
	 */
	public String SOF_getServerCertificateByUsage(short certUsage);

	public String SOF_genRandom(short RandomLen);

	/**
	 * The int type argument has the same type as the SGD_CERT_ and SGD_EXT_ selectors, and the
	 * result comes back as a single String whatever item is chosen.
	 */
	public String SOF_getCertInfo(String base64EncodeCert, int type);

	public String SOF_getCertInfoByOid(String base64EncodeCert, String oid);

	public int SOF_validateCert(String base64EncodeCert);

	/**
	 * Signing takes raw bytes and returns a String. Verification takes the data as a String, plus
	 * the signer certificate, so a caller must hand the same content over in String form when
	 * verifying.
	 */
	public String SOF_signData(byte[] inData);

	public boolean SOF_verifySignedData(String base64EncodeCert, String inData, String signValue);

	public String SOF_signFile(String inFile);

	public boolean SOF_verifySignedFile(String base64EncodeCert, String inFile, String signValue);

	/**
	 * Encryption is addressed to a certificate, while decryption names a key container instead.
	 * The String ciphertext from SOF_encryptData is the inData that SOF_decryptData takes back to
	 * bytes.
	 */
	public String SOF_encryptData(String Cert, byte[] inData);

	public byte[] SOF_decryptData(String ContainerName, String inData);

	public boolean SOF_encryptFile(String Cert, String inFile, String outFile);

	public boolean SOF_decryptFile(String ContainerName, String inFile, String outFile);

	public String SOF_signMessage(byte[] inData);

	public boolean SOF_verifySignedMessage(String SignedMessage);

	/**
	 * The short type has the same type as the SIGNED_MESSAGE_TYPE_ constants, and the part comes
	 * back as raw bytes.
	 */
	public byte[] SOF_getInfoFromSignedMessage(String SignedMessage, short type);

	/**
	 * The detached form does not carry the data in its result, so the verify call below takes the
	 * original bytes back alongside the signed message.
	 */
	public String SOF_signMessageDetach(byte[] inData);

	public boolean SOF_verifySignedMessageDetach(byte[] inData, String SignedMessage);

	public String SOF_signDataXML(String inData);

	public boolean SOF_verifySignedDataXML(String XMLSignedData);

	/**
	 * The short type has the same type as the XML_SIGNED_TYPE_ constants.
	 */
	public String SOF_getXMLSignatureInfo(String XMLSignedData, short type);

	public String SOF_createTimeStampRequest(byte[] inData);

	public String SOF_createTimeStampResponse(String request);

	public boolean SOF_verifyTimeStamp(String inData, String tsResponseData);

	/**
	 * The short type has the same type as the TIMESTAMP_TYPE_ constants.
	 */
	public String SOF_getTimeStampInfo(String tsResponseData, short type);

	public long SOF_GetLastError();
}
