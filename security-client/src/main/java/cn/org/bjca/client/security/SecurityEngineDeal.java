/*
 * Acts as the client's entry point. Static methods set the configuration and profile path, and
 * getInstance hands out one engine per application name. The abstract methods declare the
 * certificate, signing, verification, encryption, time-stamp and PDF operations that subclasses
 * carry out. On a getInstance call that finds the registry empty, init sets the log path, loads
 * configuration, applies the debug flag and builds the connection pools through Transport.
 * getInstance then creates a DefaultSecurityEngineDeal, probes the server with it, and caches it
 * in the listApp Hashtable taken from SuperEngine.
 */
package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.framework.transport.Transport;
import cn.org.bjca.client.utils.GetPathUtil;

import java.util.Properties;

/**
 * Abstract, and the only concrete type created here is DefaultSecurityEngineDeal. Implementing
 * SuperEngine gives unqualified access to listApp.
 */
public abstract class SecurityEngineDeal implements SuperEngine {
	static {
		// Runs once when the class is initialised, so the debug, system and error log file names
		// are set before init or any method here can log.
		LoggerUtil.setDebugName("SVSClient_debug.log");
		LoggerUtil.setSystemName("SVSClient_system.log");
		LoggerUtil.setErrorName("SVSClient_error.log");
	}
	
	// 根据主机和端口获取并设置配置，配置为空时返回false
	public static synchronized boolean setProperties(String host, int port) throws InitException {
		// Delegates the lookup to PropertiesConfig.getProperties. An empty result returns false
		// and leaves the current configuration in place. Being static synchronized, this locks
		// SecurityEngineDeal.class, the same monitor getInstance holds while creating an engine.
		Properties initProperties = PropertiesConfig.getProperties(host, port);
		if(initProperties.size() == 0) return false;
		PropertiesConfig.setProperties(initProperties);
		return true;
	}
	
	// 设置配置，配置为空时返回false
	public static synchronized boolean setProperties(Properties initProperties) throws InitException {
		// Same empty check as the host/port variant: an empty Properties object returns false
		// without reaching PropertiesConfig.setProperties, so it cannot clear existing settings.
		if(initProperties.size() == 0) return false;
		PropertiesConfig.setProperties(initProperties);
		return true;
	}
		
	// 设置配置文件路径及日志路径
	public static synchronized void setProfilePath(String rootPath){
		// Both the profile directory and the log directory hang off rootPath; for example,
		// "/opt/client" puts logs under "/opt/client/logs/". This must be called before the first
		// getInstance for init to use it, because init rebuilds the log path from
		// GetPathUtil.getProfileDir().
		GetPathUtil.setProfileDir(rootPath);
		LoggerUtil.setLogPath(rootPath + "/logs/");
	}
	
	// 首次获取引擎实例时调用，读取配置文件、创建连接池等
	private static boolean init() {
		// Resets the log path from the profile directory first, so any logging during the steps
		// below goes under that directory.
		LoggerUtil.setLogPath(GetPathUtil.getProfileDir() + "/logs/");
		// Each step returns false at its first failure and skips the rest. A failed config load
		// means no debug flag and no pools, and getInstance turns that false into InitException.
		boolean isSuccess = PropertiesConfig.loadConfig();
		if(! isSuccess) return false;
		// Applied only after loadConfig succeeds, since the debug switch is read from the loaded
		// configuration.
		LoggerUtil.setDebug(PropertiesConfig.isDebug());
		// Pool setup is the last step that can fail; its failure also surfaces as InitException
		// from getInstance.
		boolean isConnPoolSuccess = Transport.initConnectionPool();
		if(! isConnPoolSuccess) return false;
		
		// Same text as SuperEngine.version. It is written to standard output and to the system log
		// on each successful init.
		String info = "BJCA Client Version:1.3.10 build201310221800";
		System.out.println(info);
		LoggerUtil.systemlog(info);
		return true;
	}
	
