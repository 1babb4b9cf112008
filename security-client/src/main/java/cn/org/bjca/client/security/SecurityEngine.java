/*
 * Client-side engine that turns signing, verification, encryption, certificate-store, timestamp
 * and PDF-seal calls into request messages for remote services and turns the replies back into
 * Java values. The constructor encodes the application name once. Each request method puts that
 * name first, then a length prefix and a value for every argument, wraps them in an
 * SVSClientSendMessage and hands it to TransportTool, which sends it on the SVS, TSS or PDF
 * channel. A reply state of 0 yields the parameter body, and states in the 10010, 10020 and 10030
 * bands become too-long, out-of-range and invalid exceptions where a method maps that band. Other
 * states fall back to a per-method default value or an UnkownException. A static initializer
 * starts a daemon timer that reloads PropertiesConfig and the debug flag for as long as the class
 * is loaded.
 */
package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.constants.AlgConst;
import cn.org.bjca.client.constants.BusinessConstant;
import cn.org.bjca.client.constants.PDFConstant;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.framework.transport.Transport;
import cn.org.bjca.client.framework.transport.TransportTool;
import cn.org.bjca.client.protocol.SVSClientRecevieMessage;
import cn.org.bjca.client.protocol.SVSClientSendMessage;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.FileUtil;
import cn.org.bjca.client.utils.PDFUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SecurityEngine
  implements SuperEngine
{
  /**
   * Encodes appName with the configured encoding and caches three things: the bytes, their count,
   * and that count as prefix bytes. Every request reuses them, so the name is encoded only once
   * per engine. A null appName fails with NullPointerException at getBytes. An unsupported
   * encoding is logged twice and rethrown as CommonClientException, so no engine is built with an
   * unset name.
   */
  public SecurityEngine(String appName)
  {
    try
    {
      this.appNameByte = appName.getBytes(PropertiesConfig.getEncoding());
    } catch (UnsupportedEncodingException e) {
      LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
      LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
      throw new CommonClientException("Unsupport encoding :" + PropertiesConfig.getEncoding());
    }
    // The cached length is a byte count, not a character count. If the configured encoding turns a
    // 3-character name into 9 bytes, every totalLength below grows by 9.
    this.appNameLength = this.appNameByte.length;
    this.appNameLengthByte = ArrayByteUtil.intToByte(this.appNameLength);
  }

  /**
   * Sends raw bytes to the SVS channel under the signData service id and returns the reply body
   * unchanged. The list holds name prefix, name, data prefix and data, so paramNum is 4. With a
   * 10-byte name and 100 bytes of input, totalLength is 24 + 10 + 100 = 134. A null reply throws
   * SVSConnectException and 10010–10019 throws ParameterTooLongException. Any other non-zero state
   * returns null, so callers must test for null as well as catch.
   */
  public byte[] signData(byte[] inData)
    throws SVSConnectException, ParameterTooLongException
  {
    // A null inData fails here with NullPointerException before anything is built or sent.
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.signData;
    int stateId = 0;
    int paramNum = 4;

    // 24 is the 16 fixed header bytes plus 4 for each of the two length prefixes. Adding or
    // removing a prefix in the list without changing this constant makes the declared total
    // disagree with the bytes sent.
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    // The header carries version 1, the service id from BusinessConstant and a request state of 0.
    // The server's outcome comes back in the reply's stateId, which is read below.
    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    // A null return from the transport is treated as a failed exchange and turned into
    // SVSConnectException just below, so callers never see a null reply object.
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    // The band encodes which parameter was rejected as an offset from 10010. State 10012 produces
    // index 2 in the exception message.
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    // States outside the mapped band land here, including the 10020 and 10030 bands, and give null
    // rather than an exception.
    return null;
  }

  /**
   * Builds the same four-entry request and uses the same error mapping as signData. Only the
   * service id differs, so the server alone decides what the returned bytes contain.
   */
  public byte[] signDataAndTime(byte[] inData)
    throws SVSConnectException, ParameterTooLongException
  {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.signDataAndTime;
    int stateId = 0;
    int paramNum = 4;

    // Same arithmetic as signData: 16 header bytes, 4 for each of two prefixes, plus the name and
    // data byte counts.
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Sends certificate, data and signature as three counted fields after the name, so paramNum is 8
   * and the constant is 32 = 16 + 4 × 4. It returns the server's verdict decoded by byteToBoolean.
   * Unlike the signing calls, it has no silent default: 10001 yields false, the too-long and
   * invalid bands throw, and every other non-zero state throws UnkownException.
   */
  public boolean verifySignedData(byte[] cert, byte[] inData, byte[] signedValue)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException
  {
    // A null cert, inData or signedValue fails with NullPointerException in these length reads
    // before anything is sent.
    int certLength = cert.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    int inDataLength = inData.length;
    byte[] inDataLengthByte = ArrayByteUtil.intToByte(inDataLength);

    int signedValueLength = signedValue.length;
    byte[] signedValueLengthByte = ArrayByteUtil.intToByte(signedValueLength);

    int version = 1;
    int businessId = BusinessConstant.verifySignedData;
    int stateId = 0;
    int paramNum = 8;
    // With a 10-byte name, a 1,200-byte certificate, 64 bytes of data and a 256-byte signature,
    // the total is 32 + 10 + 1200 + 64 + 256 = 1562.
    int totalLength = 32 + this.appNameLength + certLength + inDataLength + signedValueLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(cert);
    paramList.add(inDataLengthByte);
    paramList.add(inData);
    paramList.add(signedValueLengthByte);
    paramList.add(signedValue);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }
    // The band checks and the 10001 test cover disjoint values, so their order does not change the
    // outcome for any state.
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }if (severState == 10001) {
      return false;
    }
    throw new UnkownException("Verify signed data error !");
  }

  /**
   * Works like verifySignedData, but the certificate arrives as Base64 text and is decoded locally
   * before the request is built. The reply body is returned as text decoded with the platform
   * default charset, not the configured encoding used for the name. There is no 10001 case here,
   * so any state outside the too-long and invalid bands throws UnkownException.
   */
  public String verifySignedDataAndCert(String base64EncodeCert, byte[] inData, byte[] signedValue)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException
  {
    Base64Util base64U = new Base64Util();

    // certLength counts decoded bytes, not Base64 characters. A 1,000-character Base64 string
    // yields at most 750 bytes, and that smaller figure is what goes into the prefix and
    // totalLength.
    byte[] certBytes = base64U.BJS_DecodeBase64(base64EncodeCert);
    int certLength = certBytes.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    int inDataLength = inData.length;
    byte[] inDataLengthByte = ArrayByteUtil.intToByte(inDataLength);

    int signedValueLength = signedValue.length;
    byte[] signedValueLengthByte = ArrayByteUtil.intToByte(signedValueLength);

    int version = 1;
    int businessId = BusinessConstant.verifySignedDataAndcert;
    int stateId = 0;
    int paramNum = 8;
    int totalLength = 32 + this.appNameLength + certLength + inDataLength + signedValueLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(certBytes);
    paramList.add(inDataLengthByte);
    paramList.add(inData);
    paramList.add(signedValueLengthByte);
    paramList.add(signedValue);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);

    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      // new String with no charset argument uses the platform default. Text that relies on the
      // configured encoding may read differently on hosts with another default.
      return new String(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }
    throw new UnkownException("verifySignedDataAndCert error !");
  }

  /**
   * Builds the same four-entry request and uses the same handling as signData under the
   * signDataByP7Attach id. Only the too-long band throws; unmapped states return null.
   */
  public byte[] signDataByP7Attach(byte[] inData)
    throws SVSConnectException, ParameterTooLongException
  {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.signDataByP7Attach;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Differs from signDataByP7Attach only in its service id. The request layout, the 24-byte
   * constant and the null fallback for unmapped states are identical.
   */
  public byte[] signDataByP7Detach(byte[] inData)
    throws SVSConnectException, ParameterTooLongException
  {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.signDataByP7Detach;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Sends one signed blob and decodes the reply with byteToBoolean. The too-long and invalid bands
   * throw. Every other non-zero state returns false, so a false result can stand for either a
   * failed check or an unrecognised server state.
   */
  public boolean verifySignedDataByP7Attach(byte[] pkcs7SignedData)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException
  {
    int dataLength = pkcs7SignedData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.verifySignedDataByP7Attach;
    int stateId = 0;
    int paramNum = 4;
    // One argument field, so the constant is 24 as in signData: 16 header bytes plus two 4-byte
    // prefixes.
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(pkcs7SignedData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);

    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }
    return false;
  }

  /**
   * Sends original data and signed blob as two counted fields, so paramNum is 6 and the constant
   * is 28 = 16 + 3 × 4. It returns the reply body as text in the platform default charset. States
   * outside the too-long and invalid bands throw UnkownException rather than returning null.
   */
  public String verifySignedDataByP7Detach(byte[] originalData, byte[] pkcs7SignedData)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException
  {
    int originalDataLength = originalData.length;
    byte[] originalDataLengthByte = ArrayByteUtil.intToByte(originalDataLength);

    int pkcs7SignedDataLength = pkcs7SignedData.length;
    byte[] pkcs7SignedDataLengthByte = ArrayByteUtil.intToByte(pkcs7SignedDataLength);

    int version = 1;
    int businessId = BusinessConstant.verifySignedDataByP7Detach;
    int stateId = 0;
    int paramNum = 6;
    // With a 10-byte name, 500 bytes of original data and a 2,000-byte signed blob: 28 + 10 + 500
    // + 2000 = 2538.
    int totalLength = 28 + this.appNameLength + originalDataLength + pkcs7SignedDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(originalDataLengthByte);
    paramList.add(originalData);
    paramList.add(pkcs7SignedDataLengthByte);
    paramList.add(pkcs7SignedData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);

    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return new String(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }
    throw new UnkownException("VerifySignedDataByP7Detach error !");
  }

  /**
   * Sends the input under the signDataByXml id and returns the reply body as platform-charset
   * text. The too-long and invalid bands throw; any other non-zero state returns null.
   */
  public String signDataByXML(byte[] inData)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException
  {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.signDataByXml;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return new String(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }
    return null;
  }

  /**
   * Verification counterpart of signDataByXML with one field. It returns byteToBoolean of the
   * body, throws for the too-long and invalid bands, and returns false for every other non-zero
   * state.
   */
  public boolean verifySignedDataByXML(byte[] inData)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException
  {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.verifySignedDataByXml;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);

    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }

    return false;
  }

  /**
   * Hashes the file locally through ArrayByteUtil.hashFile with AlgConst.RSA and sends only the
   * digest, so the file contents never go over the wire and the file size does not affect
   * totalLength. Only state 0 is examined. Every other state, the too-long band included, returns
   * null, so this method never raises ParameterTooLongException even though other calls map that
   * band.
   */
  public byte[] signFile(String inFile)
    throws SVSConnectException
  {
    ArrayByteUtil arrayByteU = new ArrayByteUtil();
    // The third argument to hashFile is null here. verifySignedFile passes the same three
    // arguments, which keeps both sides hashing the file the same way.
    byte[] hashValue = arrayByteU.hashFile(AlgConst.RSA, inFile, null);

    int hashLength = hashValue.length;
    byte[] hashLengthByte = ArrayByteUtil.intToByte(hashLength);

    int version = 1;
    int businessId = BusinessConstant.signFile;
    int stateId = 0;
    int paramNum = 4;
    // The total depends on the digest size, not the file: with a 10-byte name and a 20-byte digest
    // it is 24 + 10 + 20 = 54 for a file of any length.
    int totalLength = 24 + this.appNameLength + hashLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(hashLengthByte);
    paramList.add(hashValue);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    if (receviceMessage.getStateId() == 0) {
      return receviceMessage.getParamBody();
    }

    return null;
  }

  /**
   * Recomputes the file digest exactly as signFile does, then sends certificate, digest and
   * signature. Both the certificate and the signature arrive as Base64 text and are decoded before
   * their lengths are taken. Verification can only succeed against a signFile result when both
   * hash with the same arguments. State 10001 gives false, and any other non-zero state throws
   * UnkownException; no parameter band is mapped here.
   */
  public boolean verifySignedFile(String base64EncodeCert, String inFile, String signedValue)
    throws SVSConnectException, UnkownException
  {
    Base64Util base64U = new Base64Util();

    ArrayByteUtil arrayByteU = new ArrayByteUtil();
    // The file is hashed before either Base64 string is decoded, so a missing or unreadable file
    // is encountered first.
    byte[] hashValue = arrayByteU.hashFile(AlgConst.RSA, inFile, null);

    byte[] certBytes = base64U.BJS_DecodeBase64(base64EncodeCert);
    int certLength = certBytes.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    int hashLength = hashValue.length;
    byte[] hashLengthByte = ArrayByteUtil.intToByte(hashLength);

    byte[] signedValueBytes = base64U.BJS_DecodeBase64(signedValue);
    int signedValueLength = signedValueBytes.length;
    byte[] signedValueLengthByte = ArrayByteUtil.intToByte(signedValueLength);

    int version = 1;
    int businessId = BusinessConstant.verifySignedFile;
    int stateId = 0;
    int paramNum = 8;
    // Three counted fields after the name: 32 = 16 + 4 × 4, plus the decoded certificate, digest
    // and decoded signature byte counts.
    int totalLength = 32 + this.appNameLength + certLength + hashLength + signedValueLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(certBytes);
    paramList.add(hashLengthByte);
    paramList.add(hashValue);
    paramList.add(signedValueLengthByte);
    paramList.add(signedValueBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (receviceMessage.getStateId() == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }if (severState == 10001) {
      return false;
    }
    throw new UnkownException("VerifySignedFile error !");
  }

  /**
   * Sends only the application name, so paramNum is 2 and the constant is 20 = 16 + one 4-byte
   * prefix. The request goes to the SVS channel and the reply body comes back as-is; any non-zero
   * state returns null.
   */
  public byte[] getServerCertificate()
    throws SVSConnectException
  {
    int version = 1;
    int businessId = BusinessConstant.getServerCert;
    int stateId = 0;
    int paramNum = 2;
    int totalLength = 20 + this.appNameLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    if (receviceMessage.getStateId() == 0) {
      return receviceMessage.getParamBody();
    }

    return null;
  }

  /**
   * Sends the same request as getServerCertificate, including the getServerCert service id, but
   * through dealMessageForTSS. The channel, not the id, decides which service answers. Non-zero
   * states return null.
   */
  public byte[] getTSServerCertificate()
    throws SVSConnectException
  {
    int version = 1;
    int businessId = BusinessConstant.getServerCert;
    int stateId = 0;
    int paramNum = 2;
    int totalLength = 20 + this.appNameLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    if (receviceMessage.getStateId() == 0) {
      return receviceMessage.getParamBody();
    }

    return null;
  }

  /**
   * Requests one item of certificate information chosen by type. The int type is serialized with
   * intToByte, and that serialized form gets its own length prefix, so the constant 28 covers only
   * the header and three prefixes. The reply is decoded with the configured encoding. An
   * unsupported encoding is logged and falls through to the null at the end. All three bands
   * throw; other non-zero states return null.
   */
  public String getCertInfo(byte[] cert, int type)
    throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException
  {
    int certLength = cert.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    byte[] typeBytes = ArrayByteUtil.intToByte(type);
    // typeLength comes from the serialized bytes rather than a fixed width, so totalLength matches
    // whatever intToByte produces.
    int typeLength = typeBytes.length;
    byte[] typeLengthByte = ArrayByteUtil.intToByte(typeLength);

    int version = 1;
    int businessId = BusinessConstant.getCertInfo;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + certLength + typeLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(cert);
    paramList.add(typeLengthByte);
    paramList.add(typeBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      byte[] result = receviceMessage.getParamBody();
      try {
        // Decoding with the configured encoding keeps this reply consistent with how the app name
        // was encoded, unlike the methods that call new String with the platform default.
        return new String(result, PropertiesConfig.getEncoding());
      } catch (UnsupportedEncodingException e) {
        LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
        LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
      }
    }
    else {
      if ((severState >= 10010) && (severState < 10020)) {
        throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
      }
      if ((severState >= 10020) && (severState < 10030)) {
        throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
      }
      if ((severState >= 10030) && (severState < 10040)) {
        throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
      }
    }

    // Reached both by unmapped non-zero states and by the encoding-failure path above, so null
    // does not say which one happened.
    return null;
  }

  /**
   * Same flow as getCertInfo, but the item is chosen by an OID string instead of an int type. A
   * null oid throws NullPointerException at getBytes, before anything is sent. The reply is
   * decoded with the configured encoding, and every band is mapped.
   */
  public String getCertInfoByOid(byte[] cert, String oid)
    throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException
  {
    int certLength = cert.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    // getBytes with no argument uses the platform default charset, not PropertiesConfig's
    // encoding. For plain ASCII dotted OIDs both give the same bytes.
    byte[] oidBytes = oid.getBytes();
    int oidLength = oidBytes.length;
    byte[] oidLengthByte = ArrayByteUtil.intToByte(oidLength);

    int version = 1;
    int businessId = BusinessConstant.getCertInfoByOid;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + certLength + oidLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(cert);
    paramList.add(oidLengthByte);
    paramList.add(oidBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      byte[] result = receviceMessage.getParamBody();
      try {
        return new String(result, PropertiesConfig.getEncoding());
      } catch (UnsupportedEncodingException e) {
        LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
        LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
      }
    }
    else {
      if ((severState >= 10010) && (severState < 10020)) {
        throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
      }
      if ((severState >= 10020) && (severState < 10030)) {
        throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
      }
      if ((severState >= 10030) && (severState < 10040)) {
        throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
      }
    }

    return null;
  }

  /**
   * Sends one certificate and returns the reply body read as an int through byteToInt. All three
   * bands throw. Any other non-zero state returns 0, which is also a possible decoded reply value,
   * so 0 alone does not show whether the server answered normally.
   */
  public int validateCert(byte[] cert)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, ParameterOutRangeException
  {
    int certLength = cert.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    int version = 1;
    int businessId = BusinessConstant.validateCert;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + certLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(cert);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10020) && (severState < 10030)) {
      throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }

    return 0;
  }

  /**
   * Asks the server for random bytes. len is serialized with intToByte and sent as a counted
   * field, and no local check is made on zero or negative values. Only the out-of-range band is
   * mapped, so a length the server rejects there throws ParameterOutRangeException. Any other
   * non-zero state returns null.
   */
  public byte[] genRandom(int len)
    throws SVSConnectException, ParameterOutRangeException
  {
    byte[] lenBytes = ArrayByteUtil.intToByte(len);
    int lenLength = lenBytes.length;
    byte[] lenLengthByte = ArrayByteUtil.intToByte(lenLength);

    int version = 1;
    int businessId = BusinessConstant.genRandom;
    int stateId = 0;
    int paramNum = 4;
    // 24 = 16 + two prefixes; the variable part is the serialized len, not the number of bytes
    // requested. Asking for 1,000,000 bytes adds only the width of the encoded int.
    int totalLength = 24 + this.appNameLength + lenLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(lenLengthByte);
    paramList.add(lenBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10020) && (severState < 10030)) {
      throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
    }

    return null;
  }

  /**
   * Sends key then data as two counted fields. The server does the work and its result bytes are
   * returned. The too-long and out-of-range bands throw; any other non-zero state, the invalid
   * band included, returns null.
   */
  public byte[] symmEncryptData(byte[] key, byte[] inData)
    throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException
  {
    int keyLength = key.length;
    byte[] keyLengthByte = ArrayByteUtil.intToByte(keyLength);

    int inDataLength = inData.length;
    byte[] inDataLengthByte = ArrayByteUtil.intToByte(inDataLength);

    int version = 1;
    int businessId = BusinessConstant.symmEncryptData;
    int stateId = 0;
    int paramNum = 6;
    // With a 16-byte key, 1,000 bytes of data and a 10-byte name: 28 + 10 + 16 + 1000 = 1054.
    int totalLength = 28 + this.appNameLength + keyLength + inDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(keyLengthByte);
    paramList.add(key);
    paramList.add(inDataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10020) && (severState < 10030)) {
      throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
    }

    return null;
  }

  /**
   * Uses the same layout, constant and error mapping as symmEncryptData under the symmDecryptData
   * id. Key and data must be passed in the same order, key first, as when encrypting.
   */
  public byte[] symmDecryptData(byte[] key, byte[] inData)
    throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException
  {
    int keyLength = key.length;
    byte[] keyLengthByte = ArrayByteUtil.intToByte(keyLength);

    int inDataLength = inData.length;
    byte[] inDataLengthByte = ArrayByteUtil.intToByte(inDataLength);

    int version = 1;
    int businessId = BusinessConstant.symmDecryptData;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + keyLength + inDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(keyLengthByte);
    paramList.add(key);
    paramList.add(inDataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10020) && (severState < 10030)) {
      throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
    }

    return null;
  }

  /**
   * Sends a signed blob and an int type selector and returns the raw reply bytes without decoding
   * them. All three bands throw; any other non-zero state returns null.
   */
  public byte[] getP7SignatureInfo(byte[] pkcs7SignedData, int type)
    throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException
  {
    int pkcs7Length = pkcs7SignedData.length;
    byte[] pkcs7LengthByte = ArrayByteUtil.intToByte(pkcs7Length);

    byte[] typeBytes = ArrayByteUtil.intToByte(type);
    int typeLength = typeBytes.length;
    byte[] typeLengthByte = ArrayByteUtil.intToByte(typeLength);

    int version = 1;
    int businessId = BusinessConstant.getP7SignatureInfo;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + pkcs7Length + typeLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(pkcs7LengthByte);
    paramList.add(pkcs7SignedData);
    paramList.add(typeLengthByte);
    paramList.add(typeBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10020) && (severState < 10030)) {
      throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }

    return null;
  }

  /**
   * Same layout as getP7SignatureInfo but under the XML id. The reply is decoded as text with the
   * configured encoding. An unsupported encoding is logged and yields null, and all three bands
   * throw.
   */
  public String getXMLSignatureInfo(byte[] xmlSignedData, int type)
    throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException
  {
    int xmlLength = xmlSignedData.length;
    byte[] xmlLengthByte = ArrayByteUtil.intToByte(xmlLength);

    byte[] typeBytes = ArrayByteUtil.intToByte(type);
    int typeLength = typeBytes.length;
    byte[] typeLengthByte = ArrayByteUtil.intToByte(typeLength);

    int version = 1;
    int businessId = BusinessConstant.getXMLSignatureInfo;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + xmlLength + typeLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(xmlLengthByte);
    paramList.add(xmlSignedData);
    paramList.add(typeLengthByte);
    paramList.add(typeBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      byte[] result = receviceMessage.getParamBody();
      try {
        return new String(result, PropertiesConfig.getEncoding());
      } catch (UnsupportedEncodingException e) {
        LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
        LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
      }
    }
    else {
      if ((severState >= 10010) && (severState < 10020)) {
        throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
      }
      if ((severState >= 10020) && (severState < 10030)) {
        throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
      }
      if ((severState >= 10030) && (severState < 10040)) {
        throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
      }
    }

    return null;
  }

  /**
   * Local helper with no server round trip. A fresh Base64Util per call means calls share no
   * encoder state.
   */
  public String base64Encode(byte[] inData)
  {
    Base64Util base64U = new Base64Util();
    return base64U.BJS_EncodeBase64(inData);
  }

  /**
   * Local inverse of base64Encode, again with a new Base64Util each call and no network access.
   */
  public byte[] base64Decode(String inData)
  {
    Base64Util base64U = new Base64Util();
    return base64U.BJS_DecodeBase64(inData);
  }

  /**
   * Computes a SHA-1 digest locally with the JDK MessageDigest. Any exception thrown while getting
   * or using the digest is logged at debug and error level and turned into a null return, so
   * callers must check for null. For any non-null result the digest is 20 bytes long.
   */
  public byte[] hash_byte(byte[] inData)
  {
    try {
      // A new MessageDigest per call keeps concurrent callers from sharing digest state, since
      // instances are not reused.
      MessageDigest md = MessageDigest.getInstance("SHA1");
      md.update(inData);
      return md.digest();
    } catch (Exception e) {
      LoggerUtil.debuglog("hash_byte error!", e);
      LoggerUtil.errorlog("hash_byte error!", e);
    }return null;
  }

  /**
   * Asks the SVS channel for a count tied to this application name and reads the reply body as an
   * int. State 10021 alone becomes ParameterOutRangeException with a message about the application
   * name. Every other non-zero state returns 0.
   */
  public int getActiveThreadNum()
    throws SVSConnectException, ParameterOutRangeException
  {
    int version = 1;
    int businessId = BusinessConstant.getActiveThreadNum;
    int stateId = 0;
    int paramNum = 2;
    int totalLength = 20 + this.appNameLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    if (receviceMessage.getStateId() == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }if (receviceMessage.getStateId() == 10021) {
      throw new ParameterOutRangeException("The application name is not exist !");
    }
    return 0;
  }

  /**
   * Same name-only request as getActiveThreadNum, but the body is read with byteToLong, so the
   * result is a long. Every non-zero state returns 0L, and there is no exception mapping.
   */
  public long getCompletedTaskNum()
    throws SVSConnectException
  {
    int version = 1;
    int businessId = BusinessConstant.getCompletedTaskNum;
    int stateId = 0;
    int paramNum = 2;
    int totalLength = 20 + this.appNameLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    if (receviceMessage.getStateId() == 0) {
      return ArrayByteUtil.byteToLong(receviceMessage.getParamBody());
    }

    return 0L;
  }

  /**
   * Releases the shared pool through Transport.releaseConnectionPool and then clears listApp,
   * whether or not the release reported success. The returned flag reflects only the pool release.
   */
  public boolean finalizeAllEngine() {
    boolean isSuccess = Transport.releaseConnectionPool();
    listApp.clear();
    return isSuccess;
  }

  // Reloads the configuration and the debug flag periodically on a daemon timer.
  private static synchronized void autoUpdateState()
  {
    // Timer(true) makes the timer thread a daemon, so it does not keep the JVM running. Neither
    // the timer nor the task is stored anywhere, so nothing in this class can cancel it.
    Timer timer = new Timer(true);
    TimerTask timeTask = new TimerTask()
    {
      public void run()
      {
        // The reload has to come first so that isDebug reads the refreshed configuration.
        // Reversing the two steps would apply the previous cycle's flag.
        PropertiesConfig.loadConfig();
        boolean isDebug = PropertiesConfig.isDebug();
        LoggerUtil.setDebug(isDebug);
      }
    };
    // A delay of 0 runs the first reload during class initialization, then again every
    // updateInterval milliseconds (15000, so every 15 s). Timer.schedule throws
    // IllegalArgumentException for a period of 0 or less.
    timer.schedule(timeTask, 0L, updateInterval);
  }

  /**
   * Sends inData under the priKeyDecrypt id over the SVS channel and returns the reply body. Only
   * the too-long band is mapped; every other non-zero state returns null.
   */
  public byte[] priKeyDecrypt(byte[] inData)
    throws SVSConnectException, ParameterTooLongException
  {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.priKeyDecrypt;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Sends certificate then data under the pubKEnc id and returns the reply body. The too-long and
   * invalid bands throw; other non-zero states, the out-of-range band included, return null.
   */
  public byte[] pubKeyEncrypt(byte[] cert, byte[] inData)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException
  {
    int certLength = cert.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    int inDataLength = inData.length;
    byte[] inDataLengthByte = ArrayByteUtil.intToByte(inDataLength);

    int version = 1;
    int businessId = BusinessConstant.pubKEnc;
    int stateId = 0;
    int paramNum = 6;
    // With an 800-byte certificate, 32 bytes of data and a 10-byte name: 28 + 10 + 800 + 32 = 870.
    int totalLength = 28 + this.appNameLength + certLength + inDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(cert);
    paramList.add(inDataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }

    return null;
  }

  /**
   * One counted field under the decodeEnvelopedData id. It returns the reply body, throws for the
   * too-long band and returns null otherwise.
   */
  public byte[] decodeEnvelopedData(byte[] inData)
    throws SVSConnectException, ParameterTooLongException
  {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.decodeEnvelopedData;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Certificate and data go as two counted fields under the encodeEnvelopedData id, certificate
   * first. It returns the reply body. The too-long and invalid bands throw; other non-zero states
   * return null.
   */
  public byte[] encodeEnvelopedData(byte[] cert, byte[] inData)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException
  {
    int certLength = cert.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    int inDataLength = inData.length;
    byte[] inDataLengthByte = ArrayByteUtil.intToByte(inDataLength);

    int version = 1;
    int businessId = BusinessConstant.encodeEnvelopedData;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + certLength + inDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(cert);
    paramList.add(inDataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }

    return null;
  }

  /**
   * Returns null without contacting the server when inData is null or empty, so a zero-length
   * field is never sent for this call. Otherwise it sends the data on the TSS channel and returns
   * the reply as platform-charset text. The too-long band throws; other non-zero states return
   * null.
   */
  public String createTimeStampRequest(byte[] inData)
    throws SVSConnectException, ParameterTooLongException
  {
    // This guard runs before inData.length is read, which is what keeps a null argument from
    // throwing NullPointerException here.
    if ((inData == null) || ((inData != null) && (inData.length <= 0)))
    {
      return null;
    }
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);
    int version = 1;
    int businessId = BusinessConstant.createTimeStampRequest;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    // Timestamp services go through dealMessageForTSS instead of the SVS channel; a null result is
    // reported with the same SVSConnectException.
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return new String(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Takes String input and converts it to bytes with the platform default charset before sending
   * it over TSS. The reply is decoded back to text the same way. A null inData throws
   * NullPointerException, and unlike createTimeStampRequest an empty string is sent as a
   * zero-length field.
   */
  public String createTimeStamp(String inData)
    throws SVSConnectException, ParameterTooLongException
  {
    byte[] data = inData.getBytes();
    int dataLength = data.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.createTimeStamp;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(data);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return new String(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Identical to createTimeStamp except for the createTimeStampNoCert id. It uses the same charset
   * handling, TSS channel and null fallback for unmapped states.
   */
  public String createTimeStampNoCert(String inData)
    throws SVSConnectException, ParameterTooLongException
  {
    byte[] data = inData.getBytes();
    int dataLength = data.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.createTimeStampNoCert;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(data);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return new String(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Takes raw bytes rather than a String and sends them on the TSS channel. Unlike
   * createTimeStampRequest there is no empty-input guard: null throws NullPointerException and an
   * empty array is sent. The reply is returned as platform-charset text.
   */
  public String createTSByOriginalData(byte[] inData)
    throws SVSConnectException, ParameterTooLongException
  {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.createTSByOriginalData;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);

    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return new String(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Sends the timestamp text, converted with the platform default charset, plus an int type
   * selector over TSS. The reply is decoded with the configured encoding, which can differ from
   * the charset used for the request. All three bands throw; unmapped states and an unsupported
   * encoding both return null.
   */
  public String getTimeStampInfo(String timeStamp, int type)
    throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException
  {
    byte[] timeStampBytes = timeStamp.getBytes();
    int timeStampLength = timeStampBytes.length;
    byte[] timeStampLengthByte = ArrayByteUtil.intToByte(timeStampLength);

    byte[] typeBytes = ArrayByteUtil.intToByte(type);
    int typeLength = typeBytes.length;
    byte[] typeLengthByte = ArrayByteUtil.intToByte(typeLength);

    int version = 1;
    int businessId = BusinessConstant.getTimeStampInfo;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + timeStampLength + typeLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(timeStampLengthByte);
    paramList.add(timeStampBytes);
    paramList.add(typeLengthByte);
    paramList.add(typeBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);

    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);

    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      byte[] result = receviceMessage.getParamBody();
      try {
        return new String(result, PropertiesConfig.getEncoding());
      } catch (UnsupportedEncodingException e) {
        LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
        LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
      }
    }
    else
    {
      if ((severState >= 10010) && (severState < 10020)) {
        throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
      }
      if ((severState >= 10020) && (severState < 10030)) {
        throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
      }
      if ((severState >= 10030) && (severState < 10040)) {
        throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
      }

    }

    return null;
  }

  /**
   * Sends one timestamp string over TSS and returns byteToBoolean of the reply. Both mapped bands
   * report the parameter index as state minus 10011, so 10012 gives 1, whereas most methods
   * subtract 10010. Other non-zero states return false.
   */
  public boolean verifyTimeStamp(String timeStamp)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException
  {
    byte[] timeStampBytes = timeStamp.getBytes();
    int timeStampLength = timeStampBytes.length;
    byte[] timeStampLengthByte = ArrayByteUtil.intToByte(timeStampLength);

    int version = 1;
    int businessId = BusinessConstant.verifyTimeStamp;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + timeStampLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(timeStampLengthByte);
    paramList.add(timeStampBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010 - 1) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030 - 1) + "the parameter invalid");
    }

    return false;
  }

  /**
   * Sends the timestamp and a certificate string, both converted with getBytes. The certificate is
   * not Base64-decoded here, unlike verifySignedDataAndCert, so the server receives the text bytes
   * as given. Band messages use the 10011 offset, and unmapped states return false.
   */
  public boolean verifyTimeStampByCert(String timeStamp, String cert)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException
  {
    byte[] timeStampBytes = timeStamp.getBytes();
    int timeStampLength = timeStampBytes.length;
    byte[] timeStampLengthByte = ArrayByteUtil.intToByte(timeStampLength);

    byte[] certBytes = cert.getBytes();
    int certLength = certBytes.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    int version = 1;
    int businessId = BusinessConstant.verifyTimeStampByCert;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + timeStampLength + certLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(timeStampLengthByte);
    paramList.add(timeStampBytes);
    paramList.add(certLengthByte);
    paramList.add(certBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010 - 1) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030 - 1) + "the parameter invalid");
    }

    return false;
  }

  /**
   * Seals a PDF with a server-side template. It validates the arguments through PDFUtil and reads
   * the input file into memory. It then sends template number, file bytes, bare file name, local
   * IP and extension info over the PDF channel. On state 0 the returned bytes are written to
   * outFileName and 0 is returned. Template-not-exist and any state below 1000 are returned as
   * values; three PDFConstant codes become out-of-range or unknown exceptions, and everything else
   * becomes ParameterInvalidException.
   */
  public int pdfSign(String templateNo, String inFileName, String outFileName, String extInfo)
    throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException
  {
    PDFUtil pdfUtil = new PDFUtil();
    // The four checks run before the file is read or anything is sent, and checkExtInfoLength sees
    // extInfo before the blank-to-space substitution below.
    pdfUtil.checkTemplate(templateNo);
    pdfUtil.checkInputFile(inFileName);
    pdfUtil.checkOupFile(outFileName);
    pdfUtil.checkExtInfoLength(extInfo);

    byte[] templateNoBytes = templateNo.getBytes();
    int templateNoLength = templateNoBytes.length;
    byte[] templateNoLengthByte = ArrayByteUtil.intToByte(templateNoLength);

    byte[] inFileBytes = pdfUtil.readFile(inFileName);
    int inFileLength = inFileBytes.length;
    byte[] inFileLengthByte = ArrayByteUtil.intToByte(inFileLength);

    // Takes the text after the last File.separator up to and including the case-insensitive ".pdf"
    // suffix, keeping its original case. For "/data/in/Doc.PDF" the start is 9 and the end is 12 +
    // 4 = 16, giving "Doc.PDF".
    String fileName = inFileName.substring(
      inFileName.lastIndexOf(File.separator) + 1, 
      inFileName.toLowerCase().lastIndexOf(".pdf") + 4);

    byte[] fileNameBytes = fileName.getBytes();
    int fileNameLength = fileNameBytes.length;
    byte[] fileNameLengthByte = ArrayByteUtil.intToByte(fileNameLength);

    String localIP = PDFUtil.getLocalIP();
    byte[] localIPBytes = localIP.getBytes();
    int localIPLength = localIPBytes.length;
    byte[] localIPLengthByte = ArrayByteUtil.intToByte(localIPLength);

    // A null or empty extInfo is replaced by a single space, so this field always carries at least
    // one byte.
    if ((extInfo == null) || (extInfo.equals(""))) {
      extInfo = " ";
    }
    byte[] extInfoBytes = extInfo.getBytes();
    int extInfoLength = extInfoBytes.length;
    byte[] extInfoLengthByte = ArrayByteUtil.intToByte(extInfoLength);

    int version = 1;
    int businessId = BusinessConstant.pdfSigneByTemplate;
    int stateId = 0;
    int paramNum = 12;
    // 40 = 16 + 6 prefixes × 4. With a 10-byte name, a 3-byte template number, a 50,000-byte PDF,
    // a 7-byte file name, an 11-byte IP and a 1-byte extInfo: 40 + 10 + 3 + 50000 + 7 + 11 + 1 =
    // 50072.
    int totalLength = 40 + this.appNameLength + templateNoLength + inFileLength + fileNameLength + localIPLength + extInfoLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(templateNoLengthByte);
    paramList.add(templateNoBytes);
    paramList.add(inFileLengthByte);
    paramList.add(inFileBytes);
    paramList.add(fileNameLengthByte);
    paramList.add(fileNameBytes);
    paramList.add(localIPLengthByte);
    paramList.add(localIPBytes);
    paramList.add(extInfoLengthByte);
    paramList.add(extInfoBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);

    // PDF requests use their own channel through dealMessageForPDF; a null reply is reported with
    // code 30005 in the message instead of the English text the other methods use.
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForPDF(clientSendMessage);

    if (receviceMessage == null) {
      throw new SVSConnectException("和服务端建立连接失败！30005");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      byte[] resultData = receviceMessage.getParamBody();

      // writeFile reporting 1 means the signed output was not stored. The error is logged with
      // code 30002 and the output path, then thrown, so a 0 return always means the file was
      // written.
      if (pdfUtil.writeFile(resultData, outFileName) == 1) {
        LoggerUtil.errorlog("存储签章PDF文件出错：30002" + outFileName);
        LoggerUtil.debuglog("存储签章PDF文件出错：30002" + outFileName);

        throw new ParameterInvalidException("存储签章PDF文件出错：30002" + outFileName);
      }

      resultData = null;
      return severState;
    }

    LoggerUtil.errorlog("return ErrorCode:" + severState);
    // Codes below 1000 and the template-not-exist code are returned, not thrown. A non-zero return
    // from this method is therefore a server refusal that the caller has to inspect.
    if ((severState == PDFConstant.ERROR_SERVER_TEMPLATE_NOT_EXIST) || (severState < 1000)) {
      return severState;
    }
    if (severState == PDFConstant.PARAMETER_FIRST_OUTRANGE) {
      throw new ParameterOutRangeException(PDFConstant.getErrorMsg(severState) + severState);
    }
    if (severState == PDFConstant.ERROR_SERVER_OUT_FANGE) {
      throw new ParameterOutRangeException(PDFConstant.getErrorMsg(severState) + severState);
    }
    if (severState == PDFConstant.NORMAL_UNKOWN_ERROR) {
      throw new UnkownException(PDFConstant.getErrorMsg(severState) + severState);
    }

    // Any code not matched above ends here, so a new server code surfaces as
    // ParameterInvalidException carrying the PDFConstant message and the code.
    throw new ParameterInvalidException(PDFConstant.getErrorMsg(severState) + severState);
  }

  /**
   * Seals a PDF using caller-supplied images and a page position instead of a template. After
   * checkPrameterMode it reads the input PDF and the image files and sends 14 counted fields over
   * the PDF channel. Result handling matches the template overload: 0 after the output is written,
   * returned codes below 1000 or template-not-exist, and exceptions otherwise. Unlike that
   * overload, the error code is not logged first.
   */
  public int pdfSign(String inFileName, String outFileName, String extInfo, String imageHasPlugin, String imageNoPlugin, int visiable, int signAlpha, int signPage, float signPosL, float signPosB, float signPosR, float signPosT)
    throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException
  {
    PDFUtil pdfUtil = new PDFUtil();
    pdfUtil.checkPrameterMode(inFileName, outFileName, extInfo, imageHasPlugin, imageNoPlugin, visiable, signAlpha, signPage, signPosL, signPosB, signPosR, signPosT);

    // With no second image path, visiable is forced to 0 whatever the caller passed, and that
    // forced value is what gets serialized below.
    if ((imageNoPlugin == null) || (imageNoPlugin.length() <= 0)) {
      visiable = 0;
    }
    else {
      imageNoPlugin = imageHasPlugin;
    }
    FileUtil fileU = new FileUtil();
    byte[] inFileBytes = fileU.readFile(inFileName);
    // readFile signals an unreadable input with null here; the thrown message carries 10030 so it
    // reads like the server's invalid-parameter band.
    if (inFileBytes == null) {
      LoggerUtil.errorlog("The lack of input inFileName or outFileName extension!!!");
      LoggerUtil.debuglog("The lack of input inFileName or outFileName extension!!!");

      throw new ParameterInvalidException("The 10030 inFileName parameter invalid");
    }
    int inFileLength = inFileBytes.length;
    byte[] inFileLengthByte = ArrayByteUtil.intToByte(inFileLength);

    // Same bare-name extraction as the template overload, so "C:\\pdf\\a.pdf" on a backslash
    // platform becomes "a.pdf".
    String fileName = inFileName.substring(
      inFileName.lastIndexOf(File.separator) + 1, 
      inFileName.toLowerCase().lastIndexOf(".pdf") + 4);

    byte[] fileNameBytes = fileName.getBytes();
    int fileNameLength = fileNameBytes.length;
    byte[] fileNameLengthByte = ArrayByteUtil.intToByte(fileNameLength);

    String localIP = PDFUtil.getLocalIP();
    byte[] localIPBytes = localIP.getBytes();
    int localIPLength = localIPBytes.length;
    byte[] localIPLengthByte = ArrayByteUtil.intToByte(localIPLength);

    if ((extInfo == null) || (extInfo.equals(""))) {
      extInfo = " ";
    }
    byte[] extInfoBytes = extInfo.getBytes();
    int extInfoLength = extInfoBytes.length;
    byte[] extInfoLengthByte = ArrayByteUtil.intToByte(extInfoLength);

    byte[] imageHasPluginBytes = fileU.readFile(imageHasPlugin);
    int imageHasPluginLength = imageHasPluginBytes.length;
    byte[] imageHasPluginLengthByte = ArrayByteUtil.intToByte(imageHasPluginLength);

    byte[] imageNoPluginBytes = null;
    int imageNoPluginLength = 0;
    byte[] imageNoPluginLengthByte = null;
    // An absent second image is sent as a zero-length field rather than left out, which keeps the
    // 28-entry layout and the 72-byte constant fixed.
    if ((imageNoPlugin == null) || (imageNoPlugin.length() <= 0)) {
      imageNoPluginBytes = "".getBytes();
      imageNoPluginLength = imageNoPluginBytes.length;
      imageNoPluginLengthByte = ArrayByteUtil.intToByte(imageNoPluginLength);
    }
    else {
      imageNoPluginBytes = fileU.readFile(imageNoPlugin);
      imageNoPluginLength = imageNoPluginBytes.length;
      imageNoPluginLengthByte = ArrayByteUtil.intToByte(imageNoPluginLength);
    }

    // The int options go through intToByte, while the four float positions further down are sent
    // as decimal text: 100.5f becomes the five bytes of "100.5".
    byte[] visiableBytes = ArrayByteUtil.intToByte(visiable);
    int visiableLength = visiableBytes.length;
    byte[] visiableLengthByte = ArrayByteUtil.intToByte(visiableLength);

    byte[] signAlphaBytes = ArrayByteUtil.intToByte(signAlpha);
    int signAlphaLength = signAlphaBytes.length;
    byte[] signAlphaLengthByte = ArrayByteUtil.intToByte(signAlphaLength);

    byte[] signPageBytes = ArrayByteUtil.intToByte(signPage);
    int signPageLength = signPageBytes.length;
    byte[] signPageLengthByte = ArrayByteUtil.intToByte(signPageLength);

    // String.valueOf on a float gives its shortest decimal form, so 12f is sent as the four bytes
    // of "12.0"; the prefix counts those text bytes.
    byte[] signPosLBytes = String.valueOf(signPosL).getBytes();
    int signPosLLength = signPosLBytes.length;
    byte[] signPosLLengthByte = ArrayByteUtil.intToByte(signPosLLength);

    byte[] signPosBBytes = String.valueOf(signPosB).getBytes();
    int signPosBLength = signPosBBytes.length;
    byte[] signPosBLengthByte = ArrayByteUtil.intToByte(signPosBLength);

    byte[] signPosRBytes = String.valueOf(signPosR).getBytes();
    int signPosRLength = signPosRBytes.length;
    byte[] signPosRLengthByte = ArrayByteUtil.intToByte(signPosRLength);

    byte[] signPosTBytes = String.valueOf(signPosT).getBytes();
    int signPosTLength = signPosTBytes.length;
    byte[] signPosTLengthByte = ArrayByteUtil.intToByte(signPosTLength);

    int version = 1;
    int businessId = BusinessConstant.pdfSigneByParameter;
    int stateId = 0;
    int paramNum = 28;
    // 72 = 16 + 14 prefixes × 4, followed by the byte count of every value field in the list.
    int totalLength = 72 + this.appNameLength + inFileLength + fileNameLength + localIPLength + extInfoLength + imageHasPluginLength + imageNoPluginLength + visiableLength + signAlphaLength + signPageLength + signPosLLength + signPosBLength + signPosRLength + signPosTLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(inFileLengthByte);
    paramList.add(inFileBytes);
    paramList.add(fileNameLengthByte);
    paramList.add(fileNameBytes);
    paramList.add(localIPLengthByte);
    paramList.add(localIPBytes);
    paramList.add(extInfoLengthByte);
    paramList.add(extInfoBytes);
    paramList.add(imageHasPluginLengthByte);
    paramList.add(imageHasPluginBytes);
    paramList.add(imageNoPluginLengthByte);
    paramList.add(imageNoPluginBytes);
    paramList.add(visiableLengthByte);
    paramList.add(visiableBytes);
    paramList.add(signAlphaLengthByte);
    paramList.add(signAlphaBytes);
    paramList.add(signPageLengthByte);
    paramList.add(signPageBytes);
    paramList.add(signPosLLengthByte);
    paramList.add(signPosLBytes);
    paramList.add(signPosBLengthByte);
    paramList.add(signPosBBytes);
    paramList.add(signPosRLengthByte);
    paramList.add(signPosRBytes);
    paramList.add(signPosTLengthByte);
    paramList.add(signPosTBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);

    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForPDF(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("和服务端建立连接失败！30005");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      byte[] resultData = receviceMessage.getParamBody();

      if (pdfUtil.writeFile(resultData, outFileName) == 1) {
        LoggerUtil.errorlog("存储签章PDF文件出错：30002" + outFileName);
        LoggerUtil.debuglog("存储签章PDF文件出错：30002" + outFileName);

        throw new ParameterInvalidException("存储签章PDF文件出错：30002" + outFileName);
      }

      resultData = null;
      return severState;
    }

    if ((severState == PDFConstant.ERROR_SERVER_TEMPLATE_NOT_EXIST) || (severState < 1000)) {
      return severState;
    }
    if (severState == PDFConstant.PARAMETER_FIRST_OUTRANGE) {
      throw new ParameterOutRangeException(PDFConstant.getErrorMsg(severState) + severState);
    }
    if (severState == PDFConstant.ERROR_SERVER_OUT_FANGE) {
      throw new ParameterOutRangeException(PDFConstant.getErrorMsg(severState) + severState);
    }
    if (severState == PDFConstant.NORMAL_UNKOWN_ERROR) {
      throw new UnkownException(PDFConstant.getErrorMsg(severState) + severState);
    }

    throw new ParameterInvalidException(PDFConstant.getErrorMsg(severState) + severState);
  }

  /**
   * Sends event content, event type and the local IP over the PDF channel and returns the raw
   * reply state with no mapping, so 0 and every error code alike come back as the return value. A
   * null or empty content or type is rejected locally with code 30004 before anything is sent.
   */
  public int pdfSignLTPEvent(String eventContent, String eventType)
    throws SVSConnectException, ParameterInvalidException
  {
    if ((eventContent == null) || (eventContent.length() == 0) || (eventType == null) || (eventType.length() == 0)) {
      LoggerUtil.errorlog("eventContent is null!30004");
      throw new ParameterInvalidException("eventContent is null!30004");
    }

    byte[] eventContentBytes = eventContent.getBytes();
    int eventContentLength = eventContentBytes.length;
    byte[] eventContentLengthByte = ArrayByteUtil.intToByte(eventContentLength);

    byte[] eventTypeBytes = eventType.getBytes();
    int eventTypeLength = eventTypeBytes.length;
    byte[] eventTypeLengthByte = ArrayByteUtil.intToByte(eventTypeLength);

    String localIP = PDFUtil.getLocalIP();
    byte[] localIPBytes = localIP.getBytes();
    int localIPLength = localIPBytes.length;
    byte[] localIPLengthByte = ArrayByteUtil.intToByte(localIPLength);
    int version = 1;
    int businessId = BusinessConstant.pdfSigneByLoaderEvent;
    int stateId = 0;
    int paramNum = 8;
    // 32 = 16 + 4 prefixes × 4, plus content, type and IP byte counts.
    int totalLength = 32 + this.appNameLength + eventContentLength + eventTypeLength + localIPLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(eventContentLengthByte);
    paramList.add(eventContentBytes);
    paramList.add(eventTypeLengthByte);
    paramList.add(eventTypeBytes);
    paramList.add(localIPLengthByte);
    paramList.add(localIPBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);

    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForPDF(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("和服务端建立连接失败！30005");
    }
    int severState = receviceMessage.getStateId();

    return severState;
  }

  /**
   * Sends the argument bytes unchanged, with no Base64 decoding, and returns byteToBoolean of the
   * reply. The too-long band throws; any other non-zero state returns false.
   */
  public boolean saveCert(byte[] base64Cert)
    throws SVSConnectException, ParameterTooLongException
  {
    int dataLength = base64Cert.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.saveCert;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(base64Cert);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    return false;
  }

  /**
   * Sends the sn bytes as one counted field and returns the reply body. The too-long band throws;
   * other non-zero states return null.
   */
  public byte[] getCert(byte[] sn)
    throws SVSConnectException, ParameterTooLongException
  {
    int snLength = sn.length;
    byte[] snLengthByte = ArrayByteUtil.intToByte(snLength);

    int version = 1;
    int businessId = BusinessConstant.getCert;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + snLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(snLengthByte);
    paramList.add(sn);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    return null;
  }

  /**
   * Same request shape as getCert under the containsCert id. The reply is decoded with
   * byteToBoolean, and unmapped non-zero states return false.
   */
  public boolean containsCert(byte[] sn) throws SVSConnectException, ParameterTooLongException
  {
    int snLength = sn.length;
    byte[] snLengthByte = ArrayByteUtil.intToByte(snLength);

    int version = 1;
    int businessId = BusinessConstant.containsCert;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + snLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(snLengthByte);
    paramList.add(sn);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    return false;
  }

  /**
   * Sends sn, data and signature as three counted fields and returns the reply body as an int. All
   * three bands throw. Unmapped states return -1, a value distinct from the 0 that validateCert
   * uses for the same case.
   */
  public int verifySignatureByCertSN(byte[] sn, byte[] inData, byte[] signedValue)
    throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException
  {
    int snLength = sn.length;
    byte[] snLengthByte = ArrayByteUtil.intToByte(snLength);

    int inDataLength = inData.length;
    byte[] inDataLengthByte = ArrayByteUtil.intToByte(inDataLength);

    int signedValueLength = signedValue.length;
    byte[] signedValueLengthByte = ArrayByteUtil.intToByte(signedValueLength);

    int version = 1;
    int businessId = BusinessConstant.verifySignatureByCertSN;
    int stateId = 0;
    int paramNum = 8;
    int totalLength = 32 + this.appNameLength + snLength + inDataLength + signedValueLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(snLengthByte);
    paramList.add(sn);
    paramList.add(inDataLengthByte);
    paramList.add(inData);
    paramList.add(signedValueLengthByte);
    paramList.add(signedValue);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10020) && (severState < 10030)) {
      throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }

    return -1;
  }

  /**
   * Sends one certificate under the validateAndSaveCert id and reads the reply as an int. All
   * three bands throw; other non-zero states return 0, matching validateCert.
   */
  public int validateAndSaveCert(byte[] cert)
    throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException
  {
    int certLength = cert.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    int version = 1;
    int businessId = BusinessConstant.validateAndSaveCert;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + certLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(cert);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10020) && (severState < 10030)) {
      throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }

    return 0;
  }

  /**
   * Sends certificate, data, signature and sn as four counted fields. A null cert or sn is
   * replaced by a single space byte, so neither field is ever zero-length. The reply is read as an
   * int. All three bands throw, and unmapped states return 9.
   */
  public int verifySignedDataByCertSN(byte[] cert, byte[] inData, byte[] signedValue, byte[] sn)
    throws ParameterTooLongException, SVSConnectException, ParameterOutRangeException, ParameterInvalidException
  {
    // The default is one space byte, so a null cert still produces a field of length 1 and the
    // five-prefix layout holds.
    byte[] certBytes = " ".getBytes();
    if ((cert != null) && (!cert.equals(""))) {
      certBytes = cert;
    }
    int certLength = certBytes.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    int inDataLength = inData.length;
    byte[] inDataLengthByte = ArrayByteUtil.intToByte(inDataLength);

    int signedValueLength = signedValue.length;
    byte[] signedValueLengthByte = ArrayByteUtil.intToByte(signedValueLength);

    // sn gets the same one-space default as cert, so both optional fields behave the same way when
    // absent.
    byte[] snBytes = " ".getBytes();
    if ((sn != null) && (!sn.equals(""))) {
      snBytes = sn;
    }
    int snLength = snBytes.length;

    byte[] snLengthByte = ArrayByteUtil.intToByte(snLength);
    int version = 1;
    int businessId = BusinessConstant.verifySignedDataByCertSN;
    int stateId = 0;
    int paramNum = 10;
    // 36 covers the header plus five prefixes.
    int totalLength = 36 + this.appNameLength + certLength + inDataLength + signedValueLength + snLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(certBytes);
    paramList.add(inDataLengthByte);
    paramList.add(inData);
    paramList.add(signedValueLengthByte);
    paramList.add(signedValue);
    paramList.add(snLengthByte);
    paramList.add(snBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10020) && (severState < 10030)) {
      throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }

    // 9 is this method's fallback for states no branch handled; verifySignedDataByAllInfo also
    // returns 9, but only for state 10001.
    return 9;
  }

  /**
   * Name-only request under the getAllCert id. It returns the reply body, or null for any non-zero
   * state.
   */
  public byte[] getAllCert() throws SVSConnectException
  {
    int version = 1;
    int businessId = BusinessConstant.getAllCert;
    int stateId = 0;
    int paramNum = 2;
    int totalLength = 20 + this.appNameLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    if (receviceMessage.getStateId() == 0) {
      return receviceMessage.getParamBody();
    }

    return null;
  }

  /**
   * Same four-entry signing request as signData under the signDataReAllInfo id. It returns the
   * reply body; the too-long band throws and other states return null.
   */
  public byte[] signDataReAllInfo(byte[] inData)
    throws SVSConnectException, ParameterTooLongException
  {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.signDataReAllInfo;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Sends one blob and reads the reply as an int. The too-long and invalid bands throw and state
   * 10001 returns 9; every other non-zero state throws UnkownException, so there is no silent
   * default.
   */
  public int verifySignedDataByAllInfo(byte[] verifySignedData)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException
  {
    int verifySignedDataLength = verifySignedData.length;
    byte[] verifySignedDataLengthByte = ArrayByteUtil.intToByte(verifySignedDataLength);

    int version = 1;
    int businessId = BusinessConstant.verifySignedDataByAllInfo;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + verifySignedDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(verifySignedDataLengthByte);
    paramList.add(verifySignedData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }
    if (severState == 10001) {
      return 9;
    }
    throw new UnkownException("Verify signed data error !");
  }

  /**
   * Sends sn under the deleteCert id and reads the reply as an int. The too-long band throws;
   * other non-zero states return 0.
   */
  public int deleteCert(byte[] sn)
    throws SVSConnectException, ParameterTooLongException
  {
    int snLength = sn.length;
    byte[] snLengthByte = ArrayByteUtil.intToByte(snLength);

    int version = 1;
    int businessId = BusinessConstant.deleteCert;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + snLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(snLengthByte);
    paramList.add(sn);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return 0;
  }

  /**
   * Sends an identifier and new information as two counted fields, in that order, and returns
   * byteToBoolean of the reply. All three bands throw; other non-zero states return false.
   */
  public boolean saveKeyCertInfo(byte[] oldCardId, byte[] newCertInfo)
    throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException
  {
    int oldCardIdLength = oldCardId.length;
    byte[] oldCardIdLengthByte = ArrayByteUtil.intToByte(oldCardIdLength);

    int newCertInfoLength = newCertInfo.length;
    byte[] newCertInfoLengthByte = ArrayByteUtil.intToByte(newCertInfoLength);

    int version = 1;
    int businessId = BusinessConstant.saveKeyCertInfo;
    int stateId = 0;
    int paramNum = 6;
    // With a 12-byte identifier, a 900-byte info blob and a 10-byte name: 28 + 10 + 12 + 900 =
    // 950.
    int totalLength = 28 + this.appNameLength + oldCardIdLength + newCertInfoLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(oldCardIdLengthByte);
    paramList.add(oldCardId);
    paramList.add(newCertInfoLengthByte);
    paramList.add(newCertInfo);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10020) && (severState < 10030)) {
      throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }
    return false;
  }

  /**
   * Sends oldKeyNum as one counted field under the updateKeyCert id and returns the reply body.
   * The too-long band throws; other states return null.
   */
  public byte[] updateKeyCert(byte[] oldKeyNum)
    throws SVSConnectException, ParameterTooLongException
  {
    int oldKeyNumLength = oldKeyNum.length;
    byte[] oldKeyNumLengthByte = ArrayByteUtil.intToByte(oldKeyNumLength);

    int version = 1;
    int businessId = BusinessConstant.updateKeyCert;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + oldKeyNumLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(oldKeyNumLengthByte);
    paramList.add(oldKeyNum);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    return null;
  }

  /**
   * Same layout as deleteCert under the deleteTempCert id. The reply is read as an int, and
   * unmapped non-zero states return 0.
   */
  public int deleteTempCert(byte[] sn)
    throws SVSConnectException, ParameterTooLongException
  {
    int snLength = sn.length;
    byte[] snLengthByte = ArrayByteUtil.intToByte(snLength);

    int version = 1;
    int businessId = BusinessConstant.deleteTempCert;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + snLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(snLengthByte);
    paramList.add(sn);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return 0;
  }

  /**
   * One counted field under the deleteTempKeyCertInfo id. The reply is read as an int, the
   * too-long band throws and other states return 0.
   */
  public int deleteTempKeyCertInfo(byte[] oldCardId)
    throws SVSConnectException, ParameterTooLongException
  {
    int oldCardIdLength = oldCardId.length;
    byte[] oldCardIdLengthByte = ArrayByteUtil.intToByte(oldCardIdLength);

    int version = 1;
    int businessId = BusinessConstant.deleteTempKeyCertInfo;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + oldCardIdLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(oldCardIdLengthByte);
    paramList.add(oldCardId);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    return 0;
  }

  /**
   * Name-only request under the getAllTempCert id. It returns the reply body or null.
   */
  public byte[] getAllTempCert()
    throws SVSConnectException
  {
    int version = 1;
    int businessId = BusinessConstant.getAllTempCert;
    int stateId = 0;
    int paramNum = 2;
    int totalLength = 20 + this.appNameLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    if (receviceMessage.getStateId() == 0) {
      return receviceMessage.getParamBody();
    }

    return null;
  }

  /**
   * Name-only request under the getAllTempKeyCertInfo id. It returns the reply body or null; there
   * is no exception mapping beyond the connection check.
   */
  public byte[] getAllTempKeyCertInfo()
    throws SVSConnectException
  {
    int version = 1;
    int businessId = BusinessConstant.getAllTempKeyCertInfo;
    int stateId = 0;
    int paramNum = 2;
    int totalLength = 20 + this.appNameLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    if (receviceMessage.getStateId() == 0) {
      return receviceMessage.getParamBody();
    }

    return null;
  }

  /**
   * A null original is sent as an empty field.
   */
  public int verifyTimeStamp(String timeStamp, byte[] originalData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
    // Returns an int code read with byteToInt instead of the boolean given by the one-argument
    // overload, and sends over TSS. A null timeStamp throws NullPointerException here. Band
    // messages use the 10011 offset, so 10031 reports index 0. Unmapped states return -1.
    byte[] timeStampBytes = timeStamp.getBytes();
    int timeStampLength = timeStampBytes.length;
    byte[] timeStampLengthByte = ArrayByteUtil.intToByte(timeStampLength);

    byte[] originalDataBytes = originalData;
    if (originalData == null) {
      originalDataBytes = "".getBytes();
    }
    int originalDataLength = originalDataBytes.length;
    byte[] originalDataLengthByte = ArrayByteUtil.intToByte(originalDataLength);

    int version = 1;
    int businessId = BusinessConstant.verifyTimeStampAndOriginalData;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + timeStampLength + originalDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(timeStampLengthByte);
    paramList.add(timeStampBytes);
    paramList.add(originalDataLengthByte);
    paramList.add(originalDataBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      byte[] result = receviceMessage.getParamBody();
      return ArrayByteUtil.byteToInt(result);
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010 - 1) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030 - 1) + "the parameter invalid");
    }

    return -1;
  }

  /**
   * Three-field timestamp check over TSS: timestamp text, certificate text and original data, with
   * null original data sent as a zero-length field. The reply is read as an int. Band messages use
   * the 10011 offset; unmapped states return -1.
   */
  public int verifyTimeStampByCert(String timeStamp, String cert, byte[] originalData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
    byte[] timeStampBytes = timeStamp.getBytes();
    int timeStampLength = timeStampBytes.length;
    byte[] timeStampLengthByte = ArrayByteUtil.intToByte(timeStampLength);

    byte[] certBytes = cert.getBytes();
    int certLength = certBytes.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    byte[] originalDataBytes = originalData;
    if (originalData == null) {
      originalDataBytes = "".getBytes();
    }
    int originalDataLength = originalDataBytes.length;
    byte[] originalDataLengthByte = ArrayByteUtil.intToByte(originalDataLength);

    int version = 1;
    int businessId = BusinessConstant.verifyTimeStampAndOriginalDataByCert;
    int stateId = 0;
    int paramNum = 8;
    // 32 = 16 + 4 prefixes × 4. With an empty original the last field adds 0 but its prefix is
    // still counted.
    int totalLength = 32 + this.appNameLength + timeStampLength + certLength + originalDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(timeStampLengthByte);
    paramList.add(timeStampBytes);
    paramList.add(certLengthByte);
    paramList.add(certBytes);
    paramList.add(originalDataLengthByte);
    paramList.add(originalDataBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010 - 1) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030 - 1) + "the parameter invalid");
    }

    return -1;
  }

  /**
   * Sends inData under the signHashedData id and returns the reply body. The too-long message uses
   * the 10011 offset (10011 → index 0); other states return null.
   */
  public byte[] signHashedData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.signHashedData;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010 - 1) + "the parameter too long");
    }

    return null;
  }

  /**
   * Same layout and handling as signHashedData under the signHashedDataPkcs7_detach id, including
   * the 10011 offset and the null fallback.
   */
  public byte[] signHashedDataPkcs7_detach(byte[] inData) throws SVSConnectException, ParameterTooLongException {
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.signHashedDataPkcs7_detach;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010 - 1) + "the parameter too long");
    }

    return null;
  }

  /**
   * Same three-field layout and handling as verifySignedData, under the
   * verifySignatureByHashedData id: byteToBoolean on success, false for 10001, exceptions for the
   * too-long and invalid bands, and UnkownException for anything else.
   */
  public boolean verifySignatureByHashedData(byte[] cert, byte[] inData, byte[] signedValue) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
    int certLength = cert.length;
    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    int inDataLength = inData.length;
    byte[] inDataLengthByte = ArrayByteUtil.intToByte(inDataLength);

    int signedValueLength = signedValue.length;
    byte[] signedValueLengthByte = ArrayByteUtil.intToByte(signedValueLength);

    int version = 1;
    int businessId = BusinessConstant.verifySignatureByHashedData;
    int stateId = 0;
    int paramNum = 8;
    int totalLength = 32 + this.appNameLength + certLength + inDataLength + signedValueLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(certLengthByte);
    paramList.add(cert);
    paramList.add(inDataLengthByte);
    paramList.add(inData);
    paramList.add(signedValueLengthByte);
    paramList.add(signedValue);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }
    if (severState == 10001) {
      return false;
    }
    throw new UnkownException("verifySignatureByHashedData error !");
  }

  /**
   * Checks its input locally before any request: null or empty input throws SVSConnectException,
   * and more than 100 bytes throws ParameterTooLongException. A 32-byte digest passes and a
   * 101-byte array does not. The request goes over the SVS channel and the reply body is returned.
   * Server too-long messages use the 10011 offset; other states return null.
   */
  public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData) throws SVSConnectException, ParameterTooLongException {

    if ((hashedOriginalData == null) || (
      (hashedOriginalData != null) && 
      (hashedOriginalData.length == 0)))
    {
      throw new SVSConnectException("hashedOriginalData is null!");
    }

    int hashedOriginalDataLength = hashedOriginalData.length;
    // The local limit means the server's own too-long band is only reached by the name field or by
    // a server limit below 100 bytes.
    if (hashedOriginalDataLength > 100) {
      throw new ParameterTooLongException("The 1st parameter too long");
    }
    byte[] hashedOriginalDataLengthByte = ArrayByteUtil.intToByte(hashedOriginalDataLength);

    int version = 1;
    int businessId = BusinessConstant.createP7DetachedAndTimeStampedData;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + hashedOriginalDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(hashedOriginalDataLengthByte);
    paramList.add(hashedOriginalData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010 - 1) + "the parameter too long");
    }

    return null;
  }

  /**
   * Rejects null or empty input with SVSConnectException and inputs over 1,000,000 bytes with
   * ParameterTooLongException before anything is sent. The reply is read as an int; too-long
   * messages use the 10011 offset and unmapped states return -1.
   */
  public int verifyP7DetachedAndTimeStampedData(byte[] p7Byte) throws SVSConnectException, ParameterTooLongException {

    if ((p7Byte == null) || (
      (p7Byte != null) && 
      (p7Byte.length == 0))) {
      throw new SVSConnectException("p7Byte is null!");
    }
    int p7Length = p7Byte.length;
    if (p7Length > 1000000) {
      throw new ParameterTooLongException("The 1st parameter too long");
    }
    byte[] p7LengthByte = ArrayByteUtil.intToByte(p7Length);

    int version = 1;
    int businessId = BusinessConstant.verifyP7DetachedAndTimeStampedData;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + p7Length;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(p7LengthByte);
    paramList.add(p7Byte);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      byte[] result = receviceMessage.getParamBody();

      return ArrayByteUtil.byteToInt(result);
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010 - 1) + "the parameter too long");
    }

    return -1;
  }

  /**
   * A null p7Byte throws ParameterInvalidException locally. The blob and an int type selector go
   * over the TSS channel, and the reply is decoded with the configured encoding. Only the too-long
   * and out-of-range bands throw, so the invalid band and other non-zero states return null.
   */
  public String getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {

    if (p7Byte == null) {
      throw new ParameterInvalidException("p7Byte is null");
    }
    int p7Length = p7Byte.length;
    byte[] p7LengthByte = ArrayByteUtil.intToByte(p7Length);

    byte[] typeBytes = ArrayByteUtil.intToByte(type);
    int typeLength = typeBytes.length;
    byte[] typeLengthByte = ArrayByteUtil.intToByte(typeLength);

    int version = 1;
    int businessId = BusinessConstant.getP7DetachedAndTimeStampedDataInfo;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + p7Length + typeLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(p7LengthByte);
    paramList.add(p7Byte);
    paramList.add(typeLengthByte);
    paramList.add(typeBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);

    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);

    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      byte[] result = receviceMessage.getParamBody();
      try {
        return new String(result, PropertiesConfig.getEncoding());
      } catch (UnsupportedEncodingException e) {
        LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
        LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
      }
    }
    else
    {
      if ((severState >= 10010) && (severState < 10020)) {
        throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
      }
      if ((severState >= 10020) && (severState < 10030)) {
        throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
      }

    }

    return null;
  }

  /**
   * Sends original data and a signature blob over SVS and returns byteToBoolean of the reply. Each
   * argument is checked for null or empty before use, originalData first, so if both are missing
   * the message names originalData. Then 10001 returns false, the two bands throw, and anything
   * else throws UnkownException.
   */
  public boolean verifyP7DetachedSignature(byte[] originalData, byte[] p7Signature) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
    if ((originalData == null) || (
      (originalData != null) && 
      (originalData.length == 0))) {
      throw new SVSConnectException("originalData is null!");
    }

    int originalDataLength = originalData.length;

    byte[] originalDataLengthByte = ArrayByteUtil.intToByte(originalDataLength);

    if ((p7Signature == null) || (
      (p7Signature != null) && 
      (p7Signature.length == 0))) {
      throw new SVSConnectException("p7Signature is null!");
    }

    int p7SignatureLength = p7Signature.length;

    byte[] p7SignatureLengthByte = ArrayByteUtil.intToByte(p7SignatureLength);

    int version = 1;
    int businessId = BusinessConstant.verifyP7DetachedSignature;
    int stateId = 0;
    int paramNum = 6;
    // 28 = 16 + 3 prefixes × 4; both value lengths are known to be at least 1 because of the
    // checks above.
    int totalLength = 28 + this.appNameLength + originalDataLength + p7SignatureLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(originalDataLengthByte);
    paramList.add(originalData);
    paramList.add(p7SignatureLengthByte);
    paramList.add(p7Signature);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForSVS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToBoolean(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030) + "the parameter invalid");
    }
    if (severState == 10001) {
      return false;
    }
    throw new UnkownException("verifyP7DetachedSignature error !");
  }

  /**
   * Throws ParameterInvalidException for null inData, then serializes isAttachCert with
   * booleanToByte and sends both as counted fields over TSS. The reply bytes are returned
   * unchanged. The too-long band throws; other states return null.
   */
  public byte[] createTSRequest(byte[] inData, boolean isAttachCert)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException
  {
    if (inData == null) {
      throw new ParameterInvalidException("inData is null");
    }
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    byte[] isAttachCertBytes = ArrayByteUtil.booleanToByte(isAttachCert);
    // This check only triggers if booleanToByte itself returns null, since a primitive boolean
    // argument can never be null.
    if (isAttachCertBytes == null) {
      throw new ParameterInvalidException("isAttachCert is null");
    }
    int isAttachCertLength = isAttachCertBytes.length;
    byte[] isAttachCertLengthByte = ArrayByteUtil.intToByte(isAttachCertLength);

    int version = 1;
    int businessId = BusinessConstant.createTSRequest;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + dataLength + isAttachCertLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);
    paramList.add(isAttachCertLengthByte);
    paramList.add(isAttachCertBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Null inData throws ParameterInvalidException. Otherwise the bytes are sent over TSS under the
   * createTS id and the raw reply body is returned. The too-long band throws; other states return
   * null.
   */
  public byte[] createTS(byte[] inData)
    throws SVSConnectException, ParameterTooLongException, ParameterInvalidException
  {
    if (inData == null) {
      throw new ParameterInvalidException("inData is null");
    }
    int dataLength = inData.length;
    byte[] dataLengthByte = ArrayByteUtil.intToByte(dataLength);

    int version = 1;
    int businessId = BusinessConstant.createTS;
    int stateId = 0;
    int paramNum = 4;
    int totalLength = 24 + this.appNameLength + dataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(dataLengthByte);
    paramList.add(inData);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return receviceMessage.getParamBody();
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
    }

    return null;
  }

  /**
   * Byte-array version of the two-field timestamp check. A null timeStamp throws
   * ParameterInvalidException, while null original data is sent as a zero-length field. The reply
   * is read as an int; band messages use the 10011 offset and unmapped states return -1.
   */
  public int verifyTS(byte[] timeStamp, byte[] originalData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
    if (timeStamp == null) {
      throw new ParameterInvalidException("timeStamp is null");
    }
    int timeStampLength = timeStamp.length;
    byte[] timeStampLengthByte = ArrayByteUtil.intToByte(timeStampLength);

    byte[] originalDataBytes = originalData;
    if (originalData == null) {
      originalDataBytes = "".getBytes();
    }
    int originalDataLength = originalDataBytes.length;
    byte[] originalDataLengthByte = ArrayByteUtil.intToByte(originalDataLength);

    int version = 1;
    int businessId = BusinessConstant.verifyTS;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + timeStampLength + originalDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(timeStampLengthByte);
    paramList.add(timeStamp);
    paramList.add(originalDataLengthByte);
    paramList.add(originalDataBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010 - 1) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030 - 1) + "the parameter invalid");
    }

    return -1;
  }

  /**
   * A null timeStamp or cert throws ParameterInvalidException, checked in that order, while null
   * original data is sent as a zero-length field. The three fields go over TSS as raw bytes with
   * no charset conversion. The reply is read as an int; bands use the 10011 offset and unmapped
   * states return -1.
   */
  public int verifyTSByCert(byte[] timeStamp, byte[] cert, byte[] originalData) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
    if (timeStamp == null) {
      throw new ParameterInvalidException("timeStamp is null");
    }
    int timeStampLength = timeStamp.length;
    byte[] timeStampLengthByte = ArrayByteUtil.intToByte(timeStampLength);

    if (cert == null) {
      throw new ParameterInvalidException("cert is null");
    }
    int certLength = cert.length;

    byte[] certLengthByte = ArrayByteUtil.intToByte(certLength);

    byte[] originalDataBytes = originalData;
    if (originalData == null) {
      originalDataBytes = "".getBytes();
    }
    int originalDataLength = originalDataBytes.length;
    byte[] originalDataLengthByte = ArrayByteUtil.intToByte(originalDataLength);

    int version = 1;
    int businessId = BusinessConstant.verifyTSByCert;
    int stateId = 0;
    int paramNum = 8;
    int totalLength = 32 + this.appNameLength + timeStampLength + certLength + originalDataLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(timeStampLengthByte);
    paramList.add(timeStamp);
    paramList.add(certLengthByte);
    paramList.add(cert);
    paramList.add(originalDataLengthByte);
    paramList.add(originalDataBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);
    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);
    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      return ArrayByteUtil.byteToInt(receviceMessage.getParamBody());
    }
    if ((severState >= 10010) && (severState < 10020)) {
      throw new ParameterTooLongException("The " + (severState - 10010 - 1) + "the parameter too long");
    }
    if ((severState >= 10030) && (severState < 10040)) {
      throw new ParameterInvalidException("The " + (severState - 10030 - 1) + "the parameter invalid");
    }

    return -1;
  }

  /**
   * A null timeStamp throws ParameterInvalidException. The bytes and an int type selector go over
   * TSS, and the reply is decoded with the configured encoding. Only the too-long and out-of-range
   * bands throw; the invalid band, other non-zero states and an unsupported encoding all return
   * null.
   */
  public String getTSInfo(byte[] timeStamp, int type) throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
    if (timeStamp == null) {
      throw new ParameterInvalidException("timeStamp is null");
    }

    int timeStampLength = timeStamp.length;
    byte[] timeStampLengthByte = ArrayByteUtil.intToByte(timeStampLength);

    byte[] typeBytes = ArrayByteUtil.intToByte(type);
    int typeLength = typeBytes.length;
    byte[] typeLengthByte = ArrayByteUtil.intToByte(typeLength);

    int version = 1;
    int businessId = BusinessConstant.getTSInfo;
    int stateId = 0;
    int paramNum = 6;
    int totalLength = 28 + this.appNameLength + timeStampLength + typeLength;

    ArrayList<byte[]> paramList = new ArrayList();
    paramList.add(this.appNameLengthByte);
    paramList.add(this.appNameByte);
    paramList.add(timeStampLengthByte);
    paramList.add(timeStamp);
    paramList.add(typeLengthByte);
    paramList.add(typeBytes);

    SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId, paramNum, paramList);

    SVSClientRecevieMessage receviceMessage = TransportTool.dealMessageForTSS(clientSendMessage);

    if (receviceMessage == null) {
      throw new SVSConnectException("exchange data with server error");
    }
    int severState = receviceMessage.getStateId();
    if (severState == 0) {
      byte[] result = receviceMessage.getParamBody();
      try {
        return new String(result, PropertiesConfig.getEncoding());
      } catch (UnsupportedEncodingException e) {
        LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
        LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
      }
    }
    else
    {
      if ((severState >= 10010) && (severState < 10020)) {
        throw new ParameterTooLongException("The " + (severState - 10010) + "the parameter too long");
      }
      if ((severState >= 10020) && (severState < 10030)) {
        throw new ParameterOutRangeException("The " + (severState - 10020) + "the parameter out of range");
      }

    }

    return null;
  }

  /**
   * Encoded application name, sent as the second entry of every request this class builds. It is
   * set once in the constructor and never reassigned, so an engine serves a single name.
   */
  private byte[] appNameByte;
  /**
   * Byte count of appNameByte; each method adds it to its totalLength.
   */
  private int appNameLength;
  /**
   * appNameLength already serialized by intToByte; it is always the first entry in each parameter
   * list.
   */
  private byte[] appNameLengthByte;
  /**
   * Static initializers run in text order, so this 15000 ms value is set before the static block
   * below calls autoUpdateState. With that block placed above this line, the period would still be
   * 0, Timer.schedule would throw, and class initialization would fail.
   */
  private static long updateInterval = 15000L;

  static { autoUpdateState(); }
}
