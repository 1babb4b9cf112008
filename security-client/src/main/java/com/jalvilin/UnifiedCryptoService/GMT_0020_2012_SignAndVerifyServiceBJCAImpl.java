/*
 * Implements the signing and verification contract by forwarding each call, with the same
 * arguments, to one SOFEngineDeal that is obtained through the static SOF_getInstance. The
 * constructor is private, so instances come only from that factory, and the engine created for a
 * policy name is shared by every later call, including the sign and encrypt method settings it
 * holds. Most methods catch the engine's exceptions and rethrow them wrapped in RuntimeException,
 * so callers see no checked exceptions after creation. The class also implements SuperEngine, and
 * no member here is specific to that interface.
 */
package com.jalvilin.UnifiedCryptoService;

import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.gm.SOFEngineDeal;
import cn.org.bjca.client.security.SuperEngine;

public class GMT_0020_2012_SignAndVerifyServiceBJCAImpl implements GMT_0020_2012_SignAndVerifyService, SuperEngine {
	/**
	 * The engine behind every call. It is assigned only in the constructor, so all state, such as
	 * the chosen algorithms, lives in that one object.
	 */
	private SOFEngineDeal sofEngineDeal=null;

	/**
	 * The constructor is private, so the only way to get an instance is SOF_getInstance, which
	 * builds the engine first.
	 */
	private GMT_0020_2012_SignAndVerifyServiceBJCAImpl(SOFEngineDeal sed) {
		this.sofEngineDeal =sed;
	}

	/**
	 * 获取SOFEngine实例
	 * 
	 * @param PolicyName 策略名称
	 * @return 签名验签服务实例
	 * @throws SVSConnectException
	 * @throws ApplicationNotFoundException
	 * @throws InitException
	 */
	public static GMT_0020_2012_SignAndVerifyService SOF_getInstance(String PolicyName)
			throws InitException, ApplicationNotFoundException, SVSConnectException {
		// Unlike the instance methods, creation lets the engine's checked InitException,
		// ApplicationNotFoundException and SVSConnectException reach the caller unwrapped.
		SOFEngineDeal sof = SOFEngineDeal.SOF_getInstance(PolicyName);
		return new GMT_0020_2012_SignAndVerifyServiceBJCAImpl(sof);
	}