	// 工厂方法实例化SecurityEngineDeal
	public static SecurityEngineDeal getInstance(String appName) throws SVSConnectException, ApplicationNotFoundException, InitException {
		// An empty registry is the signal to initialise, and it is checked without the lock. It
		// stays empty after a failed engine creation. For example, a first call with an unknown
		// name throws ApplicationNotFoundException, and the next call runs init again.
		if (listApp.size() == 0) {
			boolean isSuccess = init();
			if(!isSuccess){
				throw new InitException("SecurityEngineDeal initialization error !");
			}
		}
	    // Hashtable synchronizes each of its methods, so this fast path can return an existing
	    // engine without the class lock. A null appName makes containsKey throw
	    // NullPointerException.
	    if(listApp.containsKey(appName)) {
	      return((SecurityEngineDeal)listApp.get(appName));
		} else {
		  synchronized(SecurityEngineDeal.class) {
			  // Re-checked under the class lock so that two threads asking for the same new name
			  // get one engine: the second finds the entry the first one stored.
			  if(listApp.containsKey(appName)) {
			    return((SecurityEngineDeal)listApp.get(appName));
			  } else {
				DefaultSecurityEngineDeal safeEng = new DefaultSecurityEngineDeal(appName);
				try {
					// A round trip to the server that validates the new engine before it is
					// cached; the returned count is not used.
					safeEng.getActiveThreadNum();
				} catch (SVSConnectException e) {
					// Replaced by a new exception with a fixed message; the original exception is
					// not attached.
					throw new SVSConnectException("Connection error !");
				} catch (ParameterOutRangeException pe) {
				    // An out-of-range answer to the probe is taken to mean the application name
				    // does not exist on the server, and is reported as
				    // ApplicationNotFoundException.
				    throw new ApplicationNotFoundException("The application name is not exist !");
				}
			    // Stored only after a successful probe, so an engine created here is cached only
			    // once it has reached the server.
			    listApp.put(appName, safeEng);
			    return safeEng;
			  }
		  }
		}
	}
	
  	/**
  	 * Implemented by subclasses; nothing in this class removes entries from listApp.
  	 */
  	public abstract boolean finalizeEngine();
  	
	/** 数字证书管理 */
	/** 保存证书。参数：cert-证书资源，可以是证书文件路径或base64证书串
	  * 返回值：true-保存成功，false-保存失败。异常:SVSConnectException-连接服务器异常，ParameterTooLongException-参数长度过长异常 */
	public abstract boolean saveCert(String cert) throws SVSConnectException, ParameterTooLongException;

	/** 获取证书。参数：sn-证书序列号，转成16进制
	  * 返回值：base64编码证书/null-失败。异常:SVSConnectException-连接服务器异常，ParameterTooLongException-参数长度过长异常 */
	public abstract String getCert(String sn) throws SVSConnectException, ParameterTooLongException;

	/** 查询证书是否存在。参数：sn-证书序列号，转成16进制
	  * 返回值：true-存在，false-不存在。异常:SVSConnectException-连接服务器异常，ParameterTooLongException-参数长度过长异常*/
	public abstract boolean containsCert(String sn) throws SVSConnectException, ParameterTooLongException;
	
	/** 验证签名，已存储证书 */
	/** verifySignatureBySN 根据证书序列号，使用已存证书验签
	  * 参数含义 sn-证书序列号，data-签名原文，signature-签名值
	  * 返回值：int，0-验签成功1-验签失败 */
	public abstract int verifySignatureBySN(String sn, String data, String signature) 
	throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;

	/** 验证证书，根据需要是否存储证书
	  * 返回值 int 0-验证成功1-验证失败 */
	public abstract int validateAndSaveCert(String container) 
	throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;

	/** 验证签名，已存储证书或临时证书
	  * 参数含义 cert-签名证书(BASE64编码)，data-签名原文，signature-签名值(BASE64编码)，sn-证书序列号；cert与sn至少给出一个
	  * 返回值：int，0-验签成功1-验签失败 */
	public abstract int verifySignatureByCertOrSN(String cert, String data, String signature, String sn) 
	throws ParameterTooLongException, SVSConnectException,ParameterOutRangeException, ParameterInvalidException;

