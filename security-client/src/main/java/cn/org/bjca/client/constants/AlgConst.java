package cn.org.bjca.client.constants;

/**
 * Key algorithm names, as the server answers certificate info type 31.
 */
public class AlgConst {
	/**
	 * Compare with equals rather than ==, because == fails for names built from reply bytes.
	 */
	public static final String RSA = "RSA";
	public static final String ECC = "ECC";
}
