/*
 * Decides whether a socket connection is still usable; it may throw.
 */
package cn.org.bjca.framework.socket.client;

import java.net.Socket;

/**
 *	检测连接是否有效接口，如开发能提供一个高效的检测数据流状态机制，则
 *	可能会有效提升socket连接的重用效率
 *
 */
public interface KeepAliveProcessor {
	
	boolean isAlive(Socket socket)throws Exception;

}
