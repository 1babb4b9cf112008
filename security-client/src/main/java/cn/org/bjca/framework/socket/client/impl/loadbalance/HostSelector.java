package cn.org.bjca.framework.socket.client.impl.loadbalance;

import cn.org.bjca.framework.socket.client.EndPoint;

/**
 * 负载均衡器抽象<br>
 * 负责均衡算法
 * 
 */
public interface HostSelector {

	/**
	 * 实现负载均衡算法
	 * 
	 * @return the selected end point
	 */
	EndPoint select();
}
