package cn.org.bjca.client.framework;

import cn.org.bjca.client.framework.connection.Connection;

/**
 * Pairs a Connection with the address it was opened to.
 */
public class SVSConnection {
	/**
	 * The address can only be set, while the connection can be set and read back.
	 */
	private SVSAddress svsAddress;
	private Connection conn;

	public void setSvsAddress(SVSAddress svsAddress) {
		this.svsAddress = svsAddress;
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}
}
