package stub.server;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The stand-in's keys: a CA, per algorithm a signing key with a certificate issued by the CA, and
 * a time-stamp key and certificate; plus the signature and certificate checks the services share.
 */
class Keys {
	/** The SM2 user id that goes into the Z value (the default one of SM3withSM2). */
	static final byte[] SM2_ID = "1234567812345678".getBytes();

	static class App {
		final String alg;
		final KeyPair keyPair;
		final X509Certificate cert;

		App(String alg, KeyPair keyPair, X509Certificate cert) {
			this.alg = alg;
			this.keyPair = keyPair;
			this.cert = cert;
		}

		boolean sm2() {
			return "SM2".equals(alg);
		}
	}

	private final SecureRandom random = new SecureRandom();
	private final Map<String, App> apps = new HashMap<String, App>();
	final KeyPair caKey;
	final X509Certificate caCert;
	final KeyPair tsaKey;
	final X509Certificate tsaCert;

	Keys(Properties settings) throws Exception {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		Date from = new Date(System.currentTimeMillis() - 86400000L);
		Date to = new Date(System.currentTimeMillis() + 365 * 86400000L);
		caKey = keyPair("RSA");
		caCert = issue("Stand-in CA", caKey.getPublic(), null, from, to);
		tsaKey = keyPair("RSA");
		tsaCert = issue("Stand-in TSA", tsaKey.getPublic(), KeyPurposeId.id_kp_timeStamping, from, to);
		Map<String, App> byAlg = new HashMap<String, App>();
		for (String name : settings.getProperty("applications").split(",")) {
			String alg = settings.getProperty("application." + name.trim());
			if (!byAlg.containsKey(alg)) {
				KeyPair pair = keyPair(alg);
				byAlg.put(alg, new App(alg, pair, issue("Stand-in " + alg + " signer", pair.getPublic(), null, from, to)));
			}
			apps.put(name.trim(), byAlg.get(alg));
		}
	}

	App app(String name) {
		return apps.get(name);
	}

	KeyPair keyPair(String alg) throws Exception {
		if ("SM2".equals(alg)) {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "BC");
			gen.initialize(new ECGenParameterSpec("sm2p256v1"), random);
			return gen.generateKeyPair();
		}
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048, random);
		return gen.generateKeyPair();
	}

	/** A certificate for the key, issued by the CA (self-signed for the CA itself). */
	X509Certificate issue(String cn, PublicKey key, KeyPurposeId purpose, Date from, Date to) throws Exception {
		X500Name issuer = new X500Name("CN=Stand-in CA,O=Stand-in");
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, new BigInteger(64, random), from, to,
				new X500Name("CN=" + cn + ",O=Stand-in"), key);
		if (purpose != null) {
			builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(purpose));
		}
		return new JcaX509CertificateConverter().setProvider("BC")
				.getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())));
	}

	/** The certificate in a field; bad DER or none at all is that field's invalid status. */
	static X509Certificate certificate(byte[] der, int field) throws StubServer.Status {
		X509Certificate cert = null;
		try {
			cert = (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			// left null: the same status as an empty field
		}
		if (cert == null) {
			throw new StubServer.Status(10030 + field);
		}
		return cert;
	}

	static boolean isSm2(PublicKey key) {
		return key instanceof ECPublicKey;
	}

	static String signatureAlg(boolean sm2) {
		return sm2 ? "SM3withSM2" : "SHA1withRSA";
	}

	static byte[] sign(PrivateKey key, boolean sm2, byte[] data) throws Exception {
		Signature signer = Signature.getInstance(signatureAlg(sm2), "BC");
		signer.initSign(key);
		signer.update(data);
		return signer.sign();
	}

	static boolean verify(PublicKey key, byte[] data, byte[] signature) {
		try {
			Signature verifier = Signature.getInstance(signatureAlg(isSm2(key)), "BC");
			verifier.initVerify(key);
			verifier.update(data);
			return verifier.verify(signature);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Signs a digest the client made: RSA over the SHA-1 DigestInfo; SM2 over the value e as it
	 * stands (the client has put the Z value in already), DER-encoded r and s.
	 */
	byte[] signDigest(App app, byte[] digest) throws Exception {
		if (!app.sm2()) {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, app.keyPair.getPrivate());
			return rsa.doFinal(digestInfo(digest));
		}
		X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
		BigInteger n = curve.getN();
		BigInteger d = ((ECPrivateKey) app.keyPair.getPrivate()).getS();
		BigInteger e = new BigInteger(1, digest);
		BigInteger r;
		BigInteger k;
		do {
			k = new BigInteger(n.bitLength(), random).mod(n.subtract(BigInteger.ONE)).add(BigInteger.ONE);
			BigInteger x1 = curve.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
			r = e.add(x1).mod(n);
		} while (r.signum() == 0 || r.add(k).equals(n));
		BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
		return new DERSequence(new ASN1Encodable[] { new ASN1Integer(r), new ASN1Integer(s) }).getEncoded();
	}

	static boolean verifyDigest(PublicKey key, byte[] digest, byte[] signature) {
		try {
			if (!isSm2(key)) {
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.DECRYPT_MODE, key);
				return java.util.Arrays.equals(rsa.doFinal(signature), digestInfo(digest));
			}
			X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
			BigInteger n = curve.getN();
			ASN1Sequence rs = ASN1Sequence.getInstance(signature);
			BigInteger r = ASN1Integer.getInstance(rs.getObjectAt(0)).getValue();
			BigInteger s = ASN1Integer.getInstance(rs.getObjectAt(1)).getValue();
			BigInteger t = r.add(s).mod(n);
			java.security.spec.ECPoint w = ((ECPublicKey) key).getW();
			ECPoint p = curve.getCurve().createPoint(w.getAffineX(), w.getAffineY());
			ECPoint q = curve.getG().multiply(s).add(p.multiply(t)).normalize();
			return t.signum() != 0 && new BigInteger(1, digest).add(q.getAffineXCoord().toBigInteger()).mod(n).equals(r);
		} catch (Exception e) {
			return false;
		}
	}

	private static byte[] digestInfo(byte[] digest) throws Exception {
		return new DigestInfo(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE), digest).getEncoded();
	}

	/**
	 * 0 valid; 2 outside its validity; 4 the CA's signature on it is wrong; 5 issuer unknown.
	 */
	int validate(X509Certificate cert) {
		if (!cert.getIssuerX500Principal().equals(caCert.getSubjectX500Principal())) {
			return 5;
		}
		try {
			cert.verify(caKey.getPublic(), "BC");
		} catch (Exception e) {
			return 4;
		}
		try {
			cert.checkValidity();
		} catch (Exception e) {
			return 2;
		}
		return 0;
	}
}
