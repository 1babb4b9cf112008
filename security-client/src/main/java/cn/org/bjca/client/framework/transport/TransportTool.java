/*
 * Sends one request to a server over a pooled connection and parses the reply, which is framed as
 * 4-byte integer fields. Each of the three dealMessageFor methods picks a pool held by Transport
 * and hands off to writeAndReadMessage. That method writes with writeSVSMessage and reads with
 * readerSVSMessage on the same connection. The connection goes back to the pool only after both
 * succeed; after an I/O failure it is marked broken and another connection is tried.
 */
package cn.org.bjca.client.framework.transport;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.framework.SVSConnection;
import cn.org.bjca.client.framework.connection.Connection;
import cn.org.bjca.client.framework.connectionpool.ConnectionPool;
import cn.org.bjca.client.framework.io.DefaultInputStream;
import cn.org.bjca.client.protocol.SVSClientRecevieMessage;
import cn.org.bjca.client.protocol.SVSClientSendMessage;
import cn.org.bjca.client.utils.ArrayByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class TransportTool {
	public static SVSClientRecevieMessage dealMessageForSVS(SVSClientSendMessage message){
		return writeAndReadMessage(message, Transport.svsPool);
	}
	
	public static SVSClientRecevieMessage dealMessageForTSS(SVSClientSendMessage message){
		return writeAndReadMessage(message, Transport.tssPool);
	}
	
	public static SVSClientRecevieMessage dealMessageForPDF(SVSClientSendMessage message){
		return writeAndReadMessage(message, Transport.pdfPool);
	}
	
	/**
	 * Returns null instead of throwing in three cases: the pool has no connection (the
	 * SVSConnectException below is caught by the outer handler), any other exception escapes, or
	 * I/O keeps failing.
	 */
	public static SVSClientRecevieMessage writeAndReadMessage(SVSClientSendMessage message,ConnectionPool svsPool){
		DefaultInputStream reader = null;
		OutputStream writer = null;
		SVSClientRecevieMessage recevieMessage = null;
		try{
			// Counts every pass, including passes that got a null Connection, but is checked only
			// after an I/O failure. An I/O failure on pass 11 or later therefore ends the loop.
			int repeatFlag = 0;
			SVSConnection svsConnect = null;
			while(true){
				repeatFlag++;
				svsConnect = svsPool.getC();
				if (svsConnect == null) {
					LoggerUtil.debuglog("No good connection can be used!!!");
					LoggerUtil.errorlog("No good connection can be used!!!");
					throw new SVSConnectException("connect server error ...");
				}
				
				Connection connection = svsConnect.getConn();
				if (connection == null) {
					// The wrapper has no underlying connection, so it is reported to the pool as
					// broken rather than freed, and the loop asks for another.
					svsPool.setErrorConnection(svsConnect);
					LoggerUtil.debuglog("Connect svs server error, looking for connection again!");
					LoggerUtil.errorlog("Connect svs server error, looking for connection again!");
					continue;
				}
				
				try {
					reader = connection.getInputStream();
					writer = connection.getOutputStream();
					writeSVSMessage(writer, message);
					recevieMessage = readerSVSMessage(reader);
					// Reached only after a full write and read; an I/O failure goes to
					// setErrorConnection instead, so a stream left mid-message is not freed.
					svsPool.freeConnection(svsConnect);
					return recevieMessage;
				} catch (IOException e) {
					svsPool.setErrorConnection(svsConnect);
					LoggerUtil.debuglog("Reading or writting error when using connection, looking for another connection!", e);
					LoggerUtil.errorlog("Reading or writting error when using connection, looking for another connection!", e);
					if(repeatFlag > 10){
						// Gives up; recevieMessage stays null when the reads failed, so the caller
						// gets null.
						return recevieMessage;
					}
				}
			}
		} catch (Exception e) {
			LoggerUtil.debuglog("Write and read SVSMessage error!", e);
			LoggerUtil.errorlog("Write and read SVSMessage error!", e);
			return null;
		}
	}
	
	/**
	 * The header is five 4-byte integers: total length, version, business id, state id and
	 * parameter count. Each parameter's bytes follow in list order, with nothing added between
	 * them. Flushing sends the request before the reply is awaited. The 16 returned is fixed and
	 * does not depend on the message.
	 */
	public static int writeSVSMessage(OutputStream outputStream, SVSClientSendMessage message) throws IOException{
		byte[] totalLength = ArrayByteUtil.intToByte(message.getTotalLength());
		outputStream.write(totalLength);
		byte[] version = ArrayByteUtil.intToByte(message.getVersion());
		outputStream.write(version);
		byte[] businessId = ArrayByteUtil.intToByte(message.getBusinessId());
		outputStream.write(businessId);
		byte[] stateId = ArrayByteUtil.intToByte(message.getStateId());
		outputStream.write(stateId);
		byte[] parameterNum = ArrayByteUtil.intToByte(message.getParamNum());
		outputStream.write(parameterNum);
		ArrayList paramList = message.getParamList();
		int listLen = paramList.size();
		for (int i=0; i<listLen; i++) {
			// An element that is not a byte[] throws ClassCastException, which writeAndReadMessage
			// catches in its outer handler and turns into null.
			outputStream.write((byte[])paramList.get(i));
		}
		outputStream.flush();
		
		return 16;
	}
	
	private static SVSClientRecevieMessage readerSVSMessage(DefaultInputStream defaultInputStream) throws IOException{
		SVSClientRecevieMessage message = new SVSClientRecevieMessage();
		int stateId = 1;
		int protocolLen = 4;
		byte[] protocolBuf = new byte[protocolLen];
		for (int i=0; i<4; ++i) {
			defaultInputStream.readData(protocolBuf, protocolLen);
			if (i == 0) {
				int totalLength = ArrayByteUtil.byteToInt(protocolBuf);
				message.setTotalLength(totalLength);
			} else if (i == 1) {
				int version = ArrayByteUtil.byteToInt(protocolBuf);
				message.setVersion(version);
			} else if (i == 2) {
				int businessId = ArrayByteUtil.byteToInt(protocolBuf);
				message.setBusinessId(businessId);
			} else if (i == 3) {
				stateId = ArrayByteUtil.byteToInt(protocolBuf);
				message.setStateId(stateId);
			}
		}
		// The fourth header field is the state, and only state 0 is followed by parameter count,
		// body length and body. Because stateId starts at 1, any other state returns a message
		// holding just the four header fields.
		if (stateId == 0) {
			defaultInputStream.readData(protocolBuf, protocolLen);
			int paramNum = ArrayByteUtil.byteToInt(protocolBuf);
			message.setParamNum(paramNum);
			
			defaultInputStream.readData(protocolBuf, protocolLen);
			int bodyLen = ArrayByteUtil.byteToInt(protocolBuf);
			// Raised as IOException so that writeAndReadMessage marks this connection broken and
			// retries on another.
			if (bodyLen < 0) {
				throw new IOException("Invalid parameter length: " + bodyLen);
			}
			message.setParamLen(bodyLen);
			
			byte[] body = readBody(defaultInputStream, bodyLen);
			message.setParamBody(body);
		}
		
		return message;
	}
	
	/**
	 * Reads in chunks of at most 8192 bytes, so memory grows with the bytes actually received
	 * rather than with the declared length. For len 20000 the reads are 8192, 8192, then 3616. For
	 * len 0 the loop is skipped and an empty array is returned.
	 */
	private static byte[] readBody(DefaultInputStream defaultInputStream, int len) throws IOException {
		int chunkSize = Math.min(len, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			defaultInputStream.readData(chunk, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