	@Override
	public boolean SOF_setCertTrustList(String ctlAltName, String ctlContent) {
		try {
			return sofEngineDeal.SOF_setCertTrustList(ctlAltName, ctlContent);
		} catch (Exception e) {
			// The cause is kept inside the RuntimeException, so a caller can still inspect the
			// engine's original exception through getCause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_getCertTrustListAltNames() {
		try {
			return sofEngineDeal.SOF_getCertTrustListAltNames();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_getCertTrustList(String ctlAltName) {
		try {
			return sofEngineDeal.SOF_getCertTrustList(ctlAltName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean SOF_delCertTrustList(String ctlAltName) {
		try {
			return sofEngineDeal.SOF_delCertTrustList(ctlAltName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void SOF_setSignMethod(long signMethod) {
		// The setter and getter pairs here have no try block; any unchecked exception from the
		// engine passes through as it is.
		sofEngineDeal.SOF_setSignMethod(signMethod);

	}

	@Override
	public long SOF_getSignMethod() {
		return sofEngineDeal.SOF_getSignMethod();
	}

	@Override
	public void SOF_setEncryptMethod(long encryptMethod) {
		sofEngineDeal.SOF_setEncryptMethod(encryptMethod);
	}

	@Override
	public long SOF_getEncryptMethod() {
		return sofEngineDeal.SOF_getEncryptMethod();
	}

	@Override
	public String SOF_getServerCertificate() {
		try {
			return sofEngineDeal.SOF_getServerCertificate();
		} catch (SVSConnectException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_getServerCertificateByUsage(short certUsage) {
		// SOF_getServerCertificateByUsage has no try block, unlike SOF_getServerCertificate above.
		return sofEngineDeal.SOF_getServerCertificateByUsage(certUsage);
	}

	@Override
	public String SOF_genRandom(short RandomLen) {
		try {
			return sofEngineDeal.SOF_genRandom(RandomLen);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_getCertInfo(String base64EncodeCert, int type) {
		// SOF_getCertInfo also forwards without a try block, so only unchecked exceptions can come
		// out of it.
		return sofEngineDeal.SOF_getCertInfo(base64EncodeCert, type);
	}

	@Override
	public String SOF_getCertInfoByOid(String base64EncodeCert, String oid) {
		try {
			return sofEngineDeal.SOF_getCertInfoByOid(base64EncodeCert, oid);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int SOF_validateCert(String base64EncodeCert) {
		try {
			return sofEngineDeal.SOF_validateCert(base64EncodeCert);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_signData(byte[] inData) {
		try {
			return sofEngineDeal.SOF_signData(inData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean SOF_verifySignedData(String base64EncodeCert, String inData, String signValue) {
		// The engine's verify is called directly without a try block, so only unchecked exceptions
		// can escape.
		return sofEngineDeal.SOF_verifySignedData(base64EncodeCert, inData, signValue);
	}

	@Override
	public String SOF_signFile(String inFile) {
		try {
			return sofEngineDeal.SOF_signFile(inFile);
		} catch (SVSConnectException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean SOF_verifySignedFile(String base64EncodeCert, String inFile, String signValue) {
		try {
			return sofEngineDeal.SOF_verifySignedFile(base64EncodeCert, inFile, signValue);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_encryptData(String Cert, byte[] inData) {
		try {
			return sofEngineDeal.SOF_encryptData(Cert, inData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public byte[] SOF_decryptData(String ContainerName, String inData) {
		try {
			return sofEngineDeal.SOF_decryptData(ContainerName, inData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean SOF_encryptFile(String Cert, String inFile, String outFile) {
		try {
			return sofEngineDeal.SOF_encryptFile(Cert, inFile, outFile);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean SOF_decryptFile(String ContainerName, String inFile, String outFile) {
		try {
			return sofEngineDeal.SOF_decryptFile(ContainerName, inFile, outFile);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_signMessage(byte[] inData) {
		try {
			return sofEngineDeal.SOF_signMessage(inData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean SOF_verifySignedMessage(String SignedMessage) {
		try {
			return sofEngineDeal.SOF_verifySignedMessage(SignedMessage);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public byte[] SOF_getInfoFromSignedMessage(String SignedMessage, short type) {
		try {
			return sofEngineDeal.SOF_getInfoFromSignedMessage(SignedMessage, type);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_signMessageDetach(byte[] inData) {
		try {
			// The engine's method for this call is named SOF_signedMessageDetach, which differs
			// from the interface method name.
			return sofEngineDeal.SOF_signedMessageDetach(inData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean SOF_verifySignedMessageDetach(byte[] inData, String SignedMessage) {
		// No try block here, so only unchecked exceptions from the engine can escape.
		return sofEngineDeal.SOF_verifySignedMessageDetach(inData, SignedMessage);
	}

	@Override
	public String SOF_signDataXML(String inData) {
		try {
			return sofEngineDeal.SOF_signDataXML(inData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean SOF_verifySignedDataXML(String XMLSignedData) {
		try {
			return sofEngineDeal.SOF_verifySignedDataXML(XMLSignedData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_getXMLSignatureInfo(String XMLSignedData, short type) {
		try {
			return sofEngineDeal.SOF_getXMLSignatureInfo(XMLSignedData, type);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_createTimeStampRequest(byte[] inData) {
		try {
			return sofEngineDeal.SOF_createTimeStampRequest(inData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_createTimeStampResponse(String request) {
		try {
			return sofEngineDeal.SOF_createTimeStampResponse(request);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean SOF_verifyTimeStamp(String inData, String tsResponseData) {
		try {
			return sofEngineDeal.SOF_verifyTimeStamp(inData, tsResponseData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String SOF_getTimeStampInfo(String tsResponseData, short type) {
		try {
			return sofEngineDeal.SOF_getTimeStampInfo(tsResponseData, type);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public long SOF_GetLastError() {
		// The error code comes from the engine's SOF_getLastError, spelled with a lowercase g,
		// unlike this interface method.
		return sofEngineDeal.SOF_getLastError();
	}
}
