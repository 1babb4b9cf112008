package cn.org.bjca.client.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.InvalidParameterException;

import org.junit.Test;

import cn.org.bjca.client.enums.PaddingFormat;

/**
 * Pads the 13-byte DATA to a 16-byte block in each PaddingFormat and strips it again; padding that
 * has been tampered with, or NOPadding input that is not a whole block, must throw
 * InvalidParameterException.
 */
public class PaddingUtilTest {
	private static final byte[] DATA = "thirteen byte".getBytes();

	@Test
	public void padAndUnpadEachFormat() {
		byte[] pkcs7 = PaddingUtil.padding(DATA, PaddingFormat.PKCS7Padding, 16, false);
		assertEquals(16, pkcs7.length);
		// 13 + 3 = 16, so PKCS7 fills the three missing bytes with the value 3.
		assertEquals(3, pkcs7[15]);
		assertArrayEquals(DATA, PaddingUtil.unPadding(pkcs7, PaddingFormat.PKCS7Padding, 16, true));

		byte[] iso = PaddingUtil.padding(DATA, PaddingFormat.ISO_7816_4Padding, 16, false);
		// ISO 7816-4 puts the 0x80 marker right after the data, at index 13.
		assertEquals((byte) 0x80, iso[13]);
		assertArrayEquals(DATA, PaddingUtil.unPadding(iso, PaddingFormat.ISO_7816_4Padding, 16, true));

		byte[] whole = new byte[16];
		assertArrayEquals(whole, PaddingUtil.padding(whole, PaddingFormat.NOPadding, 16, false));
		// With the last argument true, PKCS7 on an exact 16-byte input adds a full block, giving
		// 32 bytes.
		assertEquals(32, PaddingUtil.padding(whole, PaddingFormat.PKCS7Padding, 16, true).length);
	}

	@Test(expected = InvalidParameterException.class)
	public void wrongPkcs7PaddingIsRefused() {
		byte[] padded = PaddingUtil.padding(DATA, PaddingFormat.PKCS7Padding, 16, false);
		// Bytes 13 to 15 all hold 3; changing the middle one makes the padding inconsistent.
		padded[14] = 9;
		PaddingUtil.unPadding(padded, PaddingFormat.PKCS7Padding, 16, true);
	}

	@Test(expected = InvalidParameterException.class)
	public void wrongIsoPaddingIsRefused() {
		byte[] padded = PaddingUtil.padding(DATA, PaddingFormat.ISO_7816_4Padding, 16, false);
		// Replaces the 0x80 marker, so no valid start of padding is found.
		padded[13] = 0x7F;
		PaddingUtil.unPadding(padded, PaddingFormat.ISO_7816_4Padding, 16, true);
	}

	@Test(expected = InvalidParameterException.class)
	public void noPaddingNeedsWholeBlocks() {
		// 13 is not a multiple of 16.
		PaddingUtil.padding(DATA, PaddingFormat.NOPadding, 16, false);
	}
}
