package cn.org.bjca.client.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Round-trips 200 bytes of the pattern i*7 through Base64Util's string and stream forms. 200 bytes
 * encode to 268 characters (67 groups of 4), produced as one unbroken line.
 */
public class Base64UtilTest {
	private static final byte[] DATA = new byte[200];
	static {
		for (int i = 0; i < DATA.length; i++) {
			DATA[i] = (byte) (i * 7);
		}
	}

	@Test
	public void wrappedTextDecodesAndEncodingRoundTrips() throws Exception {
		Base64Util util = new Base64Util();
		String text = util.BJS_EncodeBase64(DATA);
		assertEquals(-1, text.indexOf('\n'));
		// Inserting a CRLF after character 76 and an LF after character 152 must not change what
		// the text decodes to.
		String wrapped = text.substring(0, 76) + "\r\n" + text.substring(76, 152) + "\n" + text.substring(152);
		assertArrayEquals(DATA, util.BJS_DecodeBase64(wrapped));
		// The length argument limits encoding to the first 6 bytes, which give 8 characters
		// without padding, the same as the start of the full text.
		assertEquals(text.substring(0, 8), util.BJS_EncodeBase64(DATA, 6));

		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		util.base64Encode(new ByteArrayInputStream(DATA), encoded);
		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		util.base64Decode(new ByteArrayInputStream(encoded.toByteArray()), decoded);
		assertArrayEquals(DATA, decoded.toByteArray());
	}
}
