package stub.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The signing server's requests (signing port): signatures, certificates, random numbers,
 * encryption and the in-memory certificate and key-container stores.
 */
class SigningService implements StubServer.Service {
	private final StubServer server;
	private final Keys keys;
	private final TimeStampService tsa;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, X509Certificate> certs = Collections.synchronizedMap(new LinkedHashMap<String, X509Certificate>());
	private final Map<String, Long> installed = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
	private final Map<String, X509Certificate> tempCerts = Collections.synchronizedMap(new LinkedHashMap<String, X509Certificate>());
	private final Map<String, String> keyCertInfo = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	SigningService(StubServer server, TimeStampService tsa) {
		this.server = server;
		this.keys = server.keys;
		this.tsa = tsa;
	}

	public byte[] handle(StubServer.Request req) throws Exception {
		Keys.App app = req.app;
		switch (req.businessId) {
		case 1002:
			return ByteBuffer.allocate(4).putInt(server.active.get()).array();
		case 1003:
			return ByteBuffer.allocate(8).putLong(server.completed.get()).array();
		case 9:
			return app.cert.getEncoded();
		case 1:
			return Keys.sign(app.keyPair.getPrivate(), app.sm2(), req.bytes(2));
		case 2:
		case 8:
		case 6003: {
			PublicKey key = Keys.certificate(req.bytes(2), 2).getPublicKey();
			boolean ok = req.businessId == 2 ? Keys.verify(key, req.bytes(3), req.bytes(4))
					: Keys.verifyDigest(key, req.bytes(3), req.bytes(4));
			return verdict(ok);
		}
		case 2003: {
			X509Certificate cert = Keys.certificate(req.bytes(2), 2);
			return certVerdict(cert, Keys.verify(cert.getPublicKey(), req.bytes(3), req.bytes(4)));
		}
		case 2006:
			return cmsSign(app, req.bytes(2), false);
		case 3:
			return cmsSign(app, req.bytes(2), true);
		case 2004:
			return cmsSign(app, req.bytes(2), false);
		case 4:
			return bool(cmsVerify(signedData(null, req.bytes(2), 2)) != null);
		case 2005: {
			X509Certificate cert = cmsVerify(signedData(req.bytes(2), req.bytes(3), 3));
			if (cert == null) {
				return "-1".getBytes();
			}
			return certVerdict(cert, true);
		}
		case 2007:
			return verdict(cmsVerify(signedData(req.bytes(2), req.bytes(3), 3)) != null);
		case 16:
			return p7Info(signedData(null, req.bytes(2), 2), req.number(3));
		case 5:
			return xmlSign(app, req.bytes(2));
		case 6:
			return bool(xmlVerify(xml(req.bytes(2))));
		case 17:
			return xmlInfo(xml(req.bytes(2)), req.number(3));
		case 7:
		case 6001:
			return keys.signDigest(app, req.bytes(2));
		case 6002:
			return cmsSignDigest(app, req.bytes(2)).getEncoded();
		case 6004:
			return timeStamped(cmsSignDigest(app, req.bytes(2)));
		case 6005:
			return ByteBuffer.allocate(4).putInt(verifyTimeStamped(signedData(null, req.bytes(2), 2)) ? 1 : -1).array();
		case 10:
			return certInfo(Keys.certificate(req.bytes(2), 2), req.number(3));
		case 11:
			return certInfoByOid(Keys.certificate(req.bytes(2), 2), req.text(3));
		case 12:
			return number(keys.validate(Keys.certificate(req.bytes(2), 2)));
		case 13: {
			int len = req.number(2);
			if (len <= 0) {
				throw new StubServer.Status(10022);
			}
			byte[] out = new byte[len];
			random.nextBytes(out);
			return out;
		}
		case 14:
		case 15:
			return symm(req.businessId == 14 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, req.bytes(2), req.bytes(3));
		case 18:
			return asymm(Cipher.ENCRYPT_MODE, Keys.certificate(req.bytes(2), 2).getPublicKey(), req.bytes(3), 3);
		case 19:
			return asymm(Cipher.DECRYPT_MODE, app.keyPair.getPrivate(), req.bytes(2), 2);
		case 30:
			return envelope(Keys.certificate(req.bytes(2), 2), req.bytes(3));
		case 31:
			return openEnvelope(app, req.bytes(2));
		default:
			return storeRequest(req);
		}
	}

