/*
 * Long error-code constants, mostly in the 0x0B000000 range, plus a few decimal codes for server,
 * timestamp and database failures. A mutable static field holds the last code. Some names share a
 * value: SOR_FileErr and SOR_NOT_SUPPORT_YET_ERR are both 0x0B000002, SOR_INIT_ERR and
 * SOR_APP_NOT_FOUNT_ERR are both 0x0B000404, and the CODE_ aliases reuse earlier constants. A code
 * alone therefore cannot always tell which condition occurred.
 */
package cn.org.bjca.client.exceptions.sor.exceptions;

public class SOR_ExceptionCode {
	
    public static final long SOR_FileErr                   		=0x0B000002;

    
    /**
	 * 初始化SOR失败错误，即SOR_Initialize函数返回错误
	 */
	public static final long SOR_INIT_ERR						= 0x0B000404;//    初始化SOR失败
	
	/**
	 * 输入参数错误，使用JavaSOR的相关方法时，如果入参格式不正确的话，就会抛出此错误
	 */
	public static final long SOR_PARAMETER_ERR					= 0x0B000419; //	 参数错误
	
	/**
	 * 初始化SOR时，SVS和TSS连接出错，请检查网络连接
	 */
	public static final long SOR_CONNECT_ERR					= 0x0B000422; //	 连接错误
	
	/**
	 * 客户端运行时错误，即SOR_GetLastError返回错误
	 */
	public static final long SOR_COMMON_CLIENT_ERR				= 0x0B000413;    //	  客户端运行时错误
	
	/**
	 * LDAP上没有找到指定的证书，即SOR_GetCertificate返回错误
	 */
	public static final long SOR_CERT_NOT_FOUND_ERR				= 0x0B000414;		//LDAP上没有找到指定的证书
	
	public static final long SOR_UNKNOW_ERR						= 0x0B000001; //未知错误
	public static final long SOR_NOT_SUPPORT_YET_ERR			=0x0B000002; //尚未支持方法错误
	public static final long SOR_FIlE_ERR						=0x0B000003; //文件错误
	public static final long SOR_PROVIDER_TYPE_ERR  			=0x0B000004; //不支持的提供者类型
	public static final long SOR_ALGO_TYPE_ERR					=0x0B000007; //不支持的签名算法类型
	public static final long SOR_NAME_LENGTH_ERR				=0x0B000008; //名称长度错误
	public static final long SOR_NOT_INITALIZE_ERR				=0x0B000011; //没有初始化SOR，接口不允许调用
	public static final long SOR_TIME_OUT_ERR					=0x0B000101; //超时
	public static final long SOR_INDATA_LENGTH_ERR				=0x0B000200; //入参长度错误
	public static final long SOR_GEN_RANDOM_ERR					=0X0B000300; //生成随机数错误
	public static final long SOR_HASH_ERR						=0X0B000302; //HASH错误
	public static final long SOR_RSA_ENC_ERR					=0X0B000306; //RSA加密错误
	public static final long SOR_RSA_DEC_ERR					=0X0B000307; //RSA解密错误
	public static final long SOR_CERT_NOT_FOUNT_ERR				=0x0B000310; //证书未找到
	public static final long SOR_APP_NOT_FOUNT_ERR				=0x0B000404; //应用ＡＰＰ未找到
	public static final long SOR_SIGN_ERR						=0x0B000409; //签名错误
	public static final long SOR_VERIFY_SIGN_ERR				=0x0B000410; //验证签名错误
	public static final long SOR_PKCS7_ENCODE_ERR				=0x0B000417; //PKCS7编码错误
	public static final long SOR_XML_ENCODE_ERR					=0x0B000418; //XML编码错误
	/**
	 * Both parameter aliases equal SOR_PROVIDER_TYPE_ERR (0x0B000004), so they cannot be told
	 * apart from each other or from a provider-type error.
	 */
	public static final long CODE_ParamNotValid					= SOR_PROVIDER_TYPE_ERR; //无效的参数
	public static final long CODE_ParamNotEnough				= SOR_PROVIDER_TYPE_ERR; //参数不足
	public static final long CODE_AppNameNotExist				= SOR_APP_NOT_FOUNT_ERR; //名字空间不存在
	public static final long CODE_ServerReturnNull				=  1002001; //服务器返回为空
	public static final long CODE_ServerRunException			= 1002002; //服务器运行异常
	
	public static final long CODE_ParseTSError					= 1003001; //解析时间戳失败
	public static final long CODE_DBOperateError				=1003002;//数据库操作失败
	
	/**
	 * Starts at 0. It is static and neither final nor volatile, so it is shared across all threads
	 * without synchronization.
	 */
	public static long lastErrorCode =0; 
}
