/*
 * Callback for work done on an open Socket, returning any result object.
 */
package cn.org.bjca.framework.socket.client.template;

import java.io.IOException;
import java.net.Socket;

/**
 * 回调
 *
 */
public interface SocketCallback {

    Object processWithSocket(Socket socket) throws IOException;
}
