/*
 * Exposes signing, verification, enveloping, certificate and timestamp operations as SOF-named
 * methods on top of SecurityEngineDeal. An instance comes from SOF_getInstance, which binds one
 * engine for the given application, and most instance methods pass straight through to that
 * engine. The two decrypt methods instead look up an engine by container name on each call, and
 * the timestamp methods go through the static tss shared by every instance. The four trust-list
 * methods skip the engine: they build a MsgManager for the static default application name, send a
 * request code to the static group, and treat state 0 as success.
 */
package cn.org.bjca.client.gm;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.manager.MsgManager;
import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.utils.FileUtil;
import cn.org.bjca.client.utils.MsgUtil;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import cn.org.bjca.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class SOFEngineDeal {
    /**
     * Engine chosen in SOF_getInstance; every engine-backed method uses it except the decrypt and
     * timestamp methods.
     */
    private SecurityEngineDeal dsvs;

    /**
     * Static and package-visible, so one value serves all instances; only the timestamp methods
     * read it.
     */
    static SecurityEngineDeal tss;

    /**
     * Private, so callers obtain instances only through SOF_getInstance.
     */
    private SOFEngineDeal(SecurityEngineDeal dsvs) {
        this.dsvs = dsvs;
    }

    /**
     * 设置证书信任列表
     *
     * @param ctlAltName       CTL别名
     * @param base64Encode_CTL 待设置的CTL，以Base64编码字符串表示
     * @throws SVSConnectException
     */
    public boolean SOF_setCertTrustList(String ctlAltName,
                                        String base64Encode_CTL) throws SVSConnectException, UnsupportedEncodingException {
        // A fresh MsgManager is built for defaultAppName on each call, so trust-list requests do
        // not depend on the application passed to SOF_getInstance.
        MsgManager msgManager = new MsgManager(defaultAppName);
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(ctlAltName, base64Encode_CTL);
        // The four trust-list methods differ only in the request code sent here and the parameters
        // packed above.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 14002002, paramList);
        int stateId = msgEntry.getStateId();
        byte[] paramBody = msgEntry.getParamBody();
        // State 0 is the only success; the reply body is not read on this path.
        if (stateId == 0) {
            return true;
        } else {
            String stateMsg = MsgUtil.getErrMsgByStateId(stateId);
            // The body is decoded with the configured encoding only so it can be logged; a null
            // body logs as null, and an unsupported encoding name makes the String constructor
            // throw UnsupportedEncodingException.
            String ret = paramBody == null ? null : new String(paramBody, PropertiesConfig.getEncoding());
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, stateMsg, ret, "SOF_setCertTrustList(String ctlAltName, String ctlContent)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(ctlAltName, base64Encode_CTL));
            // Failure is reported as false after logging the state, the reply text and the input
            // parameters.
            return false;
        }
    }

    /**
     * 获取CTL中可用的CTL别名
     *
     * @throws SVSConnectException
     */
    public String SOF_getCertTrustListAltNames() throws SVSConnectException, UnsupportedEncodingException {
        MsgManager msgManager = new MsgManager(defaultAppName);
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 14002003, paramList);
        int stateId = msgEntry.getStateId();
        byte[] paramBody = msgEntry.getParamBody();
        if (stateId == 0) {
            // On success the body is returned as text in the configured encoding, or null when the
            // reply has no body.
            return paramBody == null ? null : new String(paramBody, PropertiesConfig.getEncoding());
        } else {
            String stateMsg = MsgUtil.getErrMsgByStateId(stateId);
            String ret = paramBody == null ? null : new String(paramBody, PropertiesConfig.getEncoding());
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, stateMsg, ret, "SOF_getCertTrustListAltNames()"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog());
            // Unlike the other trust-list methods, failure here throws, carrying the state id, its
            // message and the reply text.
            throw new CommonClientException(stateId, stateMsg, ret);
        }
    }

    /**
     * 获取指定证书信任列表
     *
     * @param ctlAltName CTL别名
     * @throws SVSConnectException
     */
    public String SOF_getCertTrustList(String ctlAltName) throws SVSConnectException, UnsupportedEncodingException, cn.org.bjca.exceptions.CommonClientException {
        MsgManager msgManager = new MsgManager(defaultAppName);
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(ctlAltName);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 14002004, paramList);
        int stateId = msgEntry.getStateId();
        byte[] paramBody = msgEntry.getParamBody();
        if (stateId == 0) {
            // The reply body is returned Base64-encoded instead of decoded to text, because the
            // list is binary content.
            return Base64.toBase64String(paramBody);
        } else {
            String stateMsg = MsgUtil.getErrMsgByStateId(stateId);
            String ret = paramBody == null ? null : new String(paramBody, PropertiesConfig.getEncoding());
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, stateMsg, ret, "SOF_getCertTrustList(String ctlAltName)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(ctlAltName));
            // Failure yields null after both log lines are written.
            return null;
        }
    }

    /**
     * 删除指定证书信任列表
     *
     * @param ctlAltName CTL别名
     * @throws SVSConnectException
     */
    public boolean SOF_delCertTrustList(String ctlAltName) throws SVSConnectException, UnsupportedEncodingException {
        MsgManager msgManager = new MsgManager(defaultAppName);
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(ctlAltName);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 14002005, paramList);
        int stateId = msgEntry.getStateId();
        byte[] paramBody = msgEntry.getParamBody();
        if (stateId == 0) {
            return true;
        } else {
            String stateMsg = MsgUtil.getErrMsgByStateId(stateId);
            String ret = paramBody == null ? null : new String(paramBody, PropertiesConfig.getEncoding());
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, stateMsg, ret, "SOF_delCertTrustList(String ctlAltName)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(ctlAltName));
            // Same failure handling as SOF_setCertTrustList: log, then return false.
            return false;
        }
    }

    /**
     * Static names read by every trust-list call; changing them affects all instances at once.
     */
    static String defaultAppName = "SVSDefault";
    static String groupName = "svs";

    /**
     * Each call wraps whatever engine getInstance returns for the name in a new object; lookup and
     * connection exceptions propagate unchanged.
     */
    public static SOFEngineDeal SOF_getInstance(String applicationName) throws ApplicationNotFoundException, InitException, SVSConnectException {
        SecurityEngineDeal dsvs = SecurityEngineDeal.getInstance(applicationName);
        return new SOFEngineDeal(dsvs);
    }

    public void SOF_setSignMethod(long signMethod) {
        return;
    }

    public long SOF_getSignMethod() {
        return 0;
    }

    public void SOF_setEncryptMethod(long encryptMethod) {
        return;
    }

    public long SOF_getEncryptMethod() {
        return 0;
    }

    public String SOF_getServerCertificate() throws SVSConnectException {
        //return base64编码的svs服务器证书
        return this.dsvs.getServerCertificate();
    }

    public String SOF_getServerCertificateByUsage(short certUsage) {
        //暂未添加
        return null;
    }

    /**
     * The length check belongs to the engine, which declares ParameterOutRangeException for
     * out-of-range lengths.
     */
    public String SOF_genRandom(short randomLength) throws SVSConnectException, ParameterOutRangeException {
        return this.dsvs.genRandom(randomLength);
    }

    public String SOF_getCertInfo(
            String base64EncodeCert,
            int type) {
        //return 证书中制定的数据信息
        String certInfo = null;
        // Any exception from parsing is logged and swallowed, so null is returned whenever the
        // engine call fails.
        try {
            certInfo = this.dsvs.getCertInfo(base64EncodeCert, type);
        } catch (Exception e) {
            LoggerUtil.errorlog("解析证书内容发生异常: ", e);
        }
        return certInfo;
    }

    public String SOF_getCertInfoByOid(String base64EncodeCert, String oid) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException, ParameterOutRangeException {
        return this.dsvs.getCertInfoByOid(base64EncodeCert, oid);
    }

    /**
     * The engine's integer result is returned unchanged; its meaning is decided by the engine.
     */
    public int SOF_validateCert(String base64EncodeCert) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException, ParameterOutRangeException {
        return this.dsvs.validateCert(base64EncodeCert);
    }

    public String SOF_signData(byte[] inData) throws ParameterTooLongException, SVSConnectException, UnsupportedEncodingException {
        return this.dsvs.signData(inData);
    }

    public boolean SOF_verifySignedData(
            String base64EncodeCert,
            String inData,
            String base64SignedData) {
        // Starts false so that any exception thrown during verification is reported the same way
        // as a failed signature.
        boolean flag = false;
        try {
            flag = this.dsvs.verifySignedData(base64EncodeCert, inData, base64SignedData);
        } catch (Exception e) {
            LoggerUtil.errorlog("验证数据签名发生异常 :", e);
        }
        return flag;
    }

    public String SOF_signFile(String inFile) throws SVSConnectException {
        return this.dsvs.signFile(inFile);
    }

    /**
     * Exceptions from the engine propagate rather than becoming false, unlike
     * SOF_verifySignedData.
     */
    public boolean SOF_verifySignedFile(String base64EncodeCert, String inFile, String SignedFile) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException, UnkownException {
        return this.dsvs.verifySignedFile(base64EncodeCert, inFile, SignedFile);
    }

    public String SOF_encryptData(
            String base64EncodeCert,
            byte[] inData) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException, cn.org.bjca.exceptions.CommonClientException {
        // The engine returns the envelope as raw bytes; encoding it as Base64 gives the text form
        // that SOF_decryptData expects.
        byte[] encBase64EncodeEnvelopedData = this.dsvs.encodeEnvelopedData(base64EncodeCert, inData);
        return Base64.toBase64String(encBase64EncodeEnvelopedData);
    }

    public byte[] SOF_decryptData(
            String sContainerName,
            String base64EnvelopedData) throws ApplicationNotFoundException, InitException, SVSConnectException, ParameterTooLongException, cn.org.bjca.exceptions.CommonClientException {
        // Decryption uses the engine looked up by container name on this call, not the one bound
        // to this instance.
        SecurityEngineDeal dsvs = SecurityEngineDeal.getInstance(sContainerName);
        // Reverses the Base64 step of SOF_encryptData before the envelope is opened.
        byte[] envelopedData = Base64.decode(base64EnvelopedData);
        return dsvs.decodeEnvelopedData(envelopedData);
    }

    public boolean SOF_encryptFile(
            String base64EncodeCert,
            String inFile,
            String outFile) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException {

        FileUtil fu = new FileUtil();
        // The whole input file is read into memory before enveloping.
        byte[] inBuffer = fu.readFile(inFile);
        byte[] base64EncodeEnvelopedData = this.dsvs.encodeEnvelopedData(base64EncodeCert, inBuffer);
        // Raw envelope bytes are written, not Base64 text, so the output pairs with
        // SOF_decryptFile rather than SOF_decryptData.
        fu.writeFile(base64EncodeEnvelopedData, outFile);
        // True is returned once the write call returns; failures can only surface as exceptions.
        return true;
    }

    public boolean SOF_decryptFile(
            String sContainerName,
            String encEnvelopedDataFile,
            String outFile) throws SVSConnectException, ParameterTooLongException, ApplicationNotFoundException, InitException {
        FileUtil fu = new FileUtil();
        // Reads raw envelope bytes as written by SOF_encryptFile, so no Base64 decoding is
        // applied.
        byte[] envelopedData = fu.readFile(encEnvelopedDataFile);
        // As in SOF_decryptData, the engine is looked up per call by container name.
        SecurityEngineDeal dsvs = SecurityEngineDeal.getInstance(sContainerName);
        byte[] inBuffer = dsvs.decodeEnvelopedData(envelopedData);
        fu.writeFile(inBuffer, outFile);
        return true;
    }

    public String SOF_signMessage(byte[] inData) throws ParameterTooLongException, SVSConnectException {
        // Produces the attached signature consumed by SOF_verifySignedMessage and
        // SOF_getInfoFromSignedMessage.
        return dsvs.signDataByP7Attach(inData);
    }

    public boolean SOF_verifySignedMessage(String SignedMessage) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException {
        try {
            // Any exception, including the declared ones, is logged and turned into false.
            return this.dsvs.verifySignedDataByP7Attach(SignedMessage);
        } catch (Exception e) {
            LoggerUtil.errorlog("验证消息签名发生异常: ", e);
            return false;
        }
    }

    public byte[] SOF_getInfoFromSignedMessage(
            String SignedMessage,
            short type) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException, ParameterOutRangeException, cn.org.bjca.exceptions.CommonClientException {
        // SignedMessage must be Base64 text; it is decoded to the raw signed structure before the
        // engine extracts the requested item.
        byte[] p7SignedData = Base64.decode(SignedMessage);
        return this.dsvs.getP7SignatureInfo(p7SignedData, type);
    }

    public String SOF_signedMessageDetach(byte[] inData) throws ParameterTooLongException, SVSConnectException {
        return this.dsvs.signDataByP7Detach(inData);
    }

    public boolean SOF_verifySignedMessageDetach(
            byte[] inData,
            String SignedMessage) {
        try {
            String result = this.dsvs.verifySignedDataByP7Detach(inData, SignedMessage);
            // The engine answers with a string; these six codes mean failure and any other string
            // counts as success, so "1" returns true while "-3" or "0" returns false.
            List<String> errors = Arrays.asList("-1", "-2", "-3", "-4", "-5", "0");
            return !(errors.contains(result));
        } catch (Exception e) {
            LoggerUtil.errorlog("验证消息签名(不带原文)发生异常: ", e);
            return false;
        }
    }

    public String SOF_signDataXML(String inData) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException {
        return this.dsvs.signDataByXML(inData);
    }

    public boolean SOF_verifySignedDataXML(String XMLSignedData) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException {
        // Engine exceptions propagate here, unlike the catch-all handling in
        // SOF_verifySignedMessage.
        return this.dsvs.verifySignedDataByXML(XMLSignedData);
    }

    public String SOF_getXMLSignatureInfo(
            String XMLSignedData,
            short type) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException, ParameterOutRangeException {
        return this.dsvs.getXMLSignatureInfo(XMLSignedData, type);
    }

    public String SOF_createTimeStampRequest(byte[] inData) throws ParameterTooLongException, SVSConnectException {
        // Uses the static tss, not this instance's engine.
        return tss.createTimeStampRequest(inData);
    }

    public String SOF_createTimeStampResponse(String TimeStampRequest) throws ParameterTooLongException, SVSConnectException {
        // Also routed through the static tss, taking the request text produced by
        // SOF_createTimeStampRequest.
        return tss.createTimeStamp(TimeStampRequest);
    }

    public boolean SOF_verifyTimeStamp(
            String inData,
            String tsResponseData) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException, cn.org.bjca.exceptions.CommonClientException {
        // inData must be Base64 text; its decoded bytes are what the timestamp is checked against.
        byte[] inDatas = Base64.decode(inData);
        int result = tss.verifyTimeStamp(tsResponseData, inDatas);
        // Only an engine result of exactly 1 counts as valid; 0, negatives or any other value give
        // false.
        return result == 1;
    }

    public String SOF_getTimeStampInfo(String tsResponseData, short type) throws ParameterTooLongException, ParameterInvalidException, SVSConnectException, ParameterOutRangeException {
        // The type selects which item of the timestamp is returned; out-of-range types surface as
        // ParameterOutRangeException from the static tss.
        return tss.getTimeStampInfo(tsResponseData, type);
    }

    public long SOF_getLastError() {
        return 0;
    }

}
