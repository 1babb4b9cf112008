package cn.org.bjca.framework.socket.client.impl.socket;

import cn.org.bjca.framework.socket.client.HostInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * a basic interface for socket implementation to provide socket operations.
 */
public interface BSocket {

	/**
	 * @return the host info
	 */
	HostInfo getHostInfo();
	
	/**
	 * @return the Socket
	 */
	Socket getSocket();

	/**
	 * Tests if a socket is open.
	 * 
	 * 
	 * @return true if socket is open, false otherwise
	 */
	boolean isOpen();

	/**
	 * Opens a socket.
	 * 
	 */
	public void open();

	/**
	 * Closes a socket.
	 * 
	 */
	public void close();

	/**
	 * Writes to the underlying socket
	 * 
	 * @param buf
	 *            the input data buffer
	 */
	public void write(byte[] buf);

	/**
	 * Writes to the underlying socket and flushes it.
	 * 
	 * @param buf
	 *            the input data buffer
	 */
	public void writeAndFlush(byte[] buf);

	/**
	 * Writes to the underlying socket.
	 * 
	 * @param buf
	 *            The array to read data from
	 * @param off
	 *            The offset to start reading data from
	 * @param len
	 *            The maximum number of bytes to read
	 */
	public void write(byte[] buf, int off, int len);

	/**
	 * Writes to the underlying socket and flushes it.
	 * 
	 * @param buf
	 *            The array to write data from
	 * @param off
	 *            The offset to start reading data from
	 * @param len
	 *            The maximum number of bytes to write
	 */
	public void writeAndFlush(byte[] buf, int off, int len);

	/**
	 * Flushes the outbound stream.
	 * 
	 */
	void flush();

	/**
	 * get socket inputstream
	 * 
	 * @return Inputstream
	 */
	public InputStream getInputStream() throws IOException;

	/**
	 * Returns the stream used for writes; callers writing to it directly bypass the flush helpers.
	 */
	public OutputStream getOutputStream() throws IOException;
}
