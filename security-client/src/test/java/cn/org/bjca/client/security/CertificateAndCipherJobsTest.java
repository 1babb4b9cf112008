package cn.org.bjca.client.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;

public class CertificateAndCipherJobsTest extends StandInJobs {
	/**
	 * Twenty-four ASCII bytes, Base64-encoded, as the symmetric calls take their key. The 7-byte
	 * key tried further down is refused as out of range.
	 */
	private static final String KEY = Base64.getEncoder().encodeToString("0123456789abcdefghijklmn".getBytes());

	@Test
	public void serverCertificatesAndTheirInfo() throws Exception {
		SecurityEngineDeal sed = rsa();
		String cert = sed.getServerCertificate();
		X509Certificate x509 = certificate(cert);
		String tsaCert = sed.getTSServerCertificate();
		assertFalse(cert.equals(tsaCert));
		assertEquals("3", sed.getCertInfo(cert, 1));
		// The serial number comes back as lowercase hex without leading zeros, which is what
		// BigInteger.toString(16) of the locally parsed serial gives.
		assertEquals(x509.getSerialNumber().toString(16), sed.getCertInfo(cert, 2));
		assertEquals("Stand-in CA", sed.getCertInfo(cert, 21));
		assertEquals("Stand-in RSA signer", sed.getCertInfo(cert, 22));
		// Info type 31 answers the key algorithm by the names in AlgConst: RSA here, and ECC for
		// the SM2 application's server certificate.
		assertEquals("RSA", sed.getCertInfo(cert, 31));
		assertEquals("ECC", sed.getCertInfo(StandIn.engine("SecXV3SM2").getServerCertificate(), 31));
		assertTrue(sed.getCertInfo(tsaCert, 6).contains("CN=Stand-in TSA"));
		// Stripping everything but digits and dots leaves only the extended key usage OID,
		// whatever text surrounds it. 1.3.6.1.5.5.7.3.8 is the time-stamping purpose.
		assertEquals("1.3.6.1.5.5.7.3.8", sed.getCertInfoByOid(tsaCert, "2.5.29.37").replaceAll("[^0-9.]", ""));
	}

	@Test(expected = ParameterOutRangeException.class)
	public void unknownInfoType() throws Exception {
		// 99 is not an info type, which counts as out of range rather than invalid.
		rsa().getCertInfo(rsa().getServerCertificate(), 99);
	}

	@Test(expected = ParameterInvalidException.class)
	public void invalidCertificateBytes() throws Exception {
		rsa().getCertInfo("AAECAwQ=", 1);
	}

	@Test
	public void emptyCertificateIsInvalid() throws Exception {
		SecurityEngineDeal sed = rsa();
		// Each of the three calls must throw. fail raises an AssertionError, which the catch for
		// ParameterInvalidException lets through, so an accepted empty string ends the test.
		for (int call = 0; call < 3; call++) {
			try {
				if (call == 0) {
					sed.validateCert("");
				} else if (call == 1) {
					sed.validateAndSaveCert("");
				} else {
					sed.pubKeyEncrypt("", "x");
				}
				fail("call " + call + " took an empty certificate");
			} catch (ParameterInvalidException expected) {
			}
		}
	}

