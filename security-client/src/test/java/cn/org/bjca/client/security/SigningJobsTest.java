package cn.org.bjca.client.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.Test;

import cn.org.bjca.client.exceptions.ParameterInvalidException;

public class SigningJobsTest extends StandInJobs {
	private static final byte[] DATA = "data to sign".getBytes();
	private static final byte[] OTHER = "data to sigN".getBytes();

	@Test
	public void rawSignatures() throws Exception {
		SecurityEngineDeal sed = rsa();
		String cert = sed.getServerCertificate();
		String sig = sed.signData("data to sign");
		// The String and byte[] calls give identical signatures. So the String form signs the same
		// bytes, and the scheme gives the same output for the same input.
		assertEquals(sig, sed.signData(DATA));
		assertTrue(sed.verifySignedData(cert, "data to sign", sig));
		assertTrue(sed.verifySignedData(cert, DATA, sig));
		// signDataReByte yields a signature that the same verifier accepts.
		assertTrue(sed.verifySignedData(cert, DATA, sed.signDataReByte(DATA)));
		assertFalse(sed.verifySignedData(cert, OTHER, sig));
		// On success verifySignedDataAndCert returns the certificate it was given; on failure it
		// returns the string -1.
		assertEquals(cert, sed.verifySignedDataAndCert(cert, DATA, Base64.getDecoder().decode(sig)));
		assertEquals("-1", sed.verifySignedDataAndCert(cert, OTHER, Base64.getDecoder().decode(sig)));
	}

	@Test(expected = ParameterInvalidException.class)
	public void invalidCertificateField() throws Exception {
		rsa().verifySignedData("AAAA", DATA, new byte[8]);
	}

	@Test
	public void signatureWithTime() throws Exception {
		SecurityEngineDeal sed = rsa();
		byte[] p7 = sed.signDataAndTime(DATA);
		SignerInformation signer = new CMSSignedData(p7).getSignerInfos().getSigners().iterator().next();
		assertNotNull(signer.getSignedAttributes().get(CMSAttributes.signingTime));
		assertTrue(sed.verifyP7DetachedSignature(DATA, p7));
		assertFalse(sed.verifyP7DetachedSignature(OTHER, p7));
	}

	@Test
	public void digestSignatures() throws Exception {
		SecurityEngineDeal sed = rsa();
		byte[] hash = sed.hashData(DATA);
		// This engine hashes with SHA-1, matching the JDK's digest of the same bytes.
		assertArrayEquals(MessageDigest.getInstance("SHA1").digest(DATA), hash);
		assertArrayEquals(hash, sed.hashData("data to sign"));
		String cert = sed.getServerCertificate();
		byte[] sig = sed.signHashedData(hash);
		assertTrue(sed.verifySignatureByHashedData(cert, hash, sig));
		assertFalse(sed.verifySignatureByHashedData(cert, sed.hashData(OTHER), sig));

		// The detached PKCS#7 built from a hash must carry that hash as its messageDigest
		// attribute, which is why it verifies against the original DATA.
		byte[] p7 = sed.signHashedDataPkcs7_detach(hash);
		SignerInformation signer = new CMSSignedData(p7).getSignerInfos().getSigners().iterator().next();
		assertArrayEquals(hash, ASN1OctetString.getInstance(
				signer.getSignedAttributes().get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0)).getOctets());
		assertTrue(sed.verifyP7DetachedSignature(DATA, p7));
		assertFalse(sed.verifyP7DetachedSignature(OTHER, p7));
	}

	@Test
	public void pkcs7Signatures() throws Exception {
		SecurityEngineDeal sed = rsa();
		String cert = sed.getServerCertificate();
		String attached = sed.signDataByP7Attach("data to sign");
		assertEquals(attached.length(), sed.signDataByP7Attach(DATA).length());
		assertTrue(sed.verifySignedDataByP7Attach(attached));
		byte[] altered = Base64.getDecoder().decode(attached);
		// ISO-8859-1 maps each byte to one char, so indexOf gives the byte offset of the embedded
		// content. Flipping one bit there must break verification.
		int at = new String(altered, "ISO-8859-1").indexOf("data to sign");
		altered[at] ^= 1;
		assertFalse(sed.verifySignedDataByP7Attach(Base64.getEncoder().encodeToString(altered)));
		// Info type 1 returns the embedded content, 2 the signer certificate, and 3 something
		// non-null.
		assertEquals("data to sign", sed.getP7SignatureInfo(attached, 1));
		assertEquals(cert, sed.getP7SignatureInfo(attached, 2));
		assertNotNull(sed.getP7SignatureInfo(attached, 3));

		String detached = sed.signDataByP7Detach(DATA);
		// Like verifySignedDataAndCert, it returns the certificate or -1.
		assertEquals(cert, sed.verifySignedDataByP7Detach(DATA, detached));
		assertEquals("-1", sed.verifySignedDataByP7Detach(OTHER, detached));
		assertTrue(sed.verifyP7DetachedSignature(DATA, Base64.getDecoder().decode(detached)));
	}

	@Test
	public void xmlSignatures() throws Exception {
		SecurityEngineDeal sed = rsa();
		String signed = sed.signDataByXML("<order><item>book</item></order>");
		assertTrue(sed.verifySignedDataByXML(signed));
		assertTrue(sed.verifySignedDataByXML(sed.signDataByXML("<a>b</a>".getBytes())));
		// Changing the signed text after signing must invalidate the digest.
		assertFalse(sed.verifySignedDataByXML(signed.replace("book", "boot")));
		// Info types 1 and 2 return the signature and digest method URIs, RSA-SHA256 and SHA-256;
		// type 3 returns the certificate.
		assertEquals("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", sed.getXMLSignatureInfo(signed, 1));
		assertEquals("http://www.w3.org/2001/04/xmlenc#sha256", sed.getXMLSignatureInfo(signed.getBytes(), 2));
		assertEquals(sed.getServerCertificate(), sed.getXMLSignatureInfo(signed, 3));
	}

	@Test
	public void fileSignatures() throws Exception {
		File file = file(DATA);
		File other = file(OTHER);
		for (String app : new String[] { "SecXV3Default", "SecXV3SM2" }) {
			SecurityEngineDeal sed = StandIn.engine(app);
			String cert = sed.getServerCertificate();
			String sig = sed.signFile(file.getPath());
			assertTrue(app, sed.verifySignedFile(cert, file.getPath(), sig));
			assertFalse(app, sed.verifySignedFile(cert, other.getPath(), sig));
		}
		// SecurityEngine works on raw bytes, so its certificate and signature are Base64-encoded
		// before calling verifySignedFile.
		SecurityEngine engine = new SecurityEngine("SecXV3Default");
		String cert = Base64.getEncoder().encodeToString(engine.getServerCertificate());
		String sig = Base64.getEncoder().encodeToString(engine.signFile(file.getPath()));
		assertTrue(engine.verifySignedFile(cert, file.getPath(), sig));
		assertFalse(engine.verifySignedFile(cert, other.getPath(), sig));
	}

	private static File file(byte[] content) throws Exception {
		File file = File.createTempFile("sign", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		return file;
	}
}
