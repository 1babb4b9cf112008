/*
 * Hands out a new socket connection for each request, choosing server addresses from the shared
 * configured list in round robin. getC tries up to three times to connect to the chosen address;
 * if all three fail, the address moves from the list into errorConnections and getC calls itself
 * to try the next one. A daemon timer started by the constructor retries those failed addresses
 * every minute and puts each one that connects back into the list. freeConnection closes the
 * socket.
 */
package cn.org.bjca.client.framework.connectionpool;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfigForSVS;
import cn.org.bjca.client.exceptions.ConnectException;
import cn.org.bjca.client.framework.SVSAddress;
import cn.org.bjca.client.framework.SVSConnection;
import cn.org.bjca.client.framework.connection.Connection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ShortConnectionPool implements ConnectionPool {

	/**
	 * Created lazily by getInstance; its constructor starts the repair timer, so creating the
	 * single instance also starts repair.
	 */
	private static ShortConnectionPool poolInstance = null;
	private static int timeout = 30 * 1000;
	/**
	 * Index of the next address to use, shared by every call and kept inside the list's range by
	 * getC.
	 */
	private static int balanceFlag = 0;// 负载方法标志：轮询法
	/**
	 * Failed addresses keyed by IP; the repair task moves the ones that connect again back into
	 * the address list.
	 */
	private static HashMap errorConnections = new HashMap();
	/**
	 * Milliseconds between repair runs; the first run starts at once.
	 */
	private static long repairInterval = 60 * 1000;

	public static ShortConnectionPool getInstance() {
		if (poolInstance == null) {
			synchronized (ShortConnectionPool.class) {
				if (poolInstance == null) {
					System.out.println("========================================");
					LoggerUtil.systemlog("========================================");
					LoggerUtil.systemlog("Start use short connection !");
					LoggerUtil.systemlog("========================================");
					poolInstance = new ShortConnectionPool();
				}
			}
		}
		return poolInstance;
	}

	private ShortConnectionPool() {
		// Read before the timer starts so that the first repair run already connects with the
		// configured timeout.
		timeout = PropertiesConfigForSVS.getTimeout();
		autoRepairConnection();
	}

	@Override
	public synchronized SVSConnection getC() {

		SVSConnection svsConn = null;

		// 轮询法
		int addressSize = PropertiesConfigForSVS.getAddressList().size();
		// The list can shrink when addresses fail, so an index past its end restarts at 0; e.g.
		// flag 2 with a list that dropped from 3 to 2 addresses uses index 0.
		if (addressSize <= balanceFlag) {
			balanceFlag = 0;
		}
		SVSAddress address = (SVSAddress) PropertiesConfigForSVS.getAddressList().get(balanceFlag);
		balanceFlag++;
		// Wraps after each use, e.g. with 3 addresses the calls use indexes 0, 1, 2, then 0 again.
		if (balanceFlag == addressSize) {
			balanceFlag = 0;
		}

		// 创建新链接，最多尝试3次
		int n = 0;
		boolean newConnectionOK = false;
		// n++ < 3 allows three attempts, since the check passes for n of 0, 1 and 2.
		while (!newConnectionOK && n++ < 3) {
			try {
				svsConn = newConnection(address);
				newConnectionOK = true;
			} catch (ConnectException e) {
				LoggerUtil.errorlog("create new connection exception," + e);
				newConnectionOK = false;
			}
		}

		if (!newConnectionOK) {
			// Taking the address out of the list before recursing means the next call picks a
			// different address; the recursive call reenters the same lock.
			setErrorConnection(address);
			return getC();
		}

		return svsConn;
	}

	private static SVSConnection newConnection(SVSAddress svsAddress) throws ConnectException {
		Connection con = null;
		SVSConnection svsConn = new SVSConnection();// 这个类包含 Connection类，该类包含Socket等
		svsConn.setSvsAddress(svsAddress);

		// A null address yields null here, not an exception, so the caller gets no
		// ConnectException for it.
		if (svsAddress == null) {
			LoggerUtil.debuglog("newConnection svsAddress is null");
			return null;
		}
		try {
			con = new Connection(svsAddress.getIp(), svsAddress.getPort());// 创建一个socket
			con.getSocket().setSoTimeout(timeout);// 设置读超时
			con.getSocket().setSoLinger(true, 1);// 设置 1 秒系统关闭socket！
		} catch (Exception e) {
			LoggerUtil.errorlog(svsAddress.getIp() + " connection error !", e);
			// Any socket failure becomes a ConnectException, which getC counts as one failed
			// attempt.
			throw new ConnectException("Connect server error !");
		}

		svsConn.setConn(con);
		return svsConn;
	}

	@Override
	public synchronized void setErrorConnection(SVSAddress address) {

		// Keyed by IP, so two addresses with the same IP keep only the later one in the map,
		// though both leave the list.
		errorConnections.put(address.getIp(), address);
		PropertiesConfigForSVS.getAddressList().remove(address);
	}

	/**
	 * Does nothing for a single connection; only addresses are marked failed.
	 */
	@Override
	public void setErrorConnection(SVSConnection conn) {
	}

	static synchronized void autoRepairConnection() {
		// Daemon timer, so it does not keep the JVM running on its own.
		Timer timer = new Timer(true);
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				// Under the pool's lock, which getC and setErrorConnection hold while they change
				// the same address list and map.
				synchronized (getInstance()) {
					repairConnection();
				}
			}
		};
		timer.schedule(timeTask, 0, repairInterval);
	}

	static void repairConnection() {
		int errorConnNum = errorConnections.size();
		LoggerUtil.debuglog("The total number of wrong connection == " + errorConnNum);
		if (errorConnNum > 0) {

			Set keySet = errorConnections.keySet();
			Iterator keyIterator = keySet.iterator();

			while (keyIterator.hasNext()) {
				LoggerUtil.debuglog("rest error connection number == " + errorConnections.size());
				LoggerUtil.debuglog("The wrong connection pool size == " + errorConnections.size());
				String ipString = (String) keyIterator.next();
				SVSAddress svsAddress = (SVSAddress) errorConnections.get(ipString);
				try {
					SVSConnection newSvsConn = newConnection(svsAddress);
					// newConnection throws when the connect fails, so a failed retry goes to the
					// catch and the address stays in the map.
					if (newSvsConn.getConn() != null) {
						PropertiesConfigForSVS.getAddressList().add(svsAddress);
						// Removing through the iterator drops the entry while the loop keeps
						// walking the key set without a ConcurrentModificationException.
						keyIterator.remove();
						LoggerUtil.debuglog("Repairing connection success ! The address is " + svsAddress.getIp());
						LoggerUtil.systemlog("Repairing connection success ! The address is " + svsAddress.getIp());
					} else {
						LoggerUtil.debuglog("repair connection is null");
					}
					LoggerUtil.systemlog("The error connection number is == " + errorConnections.size());
				} catch (Exception e) {
					LoggerUtil.debuglog("Exception in repairing the error connection !", e);
					if (svsAddress != null) {
						LoggerUtil.debuglog("The error connection ip is " + svsAddress.getIp());
					}
				}
			}// end while
		} else {
			LoggerUtil.debuglog("The error connection is zero !");
		}
	}

	@Override
	public void freeConnection(SVSConnection conn) {
		if (conn == null) {
			LoggerUtil.errorlog("error in closed connection! conn is null!");
			return;
		}
		Connection connection = conn.getConn();
		try {
			connection.close();
		} catch (IOException e) {
			LoggerUtil.errorlog("Exception in closed connection!", e);
		}
	}

	@Override
	public boolean release() {
		// Nothing is pooled, so there is nothing to release.
		return true;
	}

}