	@Test
	public void validation() throws Exception {
		SecurityEngineDeal sed = rsa();
		assertEquals(0, sed.validateCert(sed.getServerCertificate()));
		assertEquals(0, sed.validateCert(sed.getTSServerCertificate()));
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name ca = new X500Name("CN=Stand-in CA,O=Stand-in");
		X509Certificate forged = new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(
				new JcaX509v3CertificateBuilder(ca, BigInteger.TEN, new Date(), new Date(System.currentTimeMillis() + 86400000L),
						new X500Name("CN=Forged"), pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
		assertEquals(4, sed.validateCert(Base64.getEncoder().encodeToString(forged.getEncoded())));
		X509Certificate elsewhere = new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(
				new JcaX509v3CertificateBuilder(new X500Name("CN=Other CA"), BigInteger.TEN, new Date(), new Date(System.currentTimeMillis() + 86400000L),
						new X500Name("CN=Other"), pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
		assertEquals(5, sed.validateCert(Base64.getEncoder().encodeToString(elsewhere.getEncoded())));
		X509Certificate expired = StandIn.server().issueCertificate("Expired", pair.getPublic(), new Date(0), new Date(86400000L));
		assertEquals(2, sed.validateCert(Base64.getEncoder().encodeToString(expired.getEncoded())));
	}

	@Test
	public void randomNumbers() throws Exception {
		SecurityEngineDeal sed = rsa();
		// The length is in bytes before Base64: 32 requested, 32 decoded.
		assertEquals(32, Base64.getDecoder().decode(sed.genRandom(32)).length);
		// Two 16-byte draws match with a chance of 2^-128, so equal values would mean a fixed
		// output.
		assertFalse(sed.genRandom(16).equals(sed.genRandom(16)));
	}

	@Test(expected = ParameterOutRangeException.class)
	public void randomLengthOutOfRange() throws Exception {
		rsa().genRandom(0);
	}

	@Test
	public void symmetricEncryption() throws Exception {
		SecurityEngineDeal sed = rsa();
		// Both the String and the byte[] forms must round-trip, followed by the file forms in a
		// temporary folder.
		String cipher = sed.symmEncryptData(KEY, "plain text");
		assertEquals("plain text", sed.symmDecryptData(KEY, cipher));
		byte[] bytes = sed.symmEncryptData(KEY, "bytes".getBytes());
		assertArrayEquals("bytes".getBytes(), sed.symmDecryptData(KEY, bytes));

		File dir = Files.createTempDirectory("files").toFile();
		File plain = new File(dir, "plain.txt");
		FileOutputStream out = new FileOutputStream(plain);
		out.write("file content".getBytes());
		out.close();
		assertTrue(sed.encryptFile(KEY, plain.getPath(), dir + "/cipher.bin"));
		assertTrue(sed.decryptFile(KEY, dir + "/cipher.bin", dir + "/back.txt"));
		assertArrayEquals("file content".getBytes(), Files.readAllBytes(new File(dir, "back.txt").toPath()));
		// Ciphertext one byte short must make decryption return null rather than throw.
		assertNull(sed.symmDecryptData(KEY, java.util.Arrays.copyOf(bytes, bytes.length - 1)));
	}

	@Test(expected = ParameterOutRangeException.class)
	public void symmetricKeyOfWrongSize() throws Exception {
		rsa().symmEncryptData(Base64.getEncoder().encodeToString(new byte[7]), "x");
	}

	@Test
	public void publicKeyEncryption() throws Exception {
		for (String app : new String[] { "SecXV3Default", "SecXV3SM2" }) {
			SecurityEngineDeal sed = StandIn.engine(app);
			String cert = sed.getServerCertificate();
			// The application name is the assertion message, so a failure shows whether RSA or SM2
			// broke.
			assertEquals(app, "to the server", sed.priKeyDecrypt(sed.pubKeyEncrypt(cert, "to the server")));
			assertArrayEquals(app, "bytes".getBytes(), sed.priKeyDecrypt(sed.pubKeyEncrypt(cert, "bytes".getBytes())));
		}
		SecurityEngineDeal sed = rsa();
		byte[] envelope = sed.encodeEnvelopedData(sed.getServerCertificate(), "sealed".getBytes());
		assertNotNull(envelope);
		assertArrayEquals("sealed".getBytes(), sed.decodeEnvelopedData(envelope));
	}

	@Test
	public void textRoundTripsInTheConfiguredEncoding() throws Exception {
		SecurityEngineDeal sed = rsa();
		String text = "中文数据";
		// The encoding is global state; the finally block restores it, so later tests see the old
		// value even if an assertion fails.
		String before = PropertiesConfig.getEncoding();
		PropertiesConfig.setEncoding("GBK");
		try {
			// Chinese text survives only if encryption and decryption both turn text into bytes
			// with the same configured encoding.
			assertEquals(text, sed.priKeyDecrypt(sed.pubKeyEncrypt(sed.getServerCertificate(), text)));
			assertEquals(text, sed.symmDecryptData(KEY, sed.symmEncryptData(KEY, text)));
		} finally {
			PropertiesConfig.setEncoding(before);
		}
	}

	@Test(expected = ParameterTooLongException.class)
	public void publicKeyDataTooLong() throws Exception {
		// 300 bytes must be refused as too long for public-key encryption.
		rsa().pubKeyEncrypt(rsa().getServerCertificate(), new byte[300]);
	}

	private static X509Certificate certificate(String base64) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new java.io.ByteArrayInputStream(Base64.getDecoder().decode(base64)));
	}
}
