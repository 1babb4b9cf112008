/*
 * Exercises timestamp creation and checking on the shared RSA engine: requests made from text and
 * from bytes, tokens with and without the TSA certificate, reading fields out of a token, and
 * PKCS#7 detached signatures that carry a timestamp. DATA and OTHER differ in one letter, so they
 * give the matching code 0 and the mismatching code 1. Tokens are Base64 CMS SignedData, and the
 * helpers decode them with BouncyCastle to inspect them without going through the engine.
 */
package cn.org.bjca.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.CollectionStore;
import org.junit.Test;

import cn.org.bjca.client.exceptions.SVSConnectException;

public class TimeStampJobsTest extends StandInJobs {
	private static final byte[] DATA = "stamp me".getBytes();
	private static final byte[] OTHER = "stamp mE".getBytes();

	/**
	 * Expected value for info type 2: the Base64 SHA-1 of the data, so the token's message imprint
	 * must be SHA-1.
	 */
	private static String sha1(byte[] data) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA1").digest(data));
	}

	private static boolean holdsCertificate(String token) throws Exception {
		// getMatches(null) returns every certificate in the SignedData. The MIME decoder is used
		// so that line breaks in the engine's Base64 do not break decoding.
		return !new CMSSignedData(Base64.getMimeDecoder().decode(token)).getCertificates().getMatches(null).isEmpty();
	}

	@Test
	public void textTimeStamps() throws Exception {
		SecurityEngineDeal sed = rsa();
		String tsaCert = sed.getTSServerCertificate();
		String token = sed.createTimeStamp(sed.createTimeStampRequest("stamp me"));
		// The one-argument verifyTimeStamp returns a boolean for the token alone; the form that
		// takes data also compares the imprint and returns 0 or 1.
		assertTrue(sed.verifyTimeStamp(token));
		assertTrue(holdsCertificate(token));
		assertEquals(0, sed.verifyTimeStamp(token, DATA));
		assertEquals(1, sed.verifyTimeStamp(token, OTHER));
		assertTrue(sed.verifyTimeStampByCert(token, tsaCert));
		// The server's signing certificate did not sign the token, so checking against it gives
		// false.
		assertFalse(sed.verifyTimeStampByCert(token, sed.getServerCertificate()));
		assertEquals(0, sed.verifyTimeStampByCert(token, tsaCert, DATA));
		assertEquals(1, sed.verifyTimeStampByCert(token, tsaCert, OTHER));
		// Info type 1 is only required to be non-null; type 2 is the SHA-1 imprint and type 3 is
		// the TSA certificate.
		assertNotNull(sed.getTimeStampInfo(token, 1));
		assertEquals(sha1(DATA), sed.getTimeStampInfo(token, 2));
		assertEquals(tsaCert, sed.getTimeStampInfo(token, 3));

		// A token made without a certificate still verifies against the data, so verification does
		// not need a certificate inside the token.
		String noCert = sed.createTimeStampNoCert(sed.createTimeStampRequest(DATA));
		assertFalse(holdsCertificate(noCert));
		assertEquals(0, sed.verifyTimeStamp(noCert, DATA));

		// createTSByOriginalData takes either a string or bytes. Stamping OTHER and checking the
		// result against DATA gives 1.
		assertEquals(0, sed.verifyTimeStamp(sed.createTSByOriginalData("stamp me"), DATA));
		assertEquals(1, sed.verifyTimeStamp(sed.createTSByOriginalData(OTHER), DATA));
	}

	@Test
	public void noRequestForNoData() throws Exception {
		// The cast selects the byte[] overload; a null array yields a null request rather than an
		// exception.
		assertNull(rsa().createTimeStampRequest((byte[]) null));
	}

	@Test
	public void signerCertificateOfAToken() throws Exception {
		SecurityEngineDeal sed = rsa();
		// Even for a token that carries no certificate, type 3 still returns the engine's TSA
		// certificate.
		assertEquals(sed.getTSServerCertificate(), sed.getTimeStampInfo(sed.createTimeStampNoCert(sed.createTimeStampRequest(DATA)), 3));
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate());
		X500Name name = new X500Name("CN=Other TSA");
		// An unrelated self-signed TSA certificate. The timeStamping extended key usage is marked
		// critical because BouncyCastle's token generator checks for it.
		X509CertificateHolder otherTsa = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L),
				name, pair.getPublic()).addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping)).build(signer);
		TimeStampTokenGenerator gen = new TimeStampTokenGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(signer, otherTsa), new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
				new ASN1ObjectIdentifier("1.2.3.4.2"));
		// The foreign token carries its own certificate, and type 3 must return that certificate,
		// not the engine's, so a certificate inside the token takes precedence.
		gen.addCertificates(new CollectionStore<X509CertificateHolder>(Collections.singletonList(otherTsa)));
		TimeStampRequest request = new TimeStampRequest(Base64.getMimeDecoder().decode(sed.createTimeStampRequest(DATA)));
		String token = Base64.getEncoder().encodeToString(gen.generate(request, BigInteger.TEN, new Date()).getEncoded());
		assertEquals(Base64.getEncoder().encodeToString(otherTsa.getEncoded()), sed.getTimeStampInfo(token, 3));
	}

	@Test
	public void emptyInputIsRefusedBeforeSending() throws Exception {
		final SecurityEngineDeal sed = rsa();
		final byte[] p7 = sed.createP7DetachedAndTimeStampedData(sed.hashData(DATA));
		// Each call gets an empty array and must fail on the client with SVSConnectException; p7
		// is a valid value, so in the last two calls only the empty argument is wrong.
		assertRefused(() -> sed.createP7DetachedAndTimeStampedData(new byte[0]));
		assertRefused(() -> sed.verifyP7DetachedAndTimeStampedData(new byte[0]));
		assertRefused(() -> sed.verifyP7DetachedSignature(new byte[0], p7));
		assertRefused(() -> sed.verifyP7DetachedSignature(DATA, new byte[0]));
	}

	private static void assertRefused(Callable<?> call) throws Exception {
		try {
			// fail throws AssertionError, which the catch below does not intercept, so a call that
			// returns normally fails the test.
			call.call();
			fail("sent to the server");
		} catch (SVSConnectException expected) {
			assertTrue(expected.getMessage().endsWith("is null!"));
		}
	}

	@Test
	public void binaryTimeStamps() throws Exception {
		SecurityEngineDeal sed = rsa();
		String tsaCert = sed.getTSServerCertificate();
		// The boolean of createTSRequest decides whether the token carries the certificate: true
		// here, false at the end of this test.
		String token = sed.createTS(sed.createTSRequest(DATA, true));
		assertTrue(holdsCertificate(token));
		assertEquals(0, sed.verifyTS(token, DATA));
		assertEquals(1, sed.verifyTS(token, OTHER));
		assertEquals(0, sed.verifyTSByCert(token, tsaCert, DATA));
		// A wrong certificate gives 1, the same code as mismatched data, unlike
		// verifyTimeStampByCert, which returns false.
		assertEquals(1, sed.verifyTSByCert(token, sed.getServerCertificate(), DATA));
		assertEquals(sha1(DATA), sed.getTSInfo(token, 2));
		assertFalse(holdsCertificate(sed.createTS(sed.createTSRequest(DATA, false))));
	}

	@Test
	public void detachedSignatureWithTimeStamp() throws Exception {
		SecurityEngineDeal sed = rsa();
		byte[] hash = sed.hashData(DATA);
		byte[] p7 = sed.createP7DetachedAndTimeStampedData(hash);
		// A valid structure gives a positive result; either kind of damage below gives -1.
		assertTrue(sed.verifyP7DetachedAndTimeStampedData(p7) > 0);
		assertEquals(Base64.getEncoder().encodeToString(hash), sed.getP7DetachedAndTimeStampedDataInfo(p7, 1));
		assertEquals(sed.getServerCertificate(), sed.getP7DetachedAndTimeStampedDataInfo(p7, 3));
		assertNotNull(sed.getP7DetachedAndTimeStampedDataInfo(p7, 0));

		byte[] altered = p7.clone();
		// ISO-8859-1 maps each byte to one char, so the string index is the byte offset of the
		// hash inside p7, and flipping its low bit alters the signed hash.
		altered[new String(p7, "ISO-8859-1").indexOf(new String(hash, "ISO-8859-1"))] ^= 1;
		assertEquals(-1, sed.verifyP7DetachedAndTimeStampedData(altered));
		byte[] badStamp = p7.clone();
		// Flips the final byte of the encoding, which must also give -1.
		badStamp[badStamp.length - 1] ^= 1;
		assertEquals(-1, sed.verifyP7DetachedAndTimeStampedData(badStamp));
	}
}