	/** 获取所有证书接口
	  * 返回值 String 包含原文、签名值、证书、证书序列号、证书原文摘要、证书Smk摘要、证书安装时间、证书有效起始时间、证书有效结束时间 */
	public abstract String getAllCert() throws SVSConnectException;

	/** 获取所有临时证书接口 
	  * 返回值 String 包含证书、证书有效起始时间、证书有效结束时间 */
	public abstract String getAllTempCert() throws SVSConnectException;

	/** 获取所有临时密钥证书信息接口
	  * 返回值String部分内容，以#$分隔：0算法ID 1容器名称 2签名证书(BASE64) 3加解密证书(BASE64)，按此顺序重复 */
	public abstract String getAllTempKeyCertInfo() throws SVSConnectException;

	/** 使用证书对原文签名接口
	  * 返回值 String部分内容，以#$分隔
	  * 0证书容器名称(BASE64) 1签名证书Info(BASE64) 2签名字段(BASE64) 3加密数据(BASE64) */
	public abstract String signDataReAllInfo(String sendData) throws SVSConnectException, ParameterTooLongException;

	/** 验证信息中的签名，证书 
	  * 参数含义 inStr-包含签名及证书信息的字符串
	  * 返回值 int类型验证结果 */
	public abstract int verifySignedDataByAllInfo(String inStr) 
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException, UnkownException;
	
	/** 删除证书 
	  * 参数sn,证书序列号*/
	public abstract int deleteCert(String sn) throws SVSConnectException, ParameterTooLongException;

	/** 删除临时证书*/
	public abstract int deleteTempCert(String sn) throws SVSConnectException, ParameterTooLongException;
	
	/** 删除临时密钥证书信息 
	  * 参数sn,证书序列号 */
	public abstract int deleteTempKeyCertInfo(String sn) throws SVSConnectException, ParameterTooLongException;
	
	/** 存临时证书 
	  * container_cache 证书容器名称(BASE64) 
	  * otStr 签名证书Info(BASE64) */
	public abstract boolean saveKeyCertInfo(String container_cache, String otStr) 
	throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;
	
	/** 更新密钥证书。参数:signCert-用户签名证书*/
	public abstract String updateKeyCert(String signCert) throws SVSConnectException, ParameterTooLongException;
	
	/** 获取服务器证书。参数：无
	  * 返回值：String类型 Base64编码格式的数字证书，包括密钥管理证书和根证书 */
	public abstract String getServerCertificate() throws SVSConnectException;

	/** 获取时间戳服务器证书。参数：无
	  * 返回值：String类型 Base64编码格式的数字证书，包括密钥管理证书和根证书 */
	public abstract String getTSServerCertificate() throws SVSConnectException;
	
	/** 随机数生成函数。参数：length-生成随机数的长度 
	  * 返回值：String类型的随机数 */
	public abstract String genRandom(int length) throws SVSConnectException, ParameterOutRangeException;
	
	/** 返回数字证书中的属性。参数，cert-数字证书，可以是数字证书文件路径，也可以是Base64编码的数字证书文本，infoType-属性类型，可以取下列值
			1     版本号
			2     序列号
			3     签名算法
			4     签发者信息
			5     有效期
			6     持有者信息
			8     签名方法
			21   签发者CN
			22   唯一识别用户名
			23   证书类型
			24   证书传送算法ID
			25   证书传送密文
			26   根CA验证过的用户数字证书
			27   扩展项
			28   证书链信息授权信息访问服务地址
			29   证书链信息,CA颁发者信息
	 *  返回值：String类型返回值 
	 *  */
	public abstract String getCertInfo(String cert, int infoType) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;
	
	/**
	 * 获取证书扩展项的值
	 * param cert Base64编码的数字证书文本
	 * param oid 扩展项OID (如果扩展项是自定义的OID, 也可以传入, 这时cert必须使用公钥加密证书, 否则抛出不支持类型的异常)
	 * return String类型返回值, 错误时返回null
	 */
	public abstract String getCertInfoByOid(String cert, String oid) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;
	
