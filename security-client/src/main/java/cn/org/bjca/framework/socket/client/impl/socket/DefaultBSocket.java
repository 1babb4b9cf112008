/*
 * Wraps a java.net.Socket aimed at one host. The constructors store timeouts, buffer sizes and
 * idle settings, and create a configured but unconnected socket. open() connects and wraps the
 * socket streams in buffered streams whose reads and writes stamp lastUseTime. isOpen() checks
 * that stamp and closes the socket once it has been idle longer than idleTime, when idle
 * cancellation is on. The write, flush and read methods need open() to have run first, and they
 * rethrow IOExceptions as BSocketException.
 */
package cn.org.bjca.framework.socket.client.impl.socket;

import cn.org.bjca.framework.exception.BSocketException;
import cn.org.bjca.framework.log.LogUtils;
import cn.org.bjca.framework.log.Logger;
import cn.org.bjca.framework.socket.client.HostInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class DefaultBSocket implements BSocket {
	
	/**
	 * The buffer size used by the full-argument delegating constructor; the Builder uses four
	 * times this value.
	 */
	public static final int DEFAULT_BUFFER_SIZE=1024;
	/**
	 * Milliseconds, used for both the read timeout and the connect timeout by the single-argument
	 * constructor.
	 */
	public static final int DEFAULT_TIMEOUT=1000;
	
	
	private static final Logger logger = LogUtils.getLogger(DefaultBSocket.class);

	private HostInfo hostInfo;

	/**
	 * close() sets this to null, and open() then creates a fresh socket.
	 */
	private Socket socket;

	/**
	 * This stays null until open() succeeds; write and flush reject a null stream.
	 */
	private OutputStream outputStream_;

	private InputStream inputStream_;

	/**
	 * Applied as SO_TIMEOUT, so a blocking read fails after this many milliseconds. Under the
	 * Socket API, 0 means no limit.
	 */
	private final int socketTimeout;

	private final int connectTimeout;

	private final int inputBufferSize;

	private final int outputBufferSize;

	/**
	 * Volatile, so stamps written by the stream wrappers are seen by isOpen() on any thread.
	 */
	private volatile long lastUseTime;

	/**
	 * When false, isOpen() ignores idleTime entirely.
	 */
	private boolean cancelIdleConnection;

	/**
	 * Milliseconds of allowed inactivity; a value of 0 or less turns the idle check off.
	 */
	private long idleTime;
	
	private boolean keepAlive = true;

	public DefaultBSocket(Builder builder) {
		this(builder.serviceInstance, builder.socketTimeout, builder.connectTimeout, builder.inputBufferSize,
				builder.outputBufferSize, builder.cancelIdleConnection, builder.idleTime, builder.keepAlive);
	}

	public DefaultBSocket(HostInfo serviceInstance) {
		this(serviceInstance, DEFAULT_TIMEOUT);
	}

	/**
	 * Idle cancellation is off here (false, -1), so only the socket state decides isOpen().
	 */
	public DefaultBSocket(HostInfo serviceInstance, int timeout) {
		this(serviceInstance, timeout, timeout, false, -1);
	}

	public DefaultBSocket(HostInfo serviceInstance, int socketTimeout, int connectTimeout, boolean cancelIdleConnection, long idleTime) {
		this(serviceInstance, socketTimeout,connectTimeout,DEFAULT_BUFFER_SIZE,DEFAULT_BUFFER_SIZE,cancelIdleConnection,idleTime,true);
		initSocket();
	}

	/**
	 * All other constructors end here, so every instance holds an unconnected socket after
	 * construction.
	 */
	public DefaultBSocket(HostInfo serviceInstance, int socketTimeout, int connectTimeout, int inputBufferSize, int outputBufferSize, boolean cancelIdleConnection,
			long idleTime,boolean keepAlive) {
		this.hostInfo = serviceInstance;
		this.socketTimeout = socketTimeout;
		this.connectTimeout = connectTimeout;
		this.inputBufferSize = inputBufferSize;
		this.outputBufferSize = outputBufferSize;
		this.cancelIdleConnection = cancelIdleConnection;
		this.idleTime = idleTime;
		this.keepAlive  = keepAlive;
		initSocket();
	}

	/**
	 * create and configure an unconnected socket
	 */
	private void initSocket() {
		socket = new Socket();
		// Socket setup
		try {
			// With linger disabled, close() returns at once. With TCP_NODELAY set, small writes go
			// out without Nagle batching.
			socket.setSoLinger(false, 0);
			socket.setTcpNoDelay(true);
			socket.setKeepAlive(keepAlive);
			socket.setSoTimeout(socketTimeout);
		} catch (SocketException sx) {
			// A configuration failure is only logged, and the socket is still used with whatever
			// settings took effect.
			logger.error("Could not configure socket.", sx);
		}
	}


	/**
	 * @return the serviceInstance
	 */
	@Override
	public HostInfo getHostInfo() {
		return hostInfo;
	}

	/**
	 * @return the socket
	 */
	@Override
	public Socket getSocket() {
		return socket;
	}

	/**
	 * return true if socket is open and is not idle for too long; an idle
	 * socket is closed.
	 */
	@Override
	public boolean isOpen() {
		// Returns false for a null, closed or unconnected socket.
		if (null == socket) {
			return false;
		} else if (socket.isClosed() || !socket.isConnected()) {
			return false;
		} else if (!cancelIdleConnection) {
			return true;
		} else if (idleTime <= 0) {
			return true;
		} else {
			// For example, with lastUseTime 10000, idleTime 30000 and now 40001, the result is
			// false and the socket is closed and nulled as a side effect.
			long endTime = System.currentTimeMillis();
			boolean result = endTime <= lastUseTime + idleTime;
			if (!result) {
				close();
			}
			return result;
		}
	}

	/**
	 * connect to host:port
	 */
	@Override
	public void open() {
		// isOpen() may close an idle socket here; that leaves socket null, which the null check
		// below then handles.
		if (isOpen()) {
			throw new BSocketException(2, "Socket already connected.");
		}
		if (hostInfo.getHost() == null || 0 == hostInfo.getHost().length()) {
			throw new BSocketException(1, "Cannot open null host.");
		}
		if (hostInfo.getPort() <= 0) {
			throw new BSocketException(1, "Cannot open without port.");
		}
		// A socket closed by close() or by the idle check is null, and a closed java.net.Socket
		// cannot reconnect, so a new one is made.
		if (socket == null) {
			initSocket();
		}
		try {
			socket.connect(new InetSocketAddress(hostInfo.getHost(), hostInfo.getPort()), connectTimeout);
			// These overrides stamp lastUseTime only when a read returns data, not at end of
			// stream (-1).
			inputStream_ =new BufferedInputStream(socket.getInputStream(), inputBufferSize){
				@Override
				public synchronized int read() throws IOException {
					int result = super.read();
					if(result != -1){
						DefaultBSocket.this.lastUseTime=System.currentTimeMillis();
					}
					return result;
				}

				@Override
				public synchronized int read(byte[] b, int off, int len) throws IOException {
					int result = super.read(b, off, len);
					if(result != -1){
						DefaultBSocket.this.lastUseTime=System.currentTimeMillis();
					}
					return result;
				}

				@Override
				public int read(byte[] b) throws IOException {
					int result = super.read(b);
					if(result != -1){
						DefaultBSocket.this.lastUseTime=System.currentTimeMillis();
					}
					return result;
				}
			} ;
			// Each write or flush stamps lastUseTime, so outbound traffic also keeps the
			// connection from counting as idle.
			outputStream_ = new BufferedOutputStream(socket.getOutputStream(), outputBufferSize){
				
				

				@Override
				public synchronized void write(int b) throws IOException {
					super.write(b);
					DefaultBSocket.this.lastUseTime=System.currentTimeMillis();
				}

				@Override
				public synchronized void write(byte[] b, int off, int len) throws IOException {
					super.write(b, off, len);
					DefaultBSocket.this.lastUseTime=System.currentTimeMillis();
				}

				@Override
				public synchronized void flush() throws IOException {
					super.flush();	
					DefaultBSocket.this.lastUseTime=System.currentTimeMillis();
				}

				@Override
				public void write(byte[] b) throws IOException {
					super.write(b);
					DefaultBSocket.this.lastUseTime=System.currentTimeMillis();
				}
				
				
			};
			// Starts the idle clock at connect time, so a socket with no traffic yet is measured
			// from here.
			lastUseTime = System.currentTimeMillis();
		} catch (IOException iox) {
			// On failure the socket is closed and nulled, so the next open() starts from a fresh
			// socket.
			close();
			throw new BSocketException(1, iox);
		}
	}

	@Override
	public void close() {
		// Errors from closing are ignored; afterwards socket is null and isOpen() returns false.
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException iox) {
			}
			socket = null;
		}
	}

	@Override
	public void write(byte[] message) {
		write(message, 0, message.length);
	}

	@Override
	public void writeAndFlush(byte[] message) {
		// The bytes sit in the output buffer until flush() pushes them to the socket.
		write(message);
		flush();
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		// Writing before open() throws with code 1, and an I/O failure throws with code 0.
		if (outputStream_ == null) {
			throw new BSocketException(1, "Cannot write to null outputStream");
		}
		try {
			outputStream_.write(buf, off, len);
		} catch (IOException iox) {
			throw new BSocketException(0, iox);
		}

	}

	@Override
	public void writeAndFlush(byte[] buf, int off, int len) {
		write(buf, off, len);
		flush();
	}

	@Override
	public void flush() {
		if (outputStream_ == null) {
			throw new BSocketException(1, "Cannot flush null outputStream");
		}
		try {
			outputStream_.flush();
		} catch (IOException iox) {
			throw new BSocketException(0, iox);
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// This is null before open().
		return inputStream_;
	}

	@Override
	public OutputStream getOutputStream() {
		return outputStream_;
	}

	/**
	 * Returns -1 at end of stream. A read that exceeds socketTimeout surfaces as a
	 * BSocketException wrapping the IOException.
	 */
	public int read(byte[] buf, int off, int len) {
		if (inputStream_ == null) {
			throw new BSocketException(1, "Cannot read from null inputStream");
		}
		try {
			return inputStream_.read(buf, off, len);
		} catch (IOException iox) {
			throw new BSocketException(0, iox);
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * The Builder defaults are a 500 ms read timeout, a 3000 ms connect timeout, 4096-byte buffers
	 * and idle cancellation after 30000 ms.
	 */
	public static class Builder {
		private HostInfo serviceInstance;

		private int socketTimeout = 500;

		private int connectTimeout = 3000;

		private int inputBufferSize = 4*DEFAULT_BUFFER_SIZE;

		private int outputBufferSize = 4*DEFAULT_BUFFER_SIZE;

		private long idleTime = 30000;

		private boolean cancelIdleConnection = true;
		
		private boolean keepAlive = true;

		public Builder setServiceInstance(HostInfo serviceInstance) {
			this.serviceInstance = serviceInstance;
			return this;
		}

		public Builder setSocketTimeout(int socketTimeout) {
			this.socketTimeout = socketTimeout;
			return this;
		}
		
		
		public Builder setKeepAlive(boolean keepAlive) {
			this.keepAlive = keepAlive;
			return this;
		}

		public Builder setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		public Builder setInputBufferSize(int inputBufferSize) {
			this.inputBufferSize = inputBufferSize;
			return this;
		}

		public Builder setOutputBufferSize(int outputBufferSize) {
			this.outputBufferSize = outputBufferSize;
			return this;
		}

		public Builder setIdleTime(long idleTime) {
			this.idleTime = idleTime;
			return this;
		}

		public Builder setCancelIdleConnection(boolean cancelIdleConnection) {
			this.cancelIdleConnection = cancelIdleConnection;
			return this;
		}

		/**
		 * Only constructs the socket; open() must still be called to connect.
		 */
		public DefaultBSocket build() {
			return new DefaultBSocket(this);
		}

	}

}
