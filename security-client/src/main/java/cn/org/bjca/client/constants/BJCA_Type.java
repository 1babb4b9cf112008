/*
 * Integer algorithm identifiers for SM4, 3DES and AES cipher modes, grouped by cipher family. Some
 * values are written in hex and others in decimal.
 */
package cn.org.bjca.client.constants;

public class BJCA_Type {

    // sm4
    public static final int BCA_ALGO_SM4_CBC = 0x0190;
    public static final int BCA_ALGO_SM4_ECB = 0x0191;
    // 3des
    public static final int BCA_ALGO_3DES_3KEY = 0x66;
    public static final int BCA_ALGO_3DES_3KEY_ECB = 1021;
    public static final int BCA_ALGO_3DES_3KEY_CBC = 1022;
    // aes
    public static final int BCA_ALG0_AES_256_CBC = 1062;
}