	/** 对证书进行验证。参数：cert-数字证书，可以是数字证书文件路径，也可以是Base64编码的数字证书文本 返回值：int类型返回值 0-验证成功；1-验证失败，服务器证书不存在；2-验证失败，服务器证书已过期；3-验证失败，服务器证书被吊销；4-验证失败，签名验签错误；5-验证失败，签发者证书不存在 */
	public abstract int validateCert(String cert) throws SVSConnectException, ParameterTooLongException,ParameterInvalidException, ParameterOutRangeException;
	
	//	PKCS#1 签名与验证功能函数
	/** 签名。参数：data-签名原文 ，进行Base64编码后的字符串
	  * 返回值：PKCS#1格式的签名值，Base64编码 */
	public abstract String signData(String data) throws SVSConnectException, ParameterTooLongException;

	/** 签名。参数：data-签名原文，字节数组
	  * 返回值：PKCS#1格式的签名值，Base64编码 */
	public abstract String signData(byte[] data) throws SVSConnectException, ParameterTooLongException;

	/** 签名并返回当前时间。参数：data-签名原文，字节数组 返回值：签名数据，字节数组 */
	public abstract byte[] signDataAndTime(byte[] data) throws SVSConnectException, ParameterTooLongException;

	//签名。参数：data-签名原文，字节数组 返回值：PKCS#1格式的签名值，字节数组
	public abstract byte[] signDataReByte(byte[] data) throws SVSConnectException, ParameterTooLongException;

	/** 验证签名。参数：data-签名原文 ，进行Base64编码后的字符串；signature-签名值(Base64编码)；cert-签名证书，可以是证书文件路径，也可以是Base64编码的证书文本
	  * 返回值：true-验证成功；false-验证失败 */
	public abstract boolean verifySignedData(String cert, String data, String signature)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException, UnkownException;

	/** 验证签名。参数：cert-签名证书，可以是证书文件路径，也可以是Base64编码的证书文本；data-签名原文(Bytes数组)；signature-签名值(Base64编码)
	  * 返回值：true-验证成功；false-验证失败 */
	public abstract boolean verifySignedData(String cert, byte[] data, String signature)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException, UnkownException;

	/** 验证签名。参数：cert-签名证书(Base64编码)；data-签名原文(Bytes数组)；signature-签名值(Bytes数组)
	  * 返回值：true-验证成功；false-验证失败 */
	public abstract boolean verifySignedData(String cert, byte[] data, byte[] signature)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException, UnkownException;

	/** 验证签名和证书。参数：cert-签名证书(Base64编码)；data-签名原文(Bytes数组)；signature-签名值(Bytes数组)；返回值：String类型验证结果 */
	public abstract String verifySignedDataAndCert(String cert, byte[] data, byte[] signature)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException, UnkownException;

	/** 对电子文件进行签名。参数：filePath-需要进行签名的文件全路径 */
	public abstract String signFile(String filePath) throws SVSConnectException;

	/** 验证电子文件签名的合法性。参数：cert-签名证书Base64编码，filePath-签名的文件，signature-签名值(Base64编码) 返回值：true-合法，false-不合法 */
	public abstract boolean verifySignedFile(String cert, String filePath, String signature)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException, UnkownException;


	/**	对称算法加、解密 
	 * 加密函数。使用密码对数据加密。
	  * 参数：key-加密密码，进行Base64编码的字符串；data-需要加密的数据
	  * 返回值：密文，Base64编码 */
	public abstract String symmEncryptData(String key, String data) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException;

	/** 加密函数。参数：key-加密密码，进行Base64编码的字符串；data-需要加密的数据，Bytes数组 
	  * 返回值：密文，Bytes数组 */
	public abstract byte[] symmEncryptData(String key, byte[] data) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException;

	/** 加密文件函数
	 *  参数：key - 加密密码;inFile - 输入文件;outFile - 输出文件
	  * 返回值：true:成功,false:失败 */
	public abstract boolean encryptFile(String key, String inFile, String outFile) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException;

	/** 解密文件函数*/
	public abstract boolean decryptFile(String key, String inFile, String outFile) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException;

