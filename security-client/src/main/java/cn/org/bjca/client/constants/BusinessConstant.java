/*
 * Fixed int codes, one per business operation. PropertiesConfig.getProperties writes
 * getProperties_java as the 4-byte business-id field of its request, so a code's number, not its
 * name, is what is sent. Codes are grouped by range: small values for signing, verification,
 * certificate, encryption, timestamp, PDF and envelope operations; 1001s for management; 2001s for
 * internal and custom operations; 3001s for the certificate cache; and 4001 to 6006 for full-info
 * signing, key updates and hash signing. Each value must stay unique, because two operations
 * sharing a number could not be told apart.
 */
package cn.org.bjca.client.constants;

public class BusinessConstant
{
	/**
	 * Zero is set aside for unsupported requests, and no other constant here uses 0.
	 */
	public static final int notSupportBusiness = 0;
	public static final int signData = 1;
	public static final int verifySignedData = 2;
	public static final int signDataByP7Attach = 3;
	public static final int verifySignedDataByP7Attach = 4;
	public static final int signDataByXml = 5;
	public static final int verifySignedDataByXml = 6;
	public static final int signFile = 7;
	public static final int verifySignedFile = 8;
	public static final int getServerCert = 9;
	public static final int getCertInfo = 10;
	public static final int getCertInfoByOid = 11;
	public static final int validateCert = 12;
	public static final int genRandom = 13;
	public static final int symmEncryptData = 14;
	public static final int symmDecryptData = 15;
	public static final int getP7SignatureInfo = 16;
	public static final int getXMLSignatureInfo = 17;
	public static final int pubKEnc = 18;
	public static final int priKeyDecrypt = 19;
	
	// tss新添加接口
	public static final int createTimeStampRequest = 20;
	/**
	 * These timestamp codes, 20 to 24, are distinct from the second timestamp set at 210 to 217
	 * and 230 further down.
	 */
	public static final int createTimeStamp = 21;
	public static final int createTSByOriginalData = 22;
	public static final int verifyTimeStamp = 23;
	public static final int getTimeStampInfo = 24;
	
	// pdf新添加接口
	public static final int pdfSigneByTemplate = 25;
	/**
	 * PDF signing runs from 25 to 27 and the envelope pair follows at 30 and 31, so 28 and 29 are
	 * unassigned in this class.
	 */
	public static final int pdfSigneByParameter = 26;
	public static final int pdfSigneByLoaderEvent = 27;
	
	// 编码和解码构造信封，新接口
	public static final int encodeEnvelopedData = 30;
	public static final int decodeEnvelopedData = 31;
	
	// 管理操作
	public static final int shutdownServer = 1001;
	public static final int getActiveThreadNum = 1002; 
	public static final int getCompletedTaskNum = 1003;
	
	// 内部操作
	public static final int getProperties_java = 2001;
	/**
	 * This sits beside getProperties_java (2001), the code the properties request sends; the
	 * custom operations continue the same 2000 range from 2003.
	 */
	public static final int getProperties_c = 2002;
	
	// 自定义业务操作
	public static final int verifySignedDataAndcert= 2003;
	public static final int signDataByP7Detach = 2004;
	public static final int verifySignedDataByP7Detach = 2005;
	public static final int signDataAndTime = 2006;
	public static final int verifyP7DetachedSignature = 2007;

	// 缓存操作
	public static final int saveCert = 3001;
	/**
	 * Cache codes run from 3001 to 3010 without gaps.
	 */
	public static final int getCert = 3002;
	public static final int containsCert = 3003;
	public static final int verifySignatureByCertSN  = 3004;
	public static final int validateAndSaveCert = 3005;
	
	public static final int verifySignedDataByCertSN = 3006; //根据证书序列号验证签名
	public static final int getAllCert = 3007;
	public static final int deleteCert = 3008;
	public static final int getAllTempCert = 3009;
	public static final int deleteTempCert = 3010;
	
	//带全部信息的P1证书签名接口
	public static final int signDataReAllInfo = 4001;
	//验证带全部信息的P1证书签名
	public static final int verifySignedDataByAllInfo = 4002;
	//更新签名证书与密钥
	public static final int updateKeyCert = 5001;

    //保存证书与密钥结构体
    public static final int  saveKeyCertInfo = 5002;
    // 获取内存结构中的保存的证书与密钥结构 
    public static final int  getAllTempKeyCertInfo = 5003;
    // 删除内存结构中的保存的证书与私钥结构 
    public static final int  deleteTempKeyCertInfo = 5004;

    //HASH签名接口
    public static final int  signHashedData = 6001;
    //HASH Pkcs7-Detach签名接口
    public static final int  signHashedDataPkcs7_detach = 6002;
    //HASH 证书验签接口
    public static final int  verifySignatureByHashedData = 6003;
    
    // 创建Pkcs7-detach数字时间戳 
    public static final int  createP7DetachedAndTimeStampedData = 6004;
	//验证Pkcs7-detach数字时间戳
    public static final int  verifyP7DetachedAndTimeStampedData = 6005;
    //获取Pkcs7-detach数字时间戳信息
    public static final int  getP7DetachedAndTimeStampedDataInfo = 6006;
    
	// 时间戳新添加接口
	public static final int createTimeStampNoCert = 210;
	/**
	 * This code is 230 while its neighbours are 210 to 212, so the class is not in numeric order;
	 * search the whole class before reusing a value.
	 */
	public static final int verifyTimeStampByCert = 230;
	public static final int verifyTimeStampAndOriginalData = 211;
	public static final int verifyTimeStampAndOriginalDataByCert = 212;
	
	//时间戳二期新添加接口
	public static final int createTSRequest = 213;
	/**
	 * These codes continue straight after 212, so together with the block above they fill 210 to
	 * 217, with 230 standing apart.
	 */
	public static final int createTS = 214;
	public static final int verifyTS = 215;
	public static final int verifyTSByCert = 216;
	public static final int getTSInfo = 217;
}
