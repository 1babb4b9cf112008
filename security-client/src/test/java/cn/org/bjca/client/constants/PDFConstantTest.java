/*
 * Checks that getErrorMsg returns each known code's message and a generic fallback for a code it
 * lacks.
 */
package cn.org.bjca.client.constants;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PDFConstantTest {

	@Test
	public void knownAndUnknownCodes() {
		assertEquals("签章编号不存在或者签章管理配置错误！", PDFConstant.getErrorMsg(PDFConstant.ERROR_SERVER_TEMPLATE_NOT_EXIST));
		assertEquals("SecurityEngineDeal实例化的应用名称不存在！", PDFConstant.getErrorMsg(10021));
		assertEquals("请查看错误代码说明书！", PDFConstant.getErrorMsg(12345));
	}
}