	/** 解密函数。参数：key-解密秘钥，进行Base64编码的字符串；data-需要解密的数据 返回值：明文，BASE64字符串 */
	public abstract String symmDecryptData(String key, String data) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException;

	/** 解密函数。参数：key-解密秘钥，进行Base64编码的字符串；data-需要解密的数据，Bytes数组
	  * 返回值：明文数据 */
	public abstract byte[] symmDecryptData(String key, byte[] data) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException;

	/** P7数字签名	
	  * 用P7方式签名。包含原文，参数：data-签名原文(进行Base64编码后的字符串)
	  * 返回值：BASE64编码的PKCS#7格式的签名值 */
	public abstract String signDataByP7Attach(String data) throws SVSConnectException, ParameterTooLongException;

	/** 用P7方式签名。包含原文，参数：data-签名原文(Bytes数组);返回值：PKCS#7格式的签名值，Base64编码 */
	public abstract String signDataByP7Attach(byte[] data) throws SVSConnectException, ParameterTooLongException;

	/** 用P7方式签名。外部登记，不包含原文，参数：data-签名原文(Bytes数组)
	  * 返回值：PKCS#7格式的签名值，Base64编码 */
	public abstract String signDataByP7Detach(byte[] data) throws SVSConnectException, ParameterTooLongException;

	/** 验证P7格式的带原文的签名值。参数：data-签名值(Base64编码)
	  * 返回值：true-成功；false-失败 */
	public abstract boolean verifySignedDataByP7Attach(String data)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;
				
	/** 验证P7格式外部登记的签名值。参数：originalData-原文(Bytes数组)，signedData-签名值
	  * 返回值：String类型验证结果 */
	public abstract String verifySignedDataByP7Detach(byte[] originalData, String signedData)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException, UnkownException;

	/** 获取P7格式签名的信息。参数：data-签名值(进行Base64编码后的字符串)，infoType-信息类型
	  * 返回值：String类型返回值 */
	public abstract String getP7SignatureInfo(String data, int infoType) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;

	/** XML数字签名	
	  * 对XML进行数字签名。对XML数据的签名，返回字符串中包含签名后的XML数据
	  * 返回值：包含数字签名的XML字符串  */
	public abstract String signDataByXML(String xml) throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** 对XML进行数字签名。对XML数据的签名，签名后数据中包含签名后的XML数据
	  * 返回值：包含数字签名的XML */
	public abstract String signDataByXML(byte[] xml) throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** 验证XML数字签名
	  * 返回值：true-验证成功；false-验签失败 */
	public abstract boolean verifySignedDataByXML(String data) throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** 验证XML数字签名
	  * 返回值：true-验证成功；false-验签失败 */
	public abstract boolean verifySignedDataByXML(byte[] data) throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** 返回XML签名所包含的证书信息
	  * infoType: 1-签名算法，2-摘要算法，3-签名证书，error-null */
	public abstract String getXMLSignatureInfo(String xml, int infoType) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;
	
	/** 返回XML签名所包含的证书信息
	  * infoType: 1-签名算法，2-摘要算法，3-签名证书，error-null */
	public abstract String getXMLSignatureInfo(byte[] xml, int infoType) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;

	/** 公私钥数据加解密	
	  * 公钥加密接口。参数：cert-Base64编码的公钥证书；data - 需要加密的BASE64数据
	  * 返回值：Base64编码的加密后的数据 */
	public abstract String pubKeyEncrypt(String cert, String data) throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** 公钥加密接口。参数：cert-Base64编码的公钥证书；data - 需要加密的数据
	  * 返回值：加密后的数据 */
	public abstract byte[] pubKeyEncrypt(String cert, byte[] data) throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** 私钥解密接口。参数：data - 需要解密的Base64数据	 返回值：Base64编码的解密后的数据 */
	public abstract String priKeyDecrypt(String data) throws SVSConnectException, ParameterTooLongException;

	/** 私钥解密接口。参数：data-需要解密的数据 返回值：解密后的数据 */
	public abstract byte[] priKeyDecrypt(byte[] data) throws SVSConnectException, ParameterTooLongException;
	
