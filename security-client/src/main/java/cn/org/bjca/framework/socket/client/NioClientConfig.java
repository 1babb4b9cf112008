/*
 * Exposes the group name, per-instance idle limits as strings and a check period.
 */
package cn.org.bjca.framework.socket.client;

/**
 *  客户端连接池配置。
 *  
 *
 */
public interface NioClientConfig {

	String getGroupName();
	 
	String getMaxIdlePerInstance();
	 
	 
	String getMinIdlePerInstance();
	 
	long getCheckPeriodMs();
}
