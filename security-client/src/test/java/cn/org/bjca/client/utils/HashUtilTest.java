package cn.org.bjca.client.utils;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.junit.Test;

/**
 * Checks HashUtil.hash and ArrayByteUtil.hashFile. With "RSA" the result is SHA-1. With "ECC" and
 * no key info it is plain SM3 of the data; with key info it is the SM2 value e = SM3(Z || M). The
 * expected e comes from BouncyCastle's SM2Signer, by recording the last SM3 output it produces
 * while signing with the same ID.
 */
public class HashUtilTest {
	private static final byte[] DATA = "data to digest".getBytes();
	/**
	 * The same 16-byte ID goes to the signer and into pubInfo, so both sides build the same Z.
	 */
	private static final byte[] ID = "1234567812345678".getBytes();

	/** SM3 that keeps its last output: the value e that BouncyCastle's SM2 signer signs. */
	static class RecordingSM3 extends SM3Digest {
		/**
		 * Each doFinal overwrites this field, so an earlier digest the signer computes is replaced
		 * and only the final one remains.
		 */
		byte[] last;

		public int doFinal(byte[] out, int outOff) {
			int len = super.doFinal(out, outOff);
			last = java.util.Arrays.copyOfRange(out, outOff, outOff + len);
			return len;
		}
	}

	@Test
	public void rsaIsSha1() throws Exception {
		assertArrayEquals(MessageDigest.getInstance("SHA1").digest(DATA), HashUtil.hash("RSA", DATA, null));
	}

	@Test
	public void eccIsSm3AndTakesTheZValueWithKeyInformation() throws Exception {
		SM3Digest sm3 = new SM3Digest();
		sm3.update(DATA, 0, DATA.length);
		byte[] plain = new byte[32];
		sm3.doFinal(plain, 0);
		assertArrayEquals(plain, HashUtil.hash("ECC", DATA, null));

		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECKeyPairGenerator gen = new ECKeyPairGenerator();
		gen.init(new ECKeyGenerationParameters(new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN()), new SecureRandom()));
		AsymmetricCipherKeyPair pair = gen.generateKeyPair();
		RecordingSM3 recording = new RecordingSM3();
		SM2Signer signer = new SM2Signer(recording);
		// ParametersWithID hands the ID to the signer for its Z calculation; the inner
		// ParametersWithRandom supplies randomness for the signature.
		signer.init(true, new ParametersWithID(new ParametersWithRandom(pair.getPrivate(), new SecureRandom()), ID));
		signer.update(DATA, 0, DATA.length);
		signer.generateSignature();

		String pubInfo = pubInfo((ECPublicKeyParameters) pair.getPublic());
		// Passing pubInfo switches HashUtil from plain SM3 to the Z-prefixed digest, which must
		// equal the signer's e.
		assertArrayEquals(recording.last, HashUtil.hash("ECC", DATA, pubInfo));

		File file = File.createTempFile("hash", ".bin");
		FileOutputStream out = new FileOutputStream(file);
		out.write(DATA);
		out.close();
		ArrayByteUtil util = new ArrayByteUtil();
		// hashFile reads the same bytes from a temporary file and must give the same results as
		// hash for both algorithms.
		assertArrayEquals(recording.last, util.hashFile("ECC", file.getPath(), pubInfo));
		assertArrayEquals(MessageDigest.getInstance("SHA1").digest(DATA), util.hashFile("RSA", file.getPath(), null));
	}

	/** x###y###id in Base64, as the server's certificate info type 33 gives it. */
	static String pubInfo(ECPublicKeyParameters key) {
		// normalize converts the point to affine coordinates before x and y are read. toByteArray
		// is two's complement, so its length varies: a leading zero byte is added when the top bit
		// is set.
		BigInteger x = key.getQ().normalize().getAffineXCoord().toBigInteger();
		BigInteger y = key.getQ().normalize().getAffineYCoord().toBigInteger();
		Base64.Encoder b64 = Base64.getEncoder();
		return b64.encodeToString(x.toByteArray()) + "###" + b64.encodeToString(y.toByteArray()) + "###" + b64.encodeToString(ID);
	}
}
