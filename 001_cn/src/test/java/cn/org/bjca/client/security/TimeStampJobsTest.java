package cn.org.bjca.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.util.Base64;

import org.bouncycastle.cms.CMSSignedData;
import org.junit.Test;

public class TimeStampJobsTest extends StandInJobs {
	private static final byte[] DATA = "stamp me".getBytes();
	private static final byte[] OTHER = "stamp mE".getBytes();

	private static String sha1(byte[] data) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA1").digest(data));
	}

	private static boolean holdsCertificate(String token) throws Exception {
		return !new CMSSignedData(Base64.getMimeDecoder().decode(token)).getCertificates().getMatches(null).isEmpty();
	}

	@Test
	public void textTimeStamps() throws Exception {
		SecurityEngineDeal sed = rsa();
		String tsaCert = sed.getTSServerCertificate();
		String token = sed.createTimeStamp(sed.createTimeStampRequest("stamp me"));
		assertTrue(sed.verifyTimeStamp(token));
		assertTrue(holdsCertificate(token));
		assertEquals(0, sed.verifyTimeStamp(token, DATA));
		assertEquals(1, sed.verifyTimeStamp(token, OTHER));
		assertTrue(sed.verifyTimeStampByCert(token, tsaCert));
		assertFalse(sed.verifyTimeStampByCert(token, sed.getServerCertificate()));
		assertEquals(0, sed.verifyTimeStampByCert(token, tsaCert, DATA));
		assertEquals(1, sed.verifyTimeStampByCert(token, tsaCert, OTHER));
		assertNotNull(sed.getTimeStampInfo(token, 1));
		assertEquals(sha1(DATA), sed.getTimeStampInfo(token, 2));
		assertEquals(tsaCert, sed.getTimeStampInfo(token, 3));

		String noCert = sed.createTimeStampNoCert(sed.createTimeStampRequest(DATA));
		assertFalse(holdsCertificate(noCert));
		assertEquals(0, sed.verifyTimeStamp(noCert, DATA));

		assertEquals(0, sed.verifyTimeStamp(sed.createTSByOriginalData("stamp me"), DATA));
		assertEquals(1, sed.verifyTimeStamp(sed.createTSByOriginalData(OTHER), DATA));
	}

	@Test
	public void binaryTimeStamps() throws Exception {
		SecurityEngineDeal sed = rsa();
		String tsaCert = sed.getTSServerCertificate();
		String token = sed.createTS(sed.createTSRequest(DATA, true));
		assertTrue(holdsCertificate(token));
		assertEquals(0, sed.verifyTS(token, DATA));
		assertEquals(1, sed.verifyTS(token, OTHER));
		assertEquals(0, sed.verifyTSByCert(token, tsaCert, DATA));
		assertEquals(1, sed.verifyTSByCert(token, sed.getServerCertificate(), DATA));
		assertEquals(sha1(DATA), sed.getTSInfo(token, 2));
		assertFalse(holdsCertificate(sed.createTS(sed.createTSRequest(DATA, false))));
	}

	@Test
	public void detachedSignatureWithTimeStamp() throws Exception {
		SecurityEngineDeal sed = rsa();
		byte[] hash = sed.hashData(DATA);
		byte[] p7 = sed.createP7DetachedAndTimeStampedData(hash);
		assertTrue(sed.verifyP7DetachedAndTimeStampedData(p7) > 0);
		assertEquals(Base64.getEncoder().encodeToString(hash), sed.getP7DetachedAndTimeStampedDataInfo(p7, 1));
		assertEquals(sed.getServerCertificate(), sed.getP7DetachedAndTimeStampedDataInfo(p7, 3));
		assertNotNull(sed.getP7DetachedAndTimeStampedDataInfo(p7, 0));

		byte[] altered = p7.clone();
		altered[new String(p7, "ISO-8859-1").indexOf(new String(hash, "ISO-8859-1"))] ^= 1;
		assertEquals(-1, sed.verifyP7DetachedAndTimeStampedData(altered));
		byte[] badStamp = p7.clone();
		badStamp[badStamp.length - 1] ^= 1;
		assertEquals(-1, sed.verifyP7DetachedAndTimeStampedData(badStamp));
	}
}
