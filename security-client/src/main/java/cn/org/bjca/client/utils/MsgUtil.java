/*
 * Builds the text for this client's logs and errors: a failed-call line, a list of the call's
 * parameters, and a message looked up from the numeric state code a service returns.
 * getErrMsgByStateId maps known codes to fixed messages and some code ranges to messages that name
 * a parameter position. makeParamValidator gives callers a new ParamValidator for checking
 * arguments in a chain.
 */
package cn.org.bjca.client.utils;

import java.text.MessageFormat;
import java.util.Arrays;

public class MsgUtil {

	/**
	 * 根据接口名称、调用错误返回码、服务器父级错误信息、服务器错误信息生成错误信息
	 * @param stateId
	 * @param errMsg
	 * @param detailMsg
	 * @param methodName
	 * @return
	 */
	public static String makeErrorLog(int stateId, String errMsg, String detailMsg, String methodName) {
		// The code goes in as text, so MessageFormat prints 10002 and not "10,002".
		return MessageFormat.format("接口{0}调用失败：[stateId={1},errMsg={2},detailMsg={3}]", methodName, String.valueOf(stateId), errMsg, detailMsg);
	}
	
	/**
	 * 根据参数对象列表拼装调用参数信息，由形参传递进来的对象信息列表，可以为定长、变长
	 * @param params
	 * @return
	 */
	public static String makeParamsLog(Object... params) {
		// A null varargs array skips the whole block, so the result is an empty string. An array
		// holding one null element is still counted and printed as "param0=null".
		StringBuffer paramLog = new StringBuffer();
		if (params != null) {
			int paramNum = params.length;
			paramLog.append("方法参数个数为"+paramNum+"个，请求数据为[");
			for(int i=0;i<paramNum;i++) {
				String formatParam=null;
				// Byte arrays go through Arrays.toString so their contents appear, for example
				// "[1, 2]". Calling toString on the array itself would only print its type and
				// hash. For example, ("a", null) gives "方法参数个数为2个，请求数据为[param0=a,param1=null]".
				if(params[i] instanceof byte[]) {
					byte[] paramBytes = (byte [])params[i];
					formatParam = Arrays.toString(paramBytes);
				}else if(params[i] == null) {
					formatParam = "null";
				}else {
					formatParam =params[i].toString();
				}
				paramLog.append("param").append(i).append("=").append(formatParam);
				// The comma is added only between entries, so the last entry is followed directly
				// by the closing bracket.
				if (i < paramNum-1) {
					paramLog.append(",");
				}
			}
			paramLog.append("]");
		}
		return paramLog.toString();
	}
	
	/**
	 * 根据业务服务错误码，获取实际的错误消息内容
	 * @param stateId
	 * @return
	 */
	public static String getErrMsgByStateId(int stateId) {
		// This message is the fallback. Each case overwrites it, and it is kept only for codes
		// that no case and no range in the default branch matches.
		String errMsg = MessageFormat.format("超出预期的错误码(stateId={0})", String.valueOf(stateId));
		switch(stateId) {
		//基础（基本）错误
		case 10002:
			errMsg = "参数传递个数与服务期望不符";
			break;
		case 10003:
			errMsg = "服务返回空值，查询结果为空";
			break;
		case 10004:
			errMsg = "服务端参数类型转换错误";
			break;
		//App错误
		case 10021:
			errMsg = "The application name is not exist !";
			break;
		//系统错误
		case 20000:
			errMsg = "服务不可用";
			break;
		case 20001:
			errMsg = "服务接收消息不完整";
			break;
		case 20002:
			errMsg = "系统编码不被服务支持";
			break;
		case 20003:
			errMsg = "服务Base64编解码错误";
			break;
		//业务处理错误
		case 30000:
			errMsg = "服务业务处理过程异常";
			break;
		case 30001:
			errMsg = "服务业务处理失败";
			break;
		case 30003:
			errMsg = "业务ID不被服务支持";
			break;
		//文件操作错误
		case 40001:
			errMsg = "服务不存在系统文件";
			break;
		case 40002:
			errMsg = "服务创建读文件流对象错误";
			break;
		case 40003:
			errMsg = "服务关闭读文件流对象错误";
			break;
		case 40004:
			errMsg = "服务创建写文件流对象错误";
			break;
		case 40005:
			errMsg = "服务关闭写文件流对象错误";
			break;	
		case 40006:
			errMsg = "服务保存文件失败";
			break;		
		case 40007:
			errMsg = "服务读取文件失败";
			break;
		//数据库操作错误
		case 50000:
			errMsg = "服务数据库操作异常";
			break;
		//签名证书、密钥等相关错误
		case 50101:
			errMsg = "签名证书或密钥不存在";
			break;
		case 50102:
			errMsg = "签名证书或密钥已存在";
			break;
		case 50103:
			errMsg = "签名证书或密钥保存失败";
			break;
		case 50104:
			errMsg = "加密证书或密钥不存在";
			break;
		case 50105:
			errMsg = "加密证书或密钥已存在";
			break;
		case 50106:
			errMsg = "加密证书或密钥保存失败";
			break;
		case 50201:
			errMsg = "时间戳证书或密钥不存在";
			break;
		case 50202:
			errMsg = "时间戳证书或密钥已存在";
			break;
		case 50203:
			errMsg = "时间戳证书或密钥保存失败";
			break;
		//TCP连接错误
		case 60001:
			errMsg = "TCP连接超时";
			break;
		case 60002:
			errMsg = "TCP连接被拒绝";
			break;
		case 60003:
			errMsg = "TCP连接不可用";
			break;
		//时间戳相关错误
		case 11014005:
			errMsg = "时间戳请求包含错误的摘要算法标识";
			break;
		default:
			//按错误码区间生成与参数位置相关的错误信息
			if (stateId >= 10010 && stateId < 10020) {
				errMsg = MessageFormat.format("第{0}个参数数据长度不合法，超出限制", stateId-10010);
			}else if (stateId >= 10020 && stateId < 10030) {
				// This range subtracts one more than the others, so 10025 gives position 4. Code
				// 10021 never reaches this line because its own case handles it first.
				errMsg = MessageFormat.format("第{0}个参数数据不被支持，超出指定范围", stateId-10020-1);
			} else if (stateId >= 10030 && stateId < 10040) {
				int paramIndex = stateId-10030;
				// Code 10030 has offset 0 and gets a message with no position. For example, 10032
				// names parameter 2.
				if (paramIndex > 0){
					errMsg = MessageFormat.format("第{0}个参数数据校验不通过", stateId-10030);
				}else {
					errMsg = "参数数据校验不通过";
				}
			}
			break;
		}	
		return errMsg;
	}

	/**
	 * 生成参数校验器
	 * @return
	 */
	public static ParamValidator makeParamValidator() {
		// Each call returns a new validator, so failures recorded by one chain of checks never
		// carry over to the next.
		return new ParamValidator();
	}
}
