package cn.org.bjca.client.enums;

/**
 * SM2非对称密码格式
 */
public enum CipherFormat {
	/**
	 * ASN1格式
	 */
	ASN1,
	/**
	 * C1C3C2格式
	 */
	C1C3C2,
	/**
	 * C1C2C3格式
	 */
	C1C2C3
}
