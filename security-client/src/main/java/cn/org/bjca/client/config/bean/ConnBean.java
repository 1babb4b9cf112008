/*
 * Holds one server group's settings as filled in by ConnConfigReader: the group name "svs" or
 * "tss", its ConfigBean of pool and timeout values, and its host/port DeviceBean array. The
 * accessors store and return these references directly.
 */
package cn.org.bjca.client.config.bean;

import cn.org.bjca.tcp.bean.ConfigBean;
import cn.org.bjca.tcp.bean.DeviceBean;

public class ConnBean {

	private String groupName;
	
	private ConfigBean commConfBean;
	
	private DeviceBean[] devHostBeans;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public ConfigBean getCommConfBean() {
		return commConfBean;
	}

	public void setCommConfBean(ConfigBean commConfBean) {
		this.commConfBean = commConfBean;
	}

	public DeviceBean[] getDevHostBeans() {
		return devHostBeans;
	}

	public void setDevHostBeans(DeviceBean[] devHostBeans) {
		this.devHostBeans = devHostBeans;
	}
	
}
