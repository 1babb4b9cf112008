/*
 * Holds size and length limits for PDF signing input and integer status codes, and turns any code
 * into a Chinese message through one static lookup. Nothing is instantiated. The limits work out
 * as 20 * 1024 = 20480 bytes for a signature image and 10 * 1024 * 1024 = 10485760 bytes for an
 * input file.
 */
package cn.org.bjca.client.constants;

public class PDFConstant {
	/**
	 * 错误码说明
	 */
	private static String errorMsg = "操作成功！";

	/**
	 * 签章图片大小限20K BYTE
	 */
	public final static long MAX_IMAGE_SIZE = 20 * 1024;
	/** 传入文件大小限制 10M */
	public final static long MAX_FILE_SIZE = 10 * 1024 * 1024;
	/** 支持的文件后缀 */
	public final static String SUFFIX = ".pdf";

	/** 文件名最大长度 */
	public final static int MAX_FILE_LENGTH = 240;
	/** 扩展域最大长度 */
	public final static int MAX_EXTINFO_LENGTH = 2048;

	/**
	 * Zero means success and every other code is a failure. Client-side codes run from 30001 to
	 * 30005 and server-side codes from 20001 to 20011.
	 */
	public final static int ERROR_SUCCESS = 0;// 操作成功
	public final static int NORMAL_UNKOWN_ERROR = 1; // 除以下状态码以外未知错误

	// 客户端错误码
	public final static int ERROR_FILE_FORMAT = 30001;// 传入文件格式错误
	public final static int ERROR_FILE_NOT_EXIST = 30002;// 传入文件不存在
	public final static int ERROR_OUT_FANGE = 30003;// 数值越界
	public final static int ERROR_INPUT = 30004;// 输入参数错误
	public final static int ERROR_CONNECTION_FAILL = 30005;// 客户端无法创建连接
	// 服务端错误码
	public final static int ERROR_SERVER_FILE_FORMAT = 20001;// 传入文件格式错误！
	public final static int ERROR_SERVER_FILE_NOT_EXIST = 20002;// 传入文件不存在！
	public final static int ERROR_SERVER_OUT_FANGE = 20003;// 参数越界！
	public final static int ERROR_SERVER_PRAMETER_INPUT = 20004;// 输入参数错误！
	public final static int ERROR_SERVER_IMAGE = 20005;// 签章图片有错误！
	public final static int ERROR_SERVER_IMAGE_NOT_EXIST = 20006;// 签章图片不存在
	public final static int ERROR_SERVER_TEMPLATE_NOT_EXIST = 20007;// 签章编号不存在！或签章管理配置错误
	public final static int ERROR_SERVER_PROPERTY = 20008;// 签章属性错误！
	public final static int ERROR_SERVER_JPDFPREFETCH = 20009;// 签章初始化错误,证书非法或签章图片不符要求！
	public final static int ERROR_SERVER_JPDFSIGNER = 20010;// 签章接口初始化错误！
	public final static int ERROR_SIGNEXTNOTE = 20011;// 扩展域格式错误或者内容字段不全
	/**
	 * This code lies outside both ranges at 10021 and has its own message in getErrorMsg.
	 */
	public final static int PARAMETER_FIRST_OUTRANGE = 10021;// 应用名称不存在

	/**
	 * Returns a fixed message for each code declared above, and a generic pointer to the error
	 * code documentation for any other value, so it never returns null.
	 */
	public static String getErrorMsg(int errorCode) {
		// A local message, so that concurrent callers each get the text of their own code.
		String errorMsg;
		switch (errorCode) {
		case ERROR_SUCCESS:
			errorMsg = "操作成功!";
			break;
		case NORMAL_UNKOWN_ERROR:
			errorMsg = "未知错误！";
			break;
		// Client and server codes of the same kind share the same text; for example, 30001 and
		// 20001 both give the format error message, so the message alone does not tell which side
		// failed.
		case ERROR_FILE_FORMAT:
			errorMsg = "格式错误！";
			break;
		case ERROR_FILE_NOT_EXIST:
			errorMsg = "文件不存在！";
			break;
		case ERROR_OUT_FANGE:
			errorMsg = "数值越界！";
			break;
		case ERROR_INPUT:
			errorMsg = "输入参数错误！";
			break;
		case ERROR_CONNECTION_FAILL:
			errorMsg = "没有建立连接！";
			break;

		// 服务端错误码
		case ERROR_SERVER_FILE_FORMAT:
			errorMsg = "格式错误！";
			break;
		case ERROR_SERVER_FILE_NOT_EXIST:
			errorMsg = "文件不存在！";
			break;
		case ERROR_SERVER_OUT_FANGE:
			errorMsg = "数值越界！";
			break;
		case ERROR_SERVER_PRAMETER_INPUT:
			errorMsg = "输入参数错误！";
			break;
		case ERROR_SERVER_IMAGE:
			errorMsg = "签章图片有错误！";
			break;
		case ERROR_SERVER_IMAGE_NOT_EXIST:
			errorMsg = "签章图片不存在！";
			break;
		case ERROR_SERVER_TEMPLATE_NOT_EXIST:
			errorMsg = "签章编号不存在或者签章管理配置错误！";
			break;
		case ERROR_SERVER_PROPERTY:
			errorMsg = "签章属性错误！";
			break;
		case ERROR_SERVER_JPDFPREFETCH:
			errorMsg = "签章初始化错误,证书非法或签章图片不符要求!";
			break;
		case ERROR_SERVER_JPDFSIGNER:
			errorMsg = "签章接口初始化错误！";
			break;
		case ERROR_SIGNEXTNOTE:
			errorMsg = "签章接口ExtNote格式错误或者内容字段不全！";
			break;
		case PARAMETER_FIRST_OUTRANGE:
			errorMsg = "SecurityEngineDeal实例化的应用名称不存在！";
			break;
		// Any unlisted code, such as a negative value or 20012, lands here.
		default:
			errorMsg = "请查看错误代码说明书！";
			break;
		}
		return errorMsg;
	}
}
