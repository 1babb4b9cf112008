/*
 * Exposes signing, verification, encryption, certificate-store and time-stamp operations as String
 * and byte[] methods, and forwards every one to a single SecurityEngine built from the application
 * name. Text arguments become bytes through the encoding returned by
 * PropertiesConfig.getEncoding(). Certificates, keys and binary results cross the boundary as
 * Base64, mostly through Base64Util and in the TS methods near the end through the engine's own
 * codec. When the configured encoding is unsupported, the method logs the error to both the error
 * and debug logs and returns a fallback value instead of throwing. That value is null, false, -1,
 * 0 or 9 depending on the method. The file methods read or hash the file locally first and then
 * pass the resulting bytes to the engine.
 */
package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.constants.AlgConst;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.FileUtil;

import java.io.UnsupportedEncodingException;

/**
 * Concrete SecurityEngineDeal in which almost every method is a thin conversion layer. Each method
 * turns String, Base64 or file input into bytes, makes one or two engine calls, and converts the
 * result back to String, Base64 or a status value.
 */
public class DefaultSecurityEngineDeal extends SecurityEngineDeal{
    
    /**
     * The engine behind every call on this object. It is assigned only in the constructor, so all
     * methods of one instance, including concurrent ones, share the same SecurityEngine.
     */
    private SecurityEngine safeEng = null;
    
    /**
     * Creates the engine immediately, so any set-up work SecurityEngine does for appName happens
     * here and not on the first call.
     */
    public DefaultSecurityEngineDeal(String appName){
        this.safeEng = new SecurityEngine(appName);
    }
    
    /**
     * Uses the engine's Base64 codec rather than Base64Util, which most other methods here use.
     */
    public byte[] base64Decode(String inData){
        return this.safeEng.base64Decode(inData);
    }
    
    /**
     * Same engine codec as base64Decode. createTSRequest, createTS, verifyTS, verifyTSByCert and
     * getTSInfo also rely on it.
     */
    public String base64Encode(byte[] inData){
        return this.safeEng.base64Encode(inData);
    }

    /**
     * Turns the text into bytes with the configured encoding and then follows the same engine path
     * as the byte[] overload. A null inData throws NullPointerException from getBytes before
     * anything is logged.
     */
    public String createTSByOriginalData(String inData) throws SVSConnectException, ParameterTooLongException {
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			// The same message is written to both the error log and the debug log. The null
			// returned next looks the same to the caller as a null result from the engine.
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        return this.safeEng.createTSByOriginalData(inDataByte);
    }

