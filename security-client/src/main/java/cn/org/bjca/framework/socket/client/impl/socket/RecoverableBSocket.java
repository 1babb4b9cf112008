/*
 * A BSocket that also offers recovery() and reset() operations.
 */
package cn.org.bjca.framework.socket.client.impl.socket;

public interface RecoverableBSocket extends BSocket {
	
	void recovery();
	
	void reset();
}
