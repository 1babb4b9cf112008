package cn.org.bjca.client.utils;

import java.math.BigInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.BigIntegers;

/**
 * SM3 digest (32 bytes). After addId the digest is taken over the SM2 Z value of that public key
 * and id, followed by the data.
 */
public class DigestUtil {
	/**
	 * Holds the running hash state, so one instance serves one hash at a time.
	 */
	private final SM3Digest digest = new SM3Digest();

	/**
	 * Z = SM3(ENTL || id || a || b || xG || yG || xA || yA) on the sm2p256v1 curve, fed into the
	 * digest ahead of the data.
	 */
	public void addId(BigInteger x, BigInteger y, byte[] id) {
		X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
		SM3Digest z = new SM3Digest();
		// ENTL is the id length in bits as two big-endian bytes. A 16-byte id gives 128, written
		// as 0x00 0x80.
		int entl = id.length * 8;
		z.update((byte) (entl >> 8));
		z.update((byte) entl);
		z.update(id, 0, id.length);
		BigInteger[] values = { curve.getCurve().getA().toBigInteger(), curve.getCurve().getB().toBigInteger(),
				curve.getG().getAffineXCoord().toBigInteger(), curve.getG().getAffineYCoord().toBigInteger(), x, y };
		for (int i = 0; i < values.length; i++) {
			// Each value is left-padded with zeros to exactly 32 bytes, so short coordinates still
			// contribute fixed-width fields.
			byte[] value = BigIntegers.asUnsignedByteArray(32, values[i]);
			z.update(value, 0, value.length);
		}
		byte[] zValue = new byte[z.getDigestSize()];
		z.doFinal(zValue, 0);
		digest.update(zValue, 0, zValue.length);
	}

	public void update(byte[] in, int inOff, int len) {
		digest.update(in, inOff, len);
	}

	/**
	 * BouncyCastle digests reset after doFinal, so a second hash over the same key needs addId
	 * again.
	 */
	public int doFinal(byte[] out, int outOff) {
		return digest.doFinal(out, outOff);
	}
}