    /**
     * Sends the bytes as they are, with no encoding step, so this overload cannot hit the
     * UnsupportedEncodingException fallback.
     */
    public String createTSByOriginalData(byte[] inDataByte) throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.createTSByOriginalData(inDataByte);
    }

    /**
     * Unlike createTSByOriginalData, the String goes to the engine as it is. Any conversion to
     * bytes is left to SecurityEngine.
     */
    public String createTimeStamp(String inData) throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.createTimeStamp(inData);
    }

    /**
     * Same pass-through as createTimeStamp. The text is not turned into bytes here.
     */
    public String createTimeStampNoCert(String inData) throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.createTimeStampNoCert(inData);
    }

    /**
     * Converts the text with the configured encoding and then delegates like the byte[] overload.
     * It returns null when the encoding is unsupported.
     */
    @Override
    public String createTimeStampRequest(String inData) throws SVSConnectException, ParameterTooLongException {
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        return this.safeEng.createTimeStampRequest(inDataByte);
    }

    @Override
    public String createTimeStampRequest(byte[] inData) throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.createTimeStampRequest(inData);
    }

    /**
     * Forwards to finalizeAllEngine and reports its boolean. Nothing here stops later calls on
     * this object from reaching the engine afterwards.
     */
    public boolean finalizeEngine() {
        return this.safeEng.finalizeAllEngine();
    }

    /**
     * The engine returns raw random bytes and this method Base64-encodes them. A null from the
     * engine is passed on as null and not encoded.
     */
    public String genRandom(int len) throws SVSConnectException, ParameterOutRangeException {
        byte[] ranByte = this.safeEng.genRandom(len);
        if(ranByte == null){
            return null;
        }
        Base64Util base64U = new Base64Util();
        return base64U.BJS_EncodeBase64(ranByte);
    }

    /**
     * The certificate arrives as Base64 and is decoded before the lookup. The type number picks
     * which field the engine reports: signFile and verifySignedFile use 31 for the public-key
     * algorithm and 33 for the ECC public key.
     */
    public String getCertInfo(String cert, int type) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
        Base64Util base64U = new Base64Util();
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        return this.safeEng.getCertInfo(certByte, type);
    }

    /**
     * Same decoding as getCertInfo, but the field is picked by the OID string instead of a numeric
     * type.
     */
    public String getCertInfoByOid(String cert, String oid) throws SVSConnectException, ParameterTooLongException,
            ParameterOutRangeException, ParameterInvalidException {
        Base64Util base64U = new Base64Util();
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        return this.safeEng.getCertInfoByOid(certByte, oid);
    }

    /**
     * The PKCS#7 data is Base64-decoded, and the engine returns raw bytes for the requested type.
     * How those bytes go back to the caller depends on the type, as the branches below show.
     */
    public String getP7SignatureInfo(String pkcs7SignedData, int type) throws SVSConnectException,
            ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
        Base64Util base64U = new Base64Util();
        byte[] pkcs7SignedDataByte = base64U.BJS_DecodeBase64(pkcs7SignedData);
        byte[] info = this.safeEng.getP7SignatureInfo(pkcs7SignedDataByte, type);
        // Type 1 is read as text: the bytes are decoded with the configured encoding.
        if(type == 1){
            String infoStr = null;
			try {
				infoStr = new String(info,PropertiesConfig.getEncoding());
			} catch (UnsupportedEncodingException e) {
				LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
	            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
				return null;
			}
            return infoStr;
        }
        
        // Type 2 is binary and goes back Base64-encoded.
        if(type == 2){
            return base64U.BJS_EncodeBase64(info);
        }
        
        // Type 3 is handled the same way as type 2, as Base64.
        if(type == 3){
            return base64U.BJS_EncodeBase64(info);
        }
        
        // Any type other than 1, 2 or 3 gives null, even though the engine call above has already
        // run. For example, type 4 returns null.
        return null;
    }

    /**
     * Returns the server certificate as Base64. signFile fetches the same certificate to decide
     * which hash algorithm to use.
     */
    public String getServerCertificate() throws SVSConnectException {
        byte[] serverCert = this.safeEng.getServerCertificate();
        Base64Util base64U = new Base64Util();
        return base64U.BJS_EncodeBase64(serverCert);
    }

    /**
     * Same as getServerCertificate, but for the time-stamp server's certificate.
     */
    public String getTSServerCertificate() throws SVSConnectException {
        byte[] serverCert = this.safeEng.getTSServerCertificate();
        Base64Util base64U = new Base64Util();
        return base64U.BJS_EncodeBase64(serverCert);
    }

    /**
     * The time stamp is passed as a string and not decoded here. Compare getTSInfo, which
     * Base64-decodes first.
     */
    public String getTimeStampInfo(String timeStamp, int type) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
        return this.safeEng.getTimeStampInfo(timeStamp, type);
    }

    /**
     * Converts the XML text with the configured encoding before delegating. It returns null when
     * the encoding is unsupported.
     */
    public String getXMLSignatureInfo(String xmlSignedData, int type) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
        byte[] inDataByte = null;
        try {
			inDataByte = xmlSignedData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        return this.safeEng.getXMLSignatureInfo(inDataByte, type);
    }

    /**
     * Pass-through overload for XML that is already bytes.
     */
    public String getXMLSignatureInfo(byte[] xmlSignedData, int type) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
        return this.safeEng.getXMLSignatureInfo(xmlSignedData, type);
    }

    /**
     * Returns the raw digest bytes, not Base64. On an unsupported encoding it returns null, and
     * the engine is not called.
     */
    public byte[] hashData(String inData){
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        return this.safeEng.hash_byte(inDataByte);
    }

    /**
     * Hashes the bytes as given, through the same engine call hash_byte as the String overload.
     */
    public byte[] hashData(byte[] inData) {
        return this.safeEng.hash_byte(inData);
    }

    /**
     * Signs the PDF at inFileName with a template picked by templateNo and writes the result to
     * outFileName. The int status comes straight from the engine.
     */
    public int pdfSign(String templateNo, String inFileName, String outFileName, String extInfo)
            throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException {
        return this.safeEng.pdfSign(templateNo, inFileName, outFileName, extInfo);
    }

    /**
     * Template-free PDF signing. The caller supplies the signature images, visibility, alpha, page
     * and the left, bottom, right and top coordinates, and all are forwarded unchanged.
     */
    public int pdfSign(String inFileName, String outFileName, String extInfo, String imageHasPlugin,
            String imageNoPlugin, int visiable, int signAlpha, int signPage, float signPosL, float signPosB,
            float signPosR, float signPosT) throws SVSConnectException, UnkownException, ParameterOutRangeException,
            ParameterInvalidException {
        return this.safeEng.pdfSign(inFileName, outFileName, extInfo, imageHasPlugin, imageNoPlugin, visiable,
                signAlpha, signPage, signPosL, signPosB, signPosR, signPosT);
    }

    /**
     * Forwards the event content and type to the engine and returns its int status unchanged.
     */
    public int pdfSignLTPEvent(String eventContent, String eventType) throws SVSConnectException, ParameterInvalidException {
        return this.safeEng.pdfSignLTPEvent(eventContent, eventType);
    }

    /**
     * The ciphertext arrives as Base64 and the plaintext goes back as text in the configured
     * encoding. A null from the engine gives null.
     */
    public String priKeyDecrypt(String inData) throws SVSConnectException, ParameterTooLongException {
        Base64Util base64U = new Base64Util();
        byte[] originalData = this.safeEng.priKeyDecrypt(base64U.BJS_DecodeBase64(inData));
        if(originalData == null){
            return null;
        }
        try {
			return new String(originalData, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
    }

    /**
     * Byte-level variant: ciphertext in, plaintext bytes out, with no Base64 step and no encoding
     * step.
     */
    public byte[] priKeyDecrypt(byte[] inData) throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.priKeyDecrypt(inData);
    }

    /**
     * The plaintext is converted before the certificate is decoded, so an unsupported encoding
     * returns null without touching the certificate. The ciphertext goes back as Base64.
     */
    public String pubKeyEncrypt(String cert, String inData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        Base64Util base64U = new Base64Util();
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        byte[] enData = this.safeEng.pubKeyEncrypt(certByte, inDataByte);
        return base64U.BJS_EncodeBase64(enData);
    }

    /**
     * The certificate is still Base64-decoded, but the ciphertext goes back as raw bytes, not
     * Base64.
     */
    public byte[] pubKeyEncrypt(String cert, byte[] inData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        Base64Util base64U = new Base64Util();
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        return this.safeEng.pubKeyEncrypt(certByte, inData);
    }

    /**
     * Only the recipient certificate is decoded. The data and the enveloped result stay as raw
     * bytes.
     */
    public byte[] encodeEnvelopedData(String certStr, byte[] inData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        Base64Util base64U = new Base64Util();
        byte[] certByte = base64U.BJS_DecodeBase64(certStr);
        return this.safeEng.encodeEnvelopedData(certByte, inData);
    }

    /**
     * Opens an envelope made by encodeEnvelopedData. Both input and output are raw bytes.
     */
    public byte[] decodeEnvelopedData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.decodeEnvelopedData(inData);
    }

    /**
     * Converts the text with the configured encoding, has the engine sign it, and returns the
     * signature as Base64.
     */
    public String signData(String inData) throws SVSConnectException, ParameterTooLongException {
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        byte[] signedDataByte = this.safeEng.signData(inDataByte);
        Base64Util base64U = new Base64Util();
        return base64U.BJS_EncodeBase64(signedDataByte);
    }

    /**
     * Same engine call as the String overload, with the input already in bytes. The output is
     * still Base64.
     */
    public String signData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
        byte[] signedDataByte = this.safeEng.signData(inData);
        Base64Util base64U = new Base64Util();
        return base64U.BJS_EncodeBase64(signedDataByte);
    }

    /**
     * Raw bytes in and out. The engine call is signDataAndTime rather than signData.
     */
    public byte[] signDataAndTime(byte[] inData) throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.signDataAndTime(inData);
    }
    
    /**
     * Makes the same engine call as signData(byte[]) but returns the raw signature bytes, without
     * Base64.
     */
    public byte[] signDataReByte(byte[] inData) throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.signData(inData);
    }

    /**
     * Converts the text with the configured encoding, makes an attached PKCS#7 signature, and
     * returns it as Base64.
     */
    public String signDataByP7Attach(String attachData) throws SVSConnectException, ParameterTooLongException {
        Base64Util base64U = new Base64Util();
        byte[] inDataByte = null;
        try {
			inDataByte = attachData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        byte[] p7SignedData = this.safeEng.signDataByP7Attach(inDataByte);
        return base64U.BJS_EncodeBase64(p7SignedData);
    }

    /**
     * Attached PKCS#7 signing of ready-made bytes, returned as Base64.
     */
    public String signDataByP7Attach(byte[] inData) throws SVSConnectException, ParameterTooLongException {
        Base64Util base64U = new Base64Util();
        byte[] p7SignedData = this.safeEng.signDataByP7Attach(inData);
        return base64U.BJS_EncodeBase64(p7SignedData);
    }

    /**
     * Detached PKCS#7 signing. Only the signature comes back, as Base64; the original data must be
     * kept to verify it later with verifySignedDataByP7Detach.
     */
    public String signDataByP7Detach(byte[] inData) throws SVSConnectException, ParameterTooLongException {
        Base64Util base64U = new Base64Util();
        byte[] signedValue = this.safeEng.signDataByP7Detach(inData);
        return base64U.BJS_EncodeBase64(signedValue);
    }

    /**
     * Converts the XML text with the configured encoding. The engine's String result is returned
     * as it is, not re-encoded.
     */
    public String signDataByXML(String inData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        return this.safeEng.signDataByXML(inDataByte);
    }

    /**
     * Pass-through for XML that is already bytes.
     */
    public String signDataByXML(byte[] inData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        return this.safeEng.signDataByXML(inData);
    }

    /**
     * Signs a file by hashing it locally with ArrayByteUtil and having the engine sign only the
     * hash. Files are never sent whole, and the hash method follows the server certificate's key
     * algorithm.
     */
    public String signFile(String inFile) throws SVSConnectException {
        ArrayByteUtil arrayByteU = new ArrayByteUtil();
        Base64Util base64U = new Base64Util();
        // The server certificate is fetched first because its key algorithm, and for ECC its
        // public key, decide how the file is hashed.
        byte[] serverCert = this.safeEng.getServerCertificate();
        // Stays null if the lookup below throws, because the exception is logged and swallowed.
        // That null then leads to the final else branch.
        String algType = null;
        try {
            // 31: public key algorithm of the certificate
            algType = this.safeEng.getCertInfo(serverCert, 31);
        } catch (Exception e) {
            LoggerUtil.errorlog("The getCertInfo Exception!",e);
            LoggerUtil.debuglog("The getCertInfo Exception!");
        }
        byte[] hashValue = null;
        // RSA path: the file is hashed without any public-key input.
        if(AlgConst.RSA.equals(algType)){
            hashValue = arrayByteU.hashFile(AlgConst.RSA, inFile, null);
        }else if(AlgConst.ECC.equals(algType)){
            // For ECC the certificate's public key is passed into hashFile. If the lookup below
            // fails, pubInfoStr stays null and hashFile is still called with null.
            String pubInfoStr = null;
            try{
                // 33: ECC public key of the certificate
                pubInfoStr = this.safeEng.getCertInfo(serverCert, 33);
            } catch(Exception e){
                LoggerUtil.errorlog("The getCertInfo Exception!",e);
                LoggerUtil.debuglog("The getCertInfo Exception!");
            }
            hashValue = arrayByteU.hashFile(AlgConst.ECC, inFile, pubInfoStr);
        }else{
            // Algorithm neither RSA nor ECC, including a failed lookup: nothing is hashed or
            // signed and the result is null.
            return null;
        }
        byte[] signedFileData = null;
        try {
            // Of the exceptions signHashedData declares, only ParameterTooLongException is turned
            // into null here. SVSConnectException still reaches the caller.
            signedFileData = this.safeEng.signHashedData(hashValue);
        }catch (ParameterTooLongException e){
            LoggerUtil.errorlog("The signFile ParameterTooLongException!",e);
            LoggerUtil.debuglog("The signFile ParameterTooLongException!");
            return null;
        }
        // The signature over the file's hash goes back as Base64. verifySignedFile checks it by
        // hashing the file the same way.
        return base64U.BJS_EncodeBase64(signedFileData);
    }

    /**
     * Both the key and the ciphertext arrive as Base64. The plaintext is decoded as text in the
     * configured encoding, and a null from the engine gives null.
     */
    public String symmDecryptData(String key, String inData) throws SVSConnectException, ParameterTooLongException,
    		ParameterOutRangeException {
        Base64Util base64U = new Base64Util();
        byte[] keyByte = base64U.BJS_DecodeBase64(key);
        byte[] inDataByte = base64U.BJS_DecodeBase64(inData);
        byte[] originalData = this.safeEng.symmDecryptData(keyByte, inDataByte);
        if(originalData == null){
            return null;
        }
        try {
			return new String(originalData, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
    }

    /**
     * The key is Base64-decoded, but the ciphertext and the plaintext stay as raw bytes.
     */
    public byte[] symmDecryptData(String key, byte[] inData) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
        Base64Util base64U = new Base64Util();
        byte[] keyByte = base64U.BJS_DecodeBase64(key);
        return this.safeEng.symmDecryptData(keyByte, inData);
    }

    /**
     * The key is Base64-decoded and the text is converted with the configured encoding. The
     * ciphertext goes back as Base64, or null if the engine returns null.
     */
    public String symmEncryptData(String key, String inData) throws SVSConnectException, ParameterTooLongException,
    		ParameterOutRangeException {
        Base64Util base64U = new Base64Util();
        byte[] keyByte = base64U.BJS_DecodeBase64(key);
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        byte[] enDataByte = this.safeEng.symmEncryptData(keyByte, inDataByte);
        if(enDataByte == null){
            return null;
        }
        return base64U.BJS_EncodeBase64(enDataByte);
    }

    /**
     * The key is Base64-decoded and the ciphertext is returned as raw bytes. A null from the
     * engine comes back as null.
     */
    public byte[] symmEncryptData(String key, byte[] inData) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
        Base64Util base64U = new Base64Util();
        byte[] keyByte = base64U.BJS_DecodeBase64(key);
        byte[] enDataByte = this.safeEng.symmEncryptData(keyByte, inData);
        if(enDataByte == null){
            return null;
        }
        return enDataByte;
    }

    /**
     * Reads the whole plain file into memory, encrypts it in a single engine call, and writes the
     * ciphertext to cipherFile. It returns false if the read gives null, the engine gives null, or
     * writeFile reports anything but 0.
     */
    public boolean encryptFile(String key, String plainFile, String cipherFile) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
        FileUtil fileU = new FileUtil();
        byte[] inDataByte = fileU.readFile(plainFile);
        if(inDataByte == null){
            return false;
        }
        Base64Util base64U = new Base64Util();
        byte[] keyByte = base64U.BJS_DecodeBase64(key);
        byte[] enDataByte = this.safeEng.symmEncryptData(keyByte, inDataByte);
        if(enDataByte == null){
            return false;
        }
        // writeFile signals success with 0. Any other value is treated as failure, for example 1
        // or -1 both give false.
        int result = fileU.writeFile(enDataByte, cipherFile);
        if(result != 0){
            return false;
        }
        return true;
    }

    /**
     * Reverse of encryptFile, using the same key format. The whole cipher file is read, decrypted
     * in one call and written to plainFile, with the same false returns.
     */
    public boolean decryptFile(String key, String cipherFile, String plainFile) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
        FileUtil fileU = new FileUtil();
        byte[] inDataByte = fileU.readFile(cipherFile);
        if(inDataByte == null){
            return false;
        }
        Base64Util base64U = new Base64Util();
        byte[] keyByte = base64U.BJS_DecodeBase64(key);
        byte[] enDataByte = this.safeEng.symmDecryptData(keyByte, inDataByte);
        if(enDataByte == null){
            return false;
        }
        // The variable name says encrypted, but these bytes are the decrypted plaintext being
        // written out.
        int result = fileU.writeFile(enDataByte, plainFile);
        if(result != 0){
            return false;
        }
        return true;
    }

    /**
     * The certificate arrives as Base64 and the engine's int status is returned without
     * interpretation.
     */
    public int validateCert(String cert) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, ParameterOutRangeException {
        Base64Util base64U = new Base64Util();
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        return this.safeEng.validateCert(certByte);
    }

    /**
     * An unsupported encoding gives false, which the caller cannot tell apart from a signature
     * that failed to verify. The certificate and the signature both arrive as Base64.
     */
    public boolean verifySignedData(String cert, String inData, String signedValue) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return false;
		}
        Base64Util base64U = new Base64Util();
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        return this.safeEng.verifySignedData(certByte, inDataByte, signedValueByte);
    }

    /**
     * Same as the String overload, except that the data is already bytes, so there is no encoding
     * fallback.
     */
    public boolean verifySignedData(String cert, byte[] inData, String signedValue)
            throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
        Base64Util base64U = new Base64Util();
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        return this.safeEng.verifySignedData(certByte, inData, signedValueByte);
    }

    
    /**
     * Only the certificate is Base64-decoded. The signature is already raw bytes.
     */
    public boolean verifySignedData(String cert, byte[] inData, byte[] signedValueByte)
            throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
        Base64Util base64U = new Base64Util();
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        return this.safeEng.verifySignedData(certByte, inData, signedValueByte);
    }

    /**
     * Unlike the other verifySignedData overloads, the certificate String goes to the engine
     * without Base64 decoding, and the result is a String rather than a boolean.
     */
    @Override
    public String verifySignedDataAndCert(String cert, byte[] inData, byte[] signedValueByte)
            throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
        return this.safeEng.verifySignedDataAndCert(cert, inData, signedValueByte);
    }

    /**
     * The attached PKCS#7 blob arrives as Base64 and holds both the data and the signature, so no
     * separate original is needed.
     */
    public boolean verifySignedDataByP7Attach(String pkcs7SignedData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        Base64Util base64U = new Base64Util();
        byte[] signedP7Data = base64U.BJS_DecodeBase64(pkcs7SignedData);
        return this.safeEng.verifySignedDataByP7Attach(signedP7Data);
    }

    /**
     * Detached check: the caller's raw original bytes are paired with the Base64-decoded signature
     * from signDataByP7Detach. The engine's String result is returned as it is.
     */
    public String verifySignedDataByP7Detach(byte[] originalData, String pkcs7SignedData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
        Base64Util base64U = new Base64Util();
        byte[] pkcs7SignedDataByte = base64U.BJS_DecodeBase64(pkcs7SignedData);
        return this.safeEng.verifySignedDataByP7Detach(originalData,pkcs7SignedDataByte);
    }

    /**
     * Converts the XML text with the configured encoding and gives false if that fails. The
     * signature is embedded in the XML itself.
     */
    public boolean verifySignedDataByXML(String xmlSignedData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        byte[] inDataByte = null;
        try {
			inDataByte = xmlSignedData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return false;
		}
        return this.safeEng.verifySignedDataByXML(inDataByte);
    }

    /**
     * Pass-through for XML that is already bytes.
     */
    public boolean verifySignedDataByXML(byte[] xmlSignedData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        return this.safeEng.verifySignedDataByXML(xmlSignedData);
    }

    /**
     * Counterpart of signFile. The file is hashed locally, using the algorithm of the certificate
     * given by the caller rather than the server's, and only the hash is checked against the
     * signature.
     */
    public boolean verifySignedFile(String cert, String inFile, String signedValue) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
        ArrayByteUtil arrayByteU = new ArrayByteUtil();
        Base64Util base64U = new Base64Util();
        byte[] signerCert = base64U.BJS_DecodeBase64(cert);
        String algType = null;
        // A failed lookup leaves algType null, which sends the method to the false return below,
        // so a bad certificate reads as a failed verification rather than an exception.
        try {
            // 31: public key algorithm of the certificate
            algType = this.safeEng.getCertInfo(signerCert, 31);
        } catch (Exception e) {
            LoggerUtil.errorlog("The getCertInfo Exception!",e);
            LoggerUtil.debuglog("The getCertInfo Exception!");
        }
        byte[] hashValue = null;
        // RSA: hashed without public-key input, matching the RSA branch of signFile so that
        // signatures from signFile can verify.
        if(AlgConst.RSA.equals(algType)){
            hashValue = arrayByteU.hashFile(AlgConst.RSA, inFile, null);
        }else if(AlgConst.ECC.equals(algType)){
            String pubInfoStr = null;
            try{
                // 33: ECC public key of the certificate
                pubInfoStr = this.safeEng.getCertInfo(signerCert, 33);
            } catch(Exception e){
                LoggerUtil.errorlog("The getCertInfo Exception!",e);
                LoggerUtil.debuglog("The getCertInfo Exception!");
            }
            // ECC: the signer's public key goes into the hash, which is null if the lookup failed,
            // as in signFile.
            hashValue = arrayByteU.hashFile(AlgConst.ECC, inFile, pubInfoStr);
        }else{
            return false;
        }
        // The certificate is decoded a second time into its own array; it holds the same bytes as
        // signerCert.
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
        // Checks the Base64-decoded signature against the locally computed hash, not the file
        // content, through the same hash-based path that signFile's signHashedData output expects.
        return this.safeEng.verifySignatureByHashedData(certByte, hashValue, signedValueByte);
    }

    /**
     * Time stamp passed as a string; the boolean comes straight from the engine.
     */
    public boolean verifyTimeStamp(String timeStamp) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        return this.safeEng.verifyTimeStamp(timeStamp);
    }

    /**
     * Same as verifyTimeStamp, but the caller supplies the certificate string to check against.
     */
    public boolean verifyTimeStampByCert(String timeStamp, String cert)
            throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        return this.safeEng.verifyTimeStampByCert(timeStamp, cert);
    }
    
    /**
     * Package-private, so only code in this package can read the engine's active-thread count.
     */
    int getActiveThreadNum() throws SVSConnectException, ParameterOutRangeException {
        return this.safeEng.getActiveThreadNum();
    }
    
    /**
     * The certificate arrives as Base64 and is stored through the engine.
     */
    public boolean saveCert(String cert) throws SVSConnectException, ParameterTooLongException{
        Base64Util base64U = new Base64Util();
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        return this.safeEng.saveCert(certByte);
    }
    
    /**
     * The serial number is converted with the configured encoding. The stored certificate comes
     * back as Base64, or null if the engine has none or the encoding is unsupported.
     */
    public String getCert(String certSN) throws SVSConnectException, ParameterTooLongException{
        byte[] inDataByte = null;
        try {
			inDataByte = certSN.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        byte[] certByte = this.safeEng.getCert(inDataByte);
        if(certByte != null){
            Base64Util base64U = new Base64Util();
            return base64U.BJS_EncodeBase64(certByte);
        }
        return null;
    }
    
    /**
     * Looks up by serial number, converted the same way as in getCert. It returns false when the
     * encoding is unsupported, which reads the same as "not present".
     */
    public boolean containsCert(String certSN) throws SVSConnectException, ParameterTooLongException{
        byte[] inDataByte = null;
        try {
			inDataByte = certSN.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return false;
		}
        return this.safeEng.containsCert(inDataByte);
    }
    
    /**
     * Two conversions with the configured encoding are needed, one for the data and one for the
     * serial number. Either failing gives -1, and the engine receives the serial number, the data
     * and the decoded signature.
     */
    public int verifySignatureBySN(String certSN, String inData, String signedValue) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return -1 ;
		}
        Base64Util base64U = new Base64Util();
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
        byte[] snByte = null;
        try {
			snByte = certSN.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return -1;
		}
        return this.safeEng.verifySignatureByCertSN(snByte,inDataByte, signedValueByte);
    }
    
    /**
     * The certificate arrives as Base64, and validation and storage happen in one engine call that
     * returns an int status.
     */
    public int validateAndSaveCert(String cert) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException{
        Base64Util base64U = new Base64Util();
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        return this.safeEng.validateAndSaveCert(certByte);
    }

    /**
     * Verifies with either a certificate or a serial number. Each one that is null or empty
     * reaches the engine as null. For example, cert "" with certSN "1A2B" passes certByte null and
     * the bytes of "1A2B".
     */
    public int verifySignatureByCertOrSN(String cert, String inData, String signedValue , String certSN) throws ParameterTooLongException, SVSConnectException, ParameterOutRangeException, ParameterInvalidException {
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			// 9 is returned here on an encoding failure, the same code used by
			// verifySignedDataByAllInfo; callers must treat 9 as a failure result, not as
			// an engine verdict.
			return 9;
		}
        Base64Util base64U = new Base64Util();
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
        byte[] certByte = null;
        // Only a non-empty certificate is decoded, so an empty string never reaches the Base64
        // decoder.
        if(cert != null && !cert.equals("")){
            certByte = base64U.BJS_DecodeBase64(cert);
        }
        byte[] snByte = null;
        // The serial number is converted only when present. An encoding failure here also returns
        // 9.
        if(certSN != null && !certSN.equals("")){
            try {
				snByte = certSN.getBytes(PropertiesConfig.getEncoding());
			} catch (UnsupportedEncodingException e) {
				LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
	            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
				return 9;
			}
        }
        return this.safeEng.verifySignedDataByCertSN(certByte,inDataByte, signedValueByte, snByte);
    }

    /**
     * The engine's bytes are decoded with the platform default charset, not PropertiesConfig's
     * encoding. A null or zero-length result both give null.
     */
    public String getAllCert() throws SVSConnectException{
        byte[] certs = this.safeEng.getAllCert();
        if(certs != null && certs.length > 0){
            return new String(certs);
        }
        return null;
    }

    /**
     * Converts the text with the configured encoding. The engine's combined result is read back as
     * text with the platform default charset and is not Base64-encoded.
     */
    public String signDataReAllInfo(String inData) throws SVSConnectException, ParameterTooLongException {
        byte[] inDataByte = null;
        try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        byte[] signedDataByte = this.safeEng.signDataReAllInfo(inDataByte);
        if(signedDataByte != null){
            return new String(signedDataByte);
        }
        return null;
    }

    /**
     * Takes text of the kind signDataReAllInfo returns. The status comes from the engine, except
     * that an unsupported encoding gives 9.
     */
    public int verifySignedDataByAllInfo(String signedData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
        byte[] inDataByte = null;
        try {
			inDataByte = signedData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return 9;
		}
        return this.safeEng.verifySignedDataByAllInfo(inDataByte);
    }

    /**
     * An unsupported encoding returns 0. Otherwise the result is the engine's int status for
     * deleting that serial number.
     */
    public int deleteCert(String certSN) throws SVSConnectException, ParameterTooLongException {
        byte[] inDataByte = null;
        try {
			inDataByte = certSN.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return 0;
		}
        return this.safeEng.deleteCert(inDataByte);
    }

    /**
     * Two different empty outcomes: null when the encoding is unsupported, and "" when the engine
     * returns null. A non-null result is decoded with the platform default charset.
     */
    public String updateKeyCert(String cardId) throws SVSConnectException, ParameterTooLongException {
        byte[] inDataByte = null;
        try {
			inDataByte = cardId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return null;
		}
        byte[] retByte = this.safeEng.updateKeyCert(inDataByte);
        String retStr = "";
        if(retByte != null){
            retStr = new String(retByte);
        }else{
            retStr = "";
        }
        return retStr;
    }

    /**
     * Both strings are converted with the configured encoding, card id first. Either failing
     * returns false before the engine is called.
     */
    public boolean saveKeyCertInfo(String cardId, String keyCertInfo) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
        byte[] cardIdByte = null;
        try {
			cardIdByte = cardId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return false;
		}
        byte[] keyCertInfoByte = null;
        try {
			keyCertInfoByte = keyCertInfo.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return false;
		}
        return this.safeEng.saveKeyCertInfo(cardIdByte, keyCertInfoByte);
    }

    /**
     * Same pattern as deleteCert, applied to the temporary store. An encoding failure returns 0.
     */
    public int deleteTempCert(String certSN) throws SVSConnectException, ParameterTooLongException {
        byte[] snByte = null;
        try {
			snByte = certSN.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return 0;
		}
        return this.safeEng.deleteTempCert(snByte);
    }

    /**
     * Temporary key-certificate info is removed by card id. An encoding failure returns 0.
     */
    public int deleteTempKeyCertInfo(String cardId) throws SVSConnectException, ParameterTooLongException {
        byte[] cardIdByte = null;
        try {
			cardIdByte = cardId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(),e);
			return 0;
		}
        return this.safeEng.deleteTempKeyCertInfo(cardIdByte);
    }

    /**
     * Like getAllCert but for temporary certificates: default charset, and null for an empty or
     * null result.
     */
    public String getAllTempCert() throws SVSConnectException {
        byte[] certs = this.safeEng.getAllTempCert();
        if(certs != null && certs.length > 0){
            return new String(certs);
        }
        return null;
    }

    /**
     * Same pattern for temporary key-certificate info.
     */
    public String getAllTempKeyCertInfo() throws SVSConnectException {
        byte[] certs = this.safeEng.getAllTempKeyCertInfo();
        if(certs != null && certs.length > 0){
            return new String(certs);
        }
        return null;
    }

    /**
     * Unlike the single-argument overload, this one also takes the original data and returns an
     * int status instead of a boolean.
     */
    public int verifyTimeStamp(String timeStamp, byte[] originalData)
            throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        return this.safeEng.verifyTimeStamp(timeStamp, originalData);
    }

    /**
     * Certificate string and original data are both passed unchanged, and the int status comes
     * straight from the engine.
     */
    public int verifyTimeStampByCert(String timeStamp, String cert, byte[] originalData)
    		throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        return this.safeEng.verifyTimeStampByCert(timeStamp, cert, originalData);
    }

    /**
     * The caller supplies an already computed hash. signFile relies on this call after hashing the
     * file.
     */
    public byte[] signHashedData(byte[] originalData)
            throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.signHashedData(originalData);
    }

    /**
     * Detached PKCS#7 signature over a hash the caller supplies, returned as raw bytes.
     */
    public byte[] signHashedDataPkcs7_detach(byte[] originalData)
            throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.signHashedDataPkcs7_detach(originalData);
    }


    /**
     * Only the certificate is Base64-decoded. The hash and the signature must already be raw
     * bytes.
     */
    public boolean verifySignatureByHashedData(String cert, byte[] hashedData, byte[] signedValue)
            throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
        Base64Util base64U = new Base64Util();
        byte[] certByte = base64U.BJS_DecodeBase64(cert);
        return this.safeEng.verifySignatureByHashedData(certByte, hashedData, signedValue);
    }
    
    /**
     * Takes a hash of the original data and returns raw bytes. The verify and info methods below
     * read that output back.
     */
    public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData)
            throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.createP7DetachedAndTimeStampedData(hashedOriginalData);
    }

    /**
     * Checks output of createP7DetachedAndTimeStampedData; the engine returns an int status.
     */
    public int verifyP7DetachedAndTimeStampedData(byte[] p7Byte) throws SVSConnectException, ParameterTooLongException {
        return this.safeEng.verifyP7DetachedAndTimeStampedData(p7Byte);
    }

    /**
     * infoType picks which field of that structure the engine returns as a String.
     */
    public String getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int infoType)
            throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
        return this.safeEng.getP7DetachedAndTimeStampedDataInfo(p7Byte, infoType);
    }

    /**
     * Both the original data and the detached signature are raw bytes; nothing is decoded here.
     */
    public boolean verifyP7DetachedSignature(byte[] originalData, byte[] signedData)
            throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
        return this.safeEng.verifyP7DetachedSignature(originalData,signedData);
    }

    /**
     * Encodes the request with the engine's own Base64 codec, and a null request gives null.
     * isAttachCert is forwarded to the engine unchanged.
     */
    public String createTSRequest(byte[] hashedOriginalData, boolean isAttachCert) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        byte[] tsByte = this.safeEng.createTSRequest(hashedOriginalData,isAttachCert);
        if(tsByte != null){
            return this.safeEng.base64Encode(tsByte);
        }
        return null;
    }

    /**
     * Expects Base64 such as createTSRequest produces. The decoded request goes to the engine, and
     * the time stamp comes back in the same Base64 form, or null.
     */
    public String createTS(String requestTimeStamp) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        byte[] inDataByte = this.safeEng.base64Decode(requestTimeStamp);
        byte[] ts = this.safeEng.createTS(inDataByte);
        if(ts != null){
            return this.safeEng.base64Encode(ts);
        }
        return null;
    }

    /**
     * The only method here that throws ParameterInvalidException itself. A null or empty timeStamp
     * is rejected before decoding, while the other TS methods decode whatever they receive.
     */
    public int verifyTS(String timeStamp, byte[] originalData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        if(timeStamp == null || (timeStamp != null && timeStamp.equals(""))){
            throw new ParameterInvalidException("timeStamp is null");
        }
        byte[] tsByte = this.safeEng.base64Decode(timeStamp);
        return this.safeEng.verifyTS(tsByte, originalData);
    }

    /**
     * Both the time stamp and the certificate are decoded with the engine codec. The original data
     * is compared as raw bytes.
     */
    public int verifyTSByCert(String timeStamp, String cert, byte[] originalData)
            throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
        byte[] tsByte = this.safeEng.base64Decode(timeStamp);
        byte[] certByte = this.safeEng.base64Decode(cert);
        return this.safeEng.verifyTSByCert(tsByte, certByte, originalData);
    }

    /**
     * Decodes the Base64 time stamp with the engine codec. infoType picks which field comes back.
     */
    public String getTSInfo(String timeStamp, int infoType) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
        byte[] inDataByte = this.safeEng.base64Decode(timeStamp);
        return this.safeEng.getTSInfo(inDataByte, infoType);
    }

}
