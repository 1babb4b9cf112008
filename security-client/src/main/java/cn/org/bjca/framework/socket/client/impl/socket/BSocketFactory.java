package cn.org.bjca.framework.socket.client.impl.socket;

import cn.org.bjca.framework.socket.client.HostInfo;

/**
 * Implementations return a socket that is already opened, not just configured.
 */
public interface BSocketFactory {

	/**
	 * create a socket
	 * 
	 * @param hostInfo
	 * @return the opened socket
	 */
	public BSocket makeBSocket(HostInfo hostInfo);

	/**
	 * create a socket
	 * 
	 * @param ip
	 * @param port
	 * @return the opened socket
	 */
	public BSocket makeBSocket(String ip, int port);
}