	/** The certificate store (3001-3010) and key containers (4001, 4002, 5001-5004). */
	private byte[] storeRequest(StubServer.Request req) throws Exception {
		Keys.App app = req.app;
		switch (req.businessId) {
		case 3001: {
			X509Certificate cert = Keys.certificate(req.bytes(2), 2);
			certs.put(sn(cert), cert);
			installed.put(sn(cert), System.currentTimeMillis());
			return bool(true);
		}
		case 3002: {
			X509Certificate cert = certs.get(req.text(2).trim().toLowerCase());
			if (cert == null) {
				throw new StubServer.Status(10022);
			}
			return cert.getEncoded();
		}
		case 3003:
			return bool(certs.containsKey(req.text(2).trim().toLowerCase()));
		case 3004: {
			X509Certificate cert = stored(req.text(2), 2);
			return number(Keys.verify(cert.getPublicKey(), req.bytes(3), req.bytes(4)) ? 0 : 1);
		}
		case 3005: {
			X509Certificate cert = Keys.certificate(req.bytes(2), 2);
			int code = keys.validate(cert);
			if (code == 0) {
				tempCerts.put(sn(cert), cert);
			}
			return number(code);
		}
		case 3006: {
			X509Certificate cert = req.text(2).trim().isEmpty() ? stored(req.text(5), 5) : Keys.certificate(req.bytes(2), 2);
			return number(Keys.verify(cert.getPublicKey(), req.bytes(3), req.bytes(4)) ? 0 : 1);
		}
		case 3007:
			return certList(certs, true);
		case 3008:
			return number(certs.remove(req.text(2).trim().toLowerCase()) == null ? 0 : 1);
		case 3009:
			return certList(tempCerts, false);
		case 3010:
			return number(tempCerts.remove(req.text(2).trim().toLowerCase()) == null ? 0 : 1);
		case 4001: {
			byte[] data = req.bytes(2);
			byte[] sig = Keys.sign(app.keyPair.getPrivate(), app.sm2(), data);
			byte[] enc = asymm(Cipher.ENCRYPT_MODE, app.cert.getPublicKey(), data, 2);
			Base64.Encoder b64 = Base64.getEncoder();
			return (b64.encodeToString(req.bytes(1)) + "#$" + b64.encodeToString(app.cert.getEncoded()) + "#$"
					+ b64.encodeToString(sig) + "#$" + b64.encodeToString(enc)).getBytes();
		}
		case 4002: {
			String[] parts = req.text(2).split("#\\$");
			if (parts.length != 4) {
				throw new StubServer.Status(10032);
			}
			Base64.Decoder b64 = Base64.getMimeDecoder();
			X509Certificate cert = Keys.certificate(b64.decode(parts[1]), 2);
			byte[] data = asymm(Cipher.DECRYPT_MODE, app.keyPair.getPrivate(), b64.decode(parts[3]), 2);
			return number(Keys.verify(cert.getPublicKey(), data, b64.decode(parts[2])) ? 0 : 1);
		}
		case 5001: {
			String info = keyCertInfo.get(req.text(2));
			if (info == null) {
				throw new StubServer.Status(10022);
			}
			return info.getBytes(StandardCharsets.UTF_8);
		}
		case 5002:
			if (req.text(3).split("#\\$").length != 4) {
				throw new StubServer.Status(10033);
			}
			keyCertInfo.put(req.text(2), req.text(3));
			return bool(true);
		case 5003: {
			StringBuilder all = new StringBuilder();
			synchronized (keyCertInfo) {
				for (String info : keyCertInfo.values()) {
					all.append(all.length() == 0 ? "" : "#$").append(info);
				}
			}
			return all.toString().getBytes(StandardCharsets.UTF_8);
		}
		case 5004:
			return number(keyCertInfo.remove(req.text(2)) == null ? 0 : 1);
		default:
			throw new StubServer.Status(1);
		}
	}

	static byte[] bool(boolean value) {
		return new byte[] { (byte) (value ? 1 : 0) };
	}

