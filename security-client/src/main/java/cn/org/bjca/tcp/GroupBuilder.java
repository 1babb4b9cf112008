/*
 * Keeps started NioClient pools in the listGroup Hashtable that it gets from SuperGroup, keyed by
 * group name. initGroup builds and starts one pool per new name, and delGroup stops and removes
 * it. getGroup wraps the stored client in a new Group with the default codec on each call.
 * initGroup and delGroup are synchronized on the class, so creation and removal do not interleave.
 */
package cn.org.bjca.tcp;

import cn.org.bjca.framework.socket.client.NioClient;
import cn.org.bjca.framework.socket.client.NioClientBuilder;
import cn.org.bjca.tcp.bean.ConfigBean;
import cn.org.bjca.tcp.bean.DeviceBean;

/**
 * 
 * @brief 
 * @details 建造者
 * 
 */
public abstract class GroupBuilder implements SuperGroup {

	/**
	 * Each DeviceBean adds its ip and port as one instance in the same pool.
	 */
	public static synchronized void initGroup(String groupName, ConfigBean connectConfBean, DeviceBean... deviceBeans) {

		// A name already present is left untouched, so a second call cannot replace the running
		// client or change its settings.
		if (listGroup.containsKey(groupName)) {
			return;
		}
		//构建一个NioClientBuilder
		NioClientBuilder nioClientBuilder = NioClientBuilder.createInstance();
		for (DeviceBean deviceBean : deviceBeans) {
			String ip = deviceBean.getIp();
			int port = deviceBean.getPort();
			nioClientBuilder.addInstance(ip, port);
		}

		// A null config falls back to a default ConfigBean rather than failing.
		if (null == connectConfBean) {
			connectConfBean = new ConfigBean();
		}

		//配置nioClientBuilder
		nioClientBuilder.setMaxActivePerInstance(connectConfBean.getMaxActivePerInstance())
				.setMinIdlePerInstance(connectConfBean.getMinIdlePerInstance())
				.setMaxIdlePerInstance(connectConfBean.getMaxActivePerInstance())
				.setKeepAliveMaxTimeInMillis(connectConfBean.getKeepAliveMaxTimeInMillis())
				.soTimeout(connectConfBean.getTimeout())             //读超时
				.retryCount(connectConfBean.getRetryCount())         //连接失败时重连次数
				.connectTimeout(connectConfBean.getConnectTimeout());//连接超时
		// Short connections are switched on only when the config asks for them.
		if (connectConfBean.isShortConnection()) {
			nioClientBuilder.enableShortConnection();
		}
		//创建NioClient
		NioClient nioClient = nioClientBuilder.build();
		//启动NioClient
		nioClient.start();
		//把启动的NioClient 与 groupname绑定
		listGroup.put(groupName, nioClient);
	}

	/**
	 * An unknown name only prints a message and returns; no exception is thrown.
	 */
	public static synchronized void delGroup(String groupName) {
		if (listGroup.containsKey(groupName)) {
			NioClient nioClient = (NioClient) listGroup.get(groupName);
			if (null != nioClient) {
				nioClient.stop();//可以停止所有Instance的连接池，并且关闭其工作者线程
				listGroup.remove(groupName);
			}
			return;
		}
		System.out.println("不存在的加密机分组名称:" + groupName);
	}

	public static Group getGroup(String groupName) {
		// A null name is rejected here first, because Hashtable.get would throw
		// NullPointerException on a null key.
		if (groupName == null) {
			throw new IllegalArgumentException(groupName + "不存在的分组名");
		}
		NioClient nioClient = (NioClient) listGroup.get(groupName);
		if (nioClient == null) {
			throw new IllegalArgumentException(groupName + "不存在的分组名");
		}
		return new Group(nioClient);
	}
}
