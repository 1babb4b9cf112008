/*
 * Builds DefaultBSocket instances through their Builder from the factory's stored settings, and
 * opens each one before returning it. A caller therefore gets a connected socket or a
 * BSocketException. Each constructor sets only some of the fields, and the rest keep the defaults
 * declared here.
 */
package cn.org.bjca.framework.socket.client.impl.socket;

import cn.org.bjca.framework.socket.client.HostInfo;

/***
 * 创建 {@link DefaultBSocket} 的创建工厂
 * 
 */
public class DefaultBSocketFactory implements BSocketFactory {
	
	
	private boolean keepAlived= true;

	/**
	 * Passed to the Builder as is. Under the Socket API, 0 means reads and connects wait without
	 * limit.
	 */
	private int socketTimeout = 0;

	private int connectTimeout = 0;

	/**
	 * -1 disables the idle check in isOpen(), even though cancelIdleConnection defaults to true.
	 */
	private long maxIdleTime = -1;

	private boolean cancelIdleConnection = true;
	

	public DefaultBSocketFactory(boolean keepAlived) {
		this.keepAlived = keepAlived;
	}

	/**
	 * Uses 300 ms for both the read and connect timeouts, with idle cancellation on.
	 */
	public DefaultBSocketFactory(long maxIdleTime) {
		this(300, 300, maxIdleTime,true);
	}

	public DefaultBSocketFactory(int socketTimeout, int connectTimeout, long maxIdleTime, boolean cancelIdleConnection) {
		this.keepAlived = true;
		this.socketTimeout = socketTimeout;
		this.maxIdleTime = maxIdleTime;
		this.connectTimeout = connectTimeout;
		this.cancelIdleConnection = cancelIdleConnection;
	}

	/**
	 * maxIdleTime stays -1 here, so sockets from this factory never expire as idle.
	 */
	public DefaultBSocketFactory(boolean keepAlived, int socketTimeout,int connectTimeout) {
		this.keepAlived = keepAlived;
		this.socketTimeout = socketTimeout;
		this.connectTimeout = connectTimeout;
	}

	public DefaultBSocketFactory() {
	}

	@Override
	public BSocket makeBSocket(HostInfo hostInfo) {
		BSocket jsocket = DefaultBSocket.builder().setIdleTime(maxIdleTime).setSocketTimeout(socketTimeout).setConnectTimeout(connectTimeout)
				.setKeepAlive(keepAlived).setCancelIdleConnection(cancelIdleConnection).setServiceInstance(hostInfo).build();
		// If the connect fails, open() closes the socket and throws BSocketException.
		jsocket.open();
		return jsocket;
	}

	@Override
	public BSocket makeBSocket(String ip, int port) {
		// Wraps the address in a HostInfo so both overloads share one path.
		HostInfo hostInfo = new HostInfo();
		hostInfo.setHost(ip);
		hostInfo.setPort(port);
		return makeBSocket(hostInfo);
	}
}
