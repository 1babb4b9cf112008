package stub.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

/**
 * The time-stamp server's requests (time-stamp port): an RFC 3161 time-stamp authority. The
 * requests it makes itself carry SHA-1 imprints; tokens are signed with the TSA key (SHA256withRSA).
 */
class TimeStampService implements StubServer.Service {
	private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.2.3.4.1");
	private final Keys keys;
	private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

	TimeStampService(StubServer server) {
		this.keys = server.keys;
	}

	public byte[] handle(StubServer.Request req) throws Exception {
		Base64.Encoder b64 = Base64.getEncoder();
		switch (req.businessId) {
		case 9:
			return keys.tsaCert.getEncoded();
		case 20:
			return b64.encodeToString(request(req.bytes(2), true).getEncoded()).getBytes();
		case 21:
		case 210: {
			TimeStampRequest request = parseRequest(Base64.getMimeDecoder().decode(req.text(2).trim()));
			return b64.encodeToString(stamp(request, req.businessId == 21).getEncoded()).getBytes();
		}
		case 22:
			return b64.encodeToString(stamp(request(req.bytes(2), true), true).getEncoded()).getBytes();
		case 23:
			return SigningService.bool(valid(token(textField(req, 2), 2), keys.tsaCert, null));
		case 230:
			return SigningService.bool(valid(token(textField(req, 2), 2), Keys.certificate(textField(req, 3), 3), null));
		case 211:
			return SigningService.number(valid(token(textField(req, 2), 2), keys.tsaCert, req.bytes(3)) ? 0 : 1);
		case 212:
			return SigningService.number(valid(token(textField(req, 2), 2), Keys.certificate(textField(req, 3), 3), req.bytes(4)) ? 0 : 1);
		case 24:
			return info(token(textField(req, 2), 2), req.number(3));
		case 217:
			return info(token(req.bytes(2), 2), req.number(3));
		case 213:
			return request(req.bytes(2), req.bytes(3).length == 1 && req.bytes(3)[0] == 1).getEncoded();
		case 214:
			return stamp(parseRequest(req.bytes(2)), true).getEncoded();
		case 215:
			return SigningService.number(valid(token(req.bytes(2), 2), keys.tsaCert, req.bytes(3)) ? 0 : 1);
		case 216:
			return SigningService.number(valid(token(req.bytes(2), 2), Keys.certificate(req.bytes(3), 3), req.bytes(4)) ? 0 : 1);
		case 6006:
			return timeStampedInfo(SigningService.signedData(null, req.bytes(2), 2), req.number(3));
		default:
			throw new StubServer.Status(1);
		}
	}

	private static byte[] sha1(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA1").digest(data);
	}

	private static byte[] textField(StubServer.Request req, int field) throws StubServer.Status {
		try {
			return Base64.getMimeDecoder().decode(req.text(field).trim());
		} catch (IllegalArgumentException e) {
			throw new StubServer.Status(10030 + field);
		}
	}

	/** A request over the SHA-1 digest of the data. */
	static TimeStampRequest request(byte[] data, boolean certReq) throws Exception {
		TimeStampRequestGenerator gen = new TimeStampRequestGenerator();
		gen.setCertReq(certReq);
		return gen.generate(OIWObjectIdentifiers.idSHA1, sha1(data), BigInteger.valueOf(System.nanoTime()));
	}

	private static TimeStampRequest parseRequest(byte[] der) throws StubServer.Status {
		try {
			return new TimeStampRequest(der);
		} catch (Exception e) {
			throw new StubServer.Status(10032);
		}
	}

	/** A token for the request, with the TSA certificate in it when the request asks and withCert allows. */
	TimeStampToken stamp(TimeStampRequest request, boolean withCert) throws Exception {
		DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().setProvider("BC").build();
		TimeStampTokenGenerator gen = new TimeStampTokenGenerator(new JcaSignerInfoGeneratorBuilder(digests).build(
				new JcaContentSignerBuilder("SHA256withRSA").setProvider("BC").build(keys.tsaKey.getPrivate()), keys.tsaCert),
				digests.get(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)), POLICY);
		if (withCert) {
			gen.addCertificates(new JcaCertStore(Collections.singletonList(keys.tsaCert)));
		}
		return gen.generate(request, BigInteger.valueOf(serial.incrementAndGet()), new Date());
	}

	static TimeStampToken token(byte[] der, int field) throws StubServer.Status {
		try {
			return new TimeStampToken(new CMSSignedData(der));
		} catch (Exception e) {
			throw new StubServer.Status(10030 + field);
		}
	}

	static TimeStampToken tokenOf(SignerInformation signer) throws Exception {
		Attribute stamp = signer.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
		return new TimeStampToken(new CMSSignedData(stamp.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()));
	}

	/** The token is signed by that certificate and, when the original is given, stamps it. */
	boolean valid(TimeStampToken token, X509Certificate cert, byte[] original) {
		try {
			token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert));
			return original == null || Arrays.equals(token.getTimeStampInfo().getMessageImprintDigest(),
					MessageDigest.getInstance(token.getTimeStampInfo().getMessageImprintAlgOID().getId(), "BC").digest(original));
		} catch (Exception e) {
			return false;
		}
	}

	/** 1 time, 2 message imprint (Base64), 3 the certificate of the token's signer (Base64). */
	private byte[] info(TimeStampToken token, int type) throws Exception {
		switch (type) {
		case 1:
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(token.getTimeStampInfo().getGenTime()).getBytes();
		case 2:
			return Base64.getEncoder().encodeToString(token.getTimeStampInfo().getMessageImprintDigest()).getBytes();
		case 3: {
			CMSSignedData signed = token.toCMSSignedData();
			X509Certificate cert = SigningService.signerCert(signed, SigningService.firstSigner(signed));
			if (cert == null && token.getSID().match(new X509CertificateHolder(keys.tsaCert.getEncoded()))) {
				cert = keys.tsaCert;
			}
			if (cert == null) {
				throw new StubServer.Status(1);
			}
			return Base64.getEncoder().encodeToString(cert.getEncoded()).getBytes();
		}
		default:
			throw new StubServer.Status(10023);
		}
	}

	/** 0 time, 1 original digest, 2 signature, 3 certificate (binary values in Base64). */
	private byte[] timeStampedInfo(CMSSignedData signed, int type) throws Exception {
		SignerInformation signer = SigningService.firstSigner(signed);
		Base64.Encoder b64 = Base64.getEncoder();
		switch (type) {
		case 0:
			return info(tokenOf(signer), 1);
		case 1:
			return b64.encodeToString(ASN1OctetString.getInstance(
					signer.getSignedAttributes().get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0)).getOctets()).getBytes();
		case 2:
			return b64.encodeToString(signer.getSignature()).getBytes();
		case 3:
			return b64.encodeToString(SigningService.signerCert(signed, signer).getEncoded()).getBytes();
		default:
			throw new StubServer.Status(10023);
		}
	}
}
