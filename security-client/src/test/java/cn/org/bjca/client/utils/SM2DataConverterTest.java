package cn.org.bjca.client.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

import cn.org.bjca.client.enums.CipherFormat;

/**
 * Checks SM2DataConverter in two ways: it converts signatures between DER and raw r||s, and
 * ciphertext between ASN1, C1C3C2 and C1C2C3. Each round trip must return the same bytes, and the
 * converted outputs must still verify or decrypt with BouncyCastle.
 */
public class SM2DataConverterTest {

	@Test
	public void signatureBetweenDerAndRaw() throws Exception {
		// The provider instance is passed directly, so nothing is registered globally.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
		gen.initialize(new ECGenParameterSpec("sm2p256v1"));
		KeyPair pair = gen.generateKeyPair();
		Signature signer = Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
		signer.initSign(pair.getPrivate());
		signer.update("data".getBytes());
		byte[] der = signer.sign();

		// false gives the raw form, 64 bytes: r and s as 32 bytes each. true rebuilds DER, which
		// the JCA verifier must accept.
		byte[] raw = SM2DataConverter.formatSM2Sign(der, false);
		assertEquals(64, raw.length);
		byte[] back = SM2DataConverter.formatSM2Sign(raw, true);
		signer.initVerify(pair.getPublic());
		signer.update("data".getBytes());
		assertTrue(signer.verify(back));
	}

	@Test(expected = InvalidParameterException.class)
	public void malformedSignatureIsRefused() {
		// Seventy zero bytes are neither valid DER nor 64 raw bytes, so conversion is refused.
		SM2DataConverter.formatSM2Sign(new byte[70], true);
	}

	@Test
	public void ciphertextBetweenForms() throws Exception {
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
		ECKeyPairGenerator gen = new ECKeyPairGenerator();
		gen.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
		AsymmetricCipherKeyPair pair = gen.generateKeyPair();
		byte[] plain = "secret message".getBytes();

		SM2Engine enc = new SM2Engine(SM2Engine.Mode.C1C3C2);
		enc.init(true, new ParametersWithRandom(pair.getPublic(), new SecureRandom()));
		// After the 0x04 prefix is stripped, the layout is C1 as 64 bytes of x||y, then C3 as a
		// 32-byte SM3 value, then C2 of the plaintext's length.
		byte[] c1c3c2 = strip(enc.processBlock(plain, 0, plain.length));

		byte[] asn1 = SM2DataConverter.formatSM2Cipher(c1c3c2, CipherFormat.C1C3C2, CipherFormat.ASN1);
		assertArrayEquals(c1c3c2, SM2DataConverter.formatSM2Cipher(asn1, CipherFormat.ASN1, CipherFormat.C1C3C2));
		byte[] c1c2c3 = SM2DataConverter.formatSM2Cipher(asn1, CipherFormat.ASN1, CipherFormat.C1C2C3);
		// Converting C1C2C3 back must restore the original order, so the reorder between the two
		// raw forms loses nothing.
		assertArrayEquals(c1c3c2, SM2DataConverter.formatSM2Cipher(c1c2c3, CipherFormat.C1C2C3, CipherFormat.C1C3C2));
		assertArrayEquals(asn1, SM2DataConverter.formatSM2Cipher(c1c2c3, CipherFormat.C1C2C3, CipherFormat.ASN1));

		SM2Engine dec = new SM2Engine(SM2Engine.Mode.C1C2C3);
		dec.init(false, pair.getPrivate());
		// Restoring the 0x04 prefix lets BouncyCastle's C1C2C3 engine decrypt, which shows that
		// the converter placed C3 after C2.
		byte[] withPrefix = new byte[c1c2c3.length + 1];
		withPrefix[0] = 4;
		System.arraycopy(c1c2c3, 0, withPrefix, 1, c1c2c3.length);
		assertArrayEquals(plain, dec.processBlock(withPrefix, 0, withPrefix.length));
	}

	@Test(expected = InvalidParameterException.class)
	public void shortCiphertextIsRefused() {
		// 95 bytes is one short of the 96 that C1 (64) and C3 (32) take up before any C2.
		SM2DataConverter.formatSM2Cipher(new byte[95], CipherFormat.C1C3C2, CipherFormat.ASN1);
	}

	/** BouncyCastle writes C1 as an uncompressed point (0x04 first); the converter's C1 is x||y. */
	private static byte[] strip(byte[] cipher) {
		// Drops the first byte.
		return Arrays.copyOfRange(cipher, 1, cipher.length);
	}
}
