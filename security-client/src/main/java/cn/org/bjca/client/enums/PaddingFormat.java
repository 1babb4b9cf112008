/*
 * Padding choices for block data: none, PKCS7 or ISO 7816-4.
 */
package cn.org.bjca.client.enums;

public enum PaddingFormat {
	 
	 /**
     * 不填充
     */
    NOPadding,
	/**
	 * PKCS7的数据填充格式
	 */
	PKCS7Padding,
	/**
	 * ISO_7816_4的数据填充格式
	 */
	ISO_7816_4Padding
}
