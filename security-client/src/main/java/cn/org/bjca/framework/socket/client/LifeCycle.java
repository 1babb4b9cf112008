/*
 * Lifecycle contract with start, init and stop calls, extended by NioClient.
 */
package cn.org.bjca.framework.socket.client;

/**
 * 
 *	可生命周期对象接口
 *
 */
public interface LifeCycle {  
	public void start();  
	public void init();  
	public void stop();  
}
