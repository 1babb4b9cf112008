package cn.org.bjca.client.framework.connectionpool;

import cn.org.bjca.client.framework.SVSAddress;
import cn.org.bjca.client.framework.SVSConnection;

/**
 * Hands out connections to one kind of server and takes them back.
 */
public interface ConnectionPool {

	/** A connection to use for one request, or null when no server can be reached. */
	SVSConnection getC();

	/**
	 * This takes back a connection from getC. Both pools shown close its socket.
	 */
	void freeConnection(SVSConnection conn);

	void setErrorConnection(SVSConnection conn);

	void setErrorConnection(SVSAddress address);

	boolean release();
}
