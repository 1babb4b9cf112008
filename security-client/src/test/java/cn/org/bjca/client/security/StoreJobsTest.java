/*
 * Exercises the engine's certificate store, its separate temporary-certificate store,
 * key-container info and all-info signatures, all on the one RSA engine that every test gets from
 * rsa(). Because the engine is shared across tests, each test deletes what it saves, and the later
 * null checks on the temporary stores depend on that. Signature checks report codes rather than
 * booleans: 0 when the signature matches the data and 1 when it does not.
 */
package cn.org.bjca.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;

public class StoreJobsTest extends StandInJobs {

	@Test
	public void storedCertificateIsFoundUsedAndDeleted() throws Exception {
		SecurityEngineDeal sed = rsa();
		String cert = sed.getServerCertificate();
		// Info type 2 of the certificate is the key that the store uses: containsCert, getCert,
		// verifySignatureBySN and deleteCert all take this value.
		String sn = sed.getCertInfo(cert, 2);
		String sig = sed.signData("data");
		assertTrue(sed.saveCert(cert));
		assertTrue(sed.containsCert(sn));
		assertEquals(cert, sed.getCert(sn));
		assertTrue(sed.getAllCert().contains(cert));
		assertEquals(0, sed.verifySignatureBySN(sn, "data", sig));
		// "date" differs from the signed "data" by one letter, so the signature no longer matches
		// and the code is 1.
		assertEquals(1, sed.verifySignatureBySN(sn, "date", sig));
		// With a null certificate, verifySignatureByCertOrSN falls back to the stored entry under
		// sn; with a certificate and a null sn it uses the certificate. Both routes must give the
		// same codes.
		assertEquals(0, sed.verifySignatureByCertOrSN(null, "data", sig, sn));
		assertEquals(0, sed.verifySignatureByCertOrSN(cert, "data", sig, null));
		assertEquals(1, sed.verifySignatureByCertOrSN(cert, "date", sig, null));

		// deleteCert returns how many entries it removed: 1 here, then 0 for a second call once
		// the entry is gone, so a repeated delete is not an error.
		assertEquals(1, sed.deleteCert(sn));
		assertFalse(sed.containsCert(sn));
		assertNull(sed.getCert(sn));
		assertEquals(0, sed.deleteCert(sn));
		// Once the entry is deleted, verifying by sn throws ParameterOutRangeException instead of
		// returning a code.
		try {
			sed.verifySignatureBySN(sn, "data", sig);
			throw new AssertionError("a deleted certificate still verifies");
		} catch (ParameterOutRangeException gone) {
			// the serial number is no longer known
		}
	}

	@Test
	public void validatedCertificatesAreKeptApart() throws Exception {
		SecurityEngineDeal sed = rsa();
		String cert = sed.getTSServerCertificate();
		String sn = sed.getCertInfo(cert, 2);
		// A certificate that validates gets code 0 and lands only in the temporary store, so
		// containsCert, which reads the main store, stays false.
		assertEquals(0, sed.validateAndSaveCert(cert));
		assertTrue(sed.getAllTempCert().contains(cert));
		assertFalse(sed.containsCert(sn));
		assertEquals(1, sed.deleteTempCert(sn));
		// After its only entry is deleted, getAllTempCert returns null rather than an empty value.
		assertNull(sed.getAllTempCert());

		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// A self-signed certificate under an unrelated issuer; validateAndSaveCert rejects it with
		// code 5 and leaves the temporary store empty.
		byte[] elsewhere = new JcaX509v3CertificateBuilder(new X500Name("CN=Other CA"), BigInteger.ONE, new Date(),
				new Date(System.currentTimeMillis() + 86400000L), new X500Name("CN=Other"), pair.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())).getEncoded();
		assertEquals(5, sed.validateAndSaveCert(Base64.getEncoder().encodeToString(elsewhere)));
		assertNull(sed.getAllTempCert());
	}

	@Test
	public void keyContainers() throws Exception {
		SecurityEngineDeal sed = rsa();
		// Key-container info is four fields joined by "#$": a leading "1", a container name, and a
		// certificate twice. keyContainerInfoNeedsFourFields shows that two fields are refused.
		String info = "1#$container-1#$" + sed.getServerCertificate() + "#$" + sed.getServerCertificate();
		assertTrue(sed.saveKeyCertInfo("card-1", info));
		assertEquals(info, sed.getAllTempKeyCertInfo());
		assertEquals(info, sed.updateKeyCert("card-1"));
		assertEquals(1, sed.deleteTempKeyCertInfo("card-1"));
		// After deletion the two readers differ: updateKeyCert gives an empty string, while
		// getAllTempKeyCertInfo gives null.
		assertEquals("", sed.updateKeyCert("card-1"));
		assertNull(sed.getAllTempKeyCertInfo());
	}

	@Test(expected = ParameterInvalidException.class)
	public void keyContainerInfoNeedsFourFields() throws Exception {
		rsa().saveKeyCertInfo("card-2", "1#$container");
	}

	@Test
	public void allInfoSignature() throws Exception {
		SecurityEngineDeal sed = rsa();
		String all = sed.signDataReAllInfo("data");
		// The result has four "#$"-separated fields, with the server certificate second; the
		// backslashes escape "$", which is special in a regex.
		String[] parts = all.split("#\\$");
		assertEquals(4, parts.length);
		assertEquals(sed.getServerCertificate(), parts[1]);
		assertEquals(0, sed.verifySignedDataByAllInfo(all));
		// Only the third field is replaced, with a valid signature over other data, and the result
		// becomes 1, so that field holds the signature being checked.
		String changed = parts[0] + "#$" + parts[1] + "#$" + sed.signData("other") + "#$" + parts[3];
		assertEquals(1, sed.verifySignedDataByAllInfo(changed));
	}
}