	/** CMS标准的数字信封 参数证书可以是数字证书文件路径，也可以是Base64编码的数字证书文本 */
	public abstract byte[] encodeEnvelopedData(String cert, byte[] data) throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** CMS标准的数字解析信封*/
	public abstract byte[] decodeEnvelopedData(byte[] data) throws SVSConnectException, ParameterTooLongException;

	/** 将原始数据进行BASE64编码 返回值：BASE64编码数据 */
	public abstract String base64Encode(byte[] data);

	/** 将BASE64字符串转换成byte数组 返回值：byte数组 */
	public abstract byte[] base64Decode(String data);

	/** 对data进行HASH运算 返回值：摘要，byte数组 */
	public abstract byte[] hashData(String data);

	/** 对data进行HASH运算 返回值：摘要，byte数组 */
	public abstract byte[] hashData(byte[] data);

	/** 创建时间戳请求 */
	public abstract String createTimeStampRequest(String data) throws SVSConnectException, ParameterTooLongException;

	/** 创建时间戳请求 */
	public abstract String createTimeStampRequest(byte[] data) throws SVSConnectException, ParameterTooLongException;

	/** 时间戳功能	
	 * 创建时间戳。参数：data-需要进行时间戳的待签名数据的Base64编码的字符串
	 * 返回值：BASE64编码的PKCS#7格式时间戳 */
	public abstract String createTimeStamp(String data) throws SVSConnectException, ParameterTooLongException;

	// 创建不含证书的时间戳
	public abstract String createTimeStampNoCert(String data) throws SVSConnectException, ParameterTooLongException;

	/** 通过源数据生成时间戳。参数：data-以BASE64字符串表示的数据 返回值：BASE64编码的PKCS#7格式时间戳 */
	public abstract String createTSByOriginalData(String data) throws SVSConnectException, ParameterTooLongException;

	// 通过源数据生成时间戳。参数：data-源数据(Bytes数组)，返回值：BASE64编码的PKCS#7格式时间戳
	public abstract String createTSByOriginalData(byte[] data) throws SVSConnectException, ParameterTooLongException;

	/** 验证时间戳 。参数：timeStamp-BASE64编码的时间戳，返回值：true-合法；false-不合法 */	
	public abstract boolean verifyTimeStamp(String timeStamp)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/***验证时间戳 。参数：timeStamp-BASE64编码的时间戳，data-原文，返回值：0-合法；1-不合法 */		
	public abstract int verifyTimeStamp(String timeStamp, byte[] data)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/**验证时间戳 。参数：	timeStamp-BASE64编码的时间戳，cert-证书，返回值：true-合法；false-不合法 */		
	public abstract boolean verifyTimeStampByCert(String timeStamp, String cert)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/**验证时间戳 。参数：	timeStamp-BASE64编码的时间戳，cert-证书，data-原文，返回值：0-合法；1-不合法 */
	public abstract int verifyTimeStampByCert(String timeStamp, String cert, byte[] data)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** 获取时间戳信息。参数：	timeStamp-BASE64编码的时间戳，返回值：NULL-失败；其他值同getP7SignatureInfo()
	  * 异常:SVSConnectException-连接服务器异常，ParameterTooLongException-参数长度过长异常，ParameterOutRangeException-参数值超出范围异常，ParameterInvalidException-参数不合法异常 */
	public abstract String getTimeStampInfo(String timeStamp, int infoType) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;

	/** PDF签名
	  * 输入参数：templateNo: 签章编号,inFileName: 待签名的PDF文件路径,outFileName:签名后PDF保存路径
	  * extInfo: 签章扩展内容
	  * 返回值：int	成功返回0，失败返回错误码 */
	public abstract int pdfSign(String templateNo, String inFileName, String outFileName, String extInfo) throws SVSConnectException, UnkownException,ParameterOutRangeException, ParameterInvalidException;
	/** PDF图片印章签名，输入参数：
	  * inFileName: 待签名的PDF文件路径,outFileName:签名后PDF保存路径
	  * extInfo: 签章扩展内容
	  * imageHasPlugin、imageNoPlugin：签章图片路径，visiable：签章属性（0-3），signAlpha：透明度（0-100），signPage：签章页面
	  * signPosL、signPosB、signPosR、signPosT：签章坐标（左、下、右、上）
	  * 
	  * 输出参数：int,成功返回0，失败返回错误码 */
	public abstract int pdfSign(String inFileName, String outFileName, String extInfo, String imageHasPlugin, String imageNoPlugin, int visiable, int signAlpha, int signPage, float signPosL, float signPosB, float signPosR, float signPosT) throws SVSConnectException, UnkownException,ParameterOutRangeException, ParameterInvalidException;

