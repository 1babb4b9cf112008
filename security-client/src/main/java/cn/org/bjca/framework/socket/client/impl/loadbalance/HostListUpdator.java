package cn.org.bjca.framework.socket.client.impl.loadbalance;

import java.util.List;

/**
 * 配置更新监听器<br>
 * 
 */
public interface HostListUpdator {

	/**
	 * 更新事件回调
	 * 
	 * @param hostInfoList
	 */
	void update(List hostInfoList);
}
