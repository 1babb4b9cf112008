/*
 * getC opens a brand-new Connection for each request and freeConnection closes it. Between
 * requests nothing is kept except the round-robin position, and an errored connection is simply
 * closed.
 */
package cn.org.bjca.client.framework.connectionpool;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.framework.SVSAddress;
import cn.org.bjca.client.framework.SVSConnection;
import cn.org.bjca.client.framework.connection.Connection;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Opens a fresh socket per request to the servers of one address list (time-stamp or PDF),
 * round-robin; an address that can't be reached is passed over for that request.
 */
public class SimpleConnectionPool implements ConnectionPool {
	private ArrayList addressList;
	private int timeout;
	private int balanceFlag = 0;

	public SimpleConnectionPool(ArrayList addressList, int timeout) {
		this.addressList = addressList;
		this.timeout = timeout;
	}

	public synchronized SVSConnection getC() {
		int addressSize = addressList.size();
		for (int i = 0; i < addressSize; i++) {
			// The flag advances before use: with three addresses and the flag at 0, a call tries
			// index 1, then 2, then 0. An empty list never enters the loop, so no modulo by zero
			// happens and null comes back.
			balanceFlag = (balanceFlag + 1) % addressSize;
			SVSAddress address = (SVSAddress) addressList.get(balanceFlag);
			try {
				Connection con = new Connection(address.getIp(), address.getPort());
				// Read timeout in milliseconds for every later read on this socket.
				con.getSocket().setSoTimeout(timeout);
				SVSConnection svsConn = new SVSConnection();
				svsConn.setSvsAddress(address);
				svsConn.setConn(con);
				return svsConn;
			} catch (IOException e) {
				// Only logged, and the next address is tried; null follows once every address has
				// failed.
				LoggerUtil.errorlog(address.getIp() + " connection error !", e);
			}
		}
		return null;
	}

	public void freeConnection(SVSConnection conn) {
		try {
			conn.getConn().close();
		} catch (IOException e) {
			LoggerUtil.errorlog("Exception in closed connection!", e);
		}
	}

	public void setErrorConnection(SVSConnection conn) {
		freeConnection(conn);
	}

	public void setErrorConnection(SVSAddress address) {
	}

	public boolean release() {
		return true;
	}
}