	/** PDF的LTV签名，输入参数
	  * eventContent: 事件内容,eventType:事件类型
	  * 
	  * 输出参数：int
	  * 返回值：int	成功返回0，失败返回错误码 */
	public abstract int pdfSignLTPEvent(String eventContent, String eventType) throws SVSConnectException,ParameterInvalidException;

	/** 对摘要进行PKCS#1签名。参数：md-摘要 返回值：签名数据，字节数组 */
	public abstract byte[] signHashedData(byte[] md) throws SVSConnectException,ParameterTooLongException;

	/** 对摘要进行pkcs#7格式签名外部登记方式。参数：data-摘要
	  * 返回值：PKCS#7格式的签名值 */
	public abstract byte[] signHashedDataPkcs7_detach(byte[] data) throws SVSConnectException,ParameterTooLongException;

	/** 验证签名。参数：cert-签名证书，可以是证书文件路径，也可以是Base64编码的证书文本 mdData-摘要，sign-签名
		返回值：true-成功；false-失败 */
	public abstract boolean verifySignatureByHashedData(String cert, byte[] mdData, byte[] sign)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException, UnkownException;

	/** 对原文进行PKCS#7格式签名外部登记并时间戳
		data - 原文
		返回值：PKCS#7格式签名的值 */
	public abstract byte[] createP7DetachedAndTimeStampedData(byte[] data) throws SVSConnectException,ParameterTooLongException;

	/** 验证对原文进行PKCS#7格式签名并时间戳
		data - 包含原文、签名数据、证书的数据
		返回值：>0-成功；-1-失败 */
	public abstract int verifyP7DetachedAndTimeStampedData(byte[] data) throws SVSConnectException,ParameterTooLongException;

	/** 获取对原文进行PKCS#7格式签名并时间戳的信息
		data - 包含原文、签名数据、证书的数据
		infoType:取值范围，0-签名时间，1-原文，2-签名值，3-签名证书
		返回值：返回值同getP7SignatureInfo()*/
	public abstract String getP7DetachedAndTimeStampedDataInfo(byte[] data, int infoType) throws SVSConnectException,ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;

	
	/** 验证PKCS#7外部登记方式的签名
		data-原文
		signature-签名值
		返回值：true-成功；false-失败 */
	public abstract boolean verifyP7DetachedSignature(byte[] data, byte[] signature)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException,UnkownException;

	/** 创建时间戳请求
		data-进行时间戳源数据
		isAttachCert-是否需要时间戳服务器证书
		返回值：时间戳请求值 */	
	public abstract String createTSRequest(byte[] data, boolean isAttachCert)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** 创建时间戳
		data-时间戳请求
		返回值：时间戳 */
	public abstract String createTS(String data) throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** 验证时间戳	
		ts-时间戳值，BASE64编码
        	data-原文(Bytes数组)
        	返回值：int类型验证结果 */
	public abstract int verifyTS(String ts, byte[] data)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;
		
	/** 验证时间戳	
		ts-时间戳值，BASE64编码
		signCert-签名证书
        	data-原文(Bytes数组)
        	返回值：int类型验证结果 */
	public abstract int verifyTSByCert(String ts, String signCert, byte[] data)
	throws SVSConnectException, ParameterTooLongException,ParameterInvalidException;

	/** 获取时间戳信息
        	ts-时间戳值，BASE64编码
                infoType:选择返回的信息类型 */
	public abstract String getTSInfo(String ts, int infoType) throws SVSConnectException, ParameterTooLongException,ParameterOutRangeException, ParameterInvalidException;
}
