package cn.org.bjca.framework.protocol;

/**
 * 
 * 请求码枚举，列出框架支持的所有请求编码
 *
 */
public class FrameworkRequestCode {

	/**
	 * 连接过程中client端IP的验证
	 */
	public static final int CLIENT_IP_CHECK = 100001;
	
	
	/**
	 * 实例初始化完毕,第一次获取服务实例列表
	 */
	public static final int GET_NODE_LIST = 100002;
}
