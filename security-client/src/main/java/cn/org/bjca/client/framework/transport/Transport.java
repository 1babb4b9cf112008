/*
 * initConnectionPool fills the three static pools, building the time-stamp and PDF pools from
 * their property configs, so those configs must be loaded first. releaseConnectionPool releases
 * whichever pools are non-null and reports whether every one of them succeeded.
 */
package cn.org.bjca.client.framework.transport;

import cn.org.bjca.client.config.PropertiesConfigForPDF;
import cn.org.bjca.client.config.PropertiesConfigForTSS;
import cn.org.bjca.client.framework.connectionpool.ConnectionPool;
import cn.org.bjca.client.framework.connectionpool.ShortConnectionPool;
import cn.org.bjca.client.framework.connectionpool.SimpleConnectionPool;

/**
 * Holds the three connection pools: signing server, time-stamp server and PDF-signing server.
 */
public class Transport {
	public static ConnectionPool svsPool = null;
	public static ConnectionPool tssPool = null;
	public static ConnectionPool pdfPool = null;

	public static synchronized boolean initConnectionPool() {
		svsPool = ShortConnectionPool.getInstance();
		tssPool = new SimpleConnectionPool(PropertiesConfigForTSS.getAddressList(), PropertiesConfigForTSS.getTimeout());
		pdfPool = new SimpleConnectionPool(PropertiesConfigForPDF.getAddressList(), PropertiesConfigForPDF.getTimeout());
		return true;
	}

	public static synchronized boolean releaseConnectionPool() {
		boolean isSuccess = true;
		ConnectionPool[] pools = { svsPool, tssPool, pdfPool };
		for (int i = 0; i < pools.length; i++) {
			if (pools[i] != null) {
				// release() is evaluated before &&, so a failure in one pool never skips releasing
				// the next.
				isSuccess = pools[i].release() && isSuccess;
			}
		}
		return isSuccess;
	}
}
