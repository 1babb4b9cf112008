package cn.org.bjca.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Checks MsgUtil's message texts and its ParamValidator chain. Codes are written as plain digits,
 * and an unknown code gets a fallback text that contains the code itself.
 */
public class MsgUtilTest {

	@Test
	public void codesAreWrittenWithoutGrouping() {
		assertTrue(MsgUtil.makeErrorLog(30001, "e", "d", "signData").contains("stateId=30001"));
		assertEquals("超出预期的错误码(stateId=12345)", MsgUtil.getErrMsgByStateId(12345));
	}

	@Test
	public void fieldCodesNameTheirField() {
		// Codes 10013 and 10032 name the position of the failing field in their text, while 10030
		// gives the same kind of message with no position.
		assertEquals("第3个参数数据长度不合法，超出限制", MsgUtil.getErrMsgByStateId(10013));
		assertEquals("第2个参数数据校验不通过", MsgUtil.getErrMsgByStateId(10032));
		assertEquals("参数数据校验不通过", MsgUtil.getErrMsgByStateId(10030));
		assertEquals("The application name is not exist !", MsgUtil.getErrMsgByStateId(10021));
	}

	@Test
	public void validatorCollectsEveryFailure() {
		ParamValidator ok = MsgUtil.makeParamValidator().checkObjNotNull("a", "x").checkStringNotNull("b", "y")
				.checkBytesNotNull("c", new byte[1]);
		assertFalse(ok.notValid());
		assertEquals(0, ok.getValidState());

		// The validator does not stop at the first failure: all three messages are appended, each
		// ending in ";". An empty string and an empty array count as null.
		ParamValidator bad = MsgUtil.makeParamValidator().checkObjNotNull("a", null).checkStringNotNull("b", "")
				.checkBytesNotNull("c", new byte[0]);
		assertTrue(bad.notValid());
		assertEquals("param a can't be null;param b can't be null;param c can't be null;", bad.getValidRes());
	}
}
