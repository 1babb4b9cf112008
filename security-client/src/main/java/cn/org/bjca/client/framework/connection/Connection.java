/*
 * Opens the TCP socket in the constructor, so an unreachable or refusing address fails right there
 * with IOException. Each getInputStream call wraps the socket stream in a new DefaultInputStream,
 * while getOutputStream and close act on the socket directly.
 */
package cn.org.bjca.client.framework.connection;

import cn.org.bjca.client.framework.io.DefaultInputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One TCP connection to a server, opened by the constructor.
 */
public class Connection {
	private Socket socket;

	public Connection(String ip, int port) throws IOException {
		socket = new Socket(ip, port);
	}

	public Socket getSocket() {
		return socket;
	}

	public DefaultInputStream getInputStream() throws IOException {
		return new DefaultInputStream(socket.getInputStream());
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public void close() throws IOException {
		socket.close();
	}
}