	static byte[] number(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	/** 1 for a good signature; a bad one is status 10001. */
	private static byte[] verdict(boolean ok) throws StubServer.Status {
		if (!ok) {
			throw new StubServer.Status(10001);
		}
		return bool(true);
	}

	/** The certificate in Base64 when signature and certificate hold, else "-1" or minus the validation code. */
	private byte[] certVerdict(X509Certificate cert, boolean signatureOk) throws Exception {
		if (!signatureOk) {
			return "-1".getBytes();
		}
		int code = keys.validate(cert);
		return (code == 0 ? Base64.getEncoder().encodeToString(cert.getEncoded()) : "-" + code).getBytes();
	}

	private static String sn(X509Certificate cert) {
		return cert.getSerialNumber().toString(16);
	}

	private X509Certificate stored(String sn, int field) throws StubServer.Status {
		String key = sn.trim().toLowerCase();
		X509Certificate cert = certs.containsKey(key) ? certs.get(key) : tempCerts.get(key);
		if (cert == null) {
			throw new StubServer.Status(10020 + field);
		}
		return cert;
	}

	/** One line a certificate: certificate (Base64), serial, [install time,] valid from, valid to. */
	private byte[] certList(Map<String, X509Certificate> store, boolean withInstallTime) throws Exception {
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder list = new StringBuilder();
		synchronized (store) {
			for (Map.Entry<String, X509Certificate> entry : store.entrySet()) {
				X509Certificate cert = entry.getValue();
				list.append(Base64.getEncoder().encodeToString(cert.getEncoded())).append("#$").append(entry.getKey()).append("#$");
				if (withInstallTime) {
					list.append(time.format(new Date(installed.get(entry.getKey())))).append("#$");
				}
				list.append(time.format(cert.getNotBefore())).append("#$").append(time.format(cert.getNotAfter())).append('\n');
			}
		}
		return list.toString().getBytes(StandardCharsets.UTF_8);
	}

	// ---- PKCS#7 (CMS) ----

	static byte[] cmsSign(Keys.App app, byte[] data, boolean attach) throws Exception {
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build())
				.build(new JcaContentSignerBuilder(Keys.signatureAlg(app.sm2())).setProvider("BC").build(app.keyPair.getPrivate()), app.cert));
		gen.addCertificates(new JcaCertStore(Collections.singletonList(app.cert)));
		return gen.generate(new CMSProcessableByteArray(data), attach).getEncoded(ASN1Encoding.DER);
	}

	/**
	 * A detached CMS over content the client has already digested: the messageDigest attribute is
	 * the digest given, the signature is made over the signed attributes as usual.
	 */
	static CMSSignedData cmsSignDigest(Keys.App app, final byte[] digest) throws Exception {
		DigestCalculatorProvider given = new DigestCalculatorProvider() {
			public DigestCalculator get(final AlgorithmIdentifier alg) {
				return new DigestCalculator() {
					public AlgorithmIdentifier getAlgorithmIdentifier() {
						return alg;
					}

					public OutputStream getOutputStream() {
						return new ByteArrayOutputStream();
					}

					public byte[] getDigest() {
						return digest;
					}
				};
			}
		};
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(given)
				.build(new JcaContentSignerBuilder(Keys.signatureAlg(app.sm2())).setProvider("BC").build(app.keyPair.getPrivate()), app.cert));
		gen.addCertificates(new JcaCertStore(Collections.singletonList(app.cert)));
		return gen.generate(new CMSProcessableByteArray(new byte[0]), false);
	}

	/** Parses CMS SignedData, with the detached content when given; bad DER is that field's invalid status. */
	static CMSSignedData signedData(byte[] content, byte[] der, int field) throws StubServer.Status {
		try {
			return content == null ? new CMSSignedData(der) : new CMSSignedData(new CMSProcessableByteArray(content), der);
		} catch (Exception e) {
			throw new StubServer.Status(10030 + field);
		}
	}

	static SignerInformation firstSigner(CMSSignedData signed) {
		return signed.getSignerInfos().getSigners().iterator().next();
	}

	static X509Certificate signerCert(CMSSignedData signed, SignerInformation signer) throws Exception {
		Iterator<?> found = signed.getCertificates().getMatches(signer.getSID()).iterator();
		return found.hasNext() ? new JcaX509CertificateConverter().setProvider("BC").getCertificate((X509CertificateHolder) found.next()) : null;
	}

	/** The signer's certificate when the first signature verifies, else null. */
	static X509Certificate cmsVerify(CMSSignedData signed) {
		try {
			SignerInformation signer = firstSigner(signed);
			X509Certificate cert = signerCert(signed, signer);
			return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)) ? cert : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] p7Info(CMSSignedData signed, int type) throws Exception {
		SignerInformation signer = firstSigner(signed);
		switch (type) {
		case 1:
			if (signed.getSignedContent() == null) {
				throw new StubServer.Status(10023);
			}
			return (byte[]) signed.getSignedContent().getContent();
		case 2:
			return signerCert(signed, signer).getEncoded();
		case 3:
			return signer.getSignature();
		default:
			throw new StubServer.Status(10023);
		}
	}

	/** Adds a time-stamp token over the signature value as the signer's unsigned attribute. */
	private byte[] timeStamped(CMSSignedData signed) throws Exception {
		SignerInformation signer = firstSigner(signed);
		TimeStampToken token = tsa.stamp(TimeStampService.request(signer.getSignature(), true), true);
		Attribute stamp = new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
				new DERSet(ASN1Primitive.fromByteArray(token.getEncoded())));
		signer = SignerInformation.replaceUnsignedAttributes(signer, new AttributeTable(stamp));
		return CMSSignedData.replaceSigners(signed, new SignerInformationStore(signer)).getEncoded();
	}

	/** The signature over the signed attributes holds, and so does its time stamp. */
	private boolean verifyTimeStamped(CMSSignedData signed) {
		try {
			SignerInformation signer = firstSigner(signed);
			X509Certificate cert = signerCert(signed, signer);
			if (!Keys.verify(cert.getPublicKey(), signer.getEncodedSignedAttributes(), signer.getSignature())) {
				return false;
			}
			TimeStampToken token = TimeStampService.tokenOf(signer);
			return tsa.valid(token, keys.tsaCert, signer.getSignature());
		} catch (Exception e) {
			return false;
		}
	}

	// ---- XML signatures ----

	private static Document xml(byte[] data) throws StubServer.Status {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
			throw new StubServer.Status(10032);
		}
	}

	/** An enveloped XML signature (RSA-SHA256) with the certificate in KeyInfo; RSA applications only. */
	private static byte[] xmlSign(Keys.App app, byte[] data) throws Exception {
		if (app.sm2()) {
			throw new StubServer.Status(10031);
		}
		Document doc = xml(data);
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
		SignedInfo si = fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				fac.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null), Collections.singletonList(ref));
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(app.cert))));
		fac.newXMLSignature(si, ki).sign(new DOMSignContext(app.keyPair.getPrivate(), doc.getDocumentElement()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	private static Element signatureElement(Document doc) throws StubServer.Status {
		NodeList nl = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (nl.getLength() == 0) {
			throw new StubServer.Status(10032);
		}
		return (Element) nl.item(0);
	}

	private static X509Certificate keyInfoCert(KeyInfo keyInfo) {
		for (Object item : keyInfo.getContent()) {
			if (item instanceof X509Data) {
				for (Object data : ((X509Data) item).getContent()) {
					if (data instanceof X509Certificate) {
						return (X509Certificate) data;
					}
				}
			}
		}
		return null;
	}

	/** Takes the key from the certificate in KeyInfo. */
	private static final KeySelector KEY_FROM_CERT = new KeySelector() {
		public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) {
			final X509Certificate cert = keyInfoCert(keyInfo);
			return new KeySelectorResult() {
				public Key getKey() {
					return cert == null ? null : cert.getPublicKey();
				}
			};
		}
	};

	private static boolean xmlVerify(Document doc) throws StubServer.Status {
		DOMValidateContext ctx = new DOMValidateContext(KEY_FROM_CERT, signatureElement(doc));
		try {
			return XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx);
		} catch (Exception e) {
			return false;
		}
	}

	private static byte[] xmlInfo(Document doc, int type) throws Exception {
		XMLSignature sig = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(new DOMValidateContext(KEY_FROM_CERT, signatureElement(doc)));
		switch (type) {
		case 1:
			return sig.getSignedInfo().getSignatureMethod().getAlgorithm().getBytes();
		case 2:
			return ((Reference) sig.getSignedInfo().getReferences().get(0)).getDigestMethod().getAlgorithm().getBytes();
		case 3:
			return Base64.getEncoder().encodeToString(keyInfoCert(sig.getKeyInfo()).getEncoded()).getBytes();
		default:
			throw new StubServer.Status(10023);
		}
	}

	// ---- certificates ----

	private static String cn(X500Name name) {
		RDN[] rdns = name.getRDNs(BCStyle.CN);
		return rdns.length == 0 ? "" : rdns[0].getFirst().getValue().toString();
	}

	private static byte[] certInfo(X509Certificate cert, int type) throws Exception {
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String info;
		switch (type) {
		case 1:
			info = String.valueOf(cert.getVersion());
			break;
		case 2:
			info = sn(cert);
			break;
		case 3:
			info = cert.getSigAlgName();
			break;
		case 4:
			info = cert.getIssuerX500Principal().toString();
			break;
		case 5:
			info = time.format(cert.getNotBefore()) + " - " + time.format(cert.getNotAfter());
			break;
		case 6:
			info = cert.getSubjectX500Principal().toString();
			break;
		case 8:
			info = cert.getSigAlgOID();
			break;
		case 21:
			info = cn(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()));
			break;
		case 22:
			info = cn(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()));
			break;
		case 31:
			info = Keys.isSm2(cert.getPublicKey()) ? "ECC" : "RSA";
			break;
		case 33: {
			if (!Keys.isSm2(cert.getPublicKey())) {
				throw new StubServer.Status(10023);
			}
			java.security.spec.ECPoint w = ((ECPublicKey) cert.getPublicKey()).getW();
			Base64.Encoder b64 = Base64.getEncoder();
			info = b64.encodeToString(w.getAffineX().toByteArray()) + "###" + b64.encodeToString(w.getAffineY().toByteArray()) + "###"
					+ b64.encodeToString(Keys.SM2_ID);
			break;
		}
		default:
			throw new StubServer.Status(10023);
		}
		return info.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] certInfoByOid(X509Certificate cert, String oid) throws Exception {
		ASN1ObjectIdentifier id;
		try {
			id = new ASN1ObjectIdentifier(oid.trim());
		} catch (IllegalArgumentException e) {
			throw new StubServer.Status(10033);
		}
		byte[] ext = cert.getExtensionValue(id.getId());
		if (ext == null) {
			throw new StubServer.Status(10023);
		}
		ASN1Primitive value = ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(ext).getOctets());
		return (value instanceof ASN1String ? ((ASN1String) value).getString() : value.toString()).getBytes(StandardCharsets.UTF_8);
	}

	// ---- encryption ----

	private static byte[] symm(int mode, byte[] key, byte[] data) throws StubServer.Status {
		if (key.length != 24) {
			throw new StubServer.Status(10022);
		}
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new StubServer.Status(10033);
		}
	}

	/**
	 * RSA PKCS#1 v1.5 or SM2 encryption; data longer than an RSA key takes is that field's too-long
	 * status, other data the key can't take its invalid status.
	 */
	private static byte[] asymm(int mode, Key key, byte[] data, int field) throws StubServer.Status {
		if (key instanceof java.security.interfaces.RSAPublicKey
				&& data.length > ((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength() / 8 - 11) {
			throw new StubServer.Status(10010 + field);
		}
		try {
			boolean sm2 = key instanceof ECPublicKey || key instanceof java.security.interfaces.ECPrivateKey;
			Cipher cipher = Cipher.getInstance(sm2 ? "SM2" : "RSA/ECB/PKCS1Padding", "BC");
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new StubServer.Status(10030 + field);
		}
	}

	private static byte[] envelope(X509Certificate cert, byte[] data) throws Exception {
		if (Keys.isSm2(cert.getPublicKey())) {
			throw new StubServer.Status(10032);
		}
		CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
		gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider("BC"));
		return gen.generate(new CMSProcessableByteArray(data), new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider("BC").build())
				.getEncoded();
	}

	private static byte[] openEnvelope(Keys.App app, byte[] der) throws StubServer.Status {
		try {
			RecipientInformation recipient = new CMSEnvelopedData(der).getRecipientInfos().getRecipients().iterator().next();
			return recipient.getContent(new JceKeyTransEnvelopedRecipient(app.keyPair.getPrivate()).setProvider("BC"));
		} catch (Exception e) {
			throw new StubServer.Status(10032);
		}
	}
}
