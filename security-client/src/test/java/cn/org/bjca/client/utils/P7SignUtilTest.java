package cn.org.bjca.client.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Test;

import cn.org.bjca.client.valuebean.P7AttachInfo;

/**
 * Builds attached CMS SignedData with BouncyCastle, in SM3withSM2 and SHA1withRSA forms, and
 * splits it with P7SignUtil.unloadPlainFromP7Attach into the content's position, the digest
 * algorithm, the signer certificate and a detached signature. The detached signature is then
 * verified with BouncyCastle on its own. Finally decorateP7DetachWithFile rebuilds the attached
 * form, which must equal the original DER byte for byte.
 */
public class P7SignUtilTest {
	private static final byte[] CONTENT = "the content of the signed file".getBytes();

	@Test
	public void sm3AttachedToDetachedAndBack() throws Exception {
		roundTrip("SM3withSM2", "SM3");
	}

	@Test
	public void sha1AttachedToDetachedAndBack() throws Exception {
		roundTrip("SHA1withRSA", "SHA1");
	}

	@Test
	public void emptyContentHasAShortFormLength() throws Exception {
		// Zero-length content exercises the smallest length encoding, where the OCTET STRING
		// length takes one byte.
		roundTrip("SHA1withRSA", "SHA1", new byte[0]);
	}

	@Test(expected = Exception.class)
	public void malformedSignedDataIsRefused() throws Exception {
		// A SEQUENCE holding only INTEGER 1 is not SignedData; any exception satisfies the test.
		P7SignUtil.unloadPlainFromP7Attach(new BufferedInputStream(new ByteArrayInputStream(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 })));
	}

	private static void roundTrip(String signatureAlg, String hashAlg) throws Exception {
		roundTrip(signatureAlg, hashAlg, CONTENT);
	}

	private static void roundTrip(String signatureAlg, String hashAlg, byte[] content) throws Exception {
		byte[] attached = attachedSignature(signatureAlg, content);
		P7AttachInfo info = P7SignUtil.unloadPlainFromP7Attach(new BufferedInputStream(new ByteArrayInputStream(attached)));

		assertEquals(hashAlg, info.getHashAlg());
		// plainIndex and plainLen are offsets into the attached encoding, so the content is copied
		// directly out of those bytes.
		assertArrayEquals(content, Arrays.copyOfRange(attached, info.getPlainIndex(), info.getPlainIndex() + info.getPlainLen()));
		// The content is supplied separately, so verification confirms that the detached signature
		// covers exactly these bytes.
		CMSSignedData detached = new CMSSignedData(new CMSProcessableByteArray(content), info.getP7DetachSign());
		SignerInformation signer = detached.getSignerInfos().getSigners().iterator().next();
		// getCertBytes must hold a whole encoded certificate; its public key is the one used to
		// verify.
		X509Certificate cert = new JcaX509CertificateConverter().setProvider("BC").getCertificate(new org.bouncycastle.cert.X509CertificateHolder(info.getCertBytes()));
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)));

		ByteArrayOutputStream rebuilt = new ByteArrayOutputStream();
		P7SignUtil.decorateP7DetachWithFile(info.getP7DetachSign(), new ByteArrayInputStream(content), rebuilt);
		// Byte equality requires the rebuild to reproduce every tag and length form of the
		// original DER.
		assertArrayEquals(attached, rebuilt.toByteArray());
	}

	private static byte[] attachedSignature(String signatureAlg, byte[] content) throws Exception {
		// Registers BouncyCastle under "BC" only when it is absent, since the builders below look
		// it up by that name.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		// SM2 signatures use an EC key on sm2p256v1; any other algorithm gets a 2048-bit RSA key.
		KeyPairGenerator gen = KeyPairGenerator.getInstance(signatureAlg.endsWith("SM2") ? "EC" : "RSA", "BC");
		if (signatureAlg.endsWith("SM2")) {
			gen.initialize(new ECGenParameterSpec("sm2p256v1"));
		} else {
			gen.initialize(2048);
		}
		KeyPair pair = gen.generateKeyPair();
		ContentSigner signer = new JcaContentSignerBuilder(signatureAlg).setProvider("BC").build(pair.getPrivate());
		X500Name name = new X500Name("CN=Test signer");
		X509Certificate cert = new JcaX509CertificateConverter().setProvider("BC").getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(), new Date(System.currentTimeMillis() + 86400000L), name, pair.getPublic()).build(signer));
		CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
		cms.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build())
				.build(signer, cert));
		cms.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
		// true encapsulates the content, giving the attached form; DER keeps every length definite
		// and fixed, which the byte comparison depends on.
		return cms.generate(new CMSProcessableByteArray(content), true).getEncoded(ASN1Encoding.DER);
	}
}
