package cn.org.bjca.client.utils;

/**
 * 参数校验器
 *
 */
public class ParamValidator {
	/**
	 * The state only moves from 0 to 1, so one failed check marks the whole chain as failed.
	 */
	private int mValidState = 0;
	private StringBuffer mValidRes = new StringBuffer();

	/**
	 * 判断对象是否非空
	 * @param paramName
	 * @param paramObj	对象
	 * @return 若非空则继续操作，否则值为失败，且valid返回值为非0某错误值
	 */
	public ParamValidator checkObjNotNull(String paramName, Object paramObj) {
		if(paramObj == null) {
			// Messages accumulate, so a chain with several failing checks lists each parameter.
			mValidRes.append("param ").append(paramName).append(" can't be null;");
			mValidState = 1;
		}
		return this;
	}
	
	/**
	 * 检查字符串参数是否为非空
	 * @param paramName
	 * @param paramVal
	 * @return 若非空则继续操作，否则值为失败，且valid返回值为非0某错误值
	 */
	public ParamValidator checkStringNotNull(String paramName, String paramVal) {
		// An empty string fails like null, with the same message.
		if(paramVal == null || "".equals(paramVal)) {
			mValidRes.append("param ").append(paramName).append(" can't be null;");
			mValidState = 1;
		}
		return this;
	}
	
	/**
	 * 检查字节数组是否为非空
	 * @param paramName
	 * @param paramVal
	 * @return 若非空则继续操作，否则值为失败，且valid返回值为非0某错误值
	 */
	public ParamValidator checkBytesNotNull(String paramName, byte[] paramVal) {
		// An empty array fails like null.
		if(paramVal == null || paramVal.length == 0) {
			mValidRes.append("param ").append(paramName).append(" can't be null;");
			mValidState = 1;
		}
		return this;
	}

	/**
	 * 1 为校验失败，0 为校验通过
	 * @return
	 */
	public int getValidState() {
		return mValidState;
	}
	
	/**
	 * 验证是否不通过
	 * @return
	 */
	public boolean notValid() {
		return mValidState == 1;
	}
	
	/**
	 * 错误提示消息
	 * @return
	 */
	public String getValidRes() {
		return mValidRes.toString();
	}
	
}
