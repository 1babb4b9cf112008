package cn.org.bjca.client.valuebean;

/**
 * An attached PKCS#7 with its content taken out: the signature without content, the digest
 * algorithm, where the content stood (offset and length) and the signer certificate.
 */
public class P7AttachInfo {
	private byte[] p7DetachSign;
	private String hashAlg;
	private int plainIndex;
	private int plainLen;
	private byte[] certBytes;

	/**
	 * The arrays are stored as given and the getters return those same arrays, so a caller's
	 * changes are seen by every holder of this object.
	 */
	public P7AttachInfo(byte[] p7DetachSign, String hashAlg, int plainIndex, int plainLen, byte[] certBytes) {
		this.p7DetachSign = p7DetachSign;
		this.hashAlg = hashAlg;
		this.plainIndex = plainIndex;
		this.plainLen = plainLen;
		this.certBytes = certBytes;
	}

	public byte[] getP7DetachSign() {
		return p7DetachSign;
	}

	public String getHashAlg() {
		return hashAlg;
	}

	public int getPlainIndex() {
		return plainIndex;
	}

	public int getPlainLen() {
		return plainLen;
	}

	public byte[] getCertBytes() {
		return certBytes;
	}
}
