package cn.org.bjca.client.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Assume;
import org.junit.Test;

public class FileUtilTest {

	@Test
	public void aWriteThatFailsOnCloseIsReported() {
		// Linux's /dev/full takes the open and refuses the bytes, which the buffer holds until close.
		Assume.assumeTrue(new File("/dev/full").exists());
		// Returns 1 when the failure appears only at close.
		assertEquals(1, new FileUtil().writeFile("small".getBytes(), "/dev/full"));
	}
}
