/*
 * Checks ASN1SeqUtil on a buffered stream holding two INTEGER TLVs, 02 01 05 and 02 01 06: when
 * the tag differs from the one expected, the reader returns null and consumes nothing.
 */
package cn.org.bjca.client.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class ASN1SeqUtilTest {

	@Test
	public void anUnexpectedNextTagLeavesTheStreamAtTheTag() throws Exception {
		BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(new byte[] { 0x02, 0x01, 0x05, 0x02, 0x01, 0x06 }));
		assertNull(ASN1SeqUtil.readTLVBytes(0x02, in, 0x04));
		assertNull(ASN1SeqUtil.readTLBytes(0x02, in, 0x04));
		// The two refused reads left the stream in place, so the first TLV is read whole here.
		assertArrayEquals(new byte[] { 0x02, 0x01, 0x05 }, ASN1SeqUtil.readTLVBytes(0x02, in, 0x02));
		// readTLBytes returns only the tag and length of the second element.
		assertArrayEquals(new byte[] { 0x02, 0x01 }, ASN1SeqUtil.readTLBytes(0x02, in, 0));
	}

	@Test(timeout = 5000, expected = IOException.class)
	public void aFailingSkipReachesTheCaller() throws Exception {
		BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(new byte[8]));
		in.close();
		// The stream is already closed, so the skip must throw; the timeout fails the test if the
		// call instead keeps running.
		ASN1SeqUtil.skipStream(in, 4);
	}
}
